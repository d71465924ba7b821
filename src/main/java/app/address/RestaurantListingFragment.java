/*
 * Lists restaurants for the stored delivery location, one page at a time. loadPage builds a
 * RestaurantDishesRequest from the saved latitude, longitude and page number and sends a GET with
 * this fragment as the callback. onResult appends every result to restaurantArrayList, which the
 * adapter displays, advances page when the reply names a next page, and sets lastPage. The endless
 * scroll listener asks for the current page as the list nears its end. Pull-to-refresh clears the
 * list and starts again from page 1, and tapping the address bar opens the location screen.
 */
package app.address;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.foodplus.Activity.AddLocation;
import com.eldetec.foodplus.R;
import com.baoyz.widget.PullRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiRequester;
import app.api.ItemCallback;
import app.api.RestaurantDishesRequest;
import app.cart.RestaurantListAdapter;
import app.model.Restaurant;
import app.ui.helpers.AppPreferences;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.EndlessScrollListener;
import app.ui.helpers.NetworkUtils;
import app.ui.helpers.FontLoader;

public class RestaurantListingFragment extends Fragment implements View.OnClickListener, ItemCallback {

    public RecyclerView restaurantRecycler;
    public CommonLoader loadingDialog;
    /**
     * The same list instance is bound to the adapter, so appending to it and then notifying the
     * adapter updates the screen.
     */
    public ArrayList<Restaurant> restaurantArrayList;
    public RestaurantListAdapter restaurantAdapter;
    public ItemCallback responseHandler;
    public ApiRequester apiClient;
    public LinearLayoutManager layoutManager;
    public PullRefreshLayout refreshLayout;
    public ProgressBar loadMoreProgress;
    public EndlessScrollListener endlessScrollListener;
    public TextView locationTitle, selectedLocationText, arrowIcon, noDataText, cartIcon, backIcon;
    public Typeface iconFont;
    /**
     * The page to request next: it starts at 1, is raised only in onResult when "next" is present,
     * and is reset to 1 by pull-to-refresh.
     */
    public int page = 1;
    /** Set when the last reply named no next page; the scroll listener then asks for no more. */
    public boolean lastPage;
    /**
     * Serves as both the request tag and the log tag.
     */
    public String TAG = "RestaurantListing";
    public RelativeLayout container;
    public TextView cartCountText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.restaurant_home_fragment, container, false);
        restaurantArrayList = new ArrayList<>();
        loadingDialog = new CommonLoader(getActivity());


        responseHandler = this;
        apiClient = new ApiRequester();
        restaurantRecycler = rootView.findViewById(R.id.restaurant_list_recycler_view);


        locationTitle = rootView.findViewById(R.id.location_title);
        selectedLocationText = rootView.findViewById(R.id.selected_location_txt);
        arrowIcon = rootView.findViewById(R.id.arrow_img);
        refreshLayout = rootView.findViewById(R.id.pullToRefreshLayout);
        loadMoreProgress = rootView.findViewById(R.id.loadMoreProgress);
        noDataText = rootView.findViewById(R.id.nodata_txt);
        this.container = rootView.findViewById(R.id.selected_address_layout);
        backIcon = rootView.findViewById(R.id.backIcon);
        backIcon.setVisibility(View.GONE);
        cartIcon = rootView.findViewById(R.id.common_cart_img);
        cartCountText = rootView.findViewById(R.id.txt_cart_item_count);


        // Tints the load-more spinner with the button colour.
        loadMoreProgress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.btn_color), PorterDuff.Mode.MULTIPLY);

        restaurantRecycler.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(getActivity());
        restaurantRecycler.setLayoutManager(layoutManager);

        selectedLocationText.setText(AppPreferences.getInstance(getActivity()).getDisplayAddress());

        restaurantAdapter = new RestaurantListAdapter(getActivity(), restaurantArrayList);
        restaurantRecycler.setAdapter(restaurantAdapter);

        // The first load runs on creation with the blocking loader, because it is not a
        // pull-to-refresh.
        loadPage(1, false);
        Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "Ubuntu-R.ttf");
        locationTitle.setTypeface(customFont);
        selectedLocationText.setTypeface(customFont);
        noDataText.setTypeface(customFont);

        //variable defined for loading icon font family in fontawesome variable
        iconFont = FontLoader.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf");
        arrowIcon.setTypeface(iconFont);

        this.container.setOnClickListener(this);

        // Requests the field page, not the currentPage argument. After the first reply raises page
        // to 2, the next scroll to the end asks for page 2.
        endlessScrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage, int totalItemsCount, RecyclerView recyclerView) {
                // Once a reply has named no next page, further scrolling sends nothing until a
                // refresh loads page 1 again.
                if (lastPage) return;

                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    loadPage(page, false);
                } else {
                    NetworkUtils.showMessage(getActivity(), getResources().getString(R.string.noNetworkText), false);
                }
            }
        };

        restaurantRecycler.addOnScrollListener(endlessScrollListener);

        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page is reset and the list cleared before the request, so the reply fills an
                // empty list; passing true skips the blocking loader while the pull spinner shows.
                page = 1;
                restaurantArrayList.clear();
                restaurantAdapter.notifyDataSetChanged();
                loadPage(1, true);
            }
        });


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Refreshes the cart badge each time the screen returns, since the cart may have
            // changed elsewhere; any error there is only printed.
            NetworkUtils.updateCartCount(getActivity(), cartIcon, cartCountText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String tag, String response, int index) {
        try {
            Log.e(TAG, "Response : " + response);
            JSONObject json = new JSONObject(response);
            String id = "", userID = "", name = "", aliasName = "", description = "", dietary = "", address = "", openingTime = "",
                    closingTime = "", weeklyHolidays = "", image = "", deliveryTime = "", isOpen = "";
            int rating = 0;
            boolean isFav = false;

            String next = json.has("next") ? json.getString("next") : null;
            // A JSON null reads as the text "null".
            if (json.isNull("next")) next = null;
            lastPage = TextUtils.isEmpty(next);
            JSONArray restaurantsJson = null;


            // A reply without "results" throws here; the catch skips the parsing, but the
            // indicator-hiding lines at the end still run.
            restaurantsJson = json.getJSONArray("results");

            if (restaurantsJson.length() > 0) {
                noDataText.setVisibility(View.GONE);
                for (int i = 0; i < restaurantsJson.length(); i++) {

                    id = restaurantsJson.getJSONObject(i).has("id") ? restaurantsJson.getJSONObject(i).getString("id") : null;
                    userID = restaurantsJson.getJSONObject(i).has("user") ? restaurantsJson.getJSONObject(i).getString("user") : null;
                    name = restaurantsJson.getJSONObject(i).has("name") ? restaurantsJson.getJSONObject(i).getString("name") : null;
                    aliasName = restaurantsJson.getJSONObject(i).has("short_name") ? restaurantsJson.getJSONObject(i).getString("short_name") : null;
                    description = restaurantsJson.getJSONObject(i).has("description") ? restaurantsJson.getJSONObject(i).getString("description") : null;
                    dietary = restaurantsJson.getJSONObject(i).has("dietary") ? restaurantsJson.getJSONObject(i).getString("dietary") : null;
                    address = restaurantsJson.getJSONObject(i).has("address") ? restaurantsJson.getJSONObject(i).getString("address") : null;
                    openingTime = restaurantsJson.getJSONObject(i).has("opening_time") ? restaurantsJson.getJSONObject(i).getString("opening_time") : null;
                    closingTime = restaurantsJson.getJSONObject(i).has("closing_time") ? restaurantsJson.getJSONObject(i).getString("closing_time") : null;
                    weeklyHolidays = restaurantsJson.getJSONObject(i).has("weekly_holidays") ? restaurantsJson.getJSONObject(i).getString("weekly_holidays") : null;
                    image = restaurantsJson.getJSONObject(i).has("image") ? restaurantsJson.getJSONObject(i).getString("image") : null;
                    // rating defaults to 0 and isFav to false when their keys are missing; the
                    // other fields become null.
                    rating = restaurantsJson.getJSONObject(i).has("rating") ? restaurantsJson.getJSONObject(i).getInt("rating") : 0;
                    deliveryTime = restaurantsJson.getJSONObject(i).has("delivery_time") ? restaurantsJson.getJSONObject(i).getString("delivery_time") : null;
                    isFav = restaurantsJson.getJSONObject(i).has("is_fav") ? restaurantsJson.getJSONObject(i).getBoolean("is_fav") : false;
                    isOpen = restaurantsJson.getJSONObject(i).has("is_open") ? restaurantsJson.getJSONObject(i).getString("is_open") : null;

                    restaurantArrayList.add(new Restaurant(id, userID, name, aliasName, description, dietary, address, openingTime, closingTime,
                            weeklyHolidays, image, rating, deliveryTime, isFav, isOpen));
                    // The adapter is notified after each appended row rather than once per page.
                    restaurantAdapter.notifyDataSetChanged();


                }
                // A missing, null or empty "next" means there are no more pages, so page stays
                // where it is and no further page is requested.
                if (!TextUtils.isEmpty(next)) {
                    // For example, a reply to page 1 that names a next page moves page to 2, and
                    // the next load-more asks for page 2.
                    page++;
                    Log.e(TAG, "page no :" + page + " : " + next);
                }
            } else
                // An empty later page leaves the rows already listed.
                if (restaurantArrayList.isEmpty())
                noDataText.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hides whichever indicator loadPage showed, whether parsing succeeded or failed.
        CommonLoader.dialog.dismiss();
        loadMoreProgress.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
    }

    public void loadPage(int pageNo, boolean isPullToRefresh) {

        if (NetworkUtils.isNetworkAvailable(getActivity())) {

            // Page 1 shows the blocking loader unless it came from pull-to-refresh; any later page
            // shows the inline progress bar at the bottom.
            if (pageNo == 1) {
                if (!isPullToRefresh)
                    loadingDialog.show();
            } else
                loadMoreProgress.setVisibility(View.VISIBLE);

            RestaurantDishesRequest restaurantDishesRequest = new RestaurantDishesRequest(
                    AppPreferences.getInstance(getActivity()).getDeliveryAddressLat(),
                    AppPreferences.getInstance(getActivity()).getDeliveryAddressLng(), String.valueOf(pageNo));
            // The page number is also sent as the request code, and it comes back as onResult's
            // index.
            apiClient.get(getActivity(), TAG, restaurantDishesRequest.buildUrl(), pageNo, responseHandler);
            Log.e(TAG, "apiCallRestaurantListing URL " + restaurantDishesRequest.buildUrl());

        } else {
            // Without a network no request is sent and no loading indicator is shown.
            NetworkUtils.showMessage(getActivity(), getResources().getString(R.string.noNetworkText), false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.selected_address_layout:
                startActivity(new Intent(getActivity(), AddLocation.class));
                // Opens the location screen and stores false for the login-to-location flag.
                AppPreferences.getInstance(getActivity()).setLoginToLoc(Boolean.parseBoolean("false"));
                break;
        }
    }
}
