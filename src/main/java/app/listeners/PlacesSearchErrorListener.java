/*
 * Reports a failed place search by logging the Volley error and showing its string form in a short
 * toast.
 */
package app.listeners;

import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldetec.foodplus.Activity.AddLocation;

public class PlacesSearchErrorListener implements Response.ErrorListener {
    public final AddLocation activity;

    public PlacesSearchErrorListener(@NonNull final AddLocation activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        Log.e(activity.logTag, "VOLLEY ERROR" + error);
        final Toast toast = Toast.makeText(activity, (""+error), Toast.LENGTH_SHORT);
        // The toast is anchored to the horizontal center and offset by 20 pixels across and 30
        // pixels down.
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 20, 30);
        toast.show();
    }
}
