/*
 * Animates a view's left margin from a Float animator, keeping the other three margins.
 */
package app.ui.navigation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class LeftMarginAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // Views whose layout params carry no margins are left unchanged.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins((int) value, params.topMargin, params.rightMargin, params.bottomMargin);
            // Changing the params in place does not relayout by itself, so a layout pass is
            // requested.
            view.requestLayout();
        }
    }

    public LeftMarginAnimatorListener(View view) {
        this.view = view;
    }
}
