/*
 * Asks the user to confirm removing one cart row and, on yes, sends the delete request for it. The
 * listener keeps the adapter and the row position captured at bind time. The positive action reads
 * the item's id, checks connectivity, records deletePosition, shows the loader and issues the
 * request, and CartListAdapter.onResult handles the reply. Choosing no only closes the dialog, and
 * a missing network only shows a message, so in both cases the cart stays unchanged.
 */
package app.cart;

import android.app.Activity;
import android.view.View;

import com.eldetec.foodplus.R;

import app.ui.helpers.AlertDialog2;
import app.ui.helpers.ApiConfig;
import app.ui.helpers.NetworkUtils;

public class DeleteItemClickListener implements View.OnClickListener {
    public final CartListAdapter cartAdapter;
    public final int position;

    public DeleteItemClickListener(CartListAdapter adapter, int position) {
        this.cartAdapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        AlertDialog2.Builder builder = new AlertDialog2.Builder(cartAdapter.activity);
        builder.message = "Are you sure want to delete the item?";
        builder.positiveText = "Yes";
        builder.negativeText = "no";

        builder.setMessageColor(cartAdapter.activity.getResources().getColor(R.color.black));

        builder.setNegativeButtonColor(cartAdapter.activity.getResources().getColor(R.color.home_cutlery_img_bg));

        builder.setPositiveButtonColor(cartAdapter.activity.getResources().getColor(R.color.home_cutlery_img_bg));

        builder.positiveListener = new AlertDialog2.DialogListener() {
            @Override
            public void onClick(AlertDialog2 dialog, AlertDialog2.DialogButton which) {
                dialog.dismiss();
                CartListAdapter adapter = cartAdapter;
                // The id is read before the network check, so position must still be a valid index
                // into cartItems when the user confirms.
                String cartId = adapter.cartItems.get(position).id;
                if (NetworkUtils.isNetworkAvailable(adapter.activity)) {
                    // Set before the request because onResult reads deletePosition to know
                    // which row to remove.
                    adapter.deletePosition = position;
                    adapter.progressHelper.show();
                    // The path is the base URL, then cart/delete/, the item id and a trailing
                    // slash, so id "42" gives baseUrl + "cart/delete/42/".
                    String url = ApiConfig.baseUrl + "cart/delete/" + cartId + "/";
                    // The adapter itself receives the reply, through onResult.
                    adapter.apiRequester.delete(adapter.activity, adapter.logTag, null, url, 0, adapter.deleteResponseListener);
                } else {
                    Activity activity = adapter.activity;
                    NetworkUtils.showMessage(activity, activity.getResources().getString(R.string.noNetworkText), false);
                }
            }
        };

        builder.negativeListener = new AlertDialog2.DialogListener() {
            @Override
            public void onClick(AlertDialog2 dialog, AlertDialog2.DialogButton which) {
                dialog.dismiss();
            }
        };

        builder.show();
    }

}
