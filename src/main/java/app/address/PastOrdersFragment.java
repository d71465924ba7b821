/*
 * Shows the user's past orders in a pull-to-refresh list. onCreateView builds a Holder, which
 * creates the orders list, inflates the layout and binds an OrderStatusAdapter over that list; it
 * then starts loadOrders. loadOrders checks the network and sends an "ordersList" request with
 * this fragment as callback. onResult parses the reply's "result" array into Order objects,
 * appends them to the shared list, sorts it and notifies the adapter. OrdersRefreshListener clears
 * the list and calls loadOrders again.
 */
package app.address;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.foodplus.R;
import com.baoyz.widget.PullRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;

import app.api.ApiRequester;
import app.api.ItemCallback;
import app.api.OrderListRequest;
import app.cart.OrderStatusAdapter;
import app.model.Order;
import app.ui.helpers.NetworkUtils;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PastOrdersFragment extends Fragment implements View.OnClickListener, ItemCallback {
    public Holder holder;
    /**
     * Log tag used for printing the raw reply.
     */
    public final String tag = "PastOrder";
    public OrderStatusAdapter orderListAdapter;
    /**
     * Created by the Holder constructor and shared by reference with the adapter.
     */
    public ArrayList<Order> orders;
    /**
     * Page number sent with each order list request; it starts at 1.
     */
    public int page = 1;
    public ItemCallback callback;
    public ApiRequester commonApi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The Holder must exist before loadOrders runs and before the refresh listener is set,
        // since both use its views and the adapter it creates.
        holder = new Holder(R.layout.orders_list);

        // The request is made with this fragment as its callback, so responses come back to
        // onResult.
        callback = this;


        commonApi = new ApiRequester();
        getActivity();


        holder.refreshLayout.setOnRefreshListener(new OrdersRefreshListener(this));

        loadOrders();

        return holder.rootView;
    }

    @Override
    public void onResult(String requestTag, String response, int pos) {
        try {
            // A null response makes throw null raise a NullPointerException, which the final catch
            // rethrows unchanged.
            if (response == null) {
                throw null;
            } else {
                // The wheel is hidden for any reply, even one whose tag is not handled below.
                holder.progressWheel.setVisibility(View.GONE);

                // The tag is matched with contains, so any tag holding "ordersList" is parsed
                // here.
                if (requestTag.contains("ordersList")) {
                    Log.e(tag, " Response : " + response);
                    JSONObject responseJson = new JSONObject(response);

                    try {
                        responseJson.getJSONObject("next");
                    } catch (Exception ignored) {
                    }

                    // A missing "result" array throws a JSONException, which is caught below, not rethrown
                    // from this method.
                    JSONArray ordersJsonArr = responseJson.getJSONArray("result");

                    try {
                        // The empty notice depends on this reply alone, not on orders already in
                        // the list.
                        if (ordersJsonArr.length() == 0) {
                            holder.noDataText.setVisibility(View.VISIBLE);
                        } else {
                            holder.noDataText.setVisibility(View.GONE);
                        }
                    } catch (Exception ignored) {
                    }

                    int i = 0;
                    for (int count = ordersJsonArr.length(); i < count; ++i) {
                        // Each Order is built with its index in this reply.
                        final Order order = new Order(i);
                        final JSONObject orderJson = ordersJsonArr.getJSONObject(i);
                        // Each field falls back to null when its key is absent, so a reply with
                        // missing keys still yields an order.
                        order.orderNo = orderJson.has("order_no") ? orderJson.getString("order_no") : null;

                        order.userAddress = orderJson.has("user_address") ? orderJson.getString("user_address") : null;

                        order.createdDate = orderJson.has("created_date") ? orderJson.getString("created_date") : null;
                        order.createdTime = orderJson.has("created_time") ? orderJson.getString("created_time") : null;
                        order.totalAmount = orderJson.has("total_amount") ? orderJson.getString("total_amount") : null;
                        order.status = orderJson.has("status") ? orderJson.getString("status") : null;
                        order.restaurantName = orderJson.has("restaurant_name") ? orderJson.getString("restaurant_name") : null;
                        order.restaurantImage = orderJson.has("restaurant_image") ? orderJson.getString("restaurant_image") : null;
                        // The key is boxed so that an absent key can be stored as null.
                        order.key = orderJson.has("key") ? Integer.valueOf(orderJson.getInt("key")) : null;
                        ArrayList<Order> listOrders = this.orders;
                        if (listOrders == null) {
                            // Intrinsics throws here itself; the throw null after it is never
                            // reached and only ends the branch.
                            Intrinsics.throwUninitializedPropertyAccessException("ordersListArray");
                            throw null;
                        } else {
                            listOrders.add(order);
                        }
                    }

                    // Sorting is skipped for zero or one order, and ItemComparator decides the
                    // order.
                    if (orders.size() > 1) {
                        Collections.sort(orders, new ItemComparator<>());
                    }

                    // The adapter holds this same list, so notifying it shows the appended, sorted
                    // orders.
                    orderListAdapter.notifyDataSetChanged();
                    System.out.println("OrdersListArray Size" + this.orders.size());
                }
            }
        } catch (JSONException e) {
            // An error reply, or one without "result": the requester then shows the server's message.
            e.printStackTrace();
        } catch (Throwable thrown) {
            // Anything else leaves this method unchecked, so it needs no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            throw null;
        }
        v.getId();
    }

    public final void loadOrders() {
        // Offline, no request is sent and only a message is shown.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            holder.progressWheel.setVisibility(View.VISIBLE);
            // The pull-to-refresh spinner is stopped at once because the progress wheel shows the
            // load instead, and onResult hides the wheel.
            holder.refreshLayout.setRefreshing(false);

            // The request asks for the "history" order list at the current page.
            final OrderListRequest request = new OrderListRequest("history", this.page);

            // page is sent both in the URL and as the position echoed back to onResult.
            this.commonApi.get(this.getActivity(), "ordersList", request.getUrl(), this.page, this.callback);
        } else {
            FragmentActivity messageActivity = this.getActivity();
            Activity activity = getActivity();
            if (activity == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // The message text comes from the noNetworkText string resource.
            NetworkUtils.showMessage(messageActivity, activity.getResources().getString(R.string.noNetworkText), false);
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable leaves unwrapped; the
        // RuntimeException return type lets callers write throw, so flow analysis sees the call as
        // an exit.
        throw (T) thrown;
    }


    /**
     * Inner class so its constructor can set the fragment's orders and adapter fields and call
     * getActivity.
     */
    public final class Holder {

        public RecyclerView recyclerView;
        public LinearLayoutManager layoutManager;
        public TextView noDataText;
        public View rootView;
        public MaterialProgressBar progressWheel;
        public PullRefreshLayout refreshLayout;

        public Holder(int layout) {
            // Every Holder, and so every onCreateView, starts a new empty list, which drops orders
            // loaded before.
            PastOrdersFragment.this.orders = new ArrayList<>();
            FragmentActivity activity = getActivity();
            // If the fragment is not attached, getActivity is null and throwNpe raises a
            // NullPointerException.
            if (activity == null) {
                Intrinsics.throwNpe();
                throw null;
            } else {
                // With a null parent, the layout's root layout parameters are not applied by the
                // inflater.
                View view = LayoutInflater.from(activity).inflate(layout, null);
                // Intrinsics throws with this text if inflation returned null.
                Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(acti\u2026!!).inflate(layout, null)");
                rootView = view;
                View found = rootView.findViewById(R.id.ordersList);
                Intrinsics.checkExpressionValueIsNotNull(found, "rootView.findViewById(R.id.ordersList)");
                recyclerView = (RecyclerView) found;
                FragmentActivity context = PastOrdersFragment.this.getActivity();
                if (context == null) {
                    Intrinsics.throwNpe();
                    throw null;
                } else {
                    Intrinsics.checkExpressionValueIsNotNull(context, "activity!!");
                    ArrayList<Order> list = PastOrdersFragment.this.orders;
                    if (list == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("ordersListArray");
                        throw null;
                    } else {
                        // The adapter gets the same list object that onResult fills and the
                        // refresh listener clears, so both changes appear after
                        // notifyDataSetChanged.
                        orderListAdapter = new OrderStatusAdapter(context, list);
                        layoutManager = new LinearLayoutManager(PastOrdersFragment.this.getActivity());
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(orderListAdapter);
                        found = rootView.findViewById(R.id.noDataTxt);
                        Intrinsics.checkExpressionValueIsNotNull(found, "rootView.findViewById(R.id.noDataTxt)");
                        noDataText = (TextView) found;
                        found = rootView.findViewById(R.id.progress_wheel);
                        Intrinsics.checkExpressionValueIsNotNull(found, "rootView.findViewById(R.id.progress_wheel)");
                        progressWheel = (MaterialProgressBar) found;
                        found = rootView.findViewById(R.id.pullToRefreshLayout);
                        Intrinsics.checkExpressionValueIsNotNull(found, "rootView.findViewById(R.id.pullToRefreshLayout)");
                        refreshLayout = (PullRefreshLayout) found;
                    }
                }
            }
        }
    }
}
