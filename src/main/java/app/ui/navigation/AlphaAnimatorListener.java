/*
 * Applies each frame of a value animation to a view's alpha.
 */
package app.ui.navigation;

import android.animation.ValueAnimator;
import android.view.View;

public final class AlphaAnimatorListener  implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, else this cast throws ClassCastException.
        float value = (Float) animation.getAnimatedValue();
        view.setAlpha(value);
    }

    public AlphaAnimatorListener(View view) {
        this.view = view;
    }
}
