package com.eldetec.foodplus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldetec.foodplus.Utils.App;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ui.helpers.ApiConfig;
import app.ui.helpers.AppPreferences;
import stubs.server.BackendServer;

/** Points the app at the stand-in backend, maps and dispatch services, with fresh preferences. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Runs before each test so every test starts from a reset BackendServer and empty preferences.
     */
    @Before
    public void pointAtStandIns() {
        // Started before the URLs and port are read, so ApiConfig takes the running server's
        // addresses, and reset before anything is stored.
        BackendServer.start();
        BackendServer.reset();
        ApiConfig.baseUrl = BackendServer.baseUrl();
        ApiConfig.mapsUrl = BackendServer.mapsUrl();
        ApiConfig.dispatchHost = BackendServer.dispatchHost();
        ApiConfig.dispatchPort = BackendServer.dispatchPort();
        // The device creates the manifest's library providers at start; Robolectric leaves it to us.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
        // The preferences singletons outlive a test's Application.
        AppPreferences.instance = null;
        // Cleared along with the preferences so no session carries over into the next test.
        App.session = null;
    }

    /**
     * A signed-in user with a delivery address, as the account screens leave it: registers at the
     * stand-in and stores what they store, so that the start lands on HomeActivity.
     */
    public static String signIn(String email) throws Exception {
        // Only the email is URL-encoded because it is the only caller-supplied value in the form
        // body; the fixed values need no escaping.
        JSONObject reply = server(null, "POST", "auth/registration/", "first_name=Ann&last_name=Lee&password1=secret123A"
                + "&password2=secret123A&country_code=1&phone=4155550100&email=" + URLEncoder.encode(email, "UTF-8"));
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // commit() writes synchronously, so the flag is stored before the activity reads it at
        // launch.
        AppPreferences.prefs.edit().putBoolean("isFirstRun", false).commit();
        prefs.setToken(reply.getString("token"));
        prefs.setProfileEmail(email);
        prefs.setProfileFirstName("Ann");
        prefs.setProfileLastName("Lee");
        prefs.setDeliveryAddressLat("37.7650");
        prefs.setDeliveryAddressLng("-122.4197");
        prefs.saveDeliveryAddress("2000 Mission Street, Mission District");
        prefs.saveDisplayDeliveryAddress("16th Street Mission Station");
        // Callers keep this token for their own server() calls on the account.
        return reply.getString("token");
    }

    /** A call to the stand-in as another client of the account with this token would make it. */
    public static JSONObject server(String token, String method, String path, String form) throws Exception {
        // The path is appended as given, so "cart/" becomes baseUrl() + "cart/".
        HttpURLConnection connection = (HttpURLConnection) new URL(BackendServer.baseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        // With a null token the request goes out without an Authorization header.
        if (token != null) connection.setRequestProperty("Authorization", "JWT " + token);
        if (form != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream() throws for a 4xx or 5xx status, so an error reply fails the calling
        // test instead of coming back as JSON.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Twenty seconds in all, after which the test fails instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Runs the tasks the reply threads have posted to the main looper, then sleeps so
            // those threads get time to deliver more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The texts of the visible TextViews (buttons and fields included) of a screen. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A GONE or INVISIBLE view hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) return;
        // Blank texts are skipped, but kept texts are stored untrimmed so callers can match them
        // exactly.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
