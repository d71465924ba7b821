/*
 * Handles a failed social login request by reading the server's error body as JSON and passing it,
 * with the login page, to NetworkUtils.handleErrorResponse.
 */
package app.listeners;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.eldetec.foodplus.Activity.LoginPage;

import app.ui.helpers.FontLoader;
import app.ui.helpers.NetworkUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginErrorListener implements Response.ErrorListener
{
    public final LoginPage activity;

    public FacebookLoginErrorListener(@NonNull final LoginPage activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(final VolleyError error)
    {
        final NetworkResponse networkResponse = error.networkResponse;
        // Only ServerErrors with a response body are handled; timeouts or connection failures
        // without a response are silently ignored.
        if (error instanceof ServerError && networkResponse != null) {
            try {
                // The raw bytes are decoded with the charset that FontLoader.parseCharset takes
                // from the response headers, with "utf-8" given as its second argument.
                final String response = new String(networkResponse.data, FontLoader.parseCharset(networkResponse.headers, "utf-8"));
                Log.e(activity.logTag, "error : " + response);
                // A body that is not valid JSON throws JSONException here, which is only printed,
                // so handleErrorResponse is not called for that error.
                final JSONObject jsonError = new JSONObject(response);
                NetworkUtils.handleErrorResponse(jsonError, activity);
            } catch (final UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
