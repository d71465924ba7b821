/*
 * Handles taps in the photo-source dialog by comparing the tapped item's label. "Take Photo"
 * starts the camera permission chain, "Choose from Library" starts the storage chain that opens
 * the gallery, and "Cancel" closes the dialog. The labels must match the strings
 * EditProfileFragment builds.
 */
package app.address;

import android.content.DialogInterface;

public class ImageSourceDialogListener implements DialogInterface.OnClickListener {
    public final EditProfileFragment fragment;
    public final CharSequence[] items;

    public ImageSourceDialogListener(EditProfileFragment fragment, CharSequence[] items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        if (items[item].equals("Take Photo")) {
            fragment.requestCameraPermission();
        } else if (items[item].equals("Choose from Library")) {
            fragment.requestStoragePermission();
        } else if (items[item].equals("Cancel")) {
            dialog.dismiss();
        }
    }

}
