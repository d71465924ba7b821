/*
 * Volley error callback for the add-location screen; it logs the failure under the activity's log
 * tag and shows the error's string form in a short toast.
 */
package app.listeners;

import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldetec.foodplus.Activity.AddLocation;

public class AddLocationErrorListener implements Response.ErrorListener {
    public final AddLocation activity;

    public AddLocationErrorListener(AddLocation activity) {
        this.activity = activity;
    }

    public void onErrorResponse(VolleyError error) {
        Log.e(this.activity.logTag, "VOLLEY ERROR" + error);
        Toast toast = Toast.makeText(activity, "" + error, Toast.LENGTH_SHORT);
        // Keeps the toast horizontally centered, moved by 20 and 30 pixels.
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 20, 30);
        toast.show();
    }
}
