/*
 * Click listener for the optional add-on adapter; the constructor ignores its argument and clicks
 * do nothing.
 */
package app.address;

import android.view.View;

/**
 * Click listener that ignores clicks.
 */
public class EmptyClickListener implements View.OnClickListener {
    public EmptyClickListener(DishDetailFragment.OptionalAddOnAdapter optionalAdapter) {
    }

    @Override
    public void onClick(View v) {
    }
}
