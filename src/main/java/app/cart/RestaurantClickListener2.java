package app.cart;

import android.view.View;

import com.eldetec.foodplus.R;

import app.address.RestaurantDetailFragment;

/**
 * Opens the detail screen for a favorite restaurant with enter and exit animations.
 */
public class RestaurantClickListener2 implements View.OnClickListener {

    public final RestaurantFavoritesAdapter adapter;
    public final int position;

    public RestaurantClickListener2(RestaurantFavoritesAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedPosition = position;
        System.out.println("Restauarant Id " + adapter.restaurants.get(position).id);
        String status = adapter.restaurants.get(position).status;
        // Passes the adapter as listener so the detail screen can report favorite changes back.
        RestaurantDetailFragment fragment = RestaurantDetailFragment.newInstance(null, status, adapter.itemListener, adapter.restaurants.get(position).id, false, "0000");
        f.l.a.k_2 fragmentManager = (f.l.a.k_2) ((f.b.c.h_2)adapter.activity).o();
        f.l.a.a fragmentTransaction = new f.l.a.a(fragmentManager);
        fragmentTransaction.h(R.anim.enter, R.anim.exit, R.anim.enter, R.anim.exit);
        fragmentTransaction.b(R.id.container, fragment);
        // Added to the back stack so Back returns to the favorites list.
        fragmentTransaction.d(null);
        fragmentTransaction.k();
    }
}
