/*
 * Handles a button press on the cancel-order dialog by showing the order fragment's loader and
 * posting its orderNo as "order_no" to the cancel/order endpoint. The request is named
 * "cancelOrder", and its reply goes to the fragment's commonApiCallBack.
 */
package app.address;

import kotlin.jvm.internal.Intrinsics;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import app.api.ApiRequester;
import app.ui.helpers.AlertDialog2;
import app.api.ItemCallback;
import app.ui.helpers.ApiConfig;
import app.ui.helpers.CommonLoader;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class CancelOrderClickListener implements AlertDialog2.DialogListener {
    public final  OrderDetailFragment fragment;

    @Override
    public final void onClick(AlertDialog2 dialog, AlertDialog2.DialogButton which) {
        // A null dialog or null button fails at once with a NullPointerException before anything
        // is sent.
        if (dialog == null) {
            throw null;
        } else if (which == null) {
            throw null;
        } else {
            OrderDetailFragment detailFragment = this.fragment;
            CommonLoader commonLoader = detailFragment.customLoader;
            // Loader, requester and callback are checked in that order. The first one still null
            // throws an uninitialized-property exception, and the loader may already be showing
            // when a later check fails.
            if (commonLoader != null) {
                commonLoader.show();
                String currencySymbol = ApiConfig.currencySymbol;
                HashMap<String, String> params = MapsKt.hashMapOf(new Pair<>("order_no", this.fragment.orderNo));
                ApiRequester apiRequester = this.fragment.commonApiFile;
                if (apiRequester != null) {
                    FragmentActivity activity = detailFragment.getActivity();
                    ItemCallback itemCallback = this.fragment.commonApiCallBack;
                    if (itemCallback != null) {
                        apiRequester.post(activity, "cancelOrder", params, ApiConfig.baseUrl + "cancel/order", 0, itemCallback);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("commonApiCallBack");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("commonApiFile");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("customLoader");
                throw null;
            }
        }
    }

    public CancelOrderClickListener(OrderDetailFragment detailFragment) {
        this.fragment = detailFragment;
    }
}
