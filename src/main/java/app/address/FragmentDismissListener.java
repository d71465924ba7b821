/*
 * Closes the screen when any button of an AlertDialog2 is pressed: whichever button it is, the top
 * entry is popped off the back stack of the given PlaceOrderFragment's activity.
 */
package app.address;

import app.ui.helpers.AlertDialog2;
import app.ui.helpers.AlertDialog2.DialogButton;

public class FragmentDismissListener implements AlertDialog2.DialogListener {

    public final PlaceOrderFragment fragment;

    public FragmentDismissListener(PlaceOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(AlertDialog2 dialog, DialogButton button) {
        fragment.getActivity().getSupportFragmentManager().popBackStack();
    }
}
