package app.cart;

import android.app.Activity;
import android.view.View;

import com.eldetec.foodplus.R;

import app.ui.helpers.ApiConfig;
import app.ui.helpers.NetworkUtils;

/**
 * Asks to confirm and then calls the delete endpoint for one cart row.
 */
public class DeleteItemClickListener implements View.OnClickListener {
    public final CartListAdapter2 cartAdapter;
    public final int position;

    public DeleteItemClickListener(CartListAdapter2 adapter, int position) {
        this.cartAdapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        g.a.a.g_2.a builder = new g.a.a.g_2.a(cartAdapter.activity);
        builder.j = "Are you sure want to delete the item?";
        builder.k = "Yes";
        builder.l = "no";

        builder.a(cartAdapter.activity.getResources().getColor(R.color.black));

        builder.b(cartAdapter.activity.getResources().getColor(R.color.home_cutlery_img_bg));

        builder.c(cartAdapter.activity.getResources().getColor(R.color.home_cutlery_img_bg));

        builder.r = new g.a.a.g_2.d() {
            @Override
            public void a(g.a.a.g_2 dialog, g.a.a.b which) {
                dialog.dismiss();
                CartListAdapter2 adapter = cartAdapter;
                // The cart id is read when Yes is tapped, so it comes from whatever row sits at
                // the bind-time position then.
                String cartId = adapter.cartItems.get(position).cartId;
                int itemPosition = position;
                if (NetworkUtils.isNetworkAvailable(adapter.activity)) {
                    // Set before the request because onItemDeleted reads deletePosition to know
                    // which row to remove.
                    adapter.deletePosition = itemPosition;
                    adapter.progressHelper.show();
                    String symbol = ApiConfig.paramSeparator;
                    String url = "http://cart-api.example/api/cart/delete/" + cartId + "/";
                    // The adapter itself receives the reply, through onItemDeleted.
                    adapter.apiRequester.sendRequest(adapter.activity, adapter.logTag, null, url, 0, adapter.deleteResponseListener);
                } else {
                    Activity activity = adapter.activity;
                    // With no network nothing is sent and the cart stays as it is.
                    NetworkUtils.showAlert(activity, activity.getResources().getString(R.string.noNetworkText), false);
                }
            }
        };

        builder.s = new g.a.a.g_2.d() {
            @Override
            public void a(g.a.a.g_2 dialog, g.a.a.b which) {
                dialog.dismiss();
            }
        };

        builder.d();
    }

}
