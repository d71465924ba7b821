/*
 * Animates a view's width in pixels from a Float animator.
 */
package app.ui.navigation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class WidthAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = this.view.getLayoutParams();
        // Rounds rather than truncates, so 120.6 becomes 121; the view must already have layout
        // params.
        params.width = Math.round(value);
        // Setting the params back triggers the relayout.
        view.setLayoutParams(params);
    }

    public WidthAnimatorListener(View view) {
        this.view = view;
    }
}
