package app.listeners;

import android.util.Log;

import com.eldetec.foodplus.Activity.LoginPage;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.util.FontLoader;
import app.ui.helpers.NetworkUtils;

/**
 * Login error listener that does not dismiss the loader and forwards a decoded server error body
 * to the shared handler.
 */
public class LoginFailureListener implements g.c.c.p.a {
    public final LoginPage page;

    public LoginFailureListener(LoginPage page) {
        this.page = page;
    }

    public void a(g.c.c.u error) {
        g.c.c.l_2 networkResponse = error.b;
        // Errors without a network response are ignored.
        if(error instanceof g.c.c.s && networkResponse != null) {
            try {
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
