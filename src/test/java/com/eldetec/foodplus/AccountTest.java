/*
 * Runs the account screens end to end under Robolectric against the backend configured by
 * AppTestBase: the intro pager, registration, email, Google and Facebook log-in, forgotten
 * password and the AddLocation delivery-address screen. Most tests start through Start.launch with
 * preferences prepared by loginPage or addLocation, drive views through click and type, then wait
 * for network replies with waitFor and check the stored preferences and the next started intent.
 * started and open consume the intents Robolectric recorded, so each call sees the next one and a
 * null means nothing more was started. Permissions, geocoding and third-party sign-in results are
 * fed in through shadows and receiveResult.
 */
package com.eldetec.foodplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.eldetec.foodplus.Activity.AddLocation;
import com.eldetec.foodplus.Activity.AppIntroActivity;
import com.eldetec.foodplus.Activity.ForgotPasswordPage;
import com.eldetec.foodplus.Activity.HomeActivity;
import com.eldetec.foodplus.Activity.LoginPage;
import com.eldetec.foodplus.Activity.RegistrationPage;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.eldetec.foodplus.EssentialLibs.TextFields.TextFieldBoxes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.listeners.AddLocationRetryPolicy;
import app.listeners.AddLocationTimeoutPolicy;
import app.listeners.LoginPageRetryPolicy;
import app.listeners.LoginRetryPolicy;
import app.listeners.LoginTimeoutPolicy;
import app.listeners.NoOpRetryPolicy;
import app.listeners.PlacesSearchSuccessListener;
import app.ui.helpers.AppPreferences;
import app.ui.helpers.LoadingDialog;
import app.widgets.toast.ToastHelper;

/** The account screens: intro, register, log in (email, Google, Facebook), forgot password, delivery address. */
public class AccountTest extends AppTestBase {

