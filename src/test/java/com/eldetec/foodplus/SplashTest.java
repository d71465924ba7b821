/*
 * Checks where SplashActivity sends the user after its 5 s redirect, depending on first run, a
 * stored token and a saved delivery address. Each call to splashRoute uses a fresh splash, while
 * preferences carry over between the launches within a test.
 */
package com.eldetec.foodplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.eldetec.foodplus.Activity.AddLocation;
import com.eldetec.foodplus.Activity.AppIntroActivity;
import com.eldetec.foodplus.Activity.HomeActivity;
import com.eldetec.foodplus.Activity.LoginPage;
import com.eldetec.foodplus.Activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.ui.helpers.ApiConfig;
import app.ui.helpers.AppPreferences;

public class SplashTest extends AppTestBase {

    /**
     * The shimmer must be shown at start. Five seconds of looper time run the redirect, after
     * which the splash has finished and its started intent is read from the application.
     */
    private Intent splashRoute() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.shimmerContainer.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(splash.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheIntroThenLoginWithoutAToken() {
        assertEquals(AppIntroActivity.class.getName(), splashRoute().getComponent().getClassName());
        // The second launch, still without a token, goes to login rather than the intro again.
        assertEquals(LoginPage.class.getName(), splashRoute().getComponent().getClassName());
    }

    @Test
    public void aStoredTokenFetchesTheCurrencyAndRoutesByTheDeliveryAddress() {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        AppPreferences.prefs.edit().putBoolean("isFirstRun", false).commit();
        prefs.setToken("no-user-needed");
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "device-1");
        // Set to "?" so that reading "$" afterwards proves the splash fetched it. A device token
        // is stored too; with no delivery address saved, the route is AddLocation.
        ApiConfig.currencySymbol = "?";
        assertEquals(AddLocation.class.getName(), splashRoute().getComponent().getClassName());
        assertEquals("$", ApiConfig.currencySymbol);
        assertTrue(AppPreferences.prefs.getString("deviceToken", "").length() > 0);

        prefs.saveDeliveryAddress("1 Valencia St");
        Intent home = splashRoute();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("nothing", home.getStringExtra("orderID"));
    }
}
