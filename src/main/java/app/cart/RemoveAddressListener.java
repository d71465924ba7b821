/*
 * Sends the delete request for one saved address when its icon is tapped, but only if a network is
 * available. Otherwise it shows the no-network message and changes nothing.
 */
package app.cart;

import android.view.View;

import com.eldetec.foodplus.R;

import app.model.SavedAddress;
import app.ui.helpers.ApiConfig;
import app.ui.helpers.NetworkUtils;

/**
 * Listener used by {@link AddressListAdapter} to send a request to the backend to delete the selected address
 */
public class RemoveAddressListener implements View.OnClickListener {


    public final AddressListAdapter adapter;
    public final SavedAddress address;
    public final int position;


    public RemoveAddressListener( AddressListAdapter adapter, SavedAddress address, int position ) {
        this.adapter = adapter;
        this.address = address;
        this.position = position;
    }


    @Override public void onClick( View v ) {

        String addressId = address.id;

        if( NetworkUtils.isNetworkAvailable( adapter.activity ) ) {
            // Must be set before sending, because the adapter's onResult removes whichever row
            // deletePosition names.
            adapter.deletePosition = position;
            adapter.progressDialog.show();
            // For example, address id "42" gives baseUrl followed by "user/address/delete/42/".
            String url = ApiConfig.baseUrl + "user/address/delete/" + addressId + "/";
            adapter.requestHandler.delete( adapter.activity, "DeleteAddress", null, url, 0, adapter.responseListener );
        } else {
            NetworkUtils.showMessage( adapter.activity, adapter.activity.getResources().getString( R.string.noNetworkText ), false );
        }


    }


}
