/*
 * Drives the profile tab and the screens it opens under Robolectric, against a local backend
 * server that each test also queries or changes directly to check what the app sent. A typical
 * test signs in, launches the start screen, and switches the bottom navigation to a tab. It then
 * clicks views and idles the main looper so posted work and fragment transactions run, and asserts
 * on views, toasts, preferences and the server's copy of the data. The fields token and home are
 * set first by openProfile or by the test itself, and the helpers tapRow, serverUser, crop and
 * takePhoto read them, so those helpers work only after both are set. The photo tests chain the
 * edit screen, the chooser dialog, the gallery or camera result, the cropper and the upload. The
 * notification tests first place and deliver an order on the server so there is something to list.
 */
package com.eldetec.foodplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ContentValues;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eldetec.foodplus.Activity.HomeActivity;
import com.eldetec.foodplus.Activity.LoginPage;
import com.eldetec.foodplus.pushnotifications.MyFirebaseMessagingService;
import com.android.volley.RequestQueue;
import com.google.firebase.messaging.RemoteMessage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.address.AddressListFragment;
import app.address.AddressMoreDetailFragment;
import app.address.CardListFragment;
import app.address.ChangePasswordFragment;
import app.address.EditProfileFragment;
import app.address.FavoriteRestaurantFragment;
import app.address.CartFragment;
import app.address.GalleryFragment;
import app.address.HelpFragment;
import app.address.NotificationFragment;
import app.address.ProfileFragment;
import app.capture.CaptureHelper;
import app.capture.CaptureResultTask;
import app.capture.SafFile;
import app.cart.NotificationListAdapter;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.FontLoader;
import app.ui.helpers.AppPreferences;
import stubs.server.BackendServer;

/** Profile tab: the profile, its rows, photo, password, help, notifications, push and logout. */
@Config(shadows = ImageDecoderFdShadow.class)
public class ProfileTest extends AppTestBase {

    /**
     * Session token from signIn; server() calls made with it act as the same user the app is
     * showing, so server reads and writes match the screen.
     */
    private String token;
    /**
     * The launched home screen; its fragment manager finds the shown fragment and its shadow
     * yields started intents and accepts activity results.
     */
    private HomeActivity home;

    /** An email login (not social), the start, then the profile tab with the user/ reply shown. */
    private ProfileFragment openProfile() throws Exception {
        // The sign-in happens before launch so the app starts with a stored session, and social
        // login is switched off so the change-password row is present for the tests that use it.
        token = signIn("ann@example.com");
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setSocialLogin(false);
        home = (HomeActivity) Start.launch();
        // Index 4 of the pager's fragments is cast to the profile fragment; waiting for the full
        // name means the user/ reply has been applied, so callers can read any field at once.
        HomeActivity.bottomNavigation.setCurrentItem(4);
        ProfileFragment profile = (ProfileFragment) home.pagerAdapter.fragments.get(4);
        waitFor(() -> profile.userName.getText().toString().equals("Ann Lee"));
        return profile;
    }

