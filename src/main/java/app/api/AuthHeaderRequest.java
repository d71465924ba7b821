/*
 * Extends the multipart image upload with an Authorization header of the form "JWT <token>". The
 * token is read from AppPreferences for the stored Context each time Volley asks for headers, so a
 * token saved after construction is still used. The requester argument is not stored.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import app.ui.helpers.AppPreferences;

import com.android.volley.Response;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class AuthHeaderRequest extends ImageUploadRequest {
	public final Context context;

	@Override
	public Map<String, String> getHeaders() {
		HashMap headers = new HashMap();
		headers.put("Authorization", "JWT " + AppPreferences.getInstance(context).getToken());
		Iterator iterator = headers.entrySet().iterator();

		// Logs each header name at error level; with only Authorization in the map, this is one
		// log line per call.
		while(iterator.hasNext()) {
			Entry entry = (Entry)iterator.next();
			String key = (String)entry.getKey();
			Log.e("key", "key : " + key);
		}

		return headers;
	}

	public AuthHeaderRequest(ApiRequester requester, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, File file, Context context) {
		super(url, listener, errorListener, file);
		this.context = context;
	}
}
