/*
 * Dismisses the dialog whatever button is pressed; the constructor takes a CartFragment but keeps
 * nothing from it.
 */
package app.address;

import app.ui.helpers.AlertDialog2;

public class AlertDismissListener implements AlertDialog2.DialogListener {


    public AlertDismissListener(CartFragment cartFragment) {

    }

    @Override
    public void onClick(AlertDialog2 dialog, AlertDialog2.DialogButton button) {
        dialog.dismiss();
    }
}
