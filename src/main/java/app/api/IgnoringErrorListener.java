/*
 * Volley error listener whose handler has an empty body, so each error it receives is dropped; its
 * constructor stores nothing.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class IgnoringErrorListener implements Response.ErrorListener {
	public IgnoringErrorListener(ApiRequester requester) {
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}
}
