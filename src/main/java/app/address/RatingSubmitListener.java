/*
 * Checks that a review was typed, then posts the review text, a whole-number rating, the order
 * number and the order's restaurant id to "order/user/rating/" under the tag "rateReview". The
 * request goes through the OrderDetailFragment's loader, API client and callback, and the dialog
 * closes afterwards.
 */
package app.address;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.util.HashMap;

import app.api.ApiRequester;
import app.api.ItemCallback;
import app.model.OrderData;
import app.ui.helpers.ApiConfig;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.NetworkUtils;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler for the review dialog's submit button.
 */
public final class RatingSubmitListener implements android.view.View.OnClickListener {
    public final OrderDetailFragment fragment;
    public final TextView reviewInput;
    public final SimpleRatingBar ratingBar;
    public final Dialog ratingDialog;

    @Override
    public final void onClick(View view) {
        TextView edtReview = this.reviewInput;
        Intrinsics.checkExpressionValueIsNotNull(edtReview, "edtReview");
        // Only exactly empty text is rejected. The dialog stays open so the user can type.
        if (edtReview.getText().toString().equals("")) {
            NetworkUtils.showMessage(this.fragment.getActivity(), "Please enter review", false);
        } else {
            String review = this.reviewInput.getText().toString();
            // The star value is truncated, so 4.5 stars is sent as "4".
            String rating = String.valueOf((int) this.ratingBar.getRating());
            String url = ApiConfig.baseUrl + "order/user/rating/";
            CommonLoader customLoader = this.fragment.customLoader;
            customLoader.show();
            // fragment.orderDetail must be set before a non-empty review is submitted, because its
            // restaurantId goes into the request.
            OrderData order = this.fragment.orderDetail;
            HashMap<String, String> params = MapsKt.hashMapOf(
                    new Pair<>("review", review),
                    new Pair<>("rating", rating),
                    new Pair<>("order_no", this.fragment.orderNo),
                    new Pair<>("restaurant", order.restaurantId));
            ApiRequester commonApiFile = this.fragment.commonApiFile;
            FragmentActivity activity = this.fragment.getActivity();
            ItemCallback commonApiCallBack = this.fragment.commonApiCallBack;
            commonApiFile.post(activity, "rateReview", params, url, 0, commonApiCallBack);
            // The dialog is dismissed right after the request is queued, without waiting for the
            // reply.
            this.ratingDialog.dismiss();
        }
    }

    public RatingSubmitListener(OrderDetailFragment fragment, TextView reviewInput, SimpleRatingBar ratingBar, Dialog ratingDialog) {
        this.fragment = fragment;
        this.reviewInput = reviewInput;
        this.ratingBar = ratingBar;
        this.ratingDialog = ratingDialog;
    }
}
