/*
 * Opens the detail screen for the restaurant in a fixed row of RestaurantListAdapter. It marks the
 * row as the adapter's selectedPosition and builds RestaurantDetailFragment from the row's slug
 * and id plus the adapter's itemListener. It then replaces R.id.container in a back-stacked
 * transaction, so pressing back returns to the list.
 */
package app.cart;

import android.view.View;

import com.eldetec.foodplus.R;

import app.address.RestaurantDetailFragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

public class RestaurantClickListener implements View.OnClickListener {


    public final RestaurantListAdapter adapter;
    public final int position;


    public RestaurantClickListener( RestaurantListAdapter rla, int pos ) {
        adapter = rla;
        position = pos;
    }


    @Override public void onClick( View v ) {
        System.out.println( "Restauarant Id " + adapter.items.get( position ).id );
        int selectedPos = adapter.selectedPosition = position;
        String restaurantSlugName = adapter.items.get( selectedPos ).slug;
        RestaurantDetailFragment fragment = RestaurantDetailFragment
                .newInstance( null, restaurantSlugName, adapter.itemListener, adapter.items.get( position ).id, false, "000" );

        // Requires the adapter's activity to be an AppCompatActivity; any other activity makes
        // this cast throw ClassCastException.
        FragmentManager fm = ( (AppCompatActivity) adapter.activity ).getSupportFragmentManager();
        FragmentTransaction ft = Objects.requireNonNull( fm ).beginTransaction();
        ft.replace( R.id.container, fragment );
        ft.addToBackStack( null );
        ft.commit();

    }


}
