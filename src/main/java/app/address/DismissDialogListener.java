/*
 * Keeps the dialog given at construction and dismisses it on every click, so it can be attached to
 * any view.
 */
package app.address;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the given dialog when clicked.
 */
public final class DismissDialogListener implements android.view.View.OnClickListener {
    public final Dialog dialog;

    @Override
    public final void onClick(View it) {
        this.dialog.dismiss();
    }

    public DismissDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }
}
