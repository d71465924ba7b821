/*
 * Shows the user's upcoming orders in a pull-to-refresh list backed by a remote API. onCreateView
 * builds the Holder, which creates the shared order list and its adapter, then starts the first
 * request through loadOrders. The API calls back into onResult, which parses each order into the
 * shared list, sorts it and tells the adapter to redraw. Loading and refresh indicators are hidden
 * when a response arrives.
 */
package app.address;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequester;
import app.api.ItemCallback;
import app.api.OrderListRequest;
import app.cart.OrderListAdapter;
import app.callback.ChangeCallback;
import app.model.Order;
import app.ui.helpers.CommonLoader;

import com.eldetec.foodplus.R;
import com.baoyz.widget.PullRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public final class UpcomingOrdersFragment extends Fragment implements ItemCallback, View.OnClickListener {

    public ApiRequester commonApiFile;
    public ItemCallback commonApiCallBack;
    public Holder holder;
    public CommonLoader loadingDialog;
    public ChangeCallback addOrderListCallBack;
    /**
     * The page number sent with each request; it starts at 1 and nothing shown here changes it.
     */
    public int page = 1;
    public ArrayList<Order> ordersListArray;
    public OrderListAdapter orderListAdapter;

    /**
     * With this constructor addOrderListCallBack stays null, and that null is what the adapter
     * receives.
     */
    public UpcomingOrdersFragment() {
    }

    public UpcomingOrdersFragment(ChangeCallback addOrderListCallBack) {
        this.addOrderListCallBack = addOrderListCallBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run first, because the Holder creates ordersListArray and orderListAdapter, which
        // onResult later fills and refreshes.
        holder = new Holder(R.layout.orders_list);
        commonApiCallBack = this;
        commonApiFile = new ApiRequester();
        loadingDialog = new CommonLoader(getActivity());
        // The shared static dialog is dismissed right after the loader is built, so only the
        // inline progress wheel shows while loading.
        CommonLoader.dialog.dismiss();
        holder.pullToRefreshLayout.setOnRefreshListener(new OrderRefreshListener(this));
        loadOrders();
        return holder.rootView;
    }

    @Override
    public void onResult(String tag, @NotNull String response, int index) {
        try {
            holder.progressWheel.setVisibility(View.GONE);
            // Only responses whose tag contains "ordersList", the tag loadOrders sends, are
            // handled; any other tag only hides the progress wheel.
            if (tag.contains("ordersList")) {
                holder.pullToRefreshLayout.setRefreshing(false);
                JSONObject responseJson = new JSONObject(response);
                try {
                    // The looked-up value is discarded and a missing or non-object "next" is
                    // silently ignored.
                    responseJson.getJSONObject("next");
                } catch (Exception e) {
                }
                try {
                    if (responseJson.getInt("count") == 0) {
                        holder.noDataText.setVisibility(View.VISIBLE);
                    } else {
                        holder.noDataText.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                }
                // The length of "result" decides the empty message, overriding the "count" check
                // above; a missing "result" throws and is rethrown below.
                JSONArray results = responseJson.getJSONArray("result");
                if (results.length() == 0) {
                    holder.noDataText.setVisibility(View.VISIBLE);
                } else {
                    holder.noDataText.setVisibility(View.GONE);
                }
                int len = results.length();
                for (int i = 0; i < len; i++) {
                    // The index is the position within this response, so the second object gets 1
                    // even if earlier orders are already in the list.
                    Order order = new Order(i);
                    JSONObject orderJson = results.getJSONObject(i);
                    order.orderNo = orderJson.has("order_no") ? orderJson.getString("order_no") : null;
                    order.userAddress = orderJson.has("user_address") ? orderJson.getString("user_address") : null;
                    order.createdDate = orderJson.has("created_date") ? orderJson.getString("created_date") : null;
                    order.createdTime = orderJson.has("created_time") ? orderJson.getString("created_time") : null;
                    order.totalAmount = orderJson.has("total_amount") ? orderJson.getString("total_amount") : null;
                    order.status = orderJson.has("status") ? orderJson.getString("status") : null;
                    order.restaurantName = orderJson.has("restaurant_name") ? orderJson.getString("restaurant_name") : null;
                    order.restaurantImage = orderJson.has("restaurant_image") ? orderJson.getString("restaurant_image") : null;
                    // A missing key leaves the field null rather than 0.
                    order.key = orderJson.has("key") ? Integer.valueOf(orderJson.getInt("key")) : null;
                    // Orders are appended to the existing list, which is never cleared here, so
                    // entries from earlier responses remain.
                    ordersListArray.add(order);
                }
                // Sorting is skipped for zero or one order, where order cannot change.
                if (ordersListArray.size() > 1) {
                    Collections.sort(ordersListArray, new ItemComparator<>());
                }
                // The adapter holds the same list instance, so this redraw shows the newly added
                // orders.
                orderListAdapter.notifyDataSetChanged();
                System.out.println("OrdersListArray Size" + ordersListArray.size());
            }
        } catch (Throwable throwable) {
            // Any parse failure, checked or not, escapes unchanged instead of being swallowed.
            throw sneakyThrow(throwable);
        }
    }

    public final void loadOrders() {
        holder.progressWheel.setVisibility(View.VISIBLE);
        OrderListRequest orderListRequest = new OrderListRequest("upcoming", page);
        // The page doubles as the index argument, and this fragment is passed as the callback that
        // receives onResult.
        commonApiFile.get(getActivity(), "ordersList", orderListRequest.getUrl(), page, commonApiCallBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    // Rethrows any throwable unchanged, without declaring or wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // Generic casts are erased at runtime, so the original throwable propagates as is; the
        // RuntimeException return type only lets callers write throw so the compiler sees the path
        // end.
        throw (T) throwable;
    }

    public final class Holder {
        public View rootView;
        public RecyclerView ordersList;
        public LinearLayoutManager layoutManager;
        public TextView noDataText;
        public MaterialProgressBar progressWheel;
        public PullRefreshLayout pullToRefreshLayout;

        public Holder(@LayoutRes final int layout) {
            ordersListArray = new ArrayList<>();
            // Inflated with no parent, so layout parameters from a container are not applied.
            rootView = LayoutInflater.from(getActivity()).inflate(layout, null);
            ordersList = rootView.findViewById(R.id.ordersList);
            // requireNonNull throws if the fragment has no activity at this point.
            orderListAdapter = new OrderListAdapter(Objects.requireNonNull(getActivity()), ordersListArray, addOrderListCallBack);
            layoutManager = new LinearLayoutManager(getActivity());
            ordersList.setLayoutManager(layoutManager);
            ordersList.setAdapter(orderListAdapter);
            noDataText = rootView.findViewById(R.id.noDataTxt);
            progressWheel = rootView.findViewById(R.id.progress_wheel);
            pullToRefreshLayout = rootView.findViewById(R.id.pullToRefreshLayout);
        }
    }
}
