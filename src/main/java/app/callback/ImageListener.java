/*
 * Callback told the Uri of an image the user selected.
 */
package app.callback;

import android.net.Uri;

public interface ImageListener {

    void onImageSelected(Uri uri);
}
