/*
 * Requests the next page of notifications when the user scrolls near the end of the list, keeping
 * all paging state in the fragment's public fields.
 */
package app.address;

import androidx.recyclerview.widget.RecyclerView;

public final class NotificationScrollListener extends RecyclerView.OnScrollListener {
    public final NotificationFragment fragment;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.fragment.visibleItemCount = this.fragment.getHolder().recyclerView.getChildCount();
        this.fragment.totalItemCount = this.fragment.getHolder().layoutManager.getItemCount();
        this.fragment.firstVisibleItem = this.fragment.getHolder().layoutManager.findFirstVisibleItemPosition();
        // A load counts as finished once the item count grows past the stored count; for example,
        // previousTotal 10 with 20 items now clears loading and stores 20.
        if (this.fragment.loading) {
            if (this.fragment.totalItemCount > this.fragment.previousTotal) {
                this.fragment.loading = false;
                this.fragment.previousTotal = this.fragment.totalItemCount;
            }
        }

        // Example: 20 items, 5 visible, first visible 14 gives 20 - 5 = 15 <= 14 + 1, so the page
        // is raised and requested.
        if (!this.fragment.loading && this.fragment.totalItemCount - this.fragment.visibleItemCount <= this.fragment.firstVisibleItem + this.fragment.visibleThreshold) {
            NotificationFragment target = this.fragment;
            target.page += 1;
            int nextPage = this.fragment.page;
            this.fragment.loadNotifications(nextPage);
            // Setting loading after the call blocks further requests until the item count grows.
            this.fragment.loading = true;
        }

    }

    public NotificationScrollListener(NotificationFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
