package app.api;

import com.android.volley.NetworkResponse;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * Fixed policy: a 10000 ms (10 s) timeout and a reported retry count of 1.
 */
public class UploadErrorPolicy implements RetryPolicy {
	@Override
	public int getCurrentTimeout() {
		return 10000;
	}

	@Override
	public int getCurrentRetryCount() {
		return 1;
	}

	@Override
	public void retry(VolleyError error) throws VolleyError {
		error.printStackTrace();
		NetworkResponse networkResponse = error.networkResponse;
		try {
			// Decodes using the response's declared charset, falling back to ISO-8859-1 when none
			// is given.
			String responseString = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "ISO-8859-1"));
			System.out.println("The Error upload response " + responseString);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// a missing or unreadable error response is ignored
		}
		// no second attempt: Volley reports the error to the request's error listener
		throw error;
	}

	public UploadErrorPolicy(ApiRequester requester) {
	}
}