    /**
     * AppTestBase clears AppPreferences.instance before each test, so the first call in a test
     * builds a fresh instance for the current Application.
     */
    private static AppPreferences prefs() {
        return AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The start after the first run, with no token: lands on LoginPage. */
    private static LoginPage loginPage() {
        // The result is dropped; the call only makes sure the preferences instance exists before
        // its static prefs field is written on the next line.
        prefs();
        // With isFirstRun false and no token the start skips the intro; commit writes
        // synchronously, so the value is in place before launch.
        AppPreferences.prefs.edit().putBoolean("isFirstRun", false).commit();
        LoginPage login = (LoginPage) Start.launch();
        // Robolectric also lists the splash's start among the starts for a result: drop it.
        while (shadowOf(login).getNextStartedActivityForResult() != null) {
            continue;
        }
        return login;
    }

    /** Opens the activity the given one started last (asserting its class). */
    private static <T extends Activity> T open(Activity from, Class<T> expected) {
        // Consumes the recorded intent, so a second open or started call on the same activity sees
        // the start after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    private static String toastText() {
        // Reads the text from the toast's custom view by its toast_text id rather than from the
        // toast's plain text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        // idle runs the main-thread work the click posted that is due now; delayed work still
        // needs idleFor.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The login reply carries the token: no log line may hold it. */
    private static void assertNotLogged(String secret) {
        // String.valueOf turns a null message into "null", so entries without a message are
        // checked without a NullPointerException.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.tag + ": " + item.msg, String.valueOf(item.msg).contains(secret));
        }
    }

    @Test
    public void introStepsThroughTheFivePagesThenOpensLogin() {
        AppIntroActivity intro = (AppIntroActivity) Start.launch();
        // Four forward clicks walk both pagers from page 0 to page 4, the last of the five,
        // checking at each step that they move together.
        for (int page = 1; page <= 4; page++) {
            intro.getMoveNext().performClick();
            assertEquals(page, intro.mainPager.getCurrentItem());
            assertEquals(page, intro.insidePager.getCurrentItem());
        }
        intro.getMoveBack().performClick();
        assertEquals(3, intro.mainPager.getCurrentItem());
        assertEquals(3, intro.insidePager.getCurrentItem());
        // After one step back to page 3, these two clicks reach page 4 and then press forward on
        // the last page; the LoginPage start is only seen once idleFor has advanced the clock by
        // half a second.
        intro.getMoveNext().performClick();
        intro.getMoveNext().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(LoginPage.class.getName(), started(intro).getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void registerStoresTheProfileAndOpensAddLocationAndATakenEmailShowsTheServersMessage() {
        LoginPage login = loginPage();
        click(login, R.id.new_user_txt);
        RegistrationPage page = open(login, RegistrationPage.class);
        type(page, R.id.reg_firstname_edittxt, "Ann");
        type(page, R.id.reg_surname_edittxt, "Lee");
        type(page, R.id.reg_email_edittxt, "ann@example.com");
        type(page, R.id.reg_mobile_no_txt, "4155550100");
        type(page, R.id.reg_password_edittxt, "secret123A");
        type(page, R.id.reg_confirm_password_edittxt, "secret123A");
        click(page, R.id.reg_btn);
        // The registration reply arrives off the main thread; waitFor runs the looper until the
        // token has been stored.
        waitFor(() -> !prefs().getToken().isEmpty());
        assertEquals("ann@example.com", prefs().getProfileEmail());
        assertEquals("Ann", prefs().getProfileFirstName());
        // The start of AddLocation is only seen after the clock is advanced by two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(AddLocation.class.getName(), started(page).getComponent().getClassName());

        // A fresh RegistrationPage with the same email but other names and number: the server
        // refuses it, its message is shown as a toast and nothing is started.
        RegistrationPage again = Robolectric.buildActivity(RegistrationPage.class).setup().get();
        type(again, R.id.reg_firstname_edittxt, "Bob");
        type(again, R.id.reg_surname_edittxt, "Ray");
        type(again, R.id.reg_email_edittxt, "ann@example.com");
        type(again, R.id.reg_mobile_no_txt, "4155550101");
        type(again, R.id.reg_password_edittxt, "other123B");
        type(again, R.id.reg_confirm_password_edittxt, "other123B");
        click(again, R.id.reg_btn);
        waitFor(() -> ShadowToast.getLatestToast() != null
                && toastText().equals("A user is already registered with this e-mail address."));
        assertEquals(null, started(again));
    }

    private static String error(TextFieldBoxes field) {
        // setError writes the message into the helper label, so its text is the field's current
        // error.
        return field.getHelperLabel().getText().toString();
    }

    @Test
    public void registrationRefusesIncompleteOrWeakFormsWithoutPosting() {
        LoginPage login = loginPage();
        click(login, R.id.new_user_txt);
        RegistrationPage page = open(login, RegistrationPage.class);
        // An empty form marks every one of the six fields Required.
        click(page, R.id.reg_btn);
        assertEquals("Required", error(page.firstNameInput));
        assertEquals("Required", error(page.surnameInput));
        assertEquals("Required", error(page.emailInput));
        assertEquals("Required", error(page.mobileInput));
        assertEquals("Required", error(page.passwordInput));
        assertEquals("Required", error(page.confirmPasswordInput));

        type(page, R.id.reg_firstname_edittxt, "Ann");
        type(page, R.id.reg_surname_edittxt, "Lee");
        type(page, R.id.reg_mobile_no_txt, "4155550100");
        // "ann@example" has no dot after the @ and "abc1" has 4 characters, under the minimum of
        // 8.
        type(page, R.id.reg_email_edittxt, "ann@example");
        type(page, R.id.reg_password_edittxt, "abc1");
        type(page, R.id.reg_confirm_password_edittxt, "abc1");
        click(page, R.id.reg_btn);
        assertEquals("Email address is invalid", error(page.emailInput));
        assertEquals("Password must contain a minimum of 8 characters", error(page.passwordInput));

        type(page, R.id.reg_email_edittxt, "ann@example.com");
        // Eight digits and then eight letters each pass the length rule but fail the
        // mixed-character rules; "abcd1234" then passes, and the check moves on to the
        // confirmation, which still holds "abc1".
        type(page, R.id.reg_password_edittxt, "12345678");
        click(page, R.id.reg_btn);
        assertTrue(error(page.passwordInput).startsWith("This password is entirely numeric"));
        type(page, R.id.reg_password_edittxt, "abcdefgh");
        click(page, R.id.reg_btn);
        assertTrue(error(page.passwordInput).startsWith("This password is entirely alphabetic"));
        type(page, R.id.reg_password_edittxt, "abcd1234");
        click(page, R.id.reg_btn);
        assertEquals("Password doesn't match", error(page.confirmPasswordInput));

        waitFor(() -> true);
        // No toast and an empty token show that none of the refused submissions produced a server
        // reply.
        assertEquals(null, ShadowToast.getLatestToast());
        assertEquals("", prefs().getToken());
    }

    @Test
    public void loginRefusesEmptyOrMalformedFieldsWithoutPosting() {
        LoginPage login = loginPage();
        click(login, R.id.login_btn);
        assertEquals("Required", error(login.emailInput));
        assertEquals("Required", error(login.passwordInput));
        // "ann.example.com" has no @ and "secret1" has 7 characters, one short of 8.
        type(login, R.id.login_email_edittxt, "ann.example.com");
        type(login, R.id.login_password_edittxt, "secret1");
        click(login, R.id.login_btn);
        assertEquals("Email address is invalid", error(login.emailInput));
        assertEquals("Password must contain a minimum of 8 characters", error(login.passwordInput));
        waitFor(() -> true);
        assertEquals(null, ShadowToast.getLatestToast());
        assertEquals(null, started(login));
    }

    @Test
    public void loginWithEmailStoresTheTokenAndOpensAddLocationAndAWrongPasswordShowsTheServersMessage() throws Exception {
        // signIn registers ann at the backend with password secret123A; clear then wipes every
        // preference, so the page starts signed out with only the server account left.
        signIn("ann@example.com");
        AppPreferences.prefs.edit().clear().commit();
        LoginPage login = loginPage();
        type(login, R.id.login_email_edittxt, "ann@example.com");
        type(login, R.id.login_password_edittxt, "wrong12345");
        click(login, R.id.login_btn);
        // A wrong password brings the server's refusal as a toast and leaves the token empty.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Unable to log in with provided credentials.", toastText());
        assertEquals("", prefs().getToken());

        type(login, R.id.login_password_edittxt, "secret123A");
        click(login, R.id.login_btn);
        waitFor(() -> login.isFinishing());
        assertTrue(prefs().getToken().length() > 0);
        // The last name comes back from the server account signIn created, since clear removed the
        // copy stored locally.
        assertEquals("Lee", prefs().getProfileLastName());
        assertTrue(prefs().getLoginToLoc());
        assertEquals(AddLocation.class.getName(), started(login).getComponent().getClassName());
        assertNotLogged(prefs().getToken());
    }

    @Test
    public void googleSignInResultPostsToTheServerAndLogsIn() throws Exception {
        LoginPage login = loginPage();
        click(login, R.id.google_plus_login);
        // The sign-in intent may be started only after asynchronous setup, so the test waits for
        // it to be recorded instead of reading it at once.
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(SignInHubActivity.class.getName(), signIn.getComponent().getClassName());

        // Builds a signed-in account from JSON whose email and given name are the values the
        // preferences are expected to hold afterwards.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"g-4711\",\"email\":\"gina@gmail.example\","
                + "\"displayName\":\"Gina Lopez\",\"givenName\":\"Gina\",\"familyName\":\"Lopez\","
                + "\"expirationTime\":\"4102444800\",\"obfuscatedIdentifier\":\"obf-4711\",\"grantedScopes\":[\"email\",\"profile\"]}");
        Intent result = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // Delivered as if the sign-in activity had returned; the test expects the page to post the
        // account to the server, store the reply and finish.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, result);
        waitFor(() -> login.isFinishing());
        assertEquals("gina@gmail.example", prefs().getProfileEmail());
        assertEquals("Gina", prefs().getProfileFirstName());
        assertTrue(prefs().getToken().length() > 0);
        assertEquals(AddLocation.class.getName(), started(login).getComponent().getClassName());
        assertNotLogged(prefs().getToken());
    }

    @Test
    public void facebookLoginPostsTheAccessTokenAndLogsIn() {
        LoginPage login = loginPage();
        click(login, R.id.facebook_login);
        Intent facebook = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());

        LoginClient.Request request = facebook.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        // The token reuses the application id of the request the page sent, read back from the
        // started intent, and expires 3600000 ms, one hour, after now.
        AccessToken token = new AccessToken("fb-token-123", request.getApplicationId(), "10001",
                Arrays.asList("email", "public_profile"), Collections.emptyList(), Collections.emptyList(),
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600000L), new Date(), null);
        Bundle extras = new Bundle();
        extras.putParcelable(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK, new Intent().putExtras(extras));
        waitFor(() -> login.isFinishing());
        assertTrue(prefs().getToken().length() > 0);
        // The email is expected to be one the server derives for a Facebook account, ending in
        // @facebook.example.
        assertTrue(prefs().getProfileEmail().endsWith("@facebook.example"));
        assertEquals(AddLocation.class.getName(), started(login).getComponent().getClassName());
    }

