package app.listeners;

import android.util.Log;

import com.eldetec.foodplus.Activity.LoginPage;
import com.eldetec.foodplus.Utils.App;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.client.core.api.LoginCredentials;

/**
 * Login POST request whose form fields come from the stored credentials and session.
 */
public class LoginRequest extends g.c.c.w.h_2 {
    public final LoginCredentials loginData;

    public LoginRequest(LoginPage page, int method, String url, g.c.c.p.b listener, g.c.c.p.a errorListener, LoginCredentials credentials) {
        super(method, url, listener, errorListener);
        this.loginData = credentials;
    }

    public Map<String, String> i() {
        LoginCredentials credentials = this.loginData;
        // Throws when the request was built without credentials.
        Objects.requireNonNull(credentials);
        HashMap params = new HashMap();
        params.put("email", credentials.username);
        params.put("password", credentials.password);
        params.put("device_id", App.getSession().getFcmDeviceId());
        params.put("os_type", "android");
        params.put("device_token", App.getSession().getDeviceToken());
        params.put("type", "customer");
        // Only the key names are logged, so the password never reaches the log.
        Log.d("apiLogin", "params: " + params.keySet());
        return params;
    }
}
