/*
 * Dialog listener that ignores every button press; the home activity given to the constructor is
 * not stored.
 */
package app.listeners;

import com.eldetec.foodplus.Activity.HomeActivity;

import app.ui.helpers.AlertDialog2;

public class NoOpDialogListener implements AlertDialog2.DialogListener
{
    @Override
    public void onClick(AlertDialog2 ui, AlertDialog2.DialogButton which) { }
    public NoOpDialogListener(final HomeActivity activity) {
    }
}
