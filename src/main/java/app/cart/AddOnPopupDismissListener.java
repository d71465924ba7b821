/*
 * Click listener that dismisses the dialog held by the given OrderDetailAdapter. The field is read
 * on every click, so the adapter's current dialog is the one closed.
 */
package app.cart;

import android.app.Dialog;
import android.view.View;

public final class AddOnPopupDismissListener implements View.OnClickListener {
    public final OrderDetailAdapter holder;

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.holder.dialog;
        dialog.dismiss();
    }

    public AddOnPopupDismissListener(OrderDetailAdapter holder) {
        this.holder = holder;
    }
}
