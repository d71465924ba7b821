/*
 * Volley error callback for the login page. It dismisses the shared loading dialog, and then, only
 * when the error is a ServerError with a response attached, decodes the body using the charset
 * from its headers and passes the parsed JSON to NetworkUtils.handleErrorResponse.
 */
package app.listeners;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.eldetec.foodplus.Activity.LoginPage;

import java.io.UnsupportedEncodingException;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.helpers.FontLoader;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.NetworkUtils;

public class LoginErrorListener implements Response.ErrorListener {
    public final LoginPage page;

    public LoginErrorListener(LoginPage page) {
        this.page = page;
    }

    public void onErrorResponse(VolleyError error) {
        // Throws if the page's progressDialog was never set; the dialog actually closed is the
        // static one in CommonLoader.
        Objects.requireNonNull(page.progressDialog);
        CommonLoader.dialog.dismiss();
        NetworkResponse networkResponse = error.networkResponse;
        // Timeouts and connection failures are not ServerError instances, so they stop here with
        // the dialog closed and nothing else shown.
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
