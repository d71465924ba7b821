/*
 * String request for the social login POST. Its form parameters carry the Facebook access token,
 * the session's device ids, the platform and the user type. The page passed to the constructor is
 * not stored.
 */
package app.listeners;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.eldetec.foodplus.Activity.LoginPage;
import com.eldetec.foodplus.Utils.App;

import app.api.FacebookAuthRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SocialLoginRequest extends StringRequest
{
    public final FacebookAuthRequest authRequest;

    @Override
    public Map<String, String> getParams()
    {
        final FacebookAuthRequest request = authRequest;
        // Volley calls getParams when it builds the request body, so a null authRequest fails
        // there with a NullPointerException.
        Objects.requireNonNull(request);

        final Map<String, String> params = new HashMap<>();
        params.put("access_token", request.accessToken);
        params.put("device_id", App.getSession().getFcmDeviceId());
        params.put("os_type", "android");
        params.put("device_token", App.getSession().getDeviceToken());
        params.put("type", "customer");

        // Only the key names are logged, not the token or the device values.
        Log.d("params", "Params of Api Social Login " + params.keySet());

        return params;
    }

    public SocialLoginRequest(final LoginPage activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, FacebookAuthRequest authRequest)
    {
        super(method, url, listener, errorListener);
        this.authRequest = authRequest;
    }
}
