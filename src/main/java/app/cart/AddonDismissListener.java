/*
 * Closes the add-ons dialog held by an EditOrderListAdapter when the close view is tapped.
 */
package app.cart;

import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.view.View;

public final class AddonDismissListener implements View.OnClickListener {
    public final EditOrderListAdapter adapter;

    public AddonDismissListener(EditOrderListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        Dialog popup = this.adapter.dialog;
        // A null dialog throws UninitializedPropertyAccessException naming addon_popup, so a tap
        // before any dialog was stored fails.
        if (popup != null) {
            popup.dismiss();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("addon_popup");
            throw null;
        }
    }
}
