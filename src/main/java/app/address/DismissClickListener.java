/*
 * Meant to be attached to a view inside the dialog, so any click on that view dismisses the
 * dialog.
 */
package app.address;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the given dialog.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final  Dialog dialog;

    @Override
    public final void onClick(View view) {
        Dialog alertDialog = this.dialog;
        alertDialog.dismiss();
    }

    public DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }
}
