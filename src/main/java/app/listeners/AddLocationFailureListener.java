package app.listeners;

import android.util.Log;

import com.eldetec.foodplus.Activity.AddLocation;

import java.io.UnsupportedEncodingException;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.util.FontLoader;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.NetworkUtils;

/**
 * AddLocation error listener that dismisses the loader first, then forwards a decoded server error
 * body.
 */
public class AddLocationFailureListener implements g.c.c.p.a {
    public final AddLocation activity;

    public AddLocationFailureListener(AddLocation activity) {
        this.activity = activity;
    }

    public void a(g.c.c.u error) {
        // Throws if the activity has no progress helper before the shared dialog is dismissed.
        Objects.requireNonNull(activity.progressHelper);
        CommonLoader.dialog.dismiss();
        g.c.c.l_2 networkResponse = error.b;
        // Only this error type with a body is decoded; body bytes use the header charset,
        // defaulting to utf-8.
        if(error instanceof g.c.c.s && networkResponse != null) {
            try {
                String body = new String(networkResponse.b, FontLoader.parseCharset(networkResponse.c, "utf-8"));
                Log.e(activity.logTag, "error : " + body);
                NetworkUtils.handleError(new JSONObject(body), activity);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
