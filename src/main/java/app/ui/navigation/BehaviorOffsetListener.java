/*
 * Reports a navigation view's visible height to the behavior's position listener on each
 * property-animation frame.
 */
package app.ui.navigation;

import android.view.View;

import com.eldetec.foodplus.EssentialLibs.BottomNavigation.AHBottomNavigationBehavior;

import androidx.core.view.ViewPropertyAnimatorUpdateListener;

public class BehaviorOffsetListener  implements ViewPropertyAnimatorUpdateListener {
    public final AHBottomNavigationBehavior behavior;

    @Override
    public void onAnimationUpdate(View v) {
        if (behavior.navigationPositionListener != null) {
            // Visible height is measured height minus downward translation; a 56px view translated
            // 20px reports 36.
            behavior.navigationPositionListener.onPositionChange((int) (v.getMeasuredHeight()  - v.getTranslationY()));
        }
    }

    public BehaviorOffsetListener(AHBottomNavigationBehavior behavior) {
        this.behavior = behavior;
    }
}
