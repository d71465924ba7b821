package app.address;

import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;

import java.util.ArrayList;

/**
 * Pull-to-refresh handler for the orders list. It restarts paging from page 1 with an empty list.
 */
public final class OrderRefreshListener implements PullRefreshLayout.e_2 {
    public final  OrdersListFragment fragment;

    @Override
    public final void a() {
        this.fragment.page = 1;
        ArrayList ordersList = this.fragment.ordersListArray;
        if (ordersList != null) {
            // Clears the list and notifies the adapter before reloading, so stale rows are never
            // drawn against the new page data.
            ordersList.clear();
            RecyclerView.e_2 adapter = this.fragment.orderListAdapter;
            if (adapter != null) {
                adapter.b.b();
                this.fragment.loadOrders();
                return;
            }
            l.g.b.a.f("orderListAdapter");
            throw null;
        }
        l.g.b.a.f("ordersListArray");
        throw null;
    }

    public OrderRefreshListener(OrdersListFragment ordersListFragment) {
        this.fragment = ordersListFragment;
    }
}
