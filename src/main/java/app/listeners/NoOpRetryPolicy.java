/*
 * Retry policy with a 20 second timeout that rethrows every error at once, so each request using
 * it is tried only one time.
 */
package app.listeners;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.eldetec.foodplus.Activity.AddLocation;

public class NoOpRetryPolicy implements RetryPolicy {
	public NoOpRetryPolicy(AddLocation activity) {

	}

	public int getCurrentTimeout() {
		return 20000;
	}

	public void retry(VolleyError error) throws VolleyError {
		throw error;
	}

	public int getCurrentRetryCount() {
		return 1;
	}
}
