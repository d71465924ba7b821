package app.listeners;

import com.eldetec.foodplus.Activity.HomeActivity;
import com.eldetec.foodplus.EssentialLibs.BottomNavigation.AHBottomNavigation;

/**
 * Switches the home pager to the tapped tab; the constructor argument is not kept.
 */
public class HomeTabSelectListener implements AHBottomNavigation.e_2 {

    public HomeTabSelectListener(final HomeActivity activity) {

    }

    @Override
    public boolean a(int position, boolean wasSelected) {
        HomeActivity.viewPager.w = false;
        HomeActivity.viewPager.w(position, true, false, 0);
        // Returning true accepts the selection.
        return true;
    }

}
