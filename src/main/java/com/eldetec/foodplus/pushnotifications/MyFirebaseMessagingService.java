/*
 * Firebase messaging service that turns incoming data messages into local notifications and stores
 * refreshed device tokens. onMessageReceived reads the title, order number, type and message from
 * the data map, using defaults for missing keys. It builds a PendingIntent to the home screen or
 * to the login page depending on the saved session token. It shows the notification through
 * NotificationHelper only when that token is non-empty. onNewToken writes the registration token
 * into shared preferences and removes the key when the token is null.
 */
package com.eldetec.foodplus.pushnotifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.eldetec.foodplus.Activity.HomeActivity;
import com.eldetec.foodplus.Activity.LoginPage;
import com.eldetec.foodplus.R;
import com.eldetec.foodplus.Utils.App;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.ui.helpers.AppPreferences;
import app.ui.helpers.NotificationHelper;

import java.util.Map;
import java.util.Objects;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Rebuilt on every message, so it holds only the helper for the latest one.
     */
    public NotificationHelper notificationBuilder;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("FCM", "onMessageReceived");

        try {
            Log.d("FCM", "From: " + remoteMessage.getFrom());
            Log.d("FCM", "Notification Message Body: " + remoteMessage.getData().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("FCM", "From: " + remoteMessage.getFrom());

        Context context = getApplicationContext();
        notificationBuilder = new NotificationHelper(context);
        notificationBuilder.iconRes = R.drawable.ic_stat_notif;
        notificationBuilder.largeIconRes = R.mipmap.ic_launcher;

        Map<String, String> data = remoteMessage.getData();
        // Missing keys fall back to defaults: a message without a title is shown as "FoodPlus
        // Notification", and a missing order_no gives an empty orderID extra.
        String title = (data.containsKey("title")) ? data.get("title") : "FoodPlus Notification";
        String orderNo = (data.containsKey("order_no")) ? data.get("order_no") : "";
        String type = data.containsKey("notification_type") ? data.get("notification_type") : "";
        String message = data.containsKey("message") ? data.get("message") : "";
        Intent intent = new Intent(this, HomeActivity.class);

        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .commit();
        intent.putExtra("orderID", orderNo);
        intent.putExtra("notification_type", type);
        // A unique action per message keeps the intents from comparing equal, so
        // FLAG_UPDATE_CURRENT with request code 0 does not fold different notifications into one
        // PendingIntent.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        // CLEAR_TOP reuses an existing HomeActivity in the task and removes the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent loginIntent = new Intent(this, LoginPage.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Logged-in users open the home screen, others the login page
        PendingIntent pendingIntent;
        if (!AppPreferences.getInstance(this).getToken().equals(""))
            pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        else {
            pendingIntent = PendingIntent.getActivity(this, 0,
                    loginIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        // Notifications appear only for a signed-in session; exceptions from the helper are
        // printed and swallowed.
        if (!AppPreferences.getInstance(this).getToken().isEmpty()) {
            try {
                notificationBuilder.showNotification(title, message, pendingIntent);
                Log.d("FCMNOTIFICATION", "Notification sent successfully.");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Called when a new FCM registration token is generated; stores it in the session preferences.
     */
    @Override
    public void onNewToken(String token) {
        Log.d("FCM", "token received");
        // Calls getSession so that the AppPreferences instance exists before its static prefs are
        // read.
        Objects.requireNonNull(App.getSession());
        SharedPreferences.Editor editor = AppPreferences.prefs.edit();
        if (token != null) {
            editor.putString("fcmDeviceId", token);
        } else {
            editor.remove("fcmDeviceId");
        }
        // commit writes synchronously, so the token is stored before the method returns.
        editor.commit();
    }
}
