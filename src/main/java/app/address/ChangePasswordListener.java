package app.address;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.util.HashMap;

import app.api.ApiRequester;
import app.api.ItemCallback;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.NetworkUtils;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Submits a rating for the order's dasher: same flow as the restaurant review, but sends
 * "comment", omits the restaurant and uses tag "rateReviewDasher".
 */
public final class ChangePasswordListener implements android.view.View.OnClickListener {
    public final OrderDetailFragment fragment;
    public final Ref.ObjectRef reviewInput;
    public final Ref.ObjectRef ratingBarHolder;
    public final Ref.ObjectRef dialogHolder;

    @Override
    public final void onClick(View it) {
        TextView edtReview = (TextView) this.reviewInput.element;
        Intrinsics.checkExpressionValueIsNotNull(edtReview, "edtReview");
        // Only non-empty text submits; the early return keeps the toast below for the empty case.
        if (!edtReview.getText().toString().equals("")) {
            String comment = ((TextView) this.reviewInput.element).getText().toString();
            // Fractional stars are truncated, so 4.5 becomes "4".
            String rating = String.valueOf((int) ((SimpleRatingBar) this.ratingBarHolder.element).getRating());
            String url = "https://api.shop.example/api/" + "dasher/order/rating";
            CommonLoader customLoader = this.fragment.customLoader;
            customLoader.show();
            HashMap<String, String> params = MapsKt.hashMapOf(
                    new Pair<>("comment", comment),
                    new Pair<>("rating", rating),
                    new Pair<>("order_no", this.fragment.orderData.orderNo));
            ApiRequester commonApiFile = this.fragment.commonApiFile;
            FragmentActivity activity = this.fragment.getActivity();
            ItemCallback commonApiCallBack = this.fragment.commonApiCallBack;
            commonApiFile.post(activity, "rateReviewDasher", params, url, 0, commonApiCallBack);
            ((Dialog) this.dialogHolder.element).dismiss();
            return;
        }
        NetworkUtils.showToast(this.fragment.getActivity(), "Please enter review", false);
    }
    public ChangePasswordListener(OrderDetailFragment fragment, Ref.ObjectRef reviewInput, Ref.ObjectRef ratingBarHolder, Ref.ObjectRef dialogHolder) {
        this.fragment = fragment;
        this.reviewInput = reviewInput;
        this.ratingBarHolder = ratingBarHolder;
        this.dialogHolder = dialogHolder;
    }
}
