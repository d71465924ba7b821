/*
 * Button listener for the dasher-unavailable dialog: pressing it pops the top back-stack entry of
 * the fragment's activity.
 */
package app.address;

import app.ui.helpers.AlertDialog2;

public class DialogDismissCallback implements AlertDialog2.DialogListener {
    public final PlaceOrderFragment fragment;

    public DialogDismissCallback(PlaceOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(AlertDialog2 alertDialog2, AlertDialog2.DialogButton which) {
        fragment.getActivity().getSupportFragmentManager().popBackStack();
    }
}
