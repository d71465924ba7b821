package com.eldetec.foodplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.eldetec.foodplus.Activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start command (README): opens SplashActivity with fresh preferences against the stand-ins,
 * waits out the splash and prints the screen it lands on.
 */
public class Start extends AppTestBase {

    /** Opens the splash, runs its 5 s redirect and opens the screen it starts. */
    public static Activity launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Robolectric only records started intents and opens nothing, so the landing screen is
        // built below from this one. It is null if the splash started nothing.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(activityClass(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // This needs an explicit intent. A class name that cannot be loaded fails the run with
            // IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start() {
        Activity screen = launch();
        waitFor(() -> true);
        System.out.println("Landed on " + screen.getClass().getSimpleName() + ": " + visibleTexts(screen));
    }
}
