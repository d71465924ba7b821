/*
 * Shows a paged list of restaurants from the favourites request, with a back icon that pops the
 * fragment back stack. onCreateView resets the paging fields, builds the RestaurantHolder (which
 * also creates the adapter over the shared restaurants list), attaches a FavoriteScrollListener
 * and requests page 1 through loadPage. ApiRequester answers through onResult, which parses the
 * JSON reply into Restaurant objects, appends them to that list and refreshes the adapter. The
 * scroll listener reads and writes the public paging fields directly, raising page and calling
 * loadPage as the user nears the end of the list.
 */
package app.address;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.eldetec.foodplus.R;

import app.api.ApiRequester;
import app.api.ItemCallback;
import app.api.RestaurantFavouriteListRequest;
import app.cart.FavoriteAdapter;
import app.model.Restaurant;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.FontLoader;

/**
 * Shows the user's favorite restaurants, loading further pages while the list is scrolled.
 */
public final class FavoriteRestaurantFragment extends Fragment implements View.OnClickListener,ItemCallback {

    /**
     * Built in onCreateView; its constructor also assigns myFavListAdapter, so it must exist
     * before any reply reaches onResult.
     */
    public RestaurantHolder restHolder;
    /**
     * Bound to the restaurants list itself, so items appended in onResult appear only after
     * notifyDataSetChanged.
     */
    public FavoriteAdapter myFavListAdapter;
    public ArrayList<Restaurant> restaurants = new ArrayList<>();
    /**
     * Number of the page to request next; starts at 1 and is raised only by FavoriteScrollListener
     * before each further loadPage.
     */
    public int page = 1;
    /**
     * True while a page is awaited; FavoriteScrollListener clears it once the list's item count
     * exceeds previousTotal and sets it again after each request.
     */
    public boolean loading = true;
    /**
     * Item count of the list when the last load was seen to finish; compared with the current
     * count to detect that new rows arrived.
     */
    public int previousTotal;
    public int visibleThreshold = 1; // The minimum amount of items to have below your current scroll position before loading more.
    /**
     * Written by FavoriteScrollListener from the layout manager on each scroll and read only by
     * that listener.
     */
    public int firstVisibleItem, visibleCount, totalCount;
    /**
     * Set to this fragment, so replies come back to onResult.
     */
    public ItemCallback apiCallback;
    public ApiRequester apiRequest;
    public CommonLoader loader;

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        // A view made again (back from a restaurant) reads the list anew from page 1.
        page = 1;
        previousTotal = 0;
        loading = true;
        // Cleared in place because the adapter built by the holder below and onResult both use
        // this same list object.
        restaurants.clear();

        // Must run before loadPage, since it creates the adapter that onResult notifies and the
        // layout manager the scroll listener reads.
        restHolder = new RestaurantHolder(R.layout.my_favorite_restaurant_list);
        apiCallback = this;
        // loadPage shows this loader, so it too must exist before the first request.
        loader = new CommonLoader(getActivity());
        restHolder.backIcon.setOnClickListener(this);
        apiRequest = new ApiRequester();
        restHolder.favoriteList.addOnScrollListener(new FavoriteScrollListener(this));