    /**
     * Clicks one row of the profile view, idles the looper so the resulting transaction commits,
     * and returns whatever fragment then fills R.id.container.
     */
    private Fragment tapRow(ProfileFragment profile, int row) {
        profile.getView().findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The app's toasts carry a custom view, so the text comes from its toast_text view; this
     * throws if no toast has been shown, which is why callers wait for a non-null toast first.
     */
    private static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /**
     * Plain GET that returns the whole body; used to compare an image's bytes with what the server
     * serves at a URL.
     */
    private static byte[] fetch(String url) throws Exception {
        return new URL(url).openConnection().getInputStream().readAllBytes();
    }

    /**
     * The user record as the server holds it, read with the test's token and independent of what
     * the app shows.
     */
    private JSONObject serverUser() throws Exception {
        return server(token, "GET", "user/", null);
    }

    @Test
    public void profileShowsTheUserAndItsRowsOpenTheirScreens() throws Exception {
        // Name, phone and email come from the same user/ reply, and the phone is shown with a "+1
        // " prefix ahead of the stored number.
        ProfileFragment profile = openProfile();
        assertEquals("+1 4155550100", profile.userPhone.getText().toString());
        assertEquals("ann@example.com", profile.userEmail.getText().toString());
        assertTrue(profile.changePwdLayout.isShown());

        // Each pair maps a row's view id to the fragment class it must open; popping the back
        // stack after each tap returns to the profile, so every tap starts from the same screen.
        Object[][] rows = {
                {R.id.edit_profile_relative, EditProfileFragment.class},
                {R.id.change_pwd_relative, ChangePasswordFragment.class},
                {R.id.my_address_relative, AddressListFragment.class},
                {R.id.help_relative, HelpFragment.class},
                {R.id.payment_relative, CardListFragment.class},
                {R.id.myFavoriteRelativeLay, FavoriteRestaurantFragment.class},
                {R.id.cart_relative, CartFragment.class}};
        for (Object[] row : rows) {
            assertEquals(row[1], tapRow(profile, (Integer) row[0]).getClass());
            home.getSupportFragmentManager().popBackStackImmediate();
        }
        // The cart opened from the profile row is given a callback, which a cart shown as a tab
        // might not need.
        assertTrue(((CartFragment) tapRow(profile, R.id.cart_relative)).cartCallback != null);
    }

    @Test
    public void aProfileWithAnEmptyLastNameOrNoPhoneStillShowsTheRest() throws Exception {
        token = signIn("ann@example.com");
        // The last name is blanked on the server before launch, so the first reply the app sees
        // has an empty last name; the wait is on the email because the shown name is not the usual
        // full name.
        server(token, "POST", "user/", "last_name=");
        home = (HomeActivity) Start.launch();
        HomeActivity.bottomNavigation.setCurrentItem(4);
        ProfileFragment profile = (ProfileFragment) home.pagerAdapter.fragments.get(4);
        waitFor(() -> profile.userEmail.getText().toString().equals("ann@example.com"));
        assertEquals("+1 4155550100", profile.userPhone.getText().toString());

        // a reply without a phone (the stand-in always sends one): the phone shown stays, the rest is filled
        JSONObject noPhone = serverUser().put("last_name", "Lee").put("user_email", "ann.lee@example.com");
        noPhone.remove("phone");
        // Feeding the fragment a crafted reply through onResult with the "profile" tag skips the
        // network, so fields the server always sends can be left out.
        profile.onResult("profile", noPhone.toString(), 0);
        assertEquals("+1 4155550100", profile.userPhone.getText().toString());
        assertEquals("ann.lee@example.com", profile.userEmail.getText().toString());
    }

    @Test
    public void editProfileSavesNamesAndPhoneAndTheProfileShowsThem() throws Exception {
        ProfileFragment profile = openProfile();
        EditProfileFragment edit = (EditProfileFragment) tapRow(profile, R.id.edit_profile_relative);
        assertEquals("Ann", edit.firstNameEdit.getText().toString());
        assertEquals("ann@example.com", edit.emailText.getText().toString());
        // New first name, last name and mobile are typed before done; the email is only shown, so
        // the server must keep its old value.
        edit.firstNameEdit.setText("Bob");
        edit.lastNameEdit.setText("Stone");
        edit.mobileEdit.setText("4155550199");
        edit.doneView.performClick();

        waitFor(() -> profile.userName.getText().toString().equals("Bob Stone"));
        assertEquals("+1 4155550199", profile.userPhone.getText().toString());
        // Phone is shown with the same "+1 " prefix after the save, while the server stores the
        // bare number.
        assertEquals("Profile updated successfully", lastToast());
        JSONObject user = serverUser();
        assertEquals("Bob", user.getString("first_name"));
        assertEquals("Stone", user.getString("last_name"));
        assertEquals("4155550199", user.getString("phone"));
        assertEquals("ann@example.com", user.getString("email"));

        // a user with no photo: the app kept the save, so the reopened form and a second save carry it
        home.getSupportFragmentManager().popBackStackImmediate();
        // Reopening the form after popping it checks that the form is filled from the saved values
        // and not from the first reply.
        EditProfileFragment again = (EditProfileFragment) tapRow(profile, R.id.edit_profile_relative);
        assertEquals("Bob", again.firstNameEdit.getText().toString());
        again.lastNameEdit.setText("Hill");
        again.doneView.performClick();
        waitFor(() -> profile.userName.getText().toString().equals("Bob Hill"));
        // The second save changes only the last name, so the first name on the server must stay as
        // saved before.
        assertEquals("Bob", serverUser().getString("first_name"));
    }

    /** A row in Robolectric's MediaStore, with its bytes. */
    private static Uri addImage(String name, byte[] bytes, long size) throws Exception {
        // The SIZE column is set apart from the bytes written, so a row can claim 900 000 bytes
        // while holding a small PNG; a gallery that filters on this column sees the claimed size.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        row.put(MediaStore.Images.Media.SIZE, size);
        // Inserting returns the new row's Uri, and the bytes go in through openOutputStream so the
        // gallery and cropper can later read the image back.
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        }
        return uri;
    }

