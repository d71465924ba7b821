/*
 * Shows restaurants that match a search text or a category, fetched page by page from the
 * restaurant endpoint for the saved delivery location. newInstance packs the search into
 * arguments, onCreate reads them back, and onCreateView builds the list, attaches a
 * SearchResultScrollListener and requests page 1. loadResults builds the URL and shows either the
 * full-screen loader for the first page or the footer progress bar for later pages. onResult hides
 * both, parses each result into a Restaurant added to results, and raises page while the server
 * names a next page. The back icon pops the fragment back stack.
 */
package app.address;

import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.foodplus.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiRequester;
import app.api.ItemCallback;
import app.cart.RestaurantFavoritesAdapter;
import app.model.Restaurant;
import app.ui.helpers.ApiConfig;
import app.ui.helpers.AppPreferences;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.EndlessScrollListener;
import app.ui.helpers.FontLoader;
import app.ui.helpers.NetworkUtils;

public class SearchResultFragment extends Fragment implements View.OnClickListener, ItemCallback {

    /**
     * Used both as the request tag and as the log tag.
     */
    public String tag = "Result";
    public CommonLoader loadingDialog;
    public View rootView;
    public TextView backIcon, noDataText, titleText;
    public ProgressBar loadMoreProgress;
    public ItemCallback apiCallback;

    public ApiRequester apiClient;
    /**
     * Starts at 1; onResult adds one for each reply that names a next page.
     */
    public int page = 1;
    /** Set when the last reply named no next page; the scroll listener then asks for no more. */
    public boolean lastPage;

    public RestaurantFavoritesAdapter adapter;
    public RecyclerView searchList;
    /**
     * The search text or category name, sent URL-encoded as sch_txt or as category depending on
     * isCategory.
     */
    public String searchValue = "";
    public boolean isCategory = false;
    /**
     * Rows from every page received, in order; the adapter is built over this same list.
     */
    public ArrayList<Restaurant> results;

