/*
 * Handles pull-to-refresh on the past orders screen by emptying the fragment's order list,
 * redrawing the now empty list, and requesting the orders again.
 */
package app.address;

import kotlin.jvm.internal.Intrinsics;

import com.baoyz.widget.PullRefreshLayout;

import java.util.ArrayList;

import app.cart.OrderStatusAdapter;
import app.model.Order;

/**
 * Clears the orders and loads them again on pull-to-refresh.
 */
public final class OrdersRefreshListener implements PullRefreshLayout.OnRefreshListener {
    public final PastOrdersFragment fragment;

    public OrdersRefreshListener(PastOrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        final ArrayList<Order> orders = fragment.orders;
        if (orders == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ordersListArray");
            throw null;
        }
        // Clearing must come first because onResult appends each reply's orders to this same list,
        // so without it old entries would be repeated.
        orders.clear();
        OrderStatusAdapter orderListAdapter = fragment.orderListAdapter;
        if (orderListAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("orderListAdapter");
            throw null;
        }
        orderListAdapter.notifyDataSetChanged();
        fragment.loadOrders();
    }
}
