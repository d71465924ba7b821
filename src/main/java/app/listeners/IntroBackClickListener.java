/*
 * Back button for the intro screens. It moves the main pager and the linked inside pager one page
 * back together, keeping both on the same index.
 */
package app.listeners;

import android.view.View;

import com.eldetec.foodplus.Activity.AppIntroActivity;

public final class IntroBackClickListener implements View.OnClickListener{
    @Override
    public final void onClick(View v) {
        // Pages 1 to 4 each step to the previous index; for example, on page 3 both pagers go to
        // 2. On page 0, or on any index above 4, the click does nothing.
        if (activity.mainPager.getCurrentItem() != 0) {
            if (activity.mainPager.getCurrentItem() == 1) {
                activity.mainPager.setCurrentItem(0, true);
                activity.insidePager.setCurrentItem(0, true);
                return;
            }
            if (activity.mainPager.getCurrentItem() == 2) {
                activity.mainPager.setCurrentItem(1, true);
                activity.insidePager.setCurrentItem(1, true);
                return;
            }
            if (activity.mainPager.getCurrentItem() == 3) {
                activity.mainPager.setCurrentItem(2, true);
                activity.insidePager.setCurrentItem(2, true);
                return;
            }
            if (activity.mainPager.getCurrentItem() == 4) {
                activity.mainPager.setCurrentItem(3, true);
                activity.insidePager.setCurrentItem(3, true);
                return;
            }
        }
    }
    public IntroBackClickListener(AppIntroActivity activity) {
        this.activity = activity;
    }
    public final AppIntroActivity activity;
}
