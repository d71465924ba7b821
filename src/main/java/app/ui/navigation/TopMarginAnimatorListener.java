/*
 * Animates a view's top margin from a Float animator, keeping the other three margins.
 */
package app.ui.navigation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class TopMarginAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // Views whose layout params carry no margins are left unchanged.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(params.leftMargin, (int) value, params.rightMargin, params.bottomMargin);
            // The params are changed in place, which alone does not relayout, hence the explicit
            // request.
            view.requestLayout();
        }
    }

    public TopMarginAnimatorListener(View view) {
        this.view = view;
    }
}
