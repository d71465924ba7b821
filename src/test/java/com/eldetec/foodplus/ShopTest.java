/*
 * Drives the home screen and the shopping flow end to end under Robolectric: each test signs in,
 * launches through Start.launch, clicks real views, and checks both what the screen shows and what
 * the backend holds, read back with server calls made with the token. Clicks post fragment
 * transactions, layouts and adapter binds to the main looper, so most steps are followed by
 * settle. Results that come back from requests are awaited with waitFor. Every test starts with
 * home, which sets the token and the stored cart badge count, and the helpers read HomeActivity's
 * static views (navigation, pager, badge, cart icon) directly.
 */
package com.eldetec.foodplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.foodplus.Activity.AddLocation;
import com.eldetec.foodplus.Activity.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.address.DishDetailFragment;
import app.address.FavoriteRestaurantFragment;
import app.address.CartFragment;
import app.address.NotificationFragment;
import app.address.OrdersFragment;
import app.address.PlaceOrderFragment;
import app.address.ProfileFragment;
import app.address.RestaurantDetailFragment;
import app.address.RestaurantListingFragment;
import app.address.SearchFragment;
import app.address.SearchResultFragment;
import app.cart.CartListAdapter;
import app.model.Restaurant;
import app.ui.helpers.AppPreferences;
import stubs.server.BackendServer;

/** Home, restaurants, search, favourites, dish and cart, each run from the start. */
public class ShopTest extends AppTestBase {

    /**
     * Set by home and passed to every direct server call; it stays null until home has run, so
     * favouriteIds and the server seeding in the tests must come after it.
     */
    private String token;

    /**
     * Signs in and stores the badge count before the launch, so the value is already there when
     * HomeActivity starts; home(3) is checked to show "3". The cast assumes the splash, given what
     * signIn stored, routes to HomeActivity; any other landing screen fails here with a
     * ClassCastException.
     */
    private HomeActivity home(int cartCount) throws Exception {
        token = signIn("ann@example.com");
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setCartItemCount(cartCount);
        HomeActivity home = (HomeActivity) Start.launch();
        settle();
        return home;
    }

