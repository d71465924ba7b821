/*
 * Toggles a restaurant's favorite state from the heart icon: the local flag flips, and a remove or
 * add request goes to the server with the adapter as callback. The adapter's onResult only
 * refreshes the list, so the heart drawn after the reply reflects the flag set here.
 */
package app.cart;

import android.view.View;

import app.api.RestaurantFavouriteAddRequest;
import app.api.RestaurantFavouriteRemoveRequest;
import app.ui.helpers.AppPreferences;

import java.util.HashMap;

public class FavoriteClickListener implements View.OnClickListener{

    public final RestaurantFavoritesAdapter adapter;
    public final int position;

    public FavoriteClickListener(RestaurantFavoritesAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // Recorded so that onFavouriteChanged acts on this row.
        adapter.selectedPosition = position;
        if (adapter.restaurants.get(position).favorite) {
            adapter.restaurants.get(position).favorite = false;
            HashMap<String, String> params = new HashMap<>();
            params.put("auth_token", AppPreferences.getInstance(adapter.activity).getToken());
            RestaurantFavouriteRemoveRequest removeRequest = new RestaurantFavouriteRemoveRequest(adapter.restaurants.get(position).id);
            // Remove goes as DELETE with no params; the auth_token map built above is never sent.
            adapter.apiClient.delete(adapter.activity, "removeFav", null, removeRequest.buildUrl(), 0, adapter.callback);
        } else {
            // Adding is a POST whose parameters come from the request object. The flag is set
            // right after post is called.
            RestaurantFavouriteAddRequest addRequest = new RestaurantFavouriteAddRequest(adapter.restaurants.get(position).id);
            adapter.apiClient.post(adapter.activity, "addFav", addRequest.buildParams(), addRequest.url, 0, adapter.callback);
            adapter.restaurants.get(position).favorite = true;
        }

    }
}
