/*
 * Opens the detail screen for a tapped favorite restaurant. It passes the restaurant's id and
 * status, plus the adapter's itemListener, so that screen can report favorite changes back through
 * onFavouriteChanged.
 */
package app.cart;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eldetec.foodplus.R;

import app.address.RestaurantDetailFragment;

public class FavoriteRestaurantClickListener implements View.OnClickListener {

    public final RestaurantFavoritesAdapter adapter;
    public final int position;

    public FavoriteRestaurantClickListener(RestaurantFavoritesAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // This must come before navigation, so that a favorite change reported by the detail
        // screen lands on this row.
        adapter.selectedPosition = position;
        System.out.println("Restauarant Id " + adapter.restaurants.get(position).id);
        String status = adapter.restaurants.get(position).status;
        RestaurantDetailFragment fragment = RestaurantDetailFragment.newInstance(null, status, adapter.itemListener, adapter.restaurants.get(position).id, false, "0000");
        FragmentManager fragmentManager = ((AppCompatActivity)adapter.activity).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The same enter and exit animations are used for the forward move and for the back move.
        fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.enter, R.anim.exit);
        fragmentTransaction.replace(R.id.container, fragment);
        // The back key returns to the favorites list.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