        // Requests page 1; later pages are requested by the scroll listener.
        loadPage();
        return restHolder.rootView;
    }

    @Override
    public void onResult(String tag, String result, int page) {
        String next = null;
        try {
            // Dismisses the static progress dialog before parsing, so it closes even when the
            // reply then fails to parse.
            CommonLoader.dialog.dismiss();
            JSONObject jsonObj = new JSONObject(result);

            if (jsonObj.has("next")) {
                next = jsonObj.getString("next");
            }

            // getInt throws when "count" is missing or not numeric, and the catch below rethrows
            // that. A count of 0 shows the empty-state text.
            int resultCount = jsonObj.getInt("count");

            if (resultCount == 0) {
                restHolder.noDataText.setVisibility(View.VISIBLE);
            } else {
                restHolder.noDataText.setVisibility(View.GONE);
            }

            JSONArray resultsArray = jsonObj.getJSONArray("results");

            // A page that has items hides the empty-state text even if "count" was 0.
            if ((resultsArray != null) && (resultsArray.length() > 0)) {
                restHolder.noDataText.setVisibility(View.GONE);

                for (int i = 0; i < resultsArray.length(); i++) {
                    // Each string field starts null and stays null when its key is absent from the
                    // element.
                    String id = null,name = null,shortName = null,description = null,dietary = null,address = null, openingTime = null,closingTime = null,weeklyHoliday = null,image = null,deliveryTime = null,isOpen = null,user = null;
                    if (resultsArray.getJSONObject(i).has("id")) {
                        id = resultsArray.getJSONObject(i).getString("id");
                    }

                    if (resultsArray.getJSONObject(i).has("user")) {
                        user = resultsArray.getJSONObject(i).getString("user");
                    }
                    if (resultsArray.getJSONObject(i).has("name")) {
                        name = resultsArray.getJSONObject(i).getString("name");
                    }
                    if (resultsArray.getJSONObject(i).has("short_name")) {
                        shortName = resultsArray.getJSONObject(i).getString("short_name");
                    }
                    if (resultsArray.getJSONObject(i).has("description")) {
                        description = resultsArray.getJSONObject(i).getString("description");
                    }
                    if (resultsArray.getJSONObject(i).has("dietary")) {
                        dietary = resultsArray.getJSONObject(i).getString("dietary");
                    }
                    if (resultsArray.getJSONObject(i).has("address")) {
                        address = resultsArray.getJSONObject(i).getString("address");
                    }
                    if (resultsArray.getJSONObject(i).has("opening_time")) {
                        openingTime = resultsArray.getJSONObject(i).getString("opening_time");
                    }
                    if (resultsArray.getJSONObject(i).has("closing_time")) {
                        closingTime = resultsArray.getJSONObject(i).getString("closing_time");
                    }
                    if (resultsArray.getJSONObject(i).has("weekly_holidays")) {
                        weeklyHoliday = resultsArray.getJSONObject(i).getString("weekly_holidays");
                    }
                    if (resultsArray.getJSONObject(i).has("image")) {
                        image = resultsArray.getJSONObject(i).getString("image");
                    }
                    // A missing rating becomes 0 and a missing "is_fav" becomes false, unlike the
                    // string fields, which become null.
                    int rating = 0;
                    if (resultsArray.getJSONObject(i).has("rating")) {
                        rating = resultsArray.getJSONObject(i).getInt("rating");
                    }
                    if (resultsArray.getJSONObject(i).has("delivery_time")) {
                        deliveryTime = resultsArray.getJSONObject(i).getString("delivery_time");
                    }
                    boolean isFavorite = false;
                    if (resultsArray.getJSONObject(i).has("is_fav")) {
                        isFavorite = resultsArray.getJSONObject(i).getBoolean("is_fav");
                    }
                    if (resultsArray.getJSONObject(i).has("is_open")) {
                        isOpen = resultsArray.getJSONObject(i).getString("is_open");
                    }

                    Restaurant restaurant = new Restaurant(id,user, name, shortName, description,dietary, address, openingTime,closingTime,weeklyHoliday,image, rating,deliveryTime,isFavorite,isOpen);
                    restaurants.add(restaurant);
                    // Called once per added item, so a page of 10 restaurants refreshes the
                    // adapter 10 times.
                    myFavListAdapter.notifyDataSetChanged();
                }
            }
        } catch (Throwable tr) {
            // sneakyThrow never returns; the throw keyword only tells the compiler this path ends,
            // and the original JSONException or other throwable reaches the caller unwrapped.
            throw FavoriteRestaurantFragment.<RuntimeException>sneakyThrow(tr);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backIcon) {
            // handle back button's click listener
            FragmentActivity hostActivity = this.getActivity();
            if (hostActivity == null) {
                // Without a host activity there is no fragment manager to pop.
                throw new NullPointerException();
            }
            // Returns to the previous screen; clicks on any other view are ignored.
            hostActivity.getSupportFragmentManager().popBackStack();
        }
    }

    public final void loadPage() {
        // Shown before the request; onResult dismisses a dialog when the reply arrives.
        loader.show();
        // Builds the URL from the current value of page, so the scroll listener must raise page
        // before calling this.
        RestaurantFavouriteListRequest favoriteRequest = new RestaurantFavouriteListRequest(page);
        apiRequest.get(getActivity(), "", favoriteRequest.url, page, apiCallback);
    }

    /**
     * Lets FavoriteScrollListener reach the layout manager.
     */
    public final RestaurantHolder getRestHolder() {
        return this.restHolder;
    }

    // Rethrows checked exceptions (such as JSONException) without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no throws clause is needed; the
        // cast is erased at run time and the throwable is thrown unchanged.
        throw (T) thrown;
    }

    /**
     * View holder for the favorite restaurant list screen.
     */
    public final class RestaurantHolder {
        public View rootView;
        public TextView backIcon;
        public TextView moreIcon;
        public TextView noDataText;

        public RecyclerView favoriteList;
        public LinearLayoutManager layoutManager;

        public RestaurantHolder(int layout) {
            // Inflated with no parent, so the root's layout parameters are not resolved against a
            // container; onCreateView returns this view as the fragment's view.
            View inflatedView = LayoutInflater.from(getActivity()).inflate(layout, (ViewGroup) null);
            this.rootView = inflatedView;
            View backView = this.rootView.findViewById(R.id.backIcon);
            this.backIcon = (TextView) backView;

            View moreIcon = rootView.findViewById(R.id.moreIcon);
            this.moreIcon = (TextView) moreIcon;

            View noDataTxt = rootView.findViewById(R.id.noDataTxt);
            this.noDataText = (TextView) noDataTxt;

            View listView = this.rootView.findViewById(R.id.favoriteList);
            this.favoriteList = (RecyclerView) listView;
            layoutManager = new LinearLayoutManager(getActivity());
            // FavoriteScrollListener queries this manager for child count, item count and first
            // visible position.
            favoriteList.setLayoutManager(layoutManager);

            FragmentActivity activity = getActivity();
            // The adapter needs a live activity; building the holder while detached throws.
            if (activity == null) {
                throw new NullPointerException();
            } else {
                // Assigns the fragment's adapter field over the shared restaurants list.
                myFavListAdapter = new FavoriteAdapter(activity, restaurants);
                this.favoriteList.setAdapter(myFavListAdapter);

                // Icon font for the back and more icons
                Typeface iconFont = FontLoader.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf");
                backIcon.setTypeface(iconFont);

                // moreIcon gets the same icon font and shows a plus glyph taken from string
                // resources.
                this.moreIcon.setTypeface(FontLoader.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf"));
                TextView plusView = this.moreIcon;
                FragmentActivity currentActivity = getActivity();
                if (currentActivity == null) {
                    throw new NullPointerException();
                } else {
                    plusView.setText(currentActivity.getResources().getString(R.string.fa_plusIcon));
                }
            }
        }
    }
}
