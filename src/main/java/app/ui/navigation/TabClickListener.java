/*
 * Click handler that passes its fixed tab index and true to the navigation's updateItems.
 */
package app.ui.navigation;

import android.view.View;

import com.eldetec.foodplus.EssentialLibs.BottomNavigation.AHBottomNavigation;

public class TabClickListener implements View.OnClickListener {
    public final AHBottomNavigation navigation;
    /**
     * Set once at construction, so each tab needs its own listener.
     */
    public final int index;

    @Override
    public void onClick(View v) {
        navigation.updateItems(index, true);
    }

    public TabClickListener(AHBottomNavigation navigation, int index) {
        this.navigation = navigation;
        this.index = index;
    }
}