    @Test
    public void forgotPasswordPostsTheEmailShowsTheServersDetailAndCloses() {
        LoginPage login = loginPage();
        click(login, R.id.forgot_password);
        ForgotPasswordPage page = open(login, ForgotPasswordPage.class);
        type(page, R.id.forgot_pwd_email_edittxt, "ann@example.com");
        click(page, R.id.send_btn);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Password reset e-mail has been sent.", toastText());
        // Closing happens two seconds later on the main looper's clock, so idleFor advances it
        // before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(page.isFinishing());
    }

    /** Signed in (as login leaves it) but without a delivery address: the start opens AddLocation. */
    private static AddLocation addLocation() throws Exception {
        // Granting the location permissions before the start is the only difference from
        // addLocationBeforeLocationIsAllowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return addLocationBeforeLocationIsAllowed();
    }

    /** As addLocation(), at the first start: location not allowed yet. */
    private static AddLocation addLocationBeforeLocationIsAllowed() throws Exception {
        signIn("ann@example.com");
        // Removing the three delivery-address keys that signIn stored, with loginToLoc set, makes
        // the start land on AddLocation instead of HomeActivity; the cart count of 4 lets a test
        // see it reset.
        AppPreferences.prefs.edit().remove("deliveryAddress").remove("deliveryAddressLat").remove("deliveryAddressLng").commit();
        prefs().setLoginToLoc(true);
        prefs().setCartItemCount(4);
        return (AddLocation) Start.launch();
    }

