package app.callback;

import app.model.CartItem;

public interface CartItemListener {

    /**
     * Receives the added or edited CartItem itself rather than a position.
     */
    void onCartItemUpdated(CartItem item);
}