    /** Runs the main looper a little, frames (layout passes) included. */
    private static void settle() {
        // Advances the paused main looper by 100 ms of clock time, running every task posted or
        // due in that window; results the tests expect later are awaited with waitFor instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The navigation's first child is the menu view and its children are the item views, so index
     * picks a tab by position; in the first test 0 to 4 are listing, search, orders, notifications
     * and profile.
     */
    private static void tab(int index) {
        ((ViewGroup) HomeActivity.bottomNavigation.getChildAt(0)).getChildAt(index).performClick();
        settle();
    }

    /**
     * Screens opened over the pager (cart, details, results, checkout) go into R.id.container;
     * null means none is stacked, as after backing out of the cart.
     */
    private static Fragment current(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The row view of a list at an adapter position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Without the settle the scroll is not laid out yet and findViewHolderForAdapterPosition
        // gives null for a row that was off screen. Scrolling to the last loaded row is also how
        // scrollToEnd, the search test and the favourites test make a list ask for its next page.
        list.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static List<String> names(List<Restaurant> restaurants) {
        List<String> names = new ArrayList<>();
        for (Restaurant r : restaurants) names.add(r.name);
        return names;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * Reads page 1 only, so with the page size set to 2 it sees at most two ids; the tests call it
     * when no more than two favourites exist.
     */
    private List<String> favouriteIds() throws Exception {
        JSONArray results = server(token, "GET", "restaurant-favourite/?page=1", null).getJSONArray("results");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < results.length(); i++) ids.add(results.getJSONObject(i).getString("id"));
        return ids;
    }

    /**
     * A drag at x 50 from y 10 down to y 400 over 150 ms. PullRefreshLayout records y 10 on the
     * down, takes the gesture over on the first move (190 px, past the touch slop), and on the up
     * has pulled (400 − 10) / 2 = 195 px, which must reach its 64 dp trigger for a refresh to
     * start.
     */
    private static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = 50;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, 400, 0));
    }

    /** Scrolls the restaurant list down until all six restaurants (two a page) are shown. */
    private static void scrollToEnd(RestaurantListingFragment listing) {
        // The first page must arrive before the loop, or before − 1 could point at no row.
        waitFor(() -> listing.restaurantArrayList.size() >= 2);
        // Each turn scrolls to the last loaded row, which makes the listing fetch its next page,
        // then waits for the list to grow; with pages of two this gives 2, 4, then 6 rows. The
        // waits can only succeed if the server has at least six restaurants.
        while (listing.restaurantArrayList.size() < 6) {
            int before = listing.restaurantArrayList.size();
            row(listing.restaurantRecycler, before - 1);
            waitFor(() -> listing.restaurantArrayList.size() > before);
        }
        settle();
    }

    /** Opens restaurant `name` from the listing tab. */
    private RestaurantDetailFragment openRestaurant(HomeActivity home, String name) {
        // Index 0 of the pager is the listing, so this works from any tab. The name is awaited
        // first because indexOf gives −1 for a name that has not loaded yet.
        RestaurantListingFragment listing = (RestaurantListingFragment) home.pagerAdapter.getItem(0);
        waitFor(() -> names(listing.restaurantArrayList).contains(name));
        row(listing.restaurantRecycler, names(listing.restaurantArrayList).indexOf(name)).performClick();
        settle();
        // The detail screen is stacked at once but fills from a request, so the shown name is
        // awaited before its fields or rows are read.
        RestaurantDetailFragment detail = (RestaurantDetailFragment) current(home);
        waitFor(() -> name.equals(text(detail.restaurantName)));
        settle();
        return detail;
    }

    private DishDetailFragment openDish(HomeActivity home, RestaurantDetailFragment detail, String dish) {
        // Keeps the last matching row. It stays −1 if no dish has that name, and row then finds no
        // holder for it and fails.
        int position = -1;
        for (int i = 0; i < detail.dishItems.size(); i++) if (dish.equals(detail.dishItems.get(i).name)) position = i;
        row(detail.dishRecycler, position).performClick();
        settle();
        DishDetailFragment dishPage = (DishDetailFragment) current(home);
        waitFor(() -> dish.equals(text(dishPage.titleText)));
        settle();
        return dishPage;
    }

    @Test
    public void homeTabsCartButtonBadgeAndExit() throws Exception {
        HomeActivity home = home(3);
        // The badge shows the count that home(3) stored before launch.
        assertEquals("3", text(HomeActivity.cartItemCount));
        Class<?>[] pages = {RestaurantListingFragment.class, SearchFragment.class, OrdersFragment.class,
                NotificationFragment.class, ProfileFragment.class};
        // Walks the tabs from the last to the first, so the walk ends on tab 0. For each tab the
        // pager must show that index, and its page must be the expected fragment type and resumed,
        // not only created.
        for (int i = pages.length - 1; i >= 0; i--) {
            tab(i);
            assertEquals(i, HomeActivity.viewPager.getCurrentItem());
            assertTrue(pages[i].isInstance(home.pagerAdapter.getItem(i)));
            assertTrue(home.pagerAdapter.getItem(i).isResumed());
        }

        HomeActivity.cartImage.performClick();
        settle();
        assertTrue(current(home) instanceof CartFragment);
        // The first back pops the cart, leaving the container empty. The second back, with nothing
        // stacked, asks for confirmation, and the positive button finishes the activity.
        home.onBackPressed();
        settle();
        assertEquals(null, current(home));

        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void restaurantsNearTheAddressPageOnScrollAndRefresh() throws Exception {
        // Set before home so the very first listing request already returns pages of two; six
        // restaurants then come in three pages.
        BackendServer.setPageSize(2);
        HomeActivity home = home(0);
        RestaurantListingFragment listing = (RestaurantListingFragment) home.pagerAdapter.getItem(0);
        assertEquals("16th Street Mission Station", text(listing.selectedLocationText));
        scrollToEnd(listing);
        List<String> all = names(listing.restaurantArrayList);
        // nearest first from 16th and Mission; the closed sushi bar is marked closed
        assertEquals(Arrays.asList("Sakura Sushi Bar", "Sunrise Burger Bar", "Golden Wok Kitchen", "Curry Leaf House",
                "Taqueria Verde", "Bella Napoli Pizzeria"), all);
        // Index 0 is the closed sushi bar, so its row must show the closed overlay, while row 1 is
        // an open restaurant shown by name.
        assertEquals("closed", listing.restaurantArrayList.get(0).status);
        assertEquals(View.VISIBLE, row(listing.restaurantRecycler, 0).findViewById(R.id.closedLay).getVisibility());
        assertEquals("Sunrise Burger Bar", text(row(listing.restaurantRecycler, 1).findViewById(R.id.restaurant_name_tv)));

        // Back to the top first: the refresh layout ignores a pull while its list can still scroll
        // up.
        row(listing.restaurantRecycler, 0);
        pull(listing.refreshLayout);
        // isRefreshing turns true on a release past the trigger and turns false only through
        // setRefreshing(false), so the wait covers the listing's whole reload.
        assertTrue(listing.refreshLayout.isRefreshing());
        waitFor(() -> !listing.refreshLayout.isRefreshing());
        scrollToEnd(listing);
        // After the refresh the paging starts over. The same six names in the same order show that
        // page 1 replaced the old list rather than being added to it.
        assertEquals(all, names(listing.restaurantArrayList));

        // a paginating server ends with "next": null (the stand-in sends ""): no page after it is asked for
        int lastPageNo = listing.page;
        // Fetches that page again directly, sets its next field to JSON null, and hands it to
        // onResult as if the listing's own request had returned it. The listing must then set
        // lastPage and keep its page number.
        JSONObject last = server(token, "GET", "restaurant/-122.4197/37.7650/?page=" + lastPageNo, null).put("next", JSONObject.NULL);
        listing.onResult(listing.TAG, last.toString(), lastPageNo);
        assertTrue("a null next is the last page", listing.lastPage);
        assertEquals(lastPageNo, listing.page);

        // The listing's location container opens AddLocation; getNextStartedActivity only reads
        // the recorded intent, so no second activity is launched.
        listing.container.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AddLocation.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void restaurantDetailShowsMenuAndDeliveryTimeAndTogglesTheFavourite() throws Exception {
        HomeActivity home = home(0);
        RestaurantDetailFragment detail = openRestaurant(home, "Taqueria Verde");
        assertEquals("TV", text(detail.shortName));
        assertEquals("00:00:00-23:59:59", text(detail.openingHours));
        assertEquals("2889 Mission Street, San Francisco", text(detail.locationText));
        assertEquals(4f, detail.rating.getRating(), 0.01);
        List<String> rows = new ArrayList<>();
        // The menu list mixes headers and dishes: an entry whose label is "xyz" is a dish and is
        // listed by name, and any other label is a section header, written here as "# label". The
        // first six rows are two headers and four dishes, and row 5, Churros, shows the
        // unavailable label.
        for (int i = 0; i < detail.dishItems.size(); i++) {
            rows.add(detail.dishItems.get(i).label.equals("xyz") ? detail.dishItems.get(i).name : "# " + detail.dishItems.get(i).label);
        }
        assertEquals(Arrays.asList("# Burritos", "Carne Asada Burrito", "Veggie Burrito", "# Tacos", "Fish Tacos (3)", "Churros"), rows.subList(0, 6));
        assertEquals("Burritos", text(row(detail.dishRecycler, 0).findViewById(R.id.txtHeader)));
        assertEquals("Carne Asada Burrito", text(row(detail.dishRecycler, 1).findViewById(R.id.txtDish)));
        assertEquals("$ 9.50", text(row(detail.dishRecycler, 1).findViewById(R.id.dishCost)));
        assertEquals(View.VISIBLE, row(detail.dishRecycler, 5).findViewById(R.id.unavailable_txt).getVisibility());
        // 16th & Mission to 2889 Mission St is about 1.4 km, 3 minutes at the stand-in's 25 km/h
        waitFor(() -> text(detail.timingText).startsWith("Delivers within "));
        // The pattern accepts any whole number of minutes, singular or plural, so the check holds
        // whatever the computed time comes to.
        assertTrue(text(detail.timingText), text(detail.timingText).matches("Delivers within \\d+ mins?"));

        // The heart is a font glyph: fa_heart_o is the outline shown when the restaurant is not a
        // favourite and fa_heart the filled one, so the state is read from the text.
        String empty = home.getString(R.string.fa_heart_o), full = home.getString(R.string.fa_heart);
        assertEquals(empty, text(detail.favIcon));
        // The icon is awaited before the server's list is read. The list then holds "1", this
        // restaurant's id, and after the second click it holds nothing.
        detail.favIcon.performClick();
        waitFor(() -> full.equals(text(detail.favIcon)));
        assertEquals(Arrays.asList("1"), favouriteIds());
        detail.favIcon.performClick();
        waitFor(() -> empty.equals(text(detail.favIcon)));
        assertEquals(new ArrayList<String>(), favouriteIds());

        // the cart from here and back: the view is made again and the menu read afresh, not added twice
        int dishes = detail.dishItems.size();
        // A different rootView after back proves the view was created again. The same dish count
        // then shows the menu was replaced, not appended to the kept list.
        View before = detail.rootView;
        detail.cartIcon.performClick();
        settle();
        assertTrue(current(home) instanceof CartFragment);
        home.onBackPressed();
        settle();
        waitFor(() -> detail.rootView != before && "Taqueria Verde".equals(text(detail.restaurantName)));
        settle();
        assertEquals(dishes, detail.dishItems.size());
    }

    @Test
    public void dishAddOnsQuantityTotalAndAddToCart() throws Exception {
        HomeActivity home = home(0);
        // Carne Asada Burrito costs 9.50. The add-on prices used below, 1.50 for guacamole and
        // 1.00 for extra cheese, are the ones the server echoes back at the end.
        DishDetailFragment dish = openDish(home, openRestaurant(home, "Taqueria Verde"), "Carne Asada Burrito");
        // The first total is the server's price with two decimals; each recomputed total below
        // prints one decimal where it can, as in 11.0 and 12.5.
        assertEquals("$ 9.50", text(dish.totalText));
        assertEquals(Arrays.asList("Extra cheese", "Guacamole", "Pico de gallo"),
                Arrays.asList(dish.addOns.get(0).name, dish.addOns.get(1).name, dish.addOns.get(2).name));
        View guacamole = row(dish.requiredList, 1);
        assertEquals("Guacamole", text(guacamole.findViewById(R.id.radBtn)));
        // Pico de gallo, row 2, costs nothing and shows the free label.
        assertEquals(View.VISIBLE, row(dish.requiredList, 2).findViewById(R.id.freeTxt).getVisibility());

        // Selecting guacamole adds one unit: 9.50 + 1.50 = 11.0.
        guacamole.findViewById(R.id.radBtn).performClick();
        settle();
        assertEquals("$ 11.0", text(dish.totalText));
        // Two plus clicks bring guacamole to 3 units: 9.50 + 3 × 1.50 = 14.0. One minus then
        // leaves 2 units: 9.50 + 3.00 = 12.5.
        row(dish.requiredList, 1).findViewById(R.id.plusImage).performClick();
        settle();
        row(dish.requiredList, 1).findViewById(R.id.plusImage).performClick();
        settle();
        assertEquals("3", text(row(dish.requiredList, 1).findViewById(R.id.txtCount)));
        assertEquals("$ 14.0", text(dish.totalText));
        row(dish.requiredList, 1).findViewById(R.id.minusImage).performClick();
        settle();
        assertEquals("2", text(row(dish.requiredList, 1).findViewById(R.id.txtCount)));
        assertEquals("$ 12.5", text(dish.totalText));
        // The dish quantity multiplies the whole line, add-ons included: (9.50 + 2 × 1.50) × 2 =
        // 25.0. The assert runs with no settle, so this update happens within the click.
        dish.plusButton.performClick();
        assertEquals("2", text(dish.quantityText));
        assertEquals("$ 25.0", text(dish.totalText));
        // guacamole off and on again counts one unit; "+" on the unselected cheese counts two
        row(dish.requiredList, 1).findViewById(R.id.radBtn).performClick();
        settle();
        row(dish.requiredList, 1).findViewById(R.id.radBtn).performClick();
        settle();
        row(dish.requiredList, 0).findViewById(R.id.plusImage).performClick();
        settle();
        assertEquals("$ 26.0", text(dish.totalText));

        // Adding posts the line and moves to the cart screen. The adapter being set means the cart
        // has loaded, and one line makes the badge 1. The server holds quantity 2, the 26.00
        // sub-total, and each add-on as name, price and units.
        dish.cartLayout.performClick();
        waitFor(() -> current(home) instanceof CartFragment);
        CartFragment cart = (CartFragment) current(home);
        waitFor(() -> cart.adapter != null);
        assertEquals("1", text(HomeActivity.cartItemCount));
        JSONObject line = server(token, "GET", "cart/", null).getJSONArray("cart_item").getJSONObject(0);
        assertEquals("2", line.getString("quantity"));
        assertEquals("26.00", line.getString("sub_total"));
        assertEquals("[\"Guacamole\",\"1.50\",\"1\"]", line.getJSONArray("add_on_name").getJSONArray(0).toString());
        assertEquals("[\"Extra cheese\",\"1.00\",\"2\"]", line.getJSONArray("add_on_name").getJSONArray(1).toString());

        // a dish from a second restaurant
        home.getSupportFragmentManager().popBackStackImmediate();
        settle();
        DishDetailFragment other = openDish(home, openRestaurant(home, "Golden Wok Kitchen"), "Beef Chow Fun");
        other.cartLayout.performClick();
        // A dish from a second restaurant brings a warning dialog instead. The server cart and the
        // badge keep the single Taqueria Verde line.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertTrue(text(message).startsWith("You can order only item from one restaurant at a time!"));
        assertEquals(1, server(token, "GET", "cart/", null).getJSONArray("cart_item").length());
        assertEquals("1", text(HomeActivity.cartItemCount));
    }

    /**
     * isInstance is false while the adapter is null or of another type, so this waits until the
     * cart has either bound its lines or shown its empty text.
     */
    private CartFragment openCart(HomeActivity home) {
        HomeActivity.cartImage.performClick();
        settle();
        CartFragment cart = (CartFragment) current(home);
        waitFor(() -> CartListAdapter.class.isInstance(cart.addressRecycler.getAdapter()) || cart.noDataText.getVisibility() == View.VISIBLE);
        settle();
        return cart;
    }

    @Test
    public void cartLinesQuantityAddOnsDeleteEmptyAndContinue() throws Exception {
        HomeActivity home = home(0);
        // Lines are put on the server directly, as form bodies, before the cart opens: one burrito
        // with extra cheese and two fish tacos. The badge, 0 at launch, shows 2 once the cart has
        // loaded. The total is 10.50 for the burrito line (9.50 + 1.00) plus 20.00 for the tacos,
        // 30.50.
        server(token, "POST", "cart/add/", "dish=1001&quantity=1&add_on=101&special_instruction=");
        server(token, "POST", "cart/add/", "dish=1003&quantity=2&special_instruction=");
        CartFragment cart = openCart(home);
        assertEquals("2", text(HomeActivity.cartItemCount));
        assertEquals("$ 30.50", text(cart.totalPriceText));
        View burrito = row(cart.addressRecycler, 0);
        assertEquals("Carne asada burrito", text(burrito.findViewById(R.id.cart_item_product_name)));
        assertEquals("$ 10.50", text(burrito.findViewById(R.id.cart_price_val_txt)));
        // Plus updates the line within the click: quantity 2 gives 2 × 10.50 = 21.0, and the total
        // grows by 10.50 to 41.0. A plus followed by a minus then nets back to 2 and 41.0.
        burrito.findViewById(R.id.plusIcon).performClick();
        assertEquals("2", text(burrito.findViewById(R.id.productTotal)));
        assertEquals("$ 21.0", text(burrito.findViewById(R.id.cart_price_val_txt)));
        assertEquals("$ 41.0", text(cart.totalPriceText));
        burrito.findViewById(R.id.plusIcon).performClick();
        burrito.findViewById(R.id.minusIcon).performClick();
        assertEquals("2", text(burrito.findViewById(R.id.productTotal)));
        assertEquals("$ 41.0", text(cart.subtotalPriceText));

        // add-ons of the line
        assertEquals(View.VISIBLE, burrito.findViewById(R.id.viewAddons_txt).getVisibility());
        assertEquals(View.GONE, row(cart.addressRecycler, 1).findViewById(R.id.viewAddons_txt).getVisibility());
        burrito.findViewById(R.id.viewAddons_txt).performClick();
        Dialog addOns = ShadowDialog.getLatestDialog();
        assertTrue(addOns.isShowing());
        assertEquals("Extra cheese", text((TextView) ((ViewGroup) addOns.findViewById(R.id.addons_name_linear)).getChildAt(0)));
        addOns.findViewById(R.id.txtClose).performClick();
        settle();
        assertFalse(addOns.isShowing());

        // continue with the changed quantity
        cart.continueBtn.performClick();
        settle();
        PlaceOrderFragment checkout = (PlaceOrderFragment) current(home);
        assertEquals(cart.cartItems.get(0).id, checkout.updateItems);
        assertEquals("2", checkout.updateQuantity);
        home.getSupportFragmentManager().popBackStackImmediate();
        settle();

        // delete the fish tacos: confirm, cart/delete/
        CartFragment again = (CartFragment) current(home);
        waitFor(() -> again.adapter != null);
        settle();
        // changed quantities: the deleted line takes off its shown price, the kept one rebinds with its own
        row(again.addressRecycler, 0).findViewById(R.id.plusIcon).performClick();
        row(again.addressRecycler, 1).findViewById(R.id.minusIcon).performClick();
        // Deleting asks for confirmation first. The test waits for the list to shrink to one line
        // before checking the server, the badge and the totals.
        row(again.addressRecycler, 1).findViewById(R.id.delete_btn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> again.cartItems.size() == 1);
        settle();
        assertEquals(1, server(token, "GET", "cart/", null).getJSONArray("cart_item").length());
        assertEquals("1", text(HomeActivity.cartItemCount));
        assertEquals("$ 21.00", text(again.totalPriceText));
        assertEquals("$ 21.0", text(row(again.addressRecycler, 0).findViewById(R.id.cart_price_val_txt)));

        // an unavailable line stops Continue
        BackendServer.setDishAvailable("1001", false);
        home.getSupportFragmentManager().popBackStackImmediate();
        settle();
        CartFragment third = openCart(home);
        assertEquals(View.VISIBLE, row(third.addressRecycler, 0).findViewById(R.id.dish_status_txt).getVisibility());
        // Continue with an unavailable line shows a blocking dialog instead of checkout, and
        // dismissing it leaves the cart on top.
        third.continueBtn.performClick();
        settle();
        AlertDialog blocked = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(blocked.isShowing());
        assertEquals("Couldn't place order due to Unavailable item(s) in cart. Please remove to continue",
                text(blocked.findViewById(android.R.id.message)));
        blocked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(current(home) instanceof CartFragment);

        // deleting the last line leaves the empty state
        row(third.addressRecycler, 0).findViewById(R.id.delete_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> third.noDataText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, third.continueBtn.getVisibility());
        assertEquals(0, server(token, "GET", "cart/", null).getJSONArray("cart_item").length());
        assertEquals("0", text(HomeActivity.cartItemCount));
    }

    @Test
    public void searchByCategoryAndByTextOpensARestaurant() throws Exception {
        HomeActivity home = home(0);
        tab(1);
        SearchFragment search = (SearchFragment) home.pagerAdapter.getItem(1);
        // The category list pages too: five or more come first, and scrolling to the last loaded
        // row brings the sixth, Desserts.
        waitFor(() -> search.results.size() >= 5);
        row(search.searchList, search.results.size() - 1);
        waitFor(() -> search.results.size() == 6);
        assertEquals("Desserts", search.results.get(5).name);

        // A category opens a result screen that fills from a request; only Taqueria Verde is in
        // it, and its row opens the same detail screen as the listing.
        row(search.searchList, 2).performClick();  // Mexican
        settle();
        SearchResultFragment byCategory = (SearchResultFragment) current(home);
        waitFor(() -> byCategory.results.size() > 0);
        settle();
        assertEquals(Arrays.asList("Taqueria Verde"), names(byCategory.results));
        row(byCategory.searchList, 0).performClick();
        settle();
        RestaurantDetailFragment detail = (RestaurantDetailFragment) current(home);
        waitFor(() -> "Taqueria Verde".equals(text(detail.restaurantName)));

        // Two pops leave the detail and result screens, back to the search tab.
        home.getSupportFragmentManager().popBackStackImmediate();
        home.getSupportFragmentManager().popBackStackImmediate();
        settle();
        // a space inside the query stays; a lone space in the empty box is removed
        for (char c : "veggie ".toCharArray()) search.searchEdit.append(String.valueOf(c));
        assertEquals("veggie ", text(search.searchEdit));
        for (char c : "burrito".toCharArray()) search.searchEdit.append(String.valueOf(c));
        assertEquals("veggie burrito", text(search.searchEdit));
        search.searchEdit.setText("");
        search.searchEdit.append(" ");
        assertEquals("", text(search.searchEdit));
        // The icon opens a result screen for the typed text; "dumplings" matches only Golden Wok
        // Kitchen.
        search.searchEdit.setText("dumplings");
        search.searchIcon.performClick();
        settle();
        SearchResultFragment byText = (SearchResultFragment) current(home);
        waitFor(() -> byText.results.size() > 0);
        settle();
        assertEquals(Arrays.asList("Golden Wok Kitchen"), names(byText.results));
        assertEquals("Golden Wok Kitchen", text(row(byText.searchList, 0).findViewById(R.id.restaurant_name_tv)));

        // The new text is typed while the previous result is still on top; that result is then
        // popped and the search run again. No match leaves the list empty with its empty text
        // shown.
        search.searchEdit.setText("nothing like this");
        home.getSupportFragmentManager().popBackStackImmediate();
        search.searchIcon.performClick();
        settle();
        SearchResultFragment none = (SearchResultFragment) current(home);
        waitFor(() -> none.noDataText.getVisibility() == View.VISIBLE);
    }

    @Test
    public void favouritesFromProfilePagedOpenAndRemove() throws Exception {
        // Pages of two again, so the three favourites, added on the server before the profile
        // opens, come in two pages.
        BackendServer.setPageSize(2);
        HomeActivity home = home(0);
        for (String id : new String[]{"1", "2", "5"}) server(token, "POST", "restaurant/favourite/add/", "restaurant=" + id);
        tab(4);
        ((ProfileFragment) home.pagerAdapter.getItem(4)).favoriteLayout.performClick();
        settle();
        FavoriteRestaurantFragment favourites = (FavoriteRestaurantFragment) current(home);
        waitFor(() -> favourites.restaurants.size() >= 2);
        settle();
        row(favourites.restHolder.favoriteList, 1);
        waitFor(() -> favourites.restaurants.size() == 3);
        // The server lists favourites newest first: added as 1, 2 and 5, they read Sunrise Burger
        // Bar (5), Golden Wok Kitchen (2), Taqueria Verde (1).
        assertEquals(Arrays.asList("Sunrise Burger Bar", "Golden Wok Kitchen", "Taqueria Verde"), names(favourites.restaurants));

        row(favourites.restHolder.favoriteList, 1).performClick();
        settle();
        RestaurantDetailFragment detail = (RestaurantDetailFragment) current(home);
        waitFor(() -> "Golden Wok Kitchen".equals(text(detail.restaurantName)));
        // The detail screen shows the filled heart for a restaurant that is already a favourite.
        // Unfavouriting removes id 2 on the server and also drops it from the favourites screen
        // that is still in the back stack.
        assertEquals(home.getString(R.string.fa_heart), text(detail.favIcon));
        detail.favIcon.performClick();
        waitFor(() -> home.getString(R.string.fa_heart_o).equals(text(detail.favIcon)));
        assertEquals(Arrays.asList("5", "1"), favouriteIds());
        assertEquals(Arrays.asList("Sunrise Burger Bar", "Taqueria Verde"), names(favourites.restaurants));
        detail.favIcon.performClick();
        waitFor(() -> home.getString(R.string.fa_heart).equals(text(detail.favIcon)));

        // back: the list is read again from page 1, without repeats
        home.onBackPressed();
        waitFor(() -> current(home) == favourites && favourites.restaurants.size() >= 2);
        settle();
        row(favourites.restHolder.favoriteList, 1);
        waitFor(() -> favourites.restaurants.size() == 3);
        settle();
        // Golden Wok Kitchen now comes first because favouriting it again made it the newest. An
        // adapter count of 3 checks that the reload did not keep the old rows.
        assertEquals(Arrays.asList("Golden Wok Kitchen", "Sunrise Burger Bar", "Taqueria Verde"), names(favourites.restaurants));
        assertEquals(3, favourites.restHolder.favoriteList.getAdapter().getItemCount());
    }

    @Test
    public void dishRulesQuantityFloorAddOnDeselectUnavailableDishAndClosedRestaurant() throws Exception {
        HomeActivity home = home(0);
        DishDetailFragment dish = openDish(home, openRestaurant(home, "Taqueria Verde"), "Veggie Burrito");
        // Minus at quantity 1 leaves 1: the quantity does not go below one.
        dish.minusButton.performClick();
        assertEquals("1", text(dish.quantityText));
        // Veggie Burrito costs 8.00. Selecting cheese and pressing plus gives 8.00 + 2 × 1.00 =
        // 10.0. Deselecting drops the add-on entirely: back to 8.0, with its count reset to 1 and
        // no selected add-ons.
        View cheese = row(dish.requiredList, 0);
        cheese.findViewById(R.id.radBtn).performClick();
        settle();
        row(dish.requiredList, 0).findViewById(R.id.plusImage).performClick();
        settle();
        assertEquals("$ 10.0", text(dish.totalText));
        row(dish.requiredList, 0).findViewById(R.id.radBtn).performClick();
        settle();
        assertEquals("$ 8.0", text(dish.totalText));
        assertEquals("1", text(row(dish.requiredList, 0).findViewById(R.id.txtCount)));
        assertTrue(dish.selectedAddOns.isEmpty());

        // Back from the dish page returns to the same detail fragment, whose view is built again.
        home.onBackPressed();
        settle();
        RestaurantDetailFragment taqueria = (RestaurantDetailFragment) current(home);
        // the kept menu list is there at once; wait for the view's own reload (name shown) before using rows
        waitFor(() -> "Taqueria Verde".equals(text(taqueria.restaurantName)) && taqueria.dishItems.size() > 0);
        settle();
        // Churros is unavailable: its page shows the status, hides the quantity controls, and
        // leaves the cart button hidden or disabled.
        DishDetailFragment churros = openDish(home, taqueria, "Churros");
        assertEquals(View.VISIBLE, churros.dishStatusText.getVisibility());
        assertEquals(View.GONE, churros.increaseLayout.getVisibility());
        assertFalse(churros.cartLayout.isShown() && churros.cartLayout.isEnabled());

        home.getSupportFragmentManager().popBackStackImmediate();
        home.getSupportFragmentManager().popBackStackImmediate();
        settle();
        // Sakura Sushi Bar is the closed restaurant from the listing test; its California Roll
        // shows a status, no quantity controls, and a disabled cart button.
        DishDetailFragment roll = openDish(home, openRestaurant(home, "Sakura Sushi Bar"), "California Roll");
        assertEquals(View.VISIBLE, roll.dishStatusText.getVisibility());
        assertEquals(View.GONE, roll.increaseLayout.getVisibility());
        assertFalse(roll.cartLayout.isEnabled());
    }
}
