/*
 * Handles the submit click of a courier rating dialog. It posts the typed comment, a whole-number
 * star rating and the order number to the "dasher/order/rating" endpoint. The request uses the
 * OrderDetailFragment's loader, API client and callback, so the reply reaches that fragment's
 * commonApiCallBack under the tag "rateReviewDasher".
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
import app.ui.helpers.ApiConfig;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.NetworkUtils;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class DasherRatingSubmitListener implements android.view.View.OnClickListener {
    public final OrderDetailFragment fragment;
    public final TextView reviewInput;
    public final SimpleRatingBar ratingBar;
    public final Dialog dialog;

    @Override
    public final void onClick(View it) {
        TextView edtReview = this.reviewInput;
        // This Kotlin check throws with the name edtReview if the review view is null.
        Intrinsics.checkExpressionValueIsNotNull(edtReview, "edtReview");
        // Only exactly empty text is rejected. Whitespace-only text passes and is sent.
        if (!edtReview.getText().toString().equals("")) {
            String comment = this.reviewInput.getText().toString();
            // The star value is truncated toward zero, so 3.5 stars is sent as "3".
            String rating = String.valueOf((int) this.ratingBar.getRating());
            String url = ApiConfig.baseUrl + "dasher/order/rating";
            CommonLoader customLoader = this.fragment.customLoader;
            customLoader.show();
            HashMap<String, String> params = MapsKt.hashMapOf(
                    new Pair<>("comment", comment),
                    new Pair<>("rating", rating),
                    new Pair<>("order_no", this.fragment.orderNo));
            ApiRequester commonApiFile = this.fragment.commonApiFile;
            FragmentActivity activity = this.fragment.getActivity();
            ItemCallback commonApiCallBack = this.fragment.commonApiCallBack;
            commonApiFile.post(activity, "rateReviewDasher", params, url, 0, commonApiCallBack);
            // The dialog closes as soon as the request is queued, before the reply arrives. After
            // an empty review it stays open.
            this.dialog.dismiss();
            return;
        }
        NetworkUtils.showMessage(this.fragment.getActivity(), "Please enter review", false);
    }
    public DasherRatingSubmitListener(OrderDetailFragment fragment, TextView reviewInput, SimpleRatingBar ratingBar, Dialog dialog) {
        this.fragment = fragment;
        this.reviewInput = reviewInput;
        this.ratingBar = ratingBar;
        this.dialog = dialog;
    }
}
