/*
 * Keeps the intro buttons in step with the selected page. The next button shows a tick on page 4
 * and an arrow on every other page, and the back button is hidden on page 0 and shown on every
 * other page. The scroll callbacks are left empty.
 */
package app.listeners;

import android.view.View;

import com.eldetec.foodplus.Activity.AppIntroActivity;
import com.eldetec.foodplus.EssentialLibs.LinkedViewpager.ViewPager;
import com.eldetec.foodplus.R;

public final class IntroPageChangeListener implements ViewPager.OnPageChangeListener{
    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {}
    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageSelected(int position) {
        if (position == 4)
            activity.getMoveNext().setText(activity.getResources().getText(R.string.fa_tick_icon));
        else
            activity.getMoveNext().setText(activity.getResources().getText(R.string.fa_right_arrow_icon));
        if (position == 0) {
            activity.getMoveBack().setVisibility(View.GONE);
            activity.getMoveBack().startAnimation(activity.slideDownAnim);
        } else  {
            // The slide-up animation plays only when arriving on page 1 while the back button is
            // still hidden: it plays going from 0 to 1, but not when coming back from 2.
            if (position == 1 && activity.getMoveBack().getVisibility() == View.GONE)
                activity.getMoveBack().startAnimation(activity.slideUpAnim);
            activity.getMoveBack().setVisibility(View.VISIBLE);
        }
    }
    public IntroPageChangeListener(AppIntroActivity activity) {
        this.activity = activity;
    }
    public final AppIntroActivity activity;
}
