package app.listeners;

import com.eldetec.foodplus.Activity.LoginPage;

import java.util.HashMap;
import java.util.Map;

/**
 * Request that sends the given map as its form parameters.
 */
public class HashMapRequest extends g.c.c.w.h_2 {
    public final HashMap params;

    public HashMapRequest(LoginPage page, int method, String url, g.c.c.p.b listener, g.c.c.p.a errorListener, HashMap params) {
        super(method, url, listener, errorListener);
        this.params = params;
    }

    /**
     * Returns the caller's own map, so later changes to it affect what is sent.
     */
    public Map<String, String> i() {
        System.out.println("Params To String " + this.params.toString());
        return this.params;
    }
}
