package app.ui.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.eldetec.foodplus.R;
import com.skyfishjy.library.RippleBackground;

/**
 * Shows a full-screen, non-cancelable loader with a ripple animation; call show() before
 * dismiss(), because dismiss() reads rippleView and the dialog that show() sets.
 */
public final class LoadingDialog {

    /**
     * Each loader keeps its own, so dismiss() closes the dialog that this loader showed.
     */
    public Dialog dialog;
    public Activity activity;
    public RippleBackground rippleView;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    public final void show() {
        dialog = new Dialog(activity, R.style.NewDialog);
        dialog.setContentView(R.layout.accept_dasher_loader);
        Window window = dialog.getWindow();
        // The background is transparent, so only the layout's own content is drawn over the
        // screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        RippleBackground rippleBackground = dialog.findViewById(R.id.ripple);
        this.rippleView = rippleBackground;
        // start the ripple animation unless it is already running
        rippleBackground.startRippleAnimation();
        // The user cannot dismiss it with back or an outside tap; only dismiss() closes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    public final void dismiss() {
        // stop the ripple animation if it is running
        rippleView.stopRippleAnimation();
        dialog.dismiss();
    }
}
