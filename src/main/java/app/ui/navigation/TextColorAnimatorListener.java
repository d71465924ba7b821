/*
 * Applies each animated value to a TextView's text colour.
 */
package app.ui.navigation;

import android.animation.ValueAnimator;
import android.widget.TextView;

public final class TextColorAnimatorListener  implements ValueAnimator.AnimatorUpdateListener {
    public final TextView view;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Needs Integer animated values, such as from ofArgb; a Float animator makes this cast
        // throw.
        int value = (int) animation.getAnimatedValue();
        view.setTextColor(value);
    }

    public TextColorAnimatorListener(TextView view) {
        this.view = view;
    }
}
