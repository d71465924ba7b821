/*
 * Robolectric tests that seed a test backend over HTTP with `server()` and then drive the home
 * activity through checkout, dispatch, the address book, saved cards, card payment and the
 * upcoming and past order lists. Each test signs in first and stores the result in `token`, which
 * `saveAddress` and `placedOrder` read, so those helpers only work after that step. The UI is
 * reached through `top()`, the fragment in the container, and through static fields the app keeps
 * on its fragments and activity. The paused main looper only moves when `settle()` or `await()`
 * advances its clock. RecyclerViews are read through `list()`, which forces a layout pass so their
 * rows exist.
 */
package com.eldetec.foodplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import com.eldetec.foodplus.Activity.HomeActivity;
import com.eldetec.foodplus.EssentialLibs.TextFields.TextFieldBoxes;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import app.address.AcceptOrdersFragment;
import app.address.AddressListFragment;
import app.address.AddressMoreDetailFragment;
import app.address.AddCardFragment;
import app.address.CardListFragment;
import app.address.DishDetailFragment;
import app.address.EditOrdersFragment;
import app.address.OrderDetailFragment;
import app.address.OrdersFragment;
import app.address.PlaceOrderFragment;
import app.address.ProfileFragment;
import app.address.RestaurantDetailFragment;
import app.ui.helpers.AppPreferences;
import app.ui.helpers.CommonLoader;
import stubs.server.BackendServer;

/** Checkout, dispatch, address book, cards and payment, past and upcoming orders. */
public class OrdersTest extends AppTestBase {

    /**
     * Auth token for every `server()` call in a test; the helpers read it, so each test assigns it
     * from `signIn` before seeding any data.
     */
    private String token;

    private void saveAddress(String flat) throws Exception {
        // Only the flat number varies; `checkout` later asserts the picked address text starts
        // with "Apt 4, ", so tests that check out save their address as "Apt 4".
        server(token, "POST", "user/address/", "latitude=37.7650&longitude=-122.4197&flat_number=" + flat
                + "&street_name=Mission+St&city=San+Francisco&district=Mission&state=CA&country=USA&pincode=94103&land_mark=BART");
    }

    /** An accepted order placed by this account elsewhere (cart, place/order, dispatch socket). */
    private void placedOrder(String dish) throws Exception {
        // Two of the dish with add-on 101 is the same cart the checkout tests build; the detail
        // screen of this order shows a total of $ 21.00.
        server(token, "POST", "cart/add/", "dish=" + dish + "&quantity=2&add_on=101&special_instruction=");
        saveAddress("Apt 1");
        // Takes the first address in the list, which is the one just saved when the account had
        // none before.
        String addressId = server(token, "GET", "user/address/", null).getJSONArray("results").getJSONObject(0).getString("id");
        // Placing the order only returns a temporary id; the order becomes a real, accepted one
        // only after the dispatch exchange and `order/loading` below.
        String tempId = server(token, "POST", "place/order/", "address_id=" + addressId + "&phone=4155550100&payment_method=3&country_code=1")
                .getString("temp_id");
        // Sends the temporary id over the dispatch socket. The blocking read waits until the other
        // side replies or closes, so `order/loading` cannot run before that exchange is over.
        try (Socket socket = new Socket(BackendServer.dispatchHost(), BackendServer.dispatchPort())) {
            socket.getOutputStream().write(tempId.getBytes(StandardCharsets.UTF_8));
            socket.getInputStream().read(new byte[100]);
        }
        // Confirms the dispatch took; a failure here means the tests that open this order would
        // find no upcoming row.
        assertEquals("Success", server(token, "POST", "order/loading/", "temp_id=" + tempId).getString("message"));
    }

