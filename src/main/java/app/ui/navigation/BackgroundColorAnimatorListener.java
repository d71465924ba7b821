/*
 * Applies each animated value to a view's background colour as an int colour.
 */
package app.ui.navigation;

import android.animation.ValueAnimator;
import android.view.View;

public final class BackgroundColorAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Needs Integer animated values, such as from ofArgb or ofInt.
        int value = (int) animation.getAnimatedValue();
        view.setBackgroundColor(value);
    }

    public BackgroundColorAnimatorListener(View view) {
        this.view = view;
    }
}
