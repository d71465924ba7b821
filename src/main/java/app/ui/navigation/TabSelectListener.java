/*
 * Click handler that passes its fixed tab index and true to the navigation's updateSmallItems.
 */
package app.ui.navigation;

import android.view.View;

import com.eldetec.foodplus.EssentialLibs.BottomNavigation.AHBottomNavigation;

public class TabSelectListener implements View.OnClickListener {
    public final AHBottomNavigation navigation;
    public final int index;

    public TabSelectListener(AHBottomNavigation navigation, int index) {
        this.navigation = navigation;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // Differs from TabClickListener only in calling updateSmallItems instead of updateItems.
        navigation.updateSmallItems(index, true);
    }
}
