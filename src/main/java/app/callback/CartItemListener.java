package app.callback;

import app.model.CartItem;

public interface CartItemListener {

    /**
     * Receives the removed CartItem itself rather than a position.
     */
    void onRemove(CartItem item);
}
