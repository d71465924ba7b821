/*
 * Opens AddressMoreDetailFragment for the address of the tapped row. It first records the address
 * id on the adapter and passes it to the fragment as the "addressId" argument. It then swaps the
 * fragment into R.id.container in an animated transaction added to the back stack, so pressing
 * back returns to the address list.
 */
package app.cart;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eldetec.foodplus.R;

import app.address.AddressMoreDetailFragment;
import app.model.SavedAddress;

import java.util.Objects;

/**
 * Listener used by {@link AddressListAdapter} to allow the user to edit a added address using a {@link AddressMoreDetailFragment}
 */
public class EditAddressListener implements View.OnClickListener {


    public final AddressListAdapter adapter;
    public final SavedAddress address;


    public EditAddressListener( AddressListAdapter adapter, SavedAddress address ) {
        this.adapter = adapter;
        this.address = address;
    }


    @Override
    public void onClick( View v )
    {
        adapter.selectedAddressId = address.id;
        Fragment fragment = new AddressMoreDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString( "addressId", adapter.selectedAddressId );
        fragment.setArguments( bundle );
        // The adapter's activity must be an AppCompatActivity, otherwise this cast throws
        // ClassCastException.
        FragmentManager fm = ( (AppCompatActivity) adapter.activity ).getSupportFragmentManager();
        FragmentTransaction ft = Objects.requireNonNull( fm ).beginTransaction();
        ft.setCustomAnimations( R.anim.enter, R.anim.exit, R.anim.enter, R.anim.exit );
        ft.replace( R.id.container, fragment );
        ft.addToBackStack( null );
        ft.commit();
    }


}
