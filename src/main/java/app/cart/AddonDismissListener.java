package app.cart;

import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the add-on popup; a null popup throws at once and doesn't fail silently.
 */
public final class AddonDismissListener implements View.OnClickListener {
    public final AddonPopupHolder addonHolder;

    public AddonDismissListener(AddonPopupHolder addonHolder) {
        this.addonHolder = addonHolder;
    }

    @Override
    public final void onClick(View view) {
        Dialog popup = this.addonHolder.dialog;
        if (popup != null) {
            popup.dismiss();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("addon_popup");
            throw null;
        }
    }
}
