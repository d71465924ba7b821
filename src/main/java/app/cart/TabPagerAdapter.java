/*
 * Supplies the fragments of a tabbed pager, built once in the constructor in tab order: restaurant
 * listing, search, orders, notifications and profile. getItem hands back those same instances, and
 * getCount reports the list size, which is five as built.
 */
package app.cart;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.address.NotificationFragment;
import app.address.OrdersFragment;
import app.address.ProfileFragment;
import app.address.RestaurantListingFragment;
import app.address.SearchFragment;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {


    public ArrayList<Fragment> fragments;


    public TabPagerAdapter( FragmentManager fm ) {

        // Only the shown tab is resumed; the others stay created but paused.
        super( fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT );

        /* Initializing Array list that holds reference to the fragments*/
        fragments = new ArrayList<>();

        fragments.clear();

        Fragment restaurantListingFragment = new RestaurantListingFragment();
        Bundle b = new Bundle();
        // Listing, orders and profile get an "index" argument equal to their tab position (0, 2
        // and 4); search and notifications get no arguments.
        b.putInt( "index", 0 );
        restaurantListingFragment.setArguments( b );
        fragments.add( restaurantListingFragment );

        fragments.add( new SearchFragment() );

        Fragment ordersFragment = new OrdersFragment();
        // A new Bundle for each fragment, because setArguments keeps the Bundle it is given, and
        // reusing one would change the arguments already set.
        b = new Bundle();
        b.putInt( "index", 2 );
        ordersFragment.setArguments( b );
        fragments.add( ordersFragment );

        fragments.add( new NotificationFragment() );

        Fragment profileFragment = new ProfileFragment();
        b = new Bundle();
        b.putInt( "index", 4 );
        profileFragment.setArguments( b );
        fragments.add( profileFragment );

    } /*Construcotr*/


    @Override public int getCount() {
        return fragments.size();
    }


    /**
     * FragmentPagerAdapter calls this only when its FragmentManager has no fragment already
     * attached for that position.
     */
    @Override public Fragment getItem( int position ) {
        return fragments.get( position );
    }


}
