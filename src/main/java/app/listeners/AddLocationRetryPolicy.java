/*
 * Volley retry policy for add-location calls with a 10 second timeout that makes no retry. retry
 * rethrows the error at once, so Volley passes it to the request's error listener, while a timeout
 * toast is queued on the activity's UI thread.
 */
package app.listeners;

import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.eldetec.foodplus.Activity.AddLocation;

public class AddLocationRetryPolicy implements RetryPolicy {
    public final AddLocation activity;

    public AddLocationRetryPolicy(AddLocation activity) {
        this.activity = activity;
    }

    public int getCurrentTimeout() {
        return 10000;
    }

    public void retry(VolleyError error) throws VolleyError {
        // runOnUiThread moves the toast onto the main thread, because Volley calls retry from its
        // own network thread.
        new Thread(new Runnable() {
            public void run() {
                Log.e(activity.logTag, "VOLLEY TIMEOUT");
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast toast = Toast.makeText(activity, "TimeOut plz check Again", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL, 20, 30);
                        toast.show();
                    }
                });
            }
        }).start();
        // Rethrowing ends the request; the error type is never checked, so every error Volley
        // sends here gets the same timeout toast.
        throw error;
    }

    public int getCurrentRetryCount() {
        return 1;
    }
}
