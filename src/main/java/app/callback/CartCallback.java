/*
 * Callback with one no-argument notice that the cart's contents changed.
 */
package app.callback;

public interface CartCallback {
    void onCartChanged();
}
