/*
 * Handles a pull-to-refresh gesture on the notification list: it resets the fragment's paging
 * state, empties the visible list at once and requests page 1 again, and the fragment's onResult
 * then refills the list.
 */
package app.address;

import com.baoyz.widget.PullRefreshLayout;

import java.util.ArrayList;

import app.cart.NotificationListAdapter;
import app.model.NotificationItem;

public final class NotificationRefreshListener implements PullRefreshLayout.OnRefreshListener {
    public final NotificationFragment fragment;

    @Override
    public final void onRefresh() {
        NotificationFragment target = this.fragment;
        target.page = 1;
        // Setting previousTotal to zero lets the scroll listener count the refilled first page as
        // new rows.
        target.previousTotal = 0;
        target.loading = true;
        ArrayList<NotificationItem> list = target.notifications;
        list.clear();
        NotificationListAdapter adapter = this.fragment.adapter;
        adapter.notifyDataSetChanged();

        target = this.fragment;
        target.loadNotifications(target.page);
    }

    public NotificationRefreshListener(NotificationFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
