/*
 * Volley string request for email login. Its form body carries the credentials from
 * app.api.LoginRequest, the device id and token, the OS type and a fixed customer type. It shares
 * its simple name with that API type, so the field spells out the full name.
 */
package app.listeners;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.eldetec.foodplus.Activity.LoginPage;
import com.eldetec.foodplus.Utils.App;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class LoginRequest extends StringRequest {
    public final app.api.LoginRequest loginData;

    public LoginRequest(LoginPage page, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, app.api.LoginRequest credentials) {
        super(method, url, listener, errorListener);
        this.loginData = credentials;
    }

    public Map<String, String> getParams() {
        app.api.LoginRequest credentials = this.loginData;
        // The credentials must be non-null, or building the body throws NullPointerException.
        Objects.requireNonNull(credentials);
        HashMap params = new HashMap();
        params.put("email", credentials.username);
        params.put("password", credentials.password);
        // Device values come from the App session and are read when Volley builds the body.
        params.put("device_id", App.getSession().getFcmDeviceId());
        params.put("os_type", "android");
        params.put("device_token", App.getSession().getDeviceToken());
        params.put("type", "customer");
        // Only the key set is logged, so none of the values, including the password, reach the
        // log.
        Log.d("apiLogin", "params: " + params.keySet());
        return params;
    }
}