    private static boolean opensAppSettings(Intent intent) {
        // Null-safe, so it can be applied directly to started(page), which returns null once the
        // recorded starts run out.
        return intent != null && Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction());
    }

    @Test
    public void appSettingsOpenOnlyWhenTheLocationPermissionIsRefusedInTheDialog() throws Exception {
        AddLocation page = addLocationBeforeLocationIsAllowed();
        // Drains every start made so far; none may open the app settings before the permission
        // request is answered.
        for (Intent launched = started(page); launched != null; launched = started(page)) {
            assertFalse("settings opened before the permission dialog", opensAppSettings(launched));
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        // A refusal answered in the dialog opens the application details settings.
        page.onRequestPermissionsResult(1, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(opensAppSettings(started(page)));
        // An empty result is a request that overlapped another, not a refusal.
        page.onRequestPermissionsResult(1, asked.requestedPermissions, new int[0]);
        assertEquals(null, started(page));
    }

    @Test
    public void aSuggestionListWithAnEntryLackingItsSecondaryTextStillShowsTheEntriesBeforeIt() throws Exception {
        AddLocation page = addLocation();
        type(page, R.id.find, "Park");
        // More than one prediction means the real search has been answered and rows are shown
        // before the reply below is fed in by the test.
        waitFor(() -> page.predictions.size() > 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The same search answered with a second entry that lacks its secondary text.
        new PlacesSearchSuccessListener(page).onResponse("{\"status\":\"OK\",\"predictions\":["
                + "{\"place_id\":\"p1\",\"structured_formatting\":{\"main_text\":\"Oracle Park\",\"secondary_text\":\"King Street\"}},"
                + "{\"place_id\":\"p2\",\"structured_formatting\":{\"main_text\":\"Golden Gate Park\"}}]}");
        // Only the first entry has both texts; the test expects its row to be shown as the single
        // row and the second to be left out.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("rows shown", 1, page.lists.getChildCount());
        assertEquals("Oracle Park", ((TextView) page.lists.getChildAt(0).findViewById(R.id.maintext)).getText().toString());
    }

    @Test
    public void everyRetryPolicyGivesUpAfterTheFirstAttempt() throws Exception {
        AddLocation page = addLocation();
        LoginPage login = Robolectric.buildActivity(LoginPage.class).setup().get();
        for (RetryPolicy policy : Arrays.asList(new LoginRetryPolicy(login), new LoginTimeoutPolicy(login),
                new LoginPageRetryPolicy(login), new AddLocationRetryPolicy(page), new AddLocationTimeoutPolicy(page),
                new NoOpRetryPolicy(page))) {
            VolleyError error = new TimeoutError();
            try {
                // A policy that gives up rethrows the same error; fail throws an AssertionError,
                // which the VolleyError catch does not intercept, so a policy that returns
                // normally fails the test.
                policy.retry(error);
                fail(policy.getClass().getSimpleName() + " retries again");
            } catch (VolleyError thrown) {
                assertSame(error, thrown);
            }
        }
    }

    @Test
    public void eachLoaderClosesItsOwnDialogAndTheErrorToastCarriesItsMessage() {
        LoginPage login = loginPage();
        LoadingDialog first = new LoadingDialog(login);
        first.show();
        // getLatestDialog is read right after each show, so each variable holds the dialog of its
        // own loader.
        Dialog firstDialog = ShadowDialog.getLatestDialog();
        LoadingDialog second = new LoadingDialog(login);
        second.show();
        Dialog secondDialog = ShadowDialog.getLatestDialog();
        first.dismiss();
        assertFalse("the first loader's dialog is still open", firstDialog.isShowing());
        assertTrue("the second loader's dialog was closed", secondDialog.isShowing());

        // The error toast's text is read through ShadowToast.getTextOfLatestToast rather than the
        // toast_text view used by toastText.
        ToastHelper.createErrorToast(login, "Payment failed", Toast.LENGTH_SHORT, true).show();
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deliveryAddressFromAPlaceRegistersTheDeviceStoresTheAddressAndOpensHome() throws Exception {
        AddLocation page = addLocation();
        // The start is expected to reset the cart count of 4 that
        // addLocationBeforeLocationIsAllowed stored.
        waitFor(() -> prefs().getCartItemCount() == 0);

        type(page, R.id.find, "Oracle Park");
        waitFor(() -> page.predictions.size() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring and laying out the list at 1080 by 1920 pixels is done so that its first row
        // exists as a child view to click.
        page.lists.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        page.lists.layout(0, 0, 1080, 1920);
        page.lists.getChildAt(0).findViewById(R.id.rel).performClick();
        assertTrue(page.select_locations.getText().toString().startsWith("Oracle Park\n"));
        click(page, R.id.done_txt);
        waitFor(() -> page.isFinishing());
        // The coordinates and display name are those the backend returns for the chosen place; the
        // longer delivery address starts with the place name and a line break.
        assertEquals("37.7786", prefs().getDeliveryAddressLat());
        assertEquals("-122.3893", prefs().getDeliveryAddressLng());
        assertEquals("Oracle Park", prefs().getDisplayAddress());
        assertTrue(prefs().getDeliveryAddress().startsWith("Oracle Park\n"));
        Intent home = started(page);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("nothing", home.getStringExtra("orderID"));
    }

    /** The device's geocoder: Robolectric's ShadowGeocoder keeps its answer per instance, and the app makes its own. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so one value set by the test is returned by every Geocoder the app creates; it
         * defaults to an empty list.
         */
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Returns at most maxResults addresses, e.g. the one set address for a request of 5,
            // and an empty list by default.
            return addresses.subList(0, Math.min(maxResults, addresses.size()));
        }
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void currentLocationTakesTheDevicesLocationThroughTheGeocoder() throws Exception {
        // The geocoder answers with this address; its first line is expected in the shown location
        // and its thoroughfare becomes the display address.
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "24 Willie Mays Plaza, San Francisco, CA 94107");
        address.setLocality("San Francisco");
        address.setCountryName("United States");
        address.setThoroughfare("Willie Mays Plaza");
        DeviceGeocoder.addresses = Collections.singletonList(address);
        AddLocation page = addLocation();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(37.7786);
        here.setLongitude(-122.3893);
        here.setTime(System.currentTimeMillis());
        click(page, R.id.fetch_current_location_linear);
        // The location manager is set only after the click is handled, so the test waits for it
        // before simulating a fix.
        waitFor(() -> page.locationManager != null);
        shadowOf(page.locationManager).simulateLocation(here);
        // simulateLocation hands the fix to the registered listeners; mLat is then expected to
        // hold the fix's latitude, 37.7786.
        waitFor(() -> page.mLat != null);
        assertEquals("37.7786", page.mLat);
        assertTrue(page.select_locations.getText().toString(), page.select_locations.getText().toString().contains("24 Willie Mays Plaza"));
        click(page, R.id.done_txt);
        // No wait is used here: the assertions expect the click's idle to have stored the address
        // and started HomeActivity.
        assertEquals("37.7786", prefs().getDeliveryAddressLat());
        assertEquals("Willie Mays Plaza", prefs().getDisplayAddress());
        assertEquals(HomeActivity.class.getName(), started(page).getComponent().getClassName());
    }
}
