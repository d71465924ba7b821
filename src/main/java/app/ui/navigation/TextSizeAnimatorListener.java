/*
 * Applies each animated Float value to a TextView's text size.
 */
package app.ui.navigation;

import android.animation.ValueAnimator;
import android.util.TypedValue;
import android.widget.TextView;

public final class TextSizeAnimatorListener  implements ValueAnimator.AnimatorUpdateListener {
    public final TextView view;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // COMPLEX_UNIT_PX treats the value as raw pixels, so 24f means 24 pixels, not 24 sp.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
    }

    public TextSizeAnimatorListener(TextView view) {
        this.view = view;
    }
}
