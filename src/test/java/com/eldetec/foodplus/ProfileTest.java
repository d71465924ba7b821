package com.eldetec.foodplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import com.google.firebase.messaging.RemoteMessage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.address.AddressListFragment;
import app.address.CardListFragment;
import app.address.ChangePasswordFragment;
import app.address.EditProfileFragment;
import app.address.FavoriteRestaurantFragment;
import app.address.FragmentFactory;
import app.address.GalleryFragment;
import app.address.HelpFragment;
import app.address.NotificationFragment;
import app.address.ProfileFragment;
import app.ui.helpers.AppPreferences;
import stubs.server.BackendServer;

/** Profile tab: the profile, its rows, photo, password, help, notifications, push and logout. */
@Config(shadows = ImageDecoderFdShadow.class)
public class ProfileTest extends AppTestBase {

    private String token;
    private HomeActivity home;

    /** An email login (not social), the start, then the profile tab with the user/ reply shown. */
    private ProfileFragment openProfile() throws Exception {
        token = signIn("ann@example.com");
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setSocialLogin(false);
        home = (HomeActivity) Start.launch();
        HomeActivity.bottomNavigation.setCurrentItem(4);
        ProfileFragment profile = (ProfileFragment) home.pagerAdapter.fragments.get(4);
        waitFor(() -> profile.userName.getText().toString().equals("Ann Lee"));
        return profile;
    }

