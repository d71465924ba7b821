/*
 * Copies the layout manager's counts into FavoriteRestaurantFragment on each scroll, marks the
 * pending load finished once the item count grows, then requests the next page when the end is
 * within visibleThreshold items.
 */
package app.address;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Loads the next page of favorite restaurants when the list nears its end.
 */
public final class FavoriteScrollListener extends RecyclerView.OnScrollListener {
    public final FavoriteRestaurantFragment fragment;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        FavoriteRestaurantFragment owner = this.fragment;
        owner.visibleCount = owner.getRestHolder().layoutManager.getChildCount();
        owner.totalCount = owner.getRestHolder().layoutManager.getItemCount();
        owner.firstVisibleItem = owner.getRestHolder().layoutManager.findFirstVisibleItemPosition();
        if (owner.loading) {
            // If a page adds no rows the count never grows, so loading stays true and no further
            // page is requested.
            if (owner.totalCount > owner.previousTotal) {
                owner.loading = false;
                owner.previousTotal = owner.totalCount;
            }
        }

        // Example: 10 items, 5 visible, first visible 4, threshold 1 gives 10 - 5 = 5 <= 5, so the
        // next page loads.
        if (!owner.loading && owner.totalCount - owner.visibleCount <= owner.firstVisibleItem + owner.visibleThreshold) {
            ++owner.page;
            owner.loadPage();
            // Blocks repeat requests from later scroll events until the count grows past
            // previousTotal.
            this.fragment.loading = true;
        }

    }

    public FavoriteScrollListener(FavoriteRestaurantFragment fragment) {
        this.fragment = fragment;
    }
}
