/*
 * Reads the display name and MIME type of a content Uri through the content resolver. The Uri is
 * first opened for reading, so an unreadable Uri fails with FileNotFoundException before any query
 * runs.
 */
package app.capture;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class SafFile {

    public final Uri uri;

    public final String displayName;

    public final String mimeType;

    public SafFile(Context context, Uri uri) throws FileNotFoundException {
        ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
        this.uri = uri;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
        int sizeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
        // Moves to the first row before reading; the values come from that row only.
        cursor.moveToFirst();
        this.displayName = cursor.getString(nameIndex);
        long size = cursor.getLong(sizeIndex);
        cursor.close();
        // The MIME type comes from the resolver rather than from a cursor column.
        mimeType = context.getContentResolver().getType(uri);
        // The descriptor only proved that the Uri can be read.
        try {
            descriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "SAFFile{" +
                "uri=" + uri +
                ", name='" + displayName + '\'' +
                ", mime='" + mimeType + '\'' +
                '}';
    }

}
