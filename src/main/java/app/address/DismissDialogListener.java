package app.address;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the given dialog when clicked.
 */
public final class DismissDialogListener implements android.view.View.OnClickListener {
    public final Dialog dialogHolder;

    @Override
    public final void onClick(View it) {
        this.dialogHolder.dismiss();
    }

    public DismissDialogListener(Dialog dialogHolder) {
        this.dialogHolder = dialogHolder;
    }
}
