package com.eldetec.foodplus.EssentialLibs.BottomNavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's copy of AHBottomNavigation's ViewPager: pages change only through the bottom
 * navigation, so swiping is switched off.
 */
public class AHBottomNavigationViewPager extends ViewPager {

    private boolean enabled;

    public AHBottomNavigationViewPager(Context context) {
        this(context, null);
    }

    public AHBottomNavigationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Nothing in this class sets it true, so touches never reach the ViewPager and pages
        // change only through setCurrentItem.
        this.enabled = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return enabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting leaves a page's own children free to handle their touches.
        return enabled && super.onInterceptTouchEvent(event);
    }
}