    /**
     * Returns null when the container holds no fragment; tests use `top(...) == null` as the sign
     * that a flow ended back on the tab screens.
     */
    private static Fragment top(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * `performClick` returns true only if a click listener ran, so the assert catches a view that
     * no longer reacts. The settle then lets posted work run before the next step.
     */
    private static void click(Activity activity, int id) {
        Fragment f = top(activity);
        assertTrue(f.getView().findViewById(id).performClick());
        settle();
    }

    /** Like waitFor, but lets the app's short delays (postDelayed) run out too. */
    private static void await(BooleanSupplier condition) {
        // Each poll first advances the looper by 100 ms, so a condition that depends on a delayed
        // callback becomes true after enough polls instead of never.
        waitFor(() -> { settle(); return condition.getAsBoolean(); });
    }

    /**
     * Advances the paused main looper's clock by 100 ms and runs everything due by then. Longer
     * delays need repeated calls, as `await` makes, or one larger `idleFor`, as the five-minute
     * reminder uses.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Recreates the activity as the system does on a configuration change; returns the new instance. */
    private static Activity recreate(Activity activity) {
        // The new activity is found through the static `HomeActivity.cartImage`, which the
        // recreated activity rebinds. Its context is unwrapped through `ContextWrapper` layers
        // until an Activity appears; the assert proves it is a fresh instance and not the old one.
        activity.recreate();
        settle();
        Context context = HomeActivity.cartImage.getContext();
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        assertTrue(context != activity);
        return (Activity) context;
    }

    /** Orders tab, upcoming page: opens the one upcoming order's detail and waits for its total. */
    private static void openUpcomingOrder(Activity home) {
        // Tab index 2 is the orders tab and pager item 1 its upcoming page. The row wait needs
        // exactly one upcoming order, so callers place exactly one. A non-empty total then marks
        // that the detail screen got its data.
        tabPage(home, 2, OrdersFragment.class);
        OrdersFragment.pager.setCurrentItem(1);
        settle();
        await(() -> list(OrdersFragment.upcomingOrdersFragment, R.id.ordersList).getChildCount() == 1);
        assertTrue(list(OrdersFragment.upcomingOrdersFragment, R.id.ordersList).getChildAt(0).performClick());
        settle();
        await(() -> top(home) instanceof OrderDetailFragment && ((OrderDetailFragment) top(home)).total_val_txt.getText().length() > 0);
    }

    /**
     * RecyclerView only creates child rows during layout, so the list is measured unconstrained
     * and laid out 1080 by 5000 px. That leaves room for every row these short lists hold, so
     * `getChildCount()` and `getChildAt(i)` reflect what was loaded.
     */
    private static RecyclerView list(Fragment f, int id) {
        RecyclerView r = f.getView().findViewById(id);
        r.measure(0, 0);
        r.layout(0, 0, 1080, 5000);
        return r;
    }

    /** Cart, Continue, the address list in pick mode, phone, payment, Place order. */
    private static void checkout(Activity home, boolean cash) {
        // The cart counts as loaded once its `address_recycler` has an adapter. The address pick
        // opens the list with exactly one saved address, and picking it returns to the order form.
        // With `cash` false the payment choice stays as the form set it.
        assertTrue(com.eldetec.foodplus.Activity.HomeActivity.cartImage.performClick());
        waitFor(() -> top(home) instanceof app.address.CartFragment && top(home).getView() != null
                && ((RecyclerView) top(home).getView().findViewById(R.id.address_recycler)).getAdapter() != null);
        click(home, R.id.continue_btn);
        assertTrue(top(home) instanceof PlaceOrderFragment);

        click(home, R.id.sel_location_cardview);
        waitFor(() -> list(top(home), R.id.address_recycler).getChildCount() == 1);
        assertTrue(list(top(home), R.id.address_recycler).getChildAt(0).findViewById(R.id.address_cardview).performClick());
        waitFor(() -> top(home) instanceof PlaceOrderFragment);
        assertTrue(PlaceOrderFragment.selectedAddressText.getText().toString().startsWith("Apt 4, "));

        type(home, R.id.phone_no_edittxt, "4155550123");
        if (cash) click(home, R.id.COD);
        click(home, R.id.place_order_btn);
    }

    @Test
    public void checkoutPicksAnAddressPaysCashAndOpensTheAcceptedOrderOrSaysNoDasher() throws Exception {
        token = signIn("ann@example.com");
        server(token, "POST", "cart/add/", "dish=1001&quantity=2&add_on=101&special_instruction=");
        saveAddress("Apt 4");
        Activity home = Start.launch();
        checkout(home, true);
        await(() -> top(home) instanceof AcceptOrdersFragment);
        AcceptOrdersFragment accepted = (AcceptOrdersFragment) top(home);
        // Picking COD on the form shows as payment method "1" on the accepted screen.
        assertEquals("1", accepted.paymentMethod);
        // The account's first order is OD1001 and the next OD1002, as the later asserts expect.
        JSONObject order = server(token, "GET", "order/detail/OD1001/", null);
        assertEquals("4155550123", order.getString("user_phone"));
        // Two of dish 1001 with add-on 101 come to $ 21.00.
        assertTrue(visibleTexts(home).contains("$ 21.00"));
        // the system recreates the screen (rotation): the accepted order comes back as it was
        Activity again = recreate(home);
        await(() -> top(again) instanceof AcceptOrdersFragment && list(top(again), R.id.acceptOrdersRecycler).getChildCount() == 1);
        assertTrue(visibleTexts(again).containsAll(List.of("Carne asada burrito", "$ 21.00", "CONTINUE")));
        // The ordered lines have left the cart count, and recreating the screen does not bring
        // them back.
        assertEquals(0, AppPreferences.getInstance(again).getCartItemCount());
        // left unpaid: the five-minute reminder's OK leaves the screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // An empty container means the OK left the accepted-order screen.
        assertEquals(null, top(again));

        // Nobody to deliver: the dialog says so and the cart stays.
        BackendServer.setDashersAvailable(false);
        // The earlier order emptied the cart, so after this add it holds exactly one line, which
        // the check after the refusal relies on.
        server(token, "POST", "cart/add/", "dish=1002&quantity=1&add_on=&special_instruction=");
        checkout(again, false);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && String.valueOf(shadowMessage()).startsWith("Dashers are unavailable"));
        assertEquals(1, server(token, "GET", "cart/", null).getJSONArray("cart_item").length());
        // back closes the dialog on the order form; once a dasher is free, placing it again goes through
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        BackendServer.setDashersAvailable(true);
        assertTrue(top(again) instanceof PlaceOrderFragment);
        click(again, R.id.place_order_btn);
        await(() -> top(again) instanceof AcceptOrdersFragment);
        // The retried placement is the account's second order, hence OD1002.
        assertEquals("Accepted", server(token, "GET", "order/detail/OD1002/", null).getJSONObject("items").getString("status"));
    }

