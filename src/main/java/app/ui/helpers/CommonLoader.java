/*
 * Shows a cancelable, centered loader dialog, sized to its content, over the given activity.
 */
package app.ui.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.eldetec.foodplus.R;

public class CommonLoader {

    /**
     * Static, so each show() replaces the one reference shared by all loaders with its newest
     * dialog.
     */
    public static Dialog dialog;
    public Activity activity;

    public CommonLoader(Activity activity) {
        this.activity = activity;
    }

    public void show() {

        dialog = new Dialog(activity, R.style.NewDialog);
        dialog.setContentView(R.layout.common_loader);

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        dialog.setCancelable(true);
        dialog.show();
    }

}
