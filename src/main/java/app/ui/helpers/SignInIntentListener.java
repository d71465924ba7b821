package app.ui.helpers;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Once the earlier task finishes, builds the sign-in intent that matches the client's
 * implementation and starts it.
 */
public class SignInIntentListener implements g.i.a.c.k.d<Void> {
    public final GoogleSignInHelper helper;

    public SignInIntentListener(GoogleSignInHelper helper){
        this.helper = helper;
    }
    @Override
    public void a(g.i.a.c.k.i_2<Void> iTask) {
        g.i.a.c.a.a.d.a client = helper.client;
        Context appContext = client.a_4;
        Intent intent;

        // The mapping picks between a fallback intent, the standard intent, and an intent marked
        // as having no implementation.
        switch (g.i.a.c.a.a.d.h_2.a_4[client.d() - 1]) {
            case 1: {
                GoogleSignInOptions options = (GoogleSignInOptions) client.d_3;
                g.i.a.c.a.a.d.c.h_2.a.a("getFallbackSignInIntent()");
                intent = g.i.a.c.a.a.d.c.h_2.a(appContext, options);
                intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                break;
            }
            case 2:
                intent = g.i.a.c.a.a.d.c.h_2.a(appContext, (GoogleSignInOptions) client.d_3);
                break;
            default: {
                GoogleSignInOptions options = (GoogleSignInOptions) client.d_3;
                g.i.a.c.a.a.d.c.h_2.a.a("getNoImplementationSignInIntent()");
                intent = g.i.a.c.a.a.d.c.h_2.a(appContext, options);
                intent.setAction("com.google.android.gms.auth.NO_IMPL");
                break;
            }
        }

        // Request code 100 has to match the one checked when the sign-in result comes back.
        helper.activity.startActivityForResult(intent, 100);

    }
}
