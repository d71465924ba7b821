/*
 * Volley string request for the login page whose form body is exactly the map passed to the
 * constructor; getParams logs that map and returns it.
 */
package app.listeners;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.eldetec.foodplus.Activity.LoginPage;

import java.util.HashMap;
import java.util.Map;

public class HashMapRequest extends StringRequest {
    /**
     * Holds the caller's map itself, and Volley reads it only when encoding the body.
     */
    public final HashMap params;

    public HashMapRequest(LoginPage page, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, HashMap params) {
        super(method, url, listener, errorListener);
        this.params = params;
    }

    public Map<String, String> getParams() {
        System.out.println("Params To String " + this.params.toString());
        return this.params;
    }
}
