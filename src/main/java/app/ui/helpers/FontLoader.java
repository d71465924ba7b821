package app.ui.helpers;

import android.content.Context;
import android.graphics.Typeface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared static helper: typefaces loaded from assets (cached by path), the app's one Volley
 * RequestQueue, and the response charset from the headers.
 */
public class FontLoader {

    /** Asset path of the icon font. */
    public static final String FONTAWESOME = "fonts/fontawesome-webfont.ttf";

    /**
     * One Typeface per asset path, created on first request and kept for the life of the process.
     */
    private static final Map<String, Typeface> typefaces = new HashMap<>();
    private static RequestQueue requestQueue;

    public static synchronized Typeface getTypeface(Context context, String assetPath) {
        Typeface typeface = typefaces.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            typefaces.put(assetPath, typeface);
        }
        return typeface;
    }

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // Built on the application context, because the queue outlives whichever activity asks
            // for it first.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        return HttpHeaderParser.parseCharset(headers, defaultCharset);
    }
}
