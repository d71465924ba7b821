/*
 * Volley error callback for the add-location screen that closes the shared loading dialog and
 * then, for a server error that carries a response, decodes the body as JSON and hands it to
 * NetworkUtils.handleErrorResponse. Any other error, such as a timeout with no response, only
 * closes the dialog.
 */
package app.listeners;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.eldetec.foodplus.Activity.AddLocation;

import java.io.UnsupportedEncodingException;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.helpers.FontLoader;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.NetworkUtils;

public class AddLocationFailureListener implements Response.ErrorListener {
    public final AddLocation activity;

    public AddLocationFailureListener(AddLocation activity) {
        this.activity = activity;
    }

    public void onErrorResponse(VolleyError error) {
        // Throws if the activity's progressDialog is null; the dialog actually dismissed is the
        // static one in CommonLoader.
        Objects.requireNonNull(activity.progressDialog);
        CommonLoader.dialog.dismiss();
        NetworkResponse networkResponse = error.networkResponse;
        if(error instanceof ServerError && networkResponse != null) {
            try {
                // Decodes the raw bytes with the charset FontLoader.parseCharset picks from the
                // headers, given "utf-8" as its second argument.
                String body = new String(networkResponse.data, FontLoader.parseCharset(networkResponse.headers, "utf-8"));
                Log.e(activity.logTag, "error : " + body);
                NetworkUtils.handleErrorResponse(new JSONObject(body), activity);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