    /** The device's geocoder (Robolectric's keeps its answer per instance, and the app makes its own). */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Returns one fixed address for any coordinates and echoes the given latitude and
         * longitude. The form test reads its thoroughfare and postal code back from the street and
         * pincode fields.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.US);
            a.setFeatureName("2000");
            a.setThoroughfare("Mission Street");
            a.setSubLocality("Mission District");
            a.setLocality("San Francisco");
            a.setSubAdminArea("San Francisco County");
            a.setAdminArea("California");
            a.setCountryName("United States");
            a.setPostalCode("94110");
            a.setLatitude(latitude);
            a.setLongitude(longitude);
            return Collections.singletonList(a);
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // A name containing "Nowhere" yields no match. Any other name resolves to fixed
            // coordinates, which the address test expects to reach the server cut to "37.76123".
            return name.contains("Nowhere") ? Collections.emptyList() : getFromLocation(37.76123456, -122.41987654, 1);
        }
    }

    /**
     * Child 0 of the bottom navigation is the view group of tab items, and `index` picks one. The
     * fragment is searched among all fragments of the manager, not just the container, and a
     * missing one fails with its type name.
     */
    private static Fragment tabPage(Activity home, int index, Class<? extends Fragment> type) {
        ((ViewGroup) HomeActivity.bottomNavigation.getChildAt(0)).getChildAt(index).performClick();
        settle();
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Sets the text in one step with no key events, unlike the expiry field in `fillCard`.
     */
    private static void type(Activity home, int id, String text) {
        ((EditText) top(home).getView().findViewById(id)).setText(text);
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void addressBookListsAddsFromTheCurrentLocationEditsAndDeletes() throws Exception {
        token = signIn("ann@example.com");
        saveAddress("Apt 4");
        // Location permission lets the current-location card request updates from the location
        // manager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity home = Start.launch();
        Fragment profile = tabPage(home, 4, ProfileFragment.class);
        assertTrue(profile.getView().findViewById(R.id.my_address_relative).performClick());
        settle();
        waitFor(() -> top(home) instanceof AddressListFragment && list(top(home), R.id.address_recycler).getChildCount() == 1);
        assertTrue(visibleTexts(home).contains("Landmark : BART"));

        // add: the current-location card fills the form, the typed address is geocoded and posted
        click(home, R.id.add_address_btn);
        AddressMoreDetailFragment form = (AddressMoreDetailFragment) top(home);
        click(home, R.id.location_cardview);
        // Simulating a location before the form has registered a listener would reach no one, so
        // the test waits for the registration first.
        await(() -> !shadowOf(form.locationManager).getLocationUpdateListeners().isEmpty());
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(37.7650);
        here.setLongitude(-122.4197);
        here.setTime(System.currentTimeMillis());
        shadowOf(form.locationManager).simulateLocation(here);
        // The street and pincode come from the device geocoder's reply for this location.
        await(() -> form.streetNameEdit.getText().length() > 0);
        assertEquals("Mission Street", form.streetNameEdit.getText().toString());
        assertEquals("94110", form.pincodeEdit.getText().toString());
        // The first Add is refused because the landmark field is still empty.
        click(home, R.id.add_text);
        assertEquals("Landmark field should not be empty", toast());
        type(home, R.id.mentionDetailEditTxt, "Near the BART station");
        click(home, R.id.add_text);
        await(() -> top(home) instanceof AddressListFragment && list(top(home), R.id.address_recycler).getChildCount() == 2);
        // Index 1 is the address just added; index 0 is the one saved before launch.
        JSONObject added = server(token, "GET", "user/address/", null).getJSONArray("results").getJSONObject(1);
        // The latitude is that of the typed address, geocoded by name (37.76123456 cut to
        // 37.76123), not the device fix at 37.7650.
        assertEquals("37.76123", added.getString("latitude"));
        assertEquals("Near the BART station", added.getString("land_mark"));

        // edit the first: its form is loaded, changed and put back
        assertTrue(list(top(home), R.id.address_recycler).getChildAt(0).findViewById(R.id.edit_address_img).performClick());
        settle();
        // The edit form counts as loaded once the first address's flat number, "Apt 4", is in its
        // field.
        await(() -> ((AddressMoreDetailFragment) top(home)).flatNumberEdit.getText().toString().equals("Apt 4"));
        type(home, R.id.flatNumberEditTxt, "Apt 9");
        click(home, R.id.add_text);
        // "Apt 9, " appears only once the list shows the changed first address.
        await(() -> top(home) instanceof AddressListFragment && visibleTexts(home).toString().contains("Apt 9, "));

        // delete the first
        assertTrue(list(top(home), R.id.address_recycler).getChildAt(0).findViewById(R.id.delete_address_img).performClick());
        await(() -> list(top(home), R.id.address_recycler).getChildCount() == 1);
        JSONArray left = server(token, "GET", "user/address/", null).getJSONArray("results");
        assertEquals(1, left.length());
        assertEquals("Near the BART station", left.getJSONObject(0).getString("land_mark"));
    }

    /**
     * Validation errors for a card field show in its box's helper label, so the text read here is
     * that field's current error.
     */
    private static String helper(Activity home, int boxId) {
        return ((TextFieldBoxes) top(home).getView().findViewById(boxId)).getHelperLabel().getText().toString();
    }

    /**
     * Fills every card field and presses Add. The tests call it again on the same open form, so
     * each field is overwritten on every call.
     */
    private static void fillCard(Activity home, String number, String expiry, String cvv) {
        type(home, R.id.edtCardName, "Ann Lee");
        type(home, R.id.edtCardNum, number);
        EditText exp = top(home).getView().findViewById(R.id.edtCardExp);
        // Cleared first because the characters below are appended, and a previous attempt's expiry
        // would otherwise remain in front of them.
        exp.setText("");
        for (char c : expiry.toCharArray()) exp.getText().append(c); // typed key by key through its filter
        type(home, R.id.edtCardCvv, cvv);
        click(home, R.id.addCardRippble);
    }

    @Test
    public void cardsAreCheckedAddedThroughTheGatewayPayAnOrderAndAreDeleted() throws Exception {
        token = signIn("ann@example.com");
        server(token, "POST", "cart/add/", "dish=1001&quantity=1&add_on=&special_instruction=");
        saveAddress("Apt 4");
        Activity home = Start.launch();
        assertTrue(tabPage(home, 4, ProfileFragment.class).getView().findViewById(R.id.payment_relative).performClick());
        settle();
        // A visible `noDataTxt` shows the account has no saved cards yet.
        waitFor(() -> top(home) instanceof CardListFragment && top(home).getView().findViewById(R.id.noDataTxt).getVisibility() == View.VISIBLE);

        click(home, R.id.moreIcon);
        // The number is rejected by the form before anything is sent.
        fillCard(home, "1234 5678 9012 3456", "1230", "123");
        assertEquals("Card is invalid ", helper(home, R.id.iptCardNum));
        // A three-digit expiry fails the format check.
        fillCard(home, "4111 1111 1111 1111", "123", "123");
        assertEquals("Date Format is wrong", helper(home, R.id.inpCardExpiry));
        // A four-digit CVV is refused for this card's type.
        fillCard(home, "4111 1111 1111 1111", "1230", "1234");
        assertEquals("cvv should be maximum 3 digits for this type of cards", helper(home, R.id.inpCvv));
        // This attempt passes every form check, but the gateway declines the card, so the test
        // waits for the decline toast.
        fillCard(home, "4111 1111 1111 1111", "1230", "123");
        await(() -> "Please check your card number".equals(toast()));
        assertTrue(top(home) instanceof AddCardFragment);
        // a client token the gateway refuses (the stand-in's are never empty): the loader closes and says why
        AddCardFragment form = (AddCardFragment) top(home);
        assertTrue(form.getView().findViewById(R.id.addCardRippble).performClick());
        // The loader shows as soon as Add is pressed, before any reply arrives.
        assertTrue(CommonLoader.dialog.isShowing());
        form.onResult("getClientToken", "{\"Client Token\": \"\"}", 0); // before the stand-in's own reply comes in
        assertFalse(CommonLoader.dialog.isShowing());
        assertEquals("Authorization provided is invalid: ", toast());
        await(() -> "Please check your card number".equals(toast())); // that reply: declined as before

        // `Card.accept` is static, so it lasts across tests; the `finally` puts it back so later
        // attempts are declined again even if this step fails.
        com.braintreepayments.api.Card.accept = true;
        try {
            fillCard(home, "5555 5555 5555 4444", "0930", "123");
            await(() -> top(home) instanceof CardListFragment && list(top(home), R.id.cardLists).getChildCount() == 1);
        } finally {
            com.braintreepayments.api.Card.accept = false;
        }
        JSONObject saved = server(token, "GET", "card/list/", null).getJSONArray("Cards").getJSONObject(0);
        // The saved expiry splits the typed "0930" into month "09" and year "2030", and the card
        // number is masked apart from its first six and last four digits.
        assertEquals("MasterCard 555555******4444 09/2030", saved.getString("card_type") + " " + saved.getString("card_number")
                + " " + saved.getString("expiration_month") + "/" + saved.getString("expiration_year"));

        // pay an order by card: checkout, Pay, the card's details, Pay
        ((FragmentActivity) home).getSupportFragmentManager().popBackStackImmediate();
        checkout(home, false);
        await(() -> top(home) instanceof AcceptOrdersFragment);
        // On the accepted order, Pay opens the saved card list, and the card's details dialog
        // confirms the payment.
        click(home, R.id.makePayment);
        await(() -> top(home) instanceof CardListFragment && list(top(home), R.id.cardLists).getChildCount() == 1);
        assertTrue(list(top(home), R.id.cardLists).getChildAt(0).findViewById(R.id.detailsCardLay).performClick());
        settle();
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details.findViewById(R.id.payConfirm).performClick());
        // A paid order empties the container and switches the orders pager to its upcoming page,
        // where the order is listed.
        await(() -> top(home) == null && OrdersFragment.pager.getCurrentItem() == 1
                && list(OrdersFragment.upcomingOrdersFragment, R.id.ordersList).getChildCount() == 1);
        // Item 2 of the home pager is the orders tab, the same index `tabPage` uses for it.
        assertEquals(2, HomeActivity.viewPager.getCurrentItem());
        assertEquals("Paid", server(token, "GET", "order/detail/OD1001/", null).getJSONObject("items").getString("payment_status"));

        // delete it from the Profile row's list
        assertTrue(tabPage(home, 4, ProfileFragment.class).getView().findViewById(R.id.payment_relative).performClick());
        settle();
        await(() -> top(home) instanceof CardListFragment && list(top(home), R.id.cardLists).getChildCount() == 1);
        assertTrue(list(top(home), R.id.cardLists).getChildAt(0).findViewById(R.id.deleteCardLay).performClick());
        settle();
        // Confirms the delete in the alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> top(home).getView().findViewById(R.id.noDataTxt).getVisibility() == View.VISIBLE);
        // Either an absent "Cards" array or an empty one counts as no cards left.
        assertTrue(server(token, "GET", "card/list/", null).optJSONArray("Cards") == null
                || server(token, "GET", "card/list/", null).getJSONArray("Cards").length() == 0);
    }

    @Test
    public void anUpcomingOrderShowsItsDetailAndLeavesTheListWhenCancelled() throws Exception {
        token = signIn("ann@example.com");
        placedOrder("1001");
        Activity home = Start.launch();
        openUpcomingOrder(home);
        assertEquals("$ 21.00", ((OrderDetailFragment) top(home)).total_val_txt.getText().toString());
        assertTrue(visibleTexts(home).contains("Carne Asada Burrito"));

        click(home, R.id.cancelOrderTxt);
        // Confirms the cancel in the alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Cancelling closes the detail screen and removes the order from the upcoming list.
        await(() -> top(home) == null && list(OrdersFragment.upcomingOrdersFragment, R.id.ordersList).getChildCount() == 0);
        assertEquals("Cancelled", server(token, "GET", "order/detail/OD1001/", null).getJSONObject("items").getString("status"));
    }

    private static void pull(View layout) {
        // Sends down, move and up straight to the layout's `onTouchEvent`, skipping dispatch and
        // interception. The 1000 px downward drag from y 0 is what triggers the refresh.
        layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        layout.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 1000, 0));
        layout.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 1000, 0));
    }

    @Test
    public void pastOrdersRefreshShowTheDetailAreRatedAndReordered() throws Exception {
        token = signIn("ann@example.com");
        placedOrder("1001");
        // Delivering the order moves it to the past list.
        BackendServer.deliverOrder("OD1001");
        Activity home = Start.launch();
        tabPage(home, 2, OrdersFragment.class);
        await(() -> list(OrdersFragment.pastOrdersFragment, R.id.ordersList).getChildCount() == 1);

        // another order is delivered meanwhile: pull to refresh shows both, newest first
        placedOrder("1002");
        BackendServer.deliverOrder("OD1002");
        pull(OrdersFragment.pastOrdersFragment.getView().findViewById(R.id.pullToRefreshLayout));
        await(() -> list(OrdersFragment.pastOrdersFragment, R.id.ordersList).getChildCount() == 2);
        assertTrue(visibleTexts(home).contains("#OD1002"));

        // the first order's detail: items with their add-ons
        RecyclerView past = list(OrdersFragment.pastOrdersFragment, R.id.ordersList);
        // Picks whichever row shows "#OD1001", so the check does not depend on where the new order
        // landed.
        View row = ((TextView) past.getChildAt(0).findViewById(R.id.orderId)).getText().toString().equals("#OD1001") ? past.getChildAt(0) : past.getChildAt(1);
        assertTrue(row.performClick());
        settle();
        // The first order has a single line, dish 1001.
        await(() -> top(home) instanceof OrderDetailFragment && list(top(home), R.id.ordered_items_list).getChildCount() == 1);
        List<String> texts = visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("Carne Asada Burrito"));
        // Tapping a line's price opens the dialog of its add-ons; "Extra cheese" is the add-on 101
        // ordered with it.
        assertTrue(list(top(home), R.id.ordered_items_list).getChildAt(0).findViewById(R.id.order_price_txt).performClick());
        settle();
        Dialog addOns = ShadowDialog.getLatestDialog();
        assertEquals("Extra cheese", ((TextView) ((ViewGroup) addOns.findViewById(R.id.addons_name_linear)).getChildAt(0)).getText().toString());
        addOns.findViewById(R.id.txtClose).performClick();

        // rate the restaurant
        click(home, R.id.rateOrderTxt);
        Dialog rating = ShadowDialog.getLatestDialog();
        ((SimpleRatingBar) rating.findViewById(R.id.restaurant_rating)).setRating(4);
        ((TextView) rating.findViewById(R.id.edtReview)).setText("Great burrito");
        assertTrue(rating.findViewById(R.id.btnSubmit).performClick());
        // The detail's `isRated` holds the string "true" once the server has the review.
        await(() -> ((OrderDetailFragment) top(home)).orderDetail.isRated.equals("true"));
        // rate the dasher
        click(home, R.id.rateReviewCardDasher);
        Dialog dasher = ShadowDialog.getLatestDialog();
        ((SimpleRatingBar) dasher.findViewById(R.id.restaurant_rating)).setRating(5);
        ((TextView) dasher.findViewById(R.id.edtReview)).setText("Fast");
        assertTrue(dasher.findViewById(R.id.btnSubmit).performClick());
        await(() -> ((OrderDetailFragment) top(home)).orderDetail.dasherIsRated.equals("true"));
        JSONObject detail = server(token, "GET", "order/detail/OD1001/", null);
        // The restaurant rating of 4 is stored on the order's review and the dasher's rating of 5
        // on its dasher details.
        assertEquals("4", detail.getJSONObject("items").getJSONObject("review").getString("rating"));
        assertEquals("5", detail.getJSONObject("dasher_details").getString("rating"));

        // re-order: dispatched again, accepted, then the payment dialog
        click(home, R.id.reOrderLay);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && String.valueOf(shadowMessage()).startsWith("Your order is accepted"));
        // The re-order is dispatched as a new order, OD1003.
        assertEquals("Accepted", server(token, "GET", "order/detail/OD1003/", null).getJSONObject("items").getString("status"));
        // back closes the dialog; re-ordering once more from the same screen is dispatched too
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        first.onBackPressed();
        click(home, R.id.reOrderLay);
        // Waits for a different dialog instance, so the one closed above cannot satisfy the check;
        // the second re-order is OD1004.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != first && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && String.valueOf(shadowMessage()).startsWith("Your order is accepted"));
        assertEquals("Accepted", server(token, "GET", "order/detail/OD1004/", null).getJSONObject("items").getString("status"));
    }

    @Test
    public void checkoutNeedsAnAddressAndAPhoneAndOffersCashOnlyWhereTheRestaurantTakesIt() throws Exception {
        token = signIn("ann@example.com");
        // The restaurant of dish 3001 takes no cash, so the form hides COD and leaves card payment
        // checked.
        server(token, "POST", "cart/add/", "dish=3001&quantity=1&add_on=&special_instruction=");
        saveAddress("Apt 4");
        Activity home = Start.launch();
        assertTrue(HomeActivity.cartImage.performClick());
        waitFor(() -> top(home) instanceof app.address.CartFragment
                && ((RecyclerView) top(home).getView().findViewById(R.id.address_recycler)).getAdapter() != null);
        click(home, R.id.continue_btn);
        assertEquals(View.GONE, top(home).getView().findViewById(R.id.COD).getVisibility());
        assertTrue(((CheckBox) top(home).getView().findViewById(R.id.card_payment)).isChecked());
        click(home, R.id.place_order_btn);
        // Placing without an address is refused with a toast.
        assertEquals("Please select address", toast());
        click(home, R.id.sel_location_cardview);
        waitFor(() -> list(top(home), R.id.address_recycler).getChildCount() == 1);
        assertTrue(list(top(home), R.id.address_recycler).getChildAt(0).findViewById(R.id.address_cardview).performClick());
        // Lets the return from the address list finish before Place order is pressed.
        settle();
        click(home, R.id.place_order_btn);
        // With an address but no phone the order is still refused, and the cart check below shows
        // nothing was placed.
        assertEquals("Mobile number field should not be empty", toast());
        assertEquals(1, server(token, "GET", "cart/", null).getJSONArray("cart_item").length());
    }

    private static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown. The text is read from `toast_text` in the
        // toast's own view, so a toast without that view would throw here.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void theAcceptedOrderShowsItsItemsAndTotalsAndCashContinuesToTheUpcomingOrders() throws Exception {
        token = signIn("ann@example.com");
        server(token, "POST", "cart/add/", "dish=1001&quantity=2&add_on=101&special_instruction=");
        server(token, "POST", "cart/add/", "dish=1002&quantity=1&add_on=&special_instruction=");
        saveAddress("Apt 4");
        Activity home = Start.launch();
        checkout(home, true);
        // Two cart lines give two rows on the accepted screen.
        await(() -> top(home) instanceof AcceptOrdersFragment && list(top(home), R.id.acceptOrdersRecycler).getChildCount() == 2);
        RecyclerView items = list(top(home), R.id.acceptOrdersRecycler);
        assertEquals("Carne asada burrito", ((TextView) items.getChildAt(0).findViewById(R.id.cart_item_product_name)).getText().toString());
        assertEquals("Veggie burrito", ((TextView) items.getChildAt(1).findViewById(R.id.cart_item_product_name)).getText().toString());
        // Two of dish 1001 with its add-on come to 21.00, and one dish 1002 adds 8.00: $ 29.00.
        // The total equals the subtotal.
        assertEquals("$ 29.00", ((TextView) top(home).getView().findViewById(R.id.subtotal_price_txt)).getText().toString());
        assertEquals("$ 29.00", ((TextView) top(home).getView().findViewById(R.id.total_price_txt)).getText().toString());
        // the two ordered lines leave the cart count, once: making the screen's view again takes nothing more off
        assertEquals(0, AppPreferences.getInstance(home).getCartItemCount());
        // Detaching and reattaching in one commit each destroys and rebuilds the fragment's view.
        // The count check after it shows the cart is not reduced a second time.
        Fragment accepted = top(home);
        ((FragmentActivity) home).getSupportFragmentManager().beginTransaction().detach(accepted).commitNow();
        ((FragmentActivity) home).getSupportFragmentManager().beginTransaction().attach(accepted).commitNow();
        assertEquals(0, AppPreferences.getInstance(home).getCartItemCount());

        TextView pay = top(home).getView().findViewById(R.id.makePayment);
        assertEquals("CONTINUE", pay.getText().toString());

        // After cash, Continue goes straight to the upcoming orders instead of the card list.
        pay.performClick();
        await(() -> top(home) == null && OrdersFragment.pager.getCurrentItem() == 1
                && list(OrdersFragment.upcomingOrdersFragment, R.id.ordersList).getChildCount() == 1);
        assertEquals(2, HomeActivity.viewPager.getCurrentItem());
        assertTrue(visibleTexts(home).contains("#OD1001"));
    }

    @Test
    public void aPlacedOrderIsEditedEstimatedAndTheNewTotalPaidByCard() throws Exception {
        token = signIn("ann@example.com");
        placedOrder("1001");
        // Saves one card up front so the payment step lists exactly one.
        server(token, "POST", "card/add/", "payment_nonce=fake-valid-visa-nonce");
        Activity home = Start.launch();
        openUpcomingOrder(home);

        click(home, R.id.editOrderTxt);
        await(() -> top(home) instanceof EditOrdersFragment && list(top(home), R.id.acceptOrdersRecycler).getChildCount() == 1);
        // "+" on the order's line: three burritos
        assertTrue(list(top(home), R.id.acceptOrdersRecycler).getChildAt(0).findViewById(R.id.plusIcon).performClick());
        // Two burritos with the add-on cost 21.00, so one costs 10.50, and three cost $ 31.5.
        assertEquals("$ 31.5", ((TextView) top(home).getView().findViewById(R.id.total_price_txt)).getText().toString());
        // a dish from its restaurant ("+"): the edit screen, made anew, still holds it and the raised quantity
        click(home, R.id.moreIcon);
        // More than two dishes must be loaded because the third row is clicked next.
        await(() -> top(home) instanceof RestaurantDetailFragment && ((RestaurantDetailFragment) top(home)).dishItems.size() > 2);
        // The third row is the veggie burrito, as the wait on the dish title confirms.
        assertTrue(list(top(home), R.id.dishList).getChildAt(2).performClick());
        await(() -> top(home) instanceof DishDetailFragment && ((DishDetailFragment) top(home)).titleText.getText().toString().equals("Veggie Burrito"));
        assertTrue(((DishDetailFragment) top(home)).cartLayout.performClick());
        await(() -> top(home) instanceof EditOrdersFragment && list(top(home), R.id.acceptOrdersRecycler).getChildCount() == 2);
        assertEquals("3", ((TextView) list(top(home), R.id.acceptOrdersRecycler).getChildAt(0).findViewById(R.id.productTotal)).getText().toString());
        // Adding the dish keeps the raised quantity of 3: 31.5 + 8.0 = $ 39.5.
        assertEquals("$ 39.5", ((TextView) top(home).getView().findViewById(R.id.total_price_txt)).getText().toString());
        assertTrue(list(top(home), R.id.acceptOrdersRecycler).getChildAt(0).findViewById(R.id.delete_btn).performClick());
        // Deleting the burrito line leaves only the 8.0 dish.
        assertEquals("$ 8.0", ((TextView) top(home).getView().findViewById(R.id.total_price_txt)).getText().toString());
        click(home, R.id.makePayment);
        await(() -> top(home) instanceof CardListFragment && list(top(home), R.id.cardLists).getChildCount() == 1);
        assertTrue(list(top(home), R.id.cardLists).getChildAt(0).findViewById(R.id.detailsCardLay).performClick());
        settle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.payConfirm).performClick());
        await(() -> top(home) == null && OrdersFragment.pager.getCurrentItem() == 1);
        JSONObject items = server(token, "GET", "order/detail/OD1001/", null).getJSONObject("items");
        // The server stores the edited total of 8.00 and marks it paid.
        assertEquals("8.00", items.getString("total"));
        assertEquals("Veggie Burrito", items.getJSONArray("item_detail_list").getJSONObject(0).getString("dish_name"));
        assertEquals("Paid", items.getString("payment_status"));
    }

    @Test
    public void anEditThatNeverLoadedNeitherPaysNorFallsOverOnAnErrorReply() throws Exception {
        token = signIn("ann@example.com");
        placedOrder("1001");
        Activity home = Start.launch();
        openUpcomingOrder(home);

        // offline the edit screen only says so, and paying it says so again instead of failing
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(home, R.id.editOrderTxt);
        EditOrdersFragment edit = (EditOrdersFragment) top(home);
        String offline = home.getString(R.string.noNetworkText);
        assertEquals(offline, toast());
        // Counts the toasts before Pay so exactly one more can be asserted.
        int shown = ShadowToast.shownToastCount();
        click(home, R.id.makePayment);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(offline, toast());
        // Paying offline stays on the edit screen.
        assertTrue(top(home) == edit);

        // an error reply to its list request (no "items"; the stand-in's refusals are 400s, which the requester drops)
        edit.onResult("editOrdersList", "{\"detail\": \"This order can no longer be edited.\"}", 0);
        // The error reply leaves the edit screen in place and throws nothing.
        assertTrue(top(home) == edit);
    }

    /**
     * Message of the latest alert dialog, read through its shadow; callers first make sure such a
     * dialog exists.
     */
    private static CharSequence shadowMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }
}
