/*
 * Application subclass that stores itself in a static field when it is created. Static helpers use
 * that field to reach the app context and a preferences session that is built lazily.
 */
package com.eldetec.foodplus.Utils;

import android.app.Application;

import com.squareup.picasso.Picasso;

import app.ui.helpers.AppPreferences;
import com.android.volley.RequestQueue;

public class App extends Application {

    public static final String TAG = App.class.getSimpleName();

    public static App instance;
    public RequestQueue requestQueue = null;
    public static AppPreferences session;

    public static synchronized App getInstance() {
        return instance;
    }

    public static Picasso getPicasso() {
        return Picasso.get();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized AppPreferences getSession() {
        // The session is built on the first call from instance, so a call made before onCreate
        // passes a null instance.
        if (session == null)
            session = AppPreferences.getInstance(instance);
        return session;
    }
}