    private Fragment tapRow(ProfileFragment profile, int row) {
        profile.getView().findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static byte[] fetch(String url) throws Exception {
        return new URL(url).openConnection().getInputStream().readAllBytes();
    }

    private JSONObject serverUser() throws Exception {
        return server(token, "GET", "user/", null);
    }

    @Test
    public void profileShowsTheUserAndItsRowsOpenTheirScreens() throws Exception {
        ProfileFragment profile = openProfile();
        assertEquals("+1 4155550100", profile.userPhone.getText().toString());
        assertEquals("ann@example.com", profile.userEmail.getText().toString());
        assertTrue(profile.changePwdLayout.isShown());

        Object[][] rows = {
                {R.id.edit_profile_relative, EditProfileFragment.class},
                {R.id.change_pwd_relative, ChangePasswordFragment.class},
                {R.id.my_address_relative, AddressListFragment.class},
                {R.id.help_relative, HelpFragment.class},
                {R.id.payment_relative, CardListFragment.class},
                {R.id.myFavoriteRelativeLay, FavoriteRestaurantFragment.class},
                {R.id.cart_relative, FragmentFactory.class}};
        for (Object[] row : rows) {
            assertEquals(row[1], tapRow(profile, (Integer) row[0]).getClass());
            home.getSupportFragmentManager().popBackStackImmediate();
        }
        assertTrue(((FragmentFactory) tapRow(profile, R.id.cart_relative)).cartCallback != null);
    }

    @Test
    public void editProfileSavesNamesAndPhoneAndTheProfileShowsThem() throws Exception {
        ProfileFragment profile = openProfile();
        EditProfileFragment edit = (EditProfileFragment) tapRow(profile, R.id.edit_profile_relative);
        assertEquals("Ann", edit.firstNameEdit.getText().toString());
        assertEquals("ann@example.com", edit.emailText.getText().toString());
        edit.firstNameEdit.setText("Bob");
        edit.lastNameEdit.setText("Stone");
        edit.mobileEdit.setText("4155550199");
        edit.doneView.performClick();

        waitFor(() -> profile.userName.getText().toString().equals("Bob Stone"));
        assertEquals("+1 4155550199", profile.userPhone.getText().toString());
        assertEquals("Profile updated successfully", lastToast());
        JSONObject user = serverUser();
        assertEquals("Bob", user.getString("first_name"));
        assertEquals("Stone", user.getString("last_name"));
        assertEquals("4155550199", user.getString("phone"));
        assertEquals("ann@example.com", user.getString("email"));

        // a user with no photo: the app kept the save, so the reopened form and a second save carry it
        home.getSupportFragmentManager().popBackStackImmediate();
        EditProfileFragment again = (EditProfileFragment) tapRow(profile, R.id.edit_profile_relative);
        assertEquals("Bob", again.firstNameEdit.getText().toString());
        again.lastNameEdit.setText("Hill");
        again.doneView.performClick();
        waitFor(() -> profile.userName.getText().toString().equals("Bob Hill"));
        assertEquals("Bob", serverUser().getString("first_name"));
    }

    /** A row in Robolectric's MediaStore, with its bytes. */
    private static Uri addImage(String name, byte[] bytes, long size) throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        row.put(MediaStore.Images.Media.SIZE, size);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        }
        return uri;
    }

    /** Runs the cropper started by the edit screen and hands its result back; waits for the upload. */
    private void cropAndUpload() throws Exception {
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        assertTrue(cropper.isFinishing());
        shadowOf(home).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitFor(() -> ShadowToast.getLatestToast() != null && lastToast().equals("Profile image updated successfully"));
        String image = AppPreferences.getInstance(home).getProfileImage();
        assertEquals(serverUser().getString("image"), image);
        byte[] sent = Files.readAllBytes(new File(home.getFilesDir(), "pic.jpg").toPath());
        assertTrue(sent.length > 0);
        assertArrayEquals(sent, fetch(image));
    }

    @Test
    public void profilePhotoFromTheLibraryAndTheCameraIsCroppedUploadedAndStored() throws Exception {
        ProfileFragment profile = openProfile();
        byte[] png = fetch(BackendServer.baseUrl().replace("api/", "") + "media/any.png");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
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
        assertEquals("+1 4155550100", profile.userPhone.getText().toString());

        // camera: the camera app writes the photo through the app's FileProvider
        edit.userImageLayout.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        try (FileOutputStream out = new FileOutputStream(new File(home.getFilesDir(), "pic1.jpg"))) {
            out.write(png);
        }
        ShadowToast.reset();
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent());
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        cropAndUpload();
    }

    @Test
    public void changePasswordChecksItsFieldsAndShowsTheServersAnswer() throws Exception {
        ProfileFragment profile = openProfile();
        ChangePasswordFragment change = (ChangePasswordFragment) tapRow(profile, R.id.change_pwd_relative);
        change.changePasswordButton.performClick();
        assertEquals("Required", change.oldPasswordInput.getHelperLabel().getText().toString());
        assertEquals("Required", change.renewPasswordInput.getHelperLabel().getText().toString());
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
        change.changePasswordButton.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Your old password was entered incorrectly. Please enter it again.", lastToast());
        assertTrue(change.isAdded());

        ShadowToast.reset();
        change.oldPasswordEdit.setText("secret123A");
        change.changePasswordButton.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Password updated successfully", lastToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(!change.isAdded());
        HttpURLConnection login = (HttpURLConnection) new URL(BackendServer.baseUrl() + "auth/login/").openConnection();
        login.setDoOutput(true);
        login.getOutputStream().write("email=ann@example.com&password=newpass12".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, login.getResponseCode());
    }

    @Test
    public void helpShowsTheHelpPage() throws Exception {
        ProfileFragment profile = openProfile();
        HelpFragment help = (HelpFragment) tapRow(profile, R.id.help_relative);
        waitFor(() -> help.holder.getContentText().getText().toString().contains("How ordering works"));
        assertTrue(help.holder.getContentText().getText().toString().contains("Payments and refunds"));
    }

    /** One order placed and delivered at the stand-in: notifications "Order accepted" and "Order delivered". */
    private void orderAndDeliver() throws Exception {
        server(token, "POST", "cart/add/", "dish=1001&quantity=1&special_instruction=&add_on=");
        JSONObject address = server(token, "POST", "user/address/", "latitude=37.7650&longitude=-122.4197&address=2000 Mission Street");
        JSONObject placed = server(token, "POST", "place/order/", "address_id=" + address.getString("id")
                + "&phone=4155550100&country_code=1&payment_method=1");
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
        BackendServer.setPageSize(1);
        home = (HomeActivity) Start.launch();
        HomeActivity.bottomNavigation.setCurrentItem(3);
        NotificationFragment notifications = (NotificationFragment) home.pagerAdapter.fragments.get(3);
        waitFor(() -> notifications.notifications.size() >= 1);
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
        assertEquals(1, notifications.page);
        waitFor(() -> !notifications.holder.refreshLayout.isRefreshing());
        // and pages again: page 2 follows page 1
        waitFor(() -> notifications.notifications.size() == 2);
        assertEquals("Order accepted", notifications.notifications.get(1).title);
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
        AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build());
        assertEquals(0, shadowOf(manager).size());

        token = signIn("ann@example.com");
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build());
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Order accepted", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("Your order OD1001 was accepted.", shadowOf(shown.get(0)).getContentText().toString());

        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        // the notifications tab (index 3), the tab HomeActivity opens for an order number
        Robolectric.buildActivity(HomeActivity.class, tap).setup();
        assertEquals(3, HomeActivity.viewPager.getCurrentItem());

        service.onNewToken("fcm-token-2");
        assertEquals("fcm-token-2", AppPreferences.prefs.getString("fcmDeviceId", ""));
    }

    @Test
    public void aSocialLoginHidesTheChangePasswordRow() throws Exception {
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
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(token, AppPreferences.getInstance(home).getToken());
        assertTrue(AppPreferences.prefs.contains("deliveryAddress"));
        profile.logoutLayout.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppPreferences prefs = AppPreferences.getInstance(home);
        assertEquals("", prefs.getToken());
        assertTrue(!AppPreferences.prefs.contains("deliveryAddress"));
        assertEquals(LoginPage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
