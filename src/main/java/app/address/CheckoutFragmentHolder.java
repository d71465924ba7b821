package app.address;

import androidx.fragment.app.Fragment;

import app.cart.AddressListAdapter;
import app.model.SavedAddress;

/**
 * The address list's selection callback; it keeps the fragment that shows the list, whose activity
 * SetDeliveryAddressListener uses to go back to the order screen.
 */
public class CheckoutFragmentHolder implements AddressListAdapter.AddressListCallback {

    /**
     * Final, so this callback stays tied to the fragment it was built with.
     */
    public final Fragment fragment;

    public CheckoutFragmentHolder(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAddressSelected(SavedAddress address) {
    }
}
