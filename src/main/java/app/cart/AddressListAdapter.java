/*
 * Shows a user's saved addresses in a RecyclerView and handles deleting them. Each bound row gets
 * three click listeners that receive this adapter and read or write its public fields.
 * RemoveAddressListener sets deletePosition, shows the loader and sends a delete request whose
 * reply comes back to onResult. EditAddressListener stores selectedAddressId and opens the edit
 * screen, and SetDeliveryAddressListener uses screenName and the static clickListener. onResult
 * removes the row, toggles the empty view and refreshes the list, so deletePosition must be set
 * before each delete request is sent.
 */
package app.cart;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.foodplus.R;

import app.api.ApiRequester;
import app.api.ItemCallback;
import app.model.SavedAddress;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.NetworkUtils;
import app.ui.helpers.FontLoader;

import java.util.ArrayList;
import java.util.Objects;

public class AddressListAdapter extends RecyclerView.Adapter implements ItemCallback {


    public AddressListAdapter( Activity activity, ArrayList<SavedAddress> addressList, TextView emptyView, String screen_name ) {

        this.activity = activity;
        this.addresses = addressList;
        this.emptyView = emptyView;
        this.screenName = screen_name;
        // RemoveAddressListener shows this loader, but onResult dismisses it through the static
        // CommonLoader.dialog rather than through this field.
        this.progressDialog = new CommonLoader( activity );
        // The adapter is its own ItemCallback, so delete replies sent with responseListener arrive
        // at onResult.
        responseListener = this;
        requestHandler = new ApiRequester();
        // Loaded once here and shared by every row's three icon views, which draw their glyphs
        // from this icon font.
        typeface = FontLoader.getTypeface( activity, "fonts/fontawesome-webfont.ttf" );

    } /* Constructor */


    public class AddressViewHolder extends RecyclerView.ViewHolder {


        public TextView editIcon;
        public TextView deleteIcon;
        public TextView locationIcon;
        public CardView cardView;

        public TextView apartmentText;
        public TextView landmarkText;
        public TextView cityText;
        public TextView stateText;
        public TextView countryText;


        public AddressViewHolder( View itemView ) {
            super( itemView );
            cardView = itemView.findViewById( R.id.address_cardview );
            editIcon = itemView.findViewById( R.id.edit_address_img );
            deleteIcon = itemView.findViewById( R.id.delete_address_img );

            deleteIcon.setTypeface( typeface );
            editIcon.setTypeface( typeface );

            locationIcon = itemView.findViewById( R.id.location_img );

            locationIcon.setTypeface( typeface );

            apartmentText = itemView.findViewById( R.id.apartment_suite_floor_txt );
            landmarkText = itemView.findViewById( R.id.landmark_txt );
            cityText = itemView.findViewById( R.id.city_txt );
            stateText = itemView.findViewById( R.id.state_txt );
            countryText = itemView.findViewById( R.id.country_txt );

        }

    }


    @NonNull @Override public AddressViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType ) {
        View v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.address_list_item, parent, false );
        return new AddressViewHolder( v );
    }


    @Override public void onBindViewHolder( @NonNull RecyclerView.ViewHolder holder, int position ) {
        AddressViewHolder addressViewHolder = (AddressViewHolder) holder;
        SavedAddress address = addresses.get( position );
        // Joins the apartment with the area name; for example, apartment "12B" and area name
        // "Park" give "12B, Park".
        addressViewHolder.apartmentText.setText( address.apartment + ", " + address.nameOf( address.area ) );
        addressViewHolder.landmarkText.setText( "Landmark : " + address.landmark );
        addressViewHolder.cityText.setText( address.nameOf( address.city ) );
        addressViewHolder.stateText.setText( address.nameOf( address.state ) );
        addressViewHolder.countryText.setText( address.nameOf( address.country ) );
        // The row position is fixed into the listener when the row is bound, so it stays correct
        // only because onResult rebinds every row after a removal.
        addressViewHolder.deleteIcon.setOnClickListener( new RemoveAddressListener( this,
                address, position ) );
        addressViewHolder.editIcon.setOnClickListener( new EditAddressListener( this, address ) );
        addressViewHolder.cardView.setOnClickListener( new SetDeliveryAddressListener( this,
                address ) );
    }


    @Override public int getItemCount() {
        return addresses.size();
    }


    public String tag = "AddressListAdapter";
    public Activity activity;
    /**
     * Written by EditAddressListener just before it opens the edit screen.
     */
    public String selectedAddressId;
    /**
     * Static, so one value is shared by all adapter instances; SetDeliveryAddressListener casts it
     * to CheckoutFragmentHolder when a row is tapped.
     */
    public static AddressListCallback clickListener;
    public ArrayList<SavedAddress> addresses = new ArrayList<>();
    public TextView emptyView;
    public CommonLoader progressDialog;
    public String screenName;
    public Typeface typeface;
    public ApiRequester requestHandler;
    public ItemCallback responseListener;
    /**
     * The row index that onResult removes; RemoveAddressListener sets it just before sending the
     * request.
     */
    public int deletePosition;


    /**
     * Handles the delete reply without looking at tag, json or requestCode, so any reply that
     * arrives here removes the row at deletePosition.
     */
    @Override
    public void onResult( String tag, String json, int requestCode ) {
        Objects.requireNonNull( progressDialog );
        CommonLoader.dialog.dismiss();
        System.out.println( this.tag + " " + ": " + "Delete Response : " + json );
        addresses.remove( deletePosition );
        // If the list is empty after the removal, for example after deleting the only address,
        // emptyView is shown; otherwise it is hidden.
        if( addresses.size() == 0 ) {
            emptyView.setVisibility( View.VISIBLE );
        } else {
            emptyView.setVisibility( View.GONE );
        }
        NetworkUtils.showMessage( activity, "Address deleted successfully", false );
        // A full refresh rather than a single-item removal, so the rows after the removed one are
        // rebound and their listeners get their new positions.
        notifyDataSetChanged();
    }


    /**
     * Selection callback; SetDeliveryAddressListener casts it to its concrete holder.
     */
    public interface AddressListCallback {

        void onAddressSelected( SavedAddress address );

    }


}