    /** Runs the cropper started by the edit screen and hands its result back; waits for the upload. */
    private void cropAndUpload() throws Exception {
        // Completion of the upload is judged by its toast; after that the stored preference, the
        // server's image field, the sent file and the served bytes must all agree.
        crop();
        waitFor(() -> ShadowToast.getLatestToast() != null && lastToast().equals("Profile image updated successfully"));
        String image = AppPreferences.getInstance(home).getProfileImage();
        assertEquals(serverUser().getString("image"), image);
        // pic.jpg in the files directory holds what was sent; it must be non-empty and equal byte
        // for byte to what the server returns at the stored image URL.
        byte[] sent = Files.readAllBytes(new File(home.getFilesDir(), "pic.jpg").toPath());
        assertTrue(sent.length > 0);
        assertArrayEquals(sent, fetch(image));
    }

    /** Runs the cropper started by the edit screen and hands its result back. */
    private void crop() {
        // The next started activity must be the cropper; building it with that very intent and
        // calling setup() runs it until it finishes by itself.
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        assertTrue(cropper.isFinishing());
        // Its result code and intent are handed back to home as though the cropper had returned,
        // which sets off the upload.
        shadowOf(home).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** The edit screen's camera choice; the camera app writes the photo through the app's FileProvider. */
    private void takePhoto(EditProfileFragment edit, byte[] png) throws Exception {
        // Item 0 of the chooser dialog is the camera choice; the gallery test below uses item 1.
        edit.userImageLayout.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The PNG bytes are written to pic1.jpg in the files directory as the camera app would,
        // then RESULT_OK comes back with an empty intent, so the app has to find the photo by its
        // file and not in the result data.
        try (FileOutputStream out = new FileOutputStream(new File(home.getFilesDir(), "pic1.jpg"))) {
            out.write(png);
        }
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // Handling the capture is asynchronous, so the wait lasts until the app starts its next
        // activity, the cropper that crop() expects.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
    }

    @Test
    public void profilePhotoFromTheLibraryAndTheCameraIsCroppedUploadedAndStored() throws Exception {
        ProfileFragment profile = openProfile();
        // Real image bytes come from the server's media path, reached by dropping "api/" from the
        // API base URL.
        byte[] png = fetch(BackendServer.baseUrl().replace("api/", "") + "media/any.png");
        // Granting storage and camera permissions up front lets the chooser, gallery and camera
        // paths run without permission prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Same bytes, two claimed sizes: the 900 000-byte row exceeds the gallery's limit and is
        // left out, while the row with the true small size is listed, hence an item count of 1.
        addImage("big.png", png, 900_000L);
        addImage("small.png", png, png.length);
        // library: the gallery lists the image under 200 KB; tapping it crops and uploads it
        EditProfileFragment edit = (EditProfileFragment) tapRow(profile, R.id.edit_profile_relative);
        edit.userImageLayout.performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        GalleryFragment gallery = (GalleryFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(1, gallery.getAdapter().getItemCount());
        gallery.medias_list.getChildAt(0).findViewById(R.id.media_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        cropAndUpload();
        // Uploading a photo must leave the profile's other fields as they were.
        assertEquals("+1 4155550100", profile.userPhone.getText().toString());

        // camera: the camera app writes the photo through the app's FileProvider
        ShadowToast.reset();
        takePhoto(edit, png);
        cropAndUpload();

        // offline (neither mobile nor Wi-Fi): the cropped photo is not sent, the loader closes and says so
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Clearing both the mobile and the Wi-Fi entries, plus the active network, makes every
        // connectivity check the app might use report no network.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        network.setActiveNetworkInfo(null);
        takePhoto(edit, png);
        // The reset comes after takePhoto and before crop, so the toast checked below is the one
        // raised while handling the crop result.
        ShadowToast.reset();
        crop();
        // The loader dialog is held in a static field, so it can be checked from here; it must be
        // closed even though nothing was sent.
        assertTrue(!CommonLoader.dialog.isShowing());
        assertEquals("No network connection", lastToast());
    }

    /** What a capture's listener hears, in order. */
    private static List<String> captureEvents(int requestCode) {
        // Builds a helper on a fresh activity with null as its second argument, so no capture was
        // started and there is no output location; each callback is recorded as a string in the
        // order it arrives.
        List<String> heard = new ArrayList<>();
        CaptureHelper helper = new CaptureHelper(Robolectric.buildActivity(Activity.class).setup().get(), null);
        helper.callback = new CaptureHelper.ResultCallback() {
            @Override public void showProgress(boolean isBusy) { heard.add("progress " + isBusy); }
            @Override public void onResult(CaptureHelper.CaptureType type, SafFile file, File tempFile) { heard.add("result"); }
            @Override public void onError(Exception error) { heard.add("error"); }
        };
        // The task is run directly on the test thread, then the looper is idled so callbacks it
        // posts to the main thread are recorded before the list is returned.
        new CaptureResultTask(helper, requestCode).run();
        shadowOf(Looper.getMainLooper()).idle();
        return heard;
    }

    @Test
    public void aCaptureResultWithoutAnOutputOrOfAnotherRequestEndsItsProgress() {
        // a photo result whose helper has no output location (e.g. a helper made afresh while the camera was open)
        assertEquals(List.of("progress true", "progress false", "error"), captureEvents(CaptureHelper.CaptureType.photoCapture.requestCode));
        // the crop's result (203) also runs the task; it is not a capture's
        assertEquals(List.of("progress true", "progress false"), captureEvents(203));
    }

    @Test
    public void changePasswordChecksItsFieldsAndShowsTheServersAnswer() throws Exception {
        ProfileFragment profile = openProfile();
        ChangePasswordFragment change = (ChangePasswordFragment) tapRow(profile, R.id.change_pwd_relative);
        // An empty submit marks the old and repeat fields "Required" before any other check.
        change.changePasswordButton.performClick();
        assertEquals("Required", change.oldPasswordInput.getHelperLabel().getText().toString());
        assertEquals("Required", change.renewPasswordInput.getHelperLabel().getText().toString());
        // A five-letter new password and a repeat that differs fail locally; the idle and the null
        // toast show that no request went out.
        change.oldPasswordEdit.setText("wrongpass1");
        change.newPasswordEdit.setText("short");
        change.renewPasswordEdit.setText("other");
        change.changePasswordButton.performClick();
        assertEquals("Password too short", change.newPasswordInput.getHelperLabel().getText().toString());
        assertEquals("Password doesn't match", change.renewPasswordInput.getHelperLabel().getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowToast.getLatestToast());

        // a wrong old password: the server's answer
        change.oldPasswordEdit.setText("wrongpass1");
        change.newPasswordEdit.setText("newpass12");
        change.renewPasswordEdit.setText("newpass12");
        // A wrong old password with valid new fields reaches the server, whose error text is shown
        // as a toast while the screen stays open.
        change.changePasswordButton.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Your old password was entered incorrectly. Please enter it again.", lastToast());
        assertTrue(change.isAdded());

        ShadowToast.reset();
        // Only the old password changes; the new and repeat fields still hold "newpass12".
        change.oldPasswordEdit.setText("secret123A");
        change.changePasswordButton.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Password updated successfully", lastToast());
        // On success the screen pops itself after a delay; idling two seconds runs that delayed
        // pop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(!change.isAdded());
        // A direct login with the new password returning 200 proves the server stored the change,
        // not just that the app reported it.
        HttpURLConnection login = (HttpURLConnection) new URL(BackendServer.baseUrl() + "auth/login/").openConnection();
        login.setDoOutput(true);
        login.getOutputStream().write("email=ann@example.com&password=newpass12".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, login.getResponseCode());

        // a second change, left (back) before its 2 s pop is due: the delayed pop finds the screen gone
        ChangePasswordFragment again = (ChangePasswordFragment) tapRow(profile, R.id.change_pwd_relative);
        again.oldPasswordEdit.setText("newpass12");
        again.newPasswordEdit.setText("newpass34");
        again.renewPasswordEdit.setText("newpass34");
        ShadowToast.reset();
        again.changePasswordButton.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Password updated successfully", lastToast());
        // Back removes the screen before its delayed pop is due; the three-second idle runs that
        // pop anyway, and the back stack must end empty rather than losing another entry.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(!again.isAdded());
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void theCurrentLocationCardAsksForLocationWhenItIsNotGranted() throws Exception {
        ProfileFragment profile = openProfile();
        AddressListFragment addresses = (AddressListFragment) tapRow(profile, R.id.my_address_relative);
        addresses.addAddressButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddressMoreDetailFragment form = (AddressMoreDetailFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        form.getView().findViewById(R.id.location_cardview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Location is not granted in this test, so tapping the current-location card must request
        // permissions including fine location.
        assertTrue(shadowOf(home).getLastRequestedPermission() != null);
        assertTrue(List.of(shadowOf(home).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void helpShowsTheHelpPage() throws Exception {
        ProfileFragment profile = openProfile();
        HelpFragment help = (HelpFragment) tapRow(profile, R.id.help_relative);
        // The help text arrives asynchronously, so the wait is on one heading and the other is
        // checked after it.
        waitFor(() -> help.holder.getContentText().getText().toString().contains("How ordering works"));
        assertTrue(help.holder.getContentText().getText().toString().contains("Payments and refunds"));
    }

    /** One order placed and delivered at the stand-in: notifications "Order accepted" and "Order delivered". */
    private void orderAndDeliver() throws Exception {
        // Adds one unit of dish 1001 to the cart, saves a delivery address and places the order
        // with that address's id.
        server(token, "POST", "cart/add/", "dish=1001&quantity=1&special_instruction=&add_on=");
        JSONObject address = server(token, "POST", "user/address/", "latitude=37.7650&longitude=-122.4197&address=2000 Mission Street");
        JSONObject placed = server(token, "POST", "place/order/", "address_id=" + address.getString("id")
                + "&phone=4155550100&country_code=1&payment_method=1");
        // The placed order's temp_id is written to the dispatch socket, and exactly 9 reply bytes
        // are read in a loop, since one read may return fewer, before the order is marked
        // delivered.
        try (Socket dispatch = new Socket(BackendServer.dispatchHost(), BackendServer.dispatchPort())) {
            dispatch.getOutputStream().write(placed.getString("temp_id").getBytes(StandardCharsets.ISO_8859_1));
            byte[] reply = new byte[9];
            int n = 0;
            while (n < 9) n += dispatch.getInputStream().read(reply, n, 9 - n);
        }
        BackendServer.deliverOrder("OD1001");
    }

    @Test
    public void notificationsTabPagesAndRefreshes() throws Exception {
        token = signIn("ann@example.com");
        orderAndDeliver();
        // With a page size of 1, the two notifications from the order fall on two pages, so the
        // second appears only through paging.
        BackendServer.setPageSize(1);
        home = (HomeActivity) Start.launch();
        HomeActivity.bottomNavigation.setCurrentItem(3);
        NotificationFragment notifications = (NotificationFragment) home.pagerAdapter.fragments.get(3);
        waitFor(() -> notifications.notifications.size() >= 1);
        // The newest notification comes first, so page 1 holds "Order delivered".
        assertEquals("Order delivered", notifications.notifications.get(0).title);
        // the list's end is in view, so the scroll listener asks for page 2
        waitFor(() -> notifications.notifications.size() == 2);
        assertEquals("Order accepted", notifications.notifications.get(1).title);
        assertTrue(visibleTexts(home).contains("Order accepted"));

        // pull to refresh starts again from page 1
        float density = home.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        notifications.holder.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        notifications.holder.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 10 + 100 * density, 0));
        notifications.holder.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 10 + 300 * density, 0));
        notifications.holder.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 10 + 300 * density, 0));
        // The refresh resets the page counter to 1 at once, before its reply arrives.
        assertEquals(1, notifications.page);
        waitFor(() -> !notifications.holder.refreshLayout.isRefreshing());
        // and pages again: page 2 follows page 1
        waitFor(() -> notifications.notifications.size() == 2);
        assertEquals("Order accepted", notifications.notifications.get(1).title);

        // a list told it is visible before it is attached (as an older-style pager does; the home pager doesn't)
        // asks for page 1 twice, in onAttach and onCreateView: its rows are listed once
        BackendServer.setPageSize(5);
        // Counts finished requests whose URL ends in page=1; the listener is removed in finally so
        // it cannot stay on the shared request queue after this test.
        AtomicInteger firstPages = new AtomicInteger();
        RequestQueue.RequestEventListener counter = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().endsWith("page=1")) firstPages.incrementAndGet();
        };
        FontLoader.getRequestQueue(home).addRequestEventListener(counter);
        NotificationFragment hinted = new NotificationFragment();
        try {
            hinted.setUserVisibleHint(true);
            home.getSupportFragmentManager().beginTransaction().add(R.id.container, hinted).commitNow();
            // Both first-page requests, from onAttach and onCreateView, must finish before the
            // rows are checked.
            waitFor(() -> firstPages.get() == 2);
        } finally {
            FontLoader.getRequestQueue(home).removeRequestEventListener(counter);
        }
        // With a page size of 5 each reply holds both notifications, so a list of exactly 2 shows
        // the second reply did not append duplicates.
        assertEquals(2, hinted.notifications.size());
        assertEquals("Order accepted", hinted.notifications.get(1).title);

        // a first page whose first notification has no detail (a plain message): both are listed, and
        // the row that showed an order's amount and picture shows neither for it
        JSONObject delivered = server(token, "GET", "my/notifications?page=1", null).getJSONArray("results").getJSONObject(0);
        JSONArray results = new JSONArray().put(new JSONObject().put("title", "Welcome").put("message", "Thanks for joining.")).put(delivered);
        // A crafted page-1 reply fed through onResult replaces the list; empty next and previous
        // values mean there is no further page.
        hinted.onResult("notificationList", new JSONObject().put("count", 2).put("next", "").put("previous", "")
                .put("results", results).toString(), 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Welcome", hinted.notifications.get(0).title);
        assertEquals("Order delivered", hinted.notifications.get(1).title);
        NotificationListAdapter.NotificationViewHolder row = (NotificationListAdapter.NotificationViewHolder)
                hinted.holder.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("Thanks for joining.", row.messageText.getText().toString());
        // The plain message's row keeps the message text but must show no amount and no picture,
        // even when the row was used before for an order.
        assertEquals("", row.totalAmountText.getText().toString());
        assertNull(row.imageView.getDrawable());
    }

    @Test
    public void pushShowsANotificationThatOpensHomeAndANewTokenIsStored() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Map<String, String> data = new HashMap<>();
        data.put("title", "Order accepted");
        data.put("order_no", "OD1001");
        data.put("notification_type", "order");
        data.put("message", "Your order OD1001 was accepted.");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // getInstance is called so the static preferences exist; before any sign-in a push message
        // must raise no notification.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build());
        assertEquals(0, shadowOf(manager).size());

        token = signIn("ann@example.com");
        // After sign-in the same message raises one notification, whose title and text come from
        // the data fields.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build());
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Order accepted", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("Your order OD1001 was accepted.", shadowOf(shown.get(0)).getContentText().toString());

        // The saved intent inside the notification's content intent targets HomeActivity;
        // launching HomeActivity with it must open tab 3.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        // the notifications tab (index 3), the tab HomeActivity opens for an order number
        Robolectric.buildActivity(HomeActivity.class, tap).setup();
        assertEquals(3, HomeActivity.viewPager.getCurrentItem());

        // A new push token is stored under the fcmDeviceId preference key.
        service.onNewToken("fcm-token-2");
        assertEquals("fcm-token-2", AppPreferences.prefs.getString("fcmDeviceId", ""));
    }

    @Test
    public void aSocialLoginHidesTheChangePasswordRow() throws Exception {
        // The token is not kept because only the social-login flag matters; set before launch, it
        // hides the change-password row.
        signIn("ann@example.com");
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setSocialLogin(true);
        home = (HomeActivity) Start.launch();
        ProfileFragment profile = (ProfileFragment) home.pagerAdapter.fragments.get(4);
        assertEquals(android.view.View.GONE, profile.changePwdLayout.getVisibility());
    }

    @Test
    public void logoutConfirmedClearsTheSessionAndOpensLogin() throws Exception {
        ProfileFragment profile = openProfile();
        // "no" leaves the user signed in
        profile.logoutLayout.performClick();
        // The negative button must leave both the stored token and the saved delivery address in
        // place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(token, AppPreferences.getInstance(home).getToken());
        assertTrue(AppPreferences.prefs.contains("deliveryAddress"));
        profile.logoutLayout.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button clears the token to an empty string, removes the delivery address
        // and starts the login screen.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppPreferences prefs = AppPreferences.getInstance(home);
        assertEquals("", prefs.getToken());
        assertTrue(!AppPreferences.prefs.contains("deliveryAddress"));
        assertEquals(LoginPage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
