/*
 * Posts a high-priority notification with a title, message and tap intent on a channel named after
 * the app. The constructor derives the channel id from the package name and the channel name from
 * the app label. showNotification builds the notification, registers that channel on Android 8 and
 * later, and posts it.
 */
package app.ui.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Random;

public class NotificationHelper {
    public String channelId = "notifChannelId";
    public String channelName = "notifChannelName";
    /**
     * Both icon resources start at 0 and are read by showNotification for the small and large
     * icons.
     */
    public int iconRes = 0;
    public int largeIconRes = 0;
    public Context context;

    public void showNotification(String title, String message, PendingIntent pendingIntent) {
        long when = System.currentTimeMillis();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(iconRes);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setWhen(when);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconRes));
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        // The builder's sound is set only from Android 7 on; the default-sound flag is still added
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        Notification notif = builder.build();
        notif.defaults |=Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;

        // Auto-cancel removes the notification when tapped, and only-alert-once keeps updates to
        // it silent.
        notif.flags = notif.flags | Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // Creating a channel whose id already exists does not change its importance, so
                // repeated calls keep the first settings.
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                notificationManager.createNotificationChannel(notificationChannel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A random id gives each post its own slot, so a new notification usually does not replace
        // an earlier one.
        notificationManager.notify(new Random().nextInt(), notif);
    }

    public NotificationHelper(Context context) {
        this.context = context;

        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int labelId = applicationInfo.labelRes;
            String appName=
                    labelId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(labelId);
            channelId = context.getApplicationContext().getPackageName();
            channelName = appName+"Channel";
        }catch(Exception e){
            // keep the default channel id and name
        }
    }
}
