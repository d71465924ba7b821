package app.address;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Ref;

/**
 * Closes the dialog held in the shared cell when clicked.
 */
public final class DismissDialogListener implements android.view.View.OnClickListener {
    public final Ref.ObjectRef dialogHolder;

    @Override
    public final void onClick(View it) {
        ((Dialog) this.dialogHolder.element).dismiss();
    }

    public DismissDialogListener(Ref.ObjectRef dialogHolder) {
        this.dialogHolder = dialogHolder;
    }
}
