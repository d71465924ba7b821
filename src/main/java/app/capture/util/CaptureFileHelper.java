package app.capture.util;

import android.content.Context;

/**
 * Holds the context a capture's output file and its FileProvider uri are made with.
 */
public class CaptureFileHelper {

    /**
     * Final and public, so it stays the context given at construction.
     */
    public final Context context;

    public CaptureFileHelper(Context context) {
        this.context = context;
    }
}
