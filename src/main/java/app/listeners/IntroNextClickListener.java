/*
 * Next button for the intro screens. On pages 0 to 3 it moves the main pager and the inside pager
 * one page forward together. On the last page (4) it switches the button to the tick icon and,
 * half a second later, opens the login page and closes the intro.
 */
package app.listeners;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.eldetec.foodplus.Activity.AppIntroActivity;
import com.eldetec.foodplus.Activity.LoginPage;
import com.eldetec.foodplus.R;

public final class IntroNextClickListener implements View.OnClickListener{
    @Override
    public final void onClick(View v)
    {
        // Page 0 is handled apart from the chain below but takes the same step: both pagers go
        // from 0 to 1.
        if (activity.mainPager.getCurrentItem() == 0)
        {
            activity.mainPager.setCurrentItem(1, true);
            activity.insidePager.setCurrentItem(1, true);
        } else
        {
            if (activity.mainPager.getCurrentItem() == 1)
            {
                activity.mainPager.setCurrentItem(2, true);
                activity.insidePager.setCurrentItem(2, true); return;
            }
            if (activity.mainPager.getCurrentItem() == 2)
            {
                activity.mainPager.setCurrentItem(3, true);
                activity.insidePager.setCurrentItem(3, true); return;
            }
            if (activity.mainPager.getCurrentItem() == 3)
            {
                activity.mainPager.setCurrentItem(4, true);
                activity.insidePager.setCurrentItem(4, true); return;
            }
            if (activity.mainPager.getCurrentItem() == 4)
            {
                activity.getMoveNext().setText(activity.getResources().getText(R.string.fa_tick_icon));
                // The Handler is created on the thread running onClick, so the delayed runnable
                // runs there too. The 500 ms delay leaves the tick visible before the screen
                // changes.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        Intent intent = new Intent(activity, LoginPage.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }, 500);
            }
        }
    }
    public IntroNextClickListener(AppIntroActivity activity) {
        this.activity = activity;
    }
    public final AppIntroActivity activity;
}
