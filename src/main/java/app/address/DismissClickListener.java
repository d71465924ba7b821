package app.address;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog held in the shared holder. The holder must have its dialog set before the
 * click happens.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final  l.g.b.c dialog;

    @Override
    public final void onClick(View view) {
        Dialog alertDialog = (Dialog) this.dialog.b;
        alertDialog.dismiss();
    }

    public DismissClickListener(l.g.b.c dialogHolder) {
        this.dialog = dialogHolder;
    }
}
