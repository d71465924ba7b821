package com.eldetec.foodplus.EssentialLibs.LinkedViewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's copy of a linked ViewPager: a ViewPager that can drag a second pager along with it
 * (setFollowViewPager), so two pagers of the same page count scroll as one. Only the members the
 * app calls are added to the androidx ViewPager it builds on; its adapters are
 * app.widgets.pager.ViewPagerAdapterBase.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    /** The pager that mirrors this one's scroll position, or null. */
    protected ViewPager followViewPager;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFollowViewPager(ViewPager followViewPager) {
        this.followViewPager = followViewPager;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        ViewPager follower = followViewPager;
        // A follower not laid out yet has width 0 and is skipped; it catches up only on the next
        // scroll.
        if (follower != null && follower.getWidth() > 0) {
            // the follower is moved to the same fraction of its own page width
            int pageWidth = follower.getWidth() + follower.getPageMargin();
            // Example: position 1, offset 0.5, width 1080 and margin 0 give x = 1620, halfway
            // between the follower's second and third pages.
            int x = (int) ((position + offset) * pageWidth);
            if (follower.getScrollX() != x) {
                follower.scrollTo(x, follower.getScrollY());
            }
        }
    }
}
