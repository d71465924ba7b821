/*
 * Bottom-navigation listener that moves the home activity's static view pager, with animation, to
 * the page whose index matches the selected tab.
 */
package app.listeners;

import com.eldetec.foodplus.Activity.HomeActivity;
import com.eldetec.foodplus.EssentialLibs.BottomNavigation.AHBottomNavigation;

public class HomeTabSelectListener implements AHBottomNavigation.OnTabSelectedListener {

    public HomeTabSelectListener(final HomeActivity activity) {

    }

    @Override
    public boolean onTabSelected(int position, boolean wasSelected) {
        HomeActivity.viewPager.setCurrentItem(position, true);
        return true;
    }

}
