/*
 * Adapts a Volley success listener to ItemCallback, passing along its fixed tag and index with the
 * response cast to String.
 */
package app.api;

import com.android.volley.Response;

public class ValueResponseListener implements Response.Listener {
	public final ItemCallback listener;
	public final String tag;
	public final int index;

	public ValueResponseListener(ApiRequester requester, ItemCallback listener, String tag, int index) {
		this.listener = listener;
		this.tag = tag;
		this.index = index;
	}

	@Override
	public void onResponse(Object response) {
		listener.onResult(tag, (String)response, index);
	}
}
