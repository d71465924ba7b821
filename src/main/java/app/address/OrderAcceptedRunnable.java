package app.address;

import android.app.Dialog;

import androidx.fragment.app.Fragment;

public class OrderAcceptedRunnable implements Runnable {
    public final PlaceOrderFragment fragment;

    public final Dialog dialog;

    public final String response;

    public OrderAcceptedRunnable(PlaceOrderFragment fragment, Dialog dialog, String response) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.response = response;
    }

    @Override
    public void run() {
        dialog.dismiss();
        fragment.q().o().f();
        String response = this.response;
        Fragment fragment1 = new AcceptOrdersFragment();
        ((AcceptOrdersFragment) fragment1).response = response;
        ((AcceptOrdersFragment) fragment1).paymentMethod = "3";
        fragment.replaceFragment(fragment1);
    }
}
