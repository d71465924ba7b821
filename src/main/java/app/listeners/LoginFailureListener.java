/*
 * Login error callback that, unlike LoginErrorListener, leaves any loading dialog alone. It
 * handles only ServerError responses that carry a body, logging the decoded text under the page's
 * log tag and passing its JSON to NetworkUtils.handleErrorResponse.
 */
package app.listeners;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.eldetec.foodplus.Activity.LoginPage;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.helpers.FontLoader;
import app.ui.helpers.NetworkUtils;

public class LoginFailureListener implements Response.ErrorListener {
    public final LoginPage page;

    public LoginFailureListener(LoginPage page) {
        this.page = page;
    }

    public void onErrorResponse(VolleyError error) {
        NetworkResponse networkResponse = error.networkResponse;
        // Any other kind of error, or a ServerError without a response, is dropped with no
        // feedback.
        if(error instanceof ServerError && networkResponse != null) {
            try {
                String body = new String(networkResponse.data, FontLoader.parseCharset(networkResponse.headers, "utf-8"));
                Log.e(page.logTag, "error : " + body);
                NetworkUtils.handleErrorResponse(new JSONObject(body), page);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
