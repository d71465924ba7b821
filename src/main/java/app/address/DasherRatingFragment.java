/*
 * Collects two ratings for one order, one through the restaurant-labelled fields that go to the
 * dasher endpoint and one through the food fields, and posts them one after the other. onClick
 * checks both forms and posts the first rating with the tag "rateReviewDasher". When that result
 * arrives, onResult posts the food rating with the tag "rateReview", and the next result pops the
 * back stack. Both steps share holder, the loader, and the orderNo and restaurantId fields, which
 * this class reads but never assigns.
 */
package app.address;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.api.ApiRequester;
import app.api.ItemCallback;
import app.ui.helpers.ApiConfig;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.FontLoader;
import app.ui.helpers.NetworkUtils;

import com.eldetec.foodplus.R;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Objects;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class DasherRatingFragment extends Fragment implements View.OnClickListener, ItemCallback {
    /**
     * Created in onCreateView, so onClick and onResult can only run after the view exists.
     */
    public  DasherRatingFragment.ViewHolder holder;
    /**
     * Sent as "order_no" in both requests; it stays "" unless something outside sets it.
     */
    public  String orderNo = "";
    /**
     * Sent only in the second (food) request as "restaurant"; it is null unless set from outside.
     */
    public  String restaurantId;
    public  ApiRequester commonApi;
    public CommonLoader customLoader;
    /**
     * Points at this fragment, so both posts report back to onResult.
     */
    public ItemCallback apiCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ViewHolder calls getActivity() while inflating, so it has to be built after the
        // fragment is attached.
        this.holder = new ViewHolder(R.layout.dasher_rating);
        this.apiCallback = this;
        this.commonApi = new ApiRequester();
        this.customLoader = new CommonLoader(this.getActivity());
        return holder.rootView;
    }
    @Override
    public void onResult(String tag, String result, int requestId) {
        // Only the tag.equals checks pick a branch; the hash test just narrows it down first. Any
        // other tag, including a failed request with an unknown tag, does nothing.
        int tagHash = tag.hashCode();

        if (tagHash != -1664568777) {
            if (tagHash == 2033453144 && tag.equals("rateReview")) {
                CommonLoader shownLoader = this.customLoader;
                Objects.requireNonNull(shownLoader);
                CommonLoader.dialog.dismiss();
                FragmentActivity activity = getActivity();
                // Runs after the second request finishes, closing this screen and returning to the
                // previous one.
                activity.getSupportFragmentManager().popBackStack();
            }
        } else if (tag.equals("rateReviewDasher")) {
            {
                CommonLoader customLoader = this.customLoader;
                Objects.requireNonNull(customLoader);
                // Closes the loader from the first request before the second request reopens it.
                CommonLoader.dialog.dismiss();
                // the dasher rating is stored, now send the food rating
                String url = ApiConfig.baseUrl + "order/user/rating/";
                customLoader = this.customLoader;
                customLoader.show();
                Pair[] pairs = new Pair[4];
                String value = holder.foodReview.getText().toString();
                pairs[0] = new Pair<>("review", value);
                // The float rating is cast to int, which truncates it, so 4.5 stars are sent as
                // "4".
                value = String.valueOf((int) holder.foodRating.getRating());
                pairs[1] = new Pair<>("rating", value);
                pairs[2] = new Pair<>("order_no", orderNo);
                value = restaurantId;
                pairs[3] = new Pair<>("restaurant", value);
                HashMap params = MapsKt.hashMapOf(pairs);
                PrintStream out = System.out;
                StringBuilder builder = new StringBuilder();
                // Prints the outgoing parameters to standard output.
                out.println(builder.append("food Rating").append(params.toString()).toString());
                ApiRequester api = this.commonApi;
                FragmentActivity activity = this.getActivity();
                ItemCallback callback = this.apiCallback;
                // Sent with the "rateReview" tag, so its result reaches the branch that pops the
                // back stack.
                api.post(activity, "rateReview", params, url, 0, callback);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored.
        if (v.getId() == R.id.btnSubmit) {
            DasherRatingFragment.ViewHolder holder;
            holder = this.holder;
            boolean ok;
            // The first failed check shows its message and leaves ok false. For example, two
            // filled reviews with a food rating of 0 give "Please give rating".
            validation:
            {
                if (!holder.restaurantReview.getText().toString().equals("")) {
                    if (!holder.foodReview.getText().toString().equals("")) {
                        // Any rating below 1, such as 0 or 0.5, fails, so both bars need at least
                        // one star.
                        if (!(holder.foodRating.getRating() < 1) && !(holder.restaurantRating.getRating() < 1)) {
                            ok = true;
                            break validation;
                        }
                        NetworkUtils.showMessage(this.getActivity(), "Please give rating", false);
                    } else {
                        NetworkUtils.showMessage(this.getActivity(), "Please enter review", false);
                    }
                    ok = false;
                } else {
                    NetworkUtils.showMessage(this.getActivity(), "Please enter review", false);
                    ok = false;
                }
            }

            if (ok) {
                String url = ApiConfig.baseUrl + "dasher/order/rating";
                CommonLoader customLoader = this.customLoader;
                customLoader.show();

                // The delivery request has only three fields: its review goes in "comment", and it
                // has no restaurant field.
                Pair[] pairs = new Pair[3];
                String value = holder.restaurantReview.getText().toString();
                pairs[0] = new Pair<>("comment", value);
                // Truncated the same way as the food rating, so 2.5 is sent as "2".
                value = String.valueOf((int) holder.restaurantRating.getRating());
                pairs[1] = new Pair<>("rating", value);
                pairs[2] = new Pair<>("order_no", orderNo);
                HashMap params = MapsKt.hashMapOf(pairs);
                PrintStream out = System.out;
                StringBuilder builder = new StringBuilder();
                out.println(builder.append("Dasher Rating").append(params.toString()).toString());
                ApiRequester requester = this.commonApi;
                FragmentActivity activity = this.getActivity();
                ItemCallback ratingCallback = this.apiCallback;
                // The "rateReviewDasher" tag must match the onResult branch that sends the food
                // rating next.
                requester.post(activity, "rateReviewDasher", params, url, 0, ratingCallback);
            }
        }
    }

    /**
     * An inner class, so it can call the fragment's getActivity() and pass the fragment as the
     * click listener.
     */
    public final class ViewHolder {
        public TextView backIcon;
        public TextView deliveryIcon;
        public SimpleRatingBar restaurantRating;
        public EditText restaurantReview;
        public TextView foodIcon;
        public SimpleRatingBar foodRating;
        public EditText foodReview;
        public TextView submitButton;
        public View rootView;

        public ViewHolder(int layout) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Inflated without a parent; onCreateView returns this root as the fragment's view.
            View view = inflater.inflate(layout, null);
            this.rootView = view;
            View deliveryIcon = this.rootView.findViewById(R.id.deliveryIcon);
            this.deliveryIcon = (TextView) deliveryIcon;
            View restaurantRating = this.rootView.findViewById(R.id.restaurant_rating);
            this.restaurantRating = (SimpleRatingBar) restaurantRating;
            View restaurantReview = this.rootView.findViewById(R.id.edtReview);
            this.restaurantReview = (EditText) restaurantReview;
            View foodIcon = this.rootView.findViewById(R.id.food_img);
            this.foodIcon = (TextView) foodIcon;
            View foodRating = this.rootView.findViewById(R.id.food_restaurant_rating);
            this.foodRating = (SimpleRatingBar) foodRating;
            View foodReview = this.rootView.findViewById(R.id.food_edtReview);
            this.foodReview = (EditText) foodReview;
            View submitButton = this.rootView.findViewById(R.id.btnSubmit);
            this.submitButton = (TextView) submitButton;
            TextView icon = this.deliveryIcon;
            FragmentActivity activity = getActivity();
            // Both icon views use the icon font, so their text renders as glyphs rather than
            // letters.
            icon.setTypeface(FontLoader.getTypeface(activity, "fonts/fontawesome-webfont.ttf"));
            icon = this.foodIcon;
            activity = getActivity();
            icon.setTypeface(FontLoader.getTypeface(activity,"fonts/fontawesome-webfont.ttf"));
            // Routes the submit click to the fragment's onClick, which checks the view id.
            this.submitButton.setOnClickListener(DasherRatingFragment.this);
            View backIcon = this.rootView.findViewById(R.id.backIcon);
            this.backIcon = (TextView) backIcon;
            // Hides the back icon that the layout includes.
            this.backIcon.setVisibility(View.GONE);
        }
    }
}
