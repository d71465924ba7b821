/*
 * Dialog listener that finishes the home activity whichever button is pressed, since the button
 * argument is ignored.
 */
package app.listeners;

import com.eldetec.foodplus.Activity.HomeActivity;

import app.ui.helpers.AlertDialog2;

public class FinishOnDialogListener implements AlertDialog2.DialogListener
{
    public final HomeActivity activity;

    public FinishOnDialogListener(final HomeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(AlertDialog2 ui, AlertDialog2.DialogButton which) { this.activity.finish(); }
}
