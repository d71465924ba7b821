package app.cart;

import android.view.View;

/**
 * Fills the remove icon so it has a listener; the tap does nothing.
 */
public class NoOpClickListener implements View.OnClickListener {
    public NoOpClickListener(CartListAdapter adapter) {
        // we don't need the adapter for this, so we'll ignore it
    }

    @Override
    public void onClick(View v) {
        // No-op listener for the remove icon.
    }
}
