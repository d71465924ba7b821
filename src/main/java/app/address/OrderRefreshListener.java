/*
 * Handles a pull-to-refresh on the upcoming orders list by restarting paging at page 1, emptying
 * the list, telling the adapter and calling loadOrders.
 */
package app.address;

import kotlin.jvm.internal.Intrinsics;

import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;

import java.util.ArrayList;

public final class OrderRefreshListener implements PullRefreshLayout.OnRefreshListener {
    public final  UpcomingOrdersFragment fragment;

    @Override
    public final void onRefresh() {
        this.fragment.page = 1;
        // The list is cleared and the adapter notified before loading, so the page-1 results are
        // not appended to the old rows.
        ArrayList ordersList = this.fragment.ordersListArray;
        if (ordersList != null) {
            ordersList.clear();
            RecyclerView.Adapter adapter = this.fragment.orderListAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                this.fragment.loadOrders();
                return;
            }
            // A null adapter throws an uninitialized-property exception even though the list has
            // already been cleared.
            Intrinsics.throwUninitializedPropertyAccessException("orderListAdapter");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("ordersListArray");
        throw null;
    }

    public OrderRefreshListener(UpcomingOrdersFragment ordersListFragment) {
        this.fragment = ordersListFragment;
    }
}
