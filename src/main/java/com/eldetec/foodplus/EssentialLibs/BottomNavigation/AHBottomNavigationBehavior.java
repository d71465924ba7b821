/*
 * Responds only to vertical nested scrolls. The hidden flag makes the bar animate once per change
 * of scroll direction, not on every scroll step. Hiding translates the bar down by its full height
 * and showing returns it to 0. Animation updates go to a BehaviorOffsetListener built with this
 * behavior.
 */
package com.eldetec.foodplus.EssentialLibs.BottomNavigation;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import app.ui.navigation.BehaviorOffsetListener;

/**
 * The app's copy of AHBottomNavigation's behavior: inside a CoordinatorLayout the navigation slides
 * out while content scrolls down and back in while it scrolls up, reporting its visible height.
 */
public class AHBottomNavigationBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * Set from outside; it stays null here.
     */
    public AHBottomNavigation.OnNavigationPositionListener navigationPositionListener;
    private boolean hidden = false;

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Accepting the vertical axis is what makes onNestedPreScroll get called for this child.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // None of dy is consumed, so the content still scrolls. For example, with a bar 56 px
        // tall, a downward content scroll moves it to translationY 56.
        if (dy > 0 && !hidden) {
            hidden = true;
            animateOffset(child, child.getHeight());
        } else if (dy < 0 && hidden) {
            hidden = false;
            animateOffset(child, 0);
        }
    }

    private void animateOffset(V child, int offset) {
        // Each slide lasts 300 ms.
        ViewCompat.animate(child).translationY(offset).setDuration(300)
                .setUpdateListener(new BehaviorOffsetListener(this)).start();
    }
}
