/*
 * Holds the Uri of one media item in a public field.
 */
package app.model;

import android.net.Uri;

public class MediaItem {
    public MediaItem(Uri uri, boolean isLocal) { this.uri = uri; }

    public Uri uri;
}
