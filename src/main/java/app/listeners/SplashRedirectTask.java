/*
 * Runnable for the splash screen that picks the next screen from stored preferences. On first
 * launch it goes to the intro and clears the first-run flag. Otherwise, a missing token leads to
 * login, a missing delivery address leads to AddLocation, and both present lead to HomeActivity.
 * Every branch finishes the splash activity after starting the next one.
 */
package app.listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.eldetec.foodplus.Activity.AddLocation;
import com.eldetec.foodplus.Activity.AppIntroActivity;
import com.eldetec.foodplus.Activity.HomeActivity;
import com.eldetec.foodplus.Activity.LoginPage;
import com.eldetec.foodplus.Activity.SplashActivity;

import java.util.Objects;

import app.ui.helpers.AppPreferences;

public final class SplashRedirectTask implements Runnable {
    public final SplashActivity activity;

    public SplashRedirectTask(SplashActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        AppPreferences.getInstance(activity);
        // The flag defaults to true, so a fresh install with no stored value counts as a first
        // run.
        if (AppPreferences.prefs.getBoolean("isFirstRun", true)) {
            Intent intent = new Intent(activity, AppIntroActivity.class);
            activity.startActivity(intent);
            activity.finish();
            AppPreferences preferences = AppPreferences.getInstance(activity);
            Boolean firstRun = Boolean.FALSE;
            Objects.requireNonNull(preferences);
            SharedPreferences.Editor editor = AppPreferences.prefs.edit();
            // firstRun is always FALSE here, so the flag is written as false and the remove branch
            // does not run.
            if (firstRun != null) {
                editor.putBoolean("isFirstRun", false);
            } else {
                editor.remove("isFirstRun");
            }
            // commit writes synchronously, so the flag is saved before run returns.
            editor.commit();
        } else {
            // Not first run – check login state
            Intent intent;
            if (TextUtils.isEmpty(AppPreferences.getInstance(activity).getToken())) {
                intent = new Intent(activity, LoginPage.class);
            } else {
                // Already logged in
                Objects.requireNonNull(AppPreferences.getInstance(activity));
                // An absent or empty deliveryAddress counts as having no address; for example, ""
                // sends the user to pick a location.
                if (TextUtils.isEmpty(AppPreferences.prefs.getString("deliveryAddress", ""))) {
                    intent = new Intent(activity, AddLocation.class);
                } else {
                    // Has address – go to the home screen
                    intent = new Intent(activity, HomeActivity.class);
                    intent.putExtra("orderID", "nothing");
                    intent.putExtra("notification_type", "nothing");
                }
            }
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
