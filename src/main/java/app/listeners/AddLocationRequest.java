/*
 * Volley string request for the add-location screen that sends a JWT Authorization header built
 * from the stored token, plus a form body with the device id, device token and OS type. Volley
 * calls getHeaders and getParams itself while building the request, so both read AppPreferences at
 * send time, not at construction.
 */
package app.listeners;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.eldetec.foodplus.Activity.AddLocation;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.api.LoginAfterRequest;
import app.ui.helpers.AppPreferences;

public class AddLocationRequest extends StringRequest {
    public final AddLocation activity;

    public final LoginAfterRequest requestData;

    public AddLocationRequest(AddLocation activity, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, LoginAfterRequest requestData) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.requestData = requestData;
    }

    public Map<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        Log.e("access token", "**" + (TextUtils.isEmpty(AppPreferences.getInstance(this.activity).getToken()) ? "missing" : "present"));
        // The header value is the word JWT, one space, then the token exactly as stored.
        headers.put("Authorization", "JWT " + AppPreferences.getInstance(this.activity).getToken());

        // Logs only the header names, never the token value.
        for(Map.Entry<String, String> entry : headers.entrySet()) {
            String key = entry.getKey();
            Log.e("key", "key : " + key);
        }

        return headers;
    }

    public Map<String, String> getParams() {
        LoginAfterRequest request = this.requestData;
        // requestData must be non-null, or building the body throws NullPointerException.
        Objects.requireNonNull(request);
        HashMap<String, String> params = new HashMap<>();
        // Device values are read through requestData's own context rather than the activity.
        params.put("device_id", AppPreferences.getInstance(request.context).getFcmDeviceId());
        params.put("device_token", AppPreferences.getInstance(request.context).getDeviceToken());
        params.put("os_type", "android");
        System.out.println("Maps  params " + params.toString());
        return params;
    }
}
