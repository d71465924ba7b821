/*
 * Posted on the main looper 200 ms after an orderUpdate reports success, it dismisses the
 * acceptance dialog, pops the top back-stack entry and opens AcceptOrdersFragment with the raw
 * server response and the fragment's paymentMode.
 */
package app.address;

import app.ui.helpers.AlertDialog2;

public class OrderAcceptedRunnable implements Runnable {
    public final PlaceOrderFragment fragment;

    public final AlertDialog2 dialog;

    public final String response;

    public OrderAcceptedRunnable(PlaceOrderFragment fragment, AlertDialog2 dialog, String response) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.response = response;
    }

    @Override
    public void run() {
        dialog.dismiss();
        fragment.getActivity().getSupportFragmentManager().popBackStack();
        AcceptOrdersFragment acceptOrdersFragment = new AcceptOrdersFragment();
        acceptOrdersFragment.response = response;
        acceptOrdersFragment.paymentMethod = fragment.paymentMode;
        // Added on top of the container through the fragment's activity, so the fragment must
        // still be attached when this runs.
        fragment.replaceFragment(acceptOrdersFragment);
    }
}
