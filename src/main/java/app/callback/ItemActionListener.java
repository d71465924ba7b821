/*
 * Callback told the new checked state of a favourite toggle.
 */
package app.callback;

public interface ItemActionListener {
    void onFavouriteChanged(boolean checked);
}
