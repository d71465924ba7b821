/*
 * Builds, without starting it, an intent that opens the system app-details settings screen for
 * this app's own package; the caller starts settingsIntent.
 */
package app.ui.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class AppSettingsOpener {
   public Activity activity;
   public Intent settingsIntent;

   public AppSettingsOpener(Activity activity){
      this.activity = activity;
      this.settingsIntent = new Intent();
      this.settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
      Uri uri = Uri.fromParts("package", this.activity.getPackageName(), null);

      this.settingsIntent.setData(uri);
   }
}
