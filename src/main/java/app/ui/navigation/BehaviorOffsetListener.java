package app.ui.navigation;

import android.view.View;

import com.eldetec.foodplus.EssentialLibs.BottomNavigation.AHBottomNavigationBehavior;

import f.h.j.t;

public class BehaviorOffsetListener  implements t {
    public final AHBottomNavigationBehavior behavior;

    @Override
    public void a(View v) {
        if (behavior.m != null) {
            // Passes measured height minus Y translation, e.g. 56 minus 20 gives 36; the cast
            // drops fractions.
            behavior.m.a((int) (v.getMeasuredHeight()  - v.getTranslationY()));
        }
    }

    public BehaviorOffsetListener(AHBottomNavigationBehavior behavior) {
        this.behavior = behavior;
    }
}
