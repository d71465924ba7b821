/*
 * Flips the favourite flag of the restaurant in a fixed row of RestaurantListAdapter and tells the
 * server. A row already marked favourite gets a delete request tagged "removeFav", and any other
 * row gets a post tagged "addFav". Both replies go to the adapter's callback with request code 0.
 */
package app.cart;

import android.view.View;

import app.api.RestaurantFavouriteAddRequest;
import app.api.RestaurantFavouriteRemoveRequest;

public class FavoriteToggleListener implements View.OnClickListener {


    public final RestaurantListAdapter adapter;
    public final int position;


    public FavoriteToggleListener( RestaurantListAdapter ra , int pos )
    {
        adapter = ra;
        position = pos;
    }


    @Override public void onClick( View v ) {
        int index = adapter.selectedPosition = position;
        if( adapter.items.get( index ).favorite ) {
            /* User needs to remove this restaurant from his favorites lst*/
            adapter.items.get( position ).favorite = false;

            RestaurantFavouriteRemoveRequest removeRequest = new RestaurantFavouriteRemoveRequest( adapter.items.get( position ).id );

            adapter.apiClient.delete( adapter.activity , "removeFav" , null , removeRequest.buildUrl() , 0 , adapter.callback );
        } else {
            RestaurantFavouriteAddRequest addRequest = new RestaurantFavouriteAddRequest( adapter.items.get( position ).id );

            adapter.apiClient.post( adapter.activity , "addFav" , addRequest.buildParams() , addRequest.url , 0 , adapter.callback );

            adapter.items.get( position ).favorite = true;

        }
    }


}
