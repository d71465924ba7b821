package app.listeners;

import android.util.Log;

import com.eldetec.foodplus.Activity.LoginPage;

import java.io.UnsupportedEncodingException;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.util.FontLoader;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.NetworkUtils;

/**
 * Error listener for login that dismisses the loader and passes a server error body to the shared
 * handler.
 */
public class LoginErrorListener implements g.c.c.p.a {
    public final LoginPage page;

    public LoginErrorListener(LoginPage page) {
        this.page = page;
    }

    public void a(g.c.c.u error) {
        Objects.requireNonNull(page.progressDialog);
        CommonLoader.dialog.dismiss();
        g.c.c.l_2 networkResponse = error.b;
        // Only this error type with a response body is decoded; other failures dismiss the loader
        // silently.
        if(error instanceof g.c.c.s && networkResponse != null) {
            try {
                // Decodes the body with the charset from the response headers, defaulting to
                // utf-8.
                String body = new String(networkResponse.b, FontLoader.parseCharset(networkResponse.c, "utf-8"));
                Log.e(page.logTag, "error : " + body);
                NetworkUtils.handleError(new JSONObject(body), page);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
