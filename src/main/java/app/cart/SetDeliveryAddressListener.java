package app.cart;

import android.view.View;

import app.address.CheckoutFragmentHolder;
import app.address.PlaceOrderFragment;
import app.model.SavedAddress;
import app.ui.helpers.AppPreferences;

import java.util.Objects;

/**
 * A listener that is supplied to the {@link AddressListAdapter} that allows the user to use items that he has added from his address list as the delivery location, by sending the address back to the caller fragment. See {@link PlaceOrderFragment#selectedAddressText}
 */
public class SetDeliveryAddressListener implements View.OnClickListener {


    public final AddressListAdapter adapter;
    public final SavedAddress address;


    public SetDeliveryAddressListener( AddressListAdapter adapter, SavedAddress address ) {
        this.adapter = adapter;
        this.address = address;
    }


    /**
     * Only the PlaceOrder screen uses a tapped address; on any other screen the tap does nothing.
     */
    @Override public void onClick( View v ) {
        // A null screenName throws a NullPointerException here.
        if( adapter.screenName.equalsIgnoreCase( "PlaceOrder" ) ) {

            SavedAddress current = address;
            String line1 = current.apartment;
            String area = current.nameOf( current.area );
            String city = current.nameOf( current.city );
            String state = current.nameOf( current.state );
            String country = current.nameOf( current.country );
            String landmark = current.landmark;

            /* Store current address */
            String addressTxt = line1 + ", " + area + ", " + city + ", " + state + ", " + country + ".\n" + "Landmark : " + landmark;
            AppPreferences appPreferences = AppPreferences.getInstance( adapter.activity );
            // Both the text and the id are saved so the order can be placed later with the chosen
            // address.
            appPreferences.setPlaceOrderAddress( addressTxt );

            appPreferences = AppPreferences.getInstance( adapter.activity );
            appPreferences.setPlaceOrderAddressId( address.id );

            // The static callback must be a CheckoutFragmentHolder; any other type throws a
            // ClassCastException.
            CheckoutFragmentHolder checkoutFragmentHolder =
                    (CheckoutFragmentHolder) AddressListAdapter.clickListener;
            Objects.requireNonNull( checkoutFragmentHolder );
            // Writes into static views of PlaceOrderFragment, so that fragment's views must
            // already exist.
            PlaceOrderFragment.selectedAddressText.setText( AppPreferences.getInstance( (checkoutFragmentHolder.fragment.getActivity()) ).getPlaceOrderAddress() );
            PlaceOrderFragment.deliveryLocationCard.setVisibility( View.VISIBLE );
            // Pops the address list off the back stack, going back to the order screen.
            checkoutFragmentHolder.fragment.getActivity().getSupportFragmentManager().popBackStack();
        }
    }


}
