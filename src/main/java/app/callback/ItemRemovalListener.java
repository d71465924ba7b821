/*
 * Callback with a single no-argument notice that an item is removed.
 */
package app.callback;

public interface ItemRemovalListener {

    void onRemove();
}