    public LinearLayoutManager layoutManager;
    public EndlessScrollListener scrollListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments bundle that newInstance writes.
        searchValue = getArguments().getString("searchValue");
        isCategory = getArguments().getBoolean("isCategory");
        getArguments().getString("searchDisplay");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.search_result_page, null);
        //Initialize
        loadingDialog = new CommonLoader(getActivity());
        apiCallback = this;
        apiClient = new ApiRequester();
        results = new ArrayList<>();
        searchList = rootView.findViewById(R.id.searchList);
        titleText = rootView.findViewById(R.id.txtCategory);
        noDataText = rootView.findViewById(R.id.nodata_txt);
        backIcon = rootView.findViewById(R.id.backIcon);
        backIcon.setVisibility(View.VISIBLE);

        loadMoreProgress = rootView.findViewById(R.id.loadMoreProgress);
        // Tints the footer spinner with the button colour; MULTIPLY blends the colour into the
        // drawable's own pixels instead of replacing them.
        loadMoreProgress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.btn_color), PorterDuff.Mode.MULTIPLY);

        // The list's size may change as results arrive, so the RecyclerView measures it again when
        // its content changes.
        searchList.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(getActivity());
        searchList.setLayoutManager(layoutManager);
        titleText.setText("Search Result");
        // Scrolling is watched by SearchResultScrollListener, which gets this fragment and the
        // same layout manager.
        scrollListener = new SearchResultScrollListener(this, layoutManager);
        searchList.addOnScrollListener(scrollListener);
        backIcon.setTypeface(FontLoader.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf"));
        backIcon.setOnClickListener(this);
        //Load
        loadResults(1, false);
        return rootView;
    }

    /**
     * The arguments go into a Bundle rather than constructor parameters, so the framework can
     * recreate the fragment with them.
     */
    public static SearchResultFragment newInstance(String search, boolean isCategory, String searchDisplay) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString("searchValue", search);
        args.putBoolean("isCategory", isCategory);
        args.putString("searchDisplay", searchDisplay);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backIcon) {
            // Popping the back stack returns to the previous entry, removing this screen.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onResult(String tag, String response, int page) {
        // Both the full-screen loader and the footer spinner are hidden on every reply, whichever
        // one loadResults showed.
        CommonLoader.dialog.dismiss();
        loadMoreProgress.setVisibility(View.GONE);
        try {
            Log.e(this.tag, "Response : " + response);
            JSONObject responseJson = new JSONObject(response);
            // next holds the server's next-page value, or null when the key is absent.
            String next = responseJson.has("next")
                    ? responseJson.getString("next")
                    : null;
            // A JSON null reads as the text "null".
            if (responseJson.isNull("next")) next = null;
            // lastPage is true when next is absent, JSON null or empty; for example, "next": null
            // gives lastPage true.
            lastPage = TextUtils.isEmpty(next);
            JSONArray json = responseJson.getJSONArray("results");
            // Only a non-empty page makes the list visible and hides the no-data text.
            if (json.length() > 0) {
                searchList.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                for (int i = 0; i < json.length(); i++) {
                    // Each field falls back to null, or to 0 for rating and false for is_fav, when
                    // its key is missing; a key present with JSON null gives the text "null" for
                    // strings and throws for rating and is_fav.
                    String id = json.getJSONObject(i).has("id")
                            ? json.getJSONObject(i).getString("id")
                            : null;
                    String user = json.getJSONObject(i).has("user")
                            ? json.getJSONObject(i).getString("user")
                            : null;
                    String name = json.getJSONObject(i).has("name")
                            ? json.getJSONObject(i).getString("name")
                            : null;
                    String shortName = json.getJSONObject(i).has("short_name")
                            ? json.getJSONObject(i).getString("short_name")
                            : null;
                    String description = json.getJSONObject(i).has("description")
                            ? json.getJSONObject(i).getString("description")
                            : null;
                    String dietary = json.getJSONObject(i).has("dietary")
                            ? json.getJSONObject(i).getString("dietary")
                            : null;
                    String address = json.getJSONObject(i).has("address")
                            ? json.getJSONObject(i).getString("address")
                            : null;
                    String openingTime = json.getJSONObject(i).has("opening_time")
                            ? json.getJSONObject(i).getString("opening_time")
                            : null;
                    String closingTime = json.getJSONObject(i).has("closing_time")
                            ? json.getJSONObject(i).getString("closing_time")
                            : null;
                    String weeklyHolidays = json.getJSONObject(i).has("weekly_holidays")
                            ? json.getJSONObject(i).getString("weekly_holidays")
                            : null;
                    String image = json.getJSONObject(i).has("image")
                            ? json.getJSONObject(i).getString("image")
                            : null;
                    int rating = json.getJSONObject(i).has("rating")
                            ? json.getJSONObject(i).getInt("rating")
                            : 0;
                    String deliveryTime = json.getJSONObject(i).has("delivery_time")
                            ? json.getJSONObject(i).getString("delivery_time")
                            : null;
                    boolean isFav = json.getJSONObject(i).has("is_fav")
                            ? json.getJSONObject(i).getBoolean("is_fav")
                            : false;
                    String isOpen = json.getJSONObject(i).has("is_open")
                            ? json.getJSONObject(i).getString("is_open")
                            : null;

                    // The arguments follow the Restaurant constructor's order, so adding a field
                    // means matching its position there.
                    Restaurant resultItem = new Restaurant(id, user, name, shortName, description, dietary, address, openingTime, closingTime, weeklyHolidays, image, rating, deliveryTime, isFav, isOpen);
                    results.add(resultItem);
                    // On page 1 an adapter over results is set on the list; later pages only
                    // redraw the existing adapter, which shares the same results list.
                    if (page == 1) {
                        adapter = new RestaurantFavoritesAdapter(getActivity(), results);
                        searchList.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
                // page rises only when the server names a following page; for example, a reply to
                // page 2 with a next value moves page to 3.
                if (!TextUtils.isEmpty(next)) {
                    this.page = this.page + 1;
                    Log.e(this.tag, "page no :" + this.page + " : " + next);
                }
            } else {
                // An empty first page swaps the list for the no-data text; an empty later page
                // keeps the rows already shown.
                if (page == 1) {
                    noDataText.setVisibility(View.VISIBLE);
                    searchList.setVisibility(View.GONE);
                } else {
                    searchList.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Parse errors are logged and swallowed, so rows added before the failure stay in
            // results, and both loaders are already hidden.
            e.printStackTrace();
        }
    }

    /**
     * The page chooses the loader: page 1 shows the full-screen loader unless isFilter is true,
     * and later pages show the footer spinner. With no network nothing is requested, and a message
     * is shown instead.
     */
    public void loadResults(int page, boolean isFilter) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (page == 1) {
                if (!isFilter)
                    loadingDialog.show();
            } else {
                loadMoreProgress.setVisibility(View.VISIBLE);
            }
            String requestURL;
            if (isCategory) {
                // Longitude comes before latitude in the path, and the search value is URL-encoded
                // so spaces or '&' in it cannot break the query string.
                requestURL = ApiConfig.baseUrl + "restaurant/" + AppPreferences.getInstance(getActivity()).getDeliveryAddressLng() + "/" + AppPreferences.getInstance(getActivity()).getDeliveryAddressLat() + "?page=" + page + "&category=" + Uri.encode(searchValue);
            } else {
                requestURL = ApiConfig.baseUrl + "restaurant/" + AppPreferences.getInstance(getActivity()).getDeliveryAddressLng() + "/" + AppPreferences.getInstance(getActivity()).getDeliveryAddressLat() + "?page=" + page + "&sch_txt=" + Uri.encode(searchValue);
            }
            // The page number travels with the request so that onResult knows which page the reply
            // holds.
            apiClient.get(getActivity(), this.tag, requestURL, page, apiCallback);
        } else {
            NetworkUtils.showMessage(getActivity(), getResources().getString(R.string.noNetworkText), false);
        }
    }
}
