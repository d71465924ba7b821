/*
 * Completes a social login from the server's JSON answer. It reads the token and user fields,
 * saves them in AppPreferences with the social-login flag set, then opens AddLocation and closes
 * the login page. Any parsing failure is caught and printed, which leaves the user on the login
 * page.
 */
package app.listeners;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.volley.Response;
import com.eldetec.foodplus.Activity.AddLocation;
import com.eldetec.foodplus.Activity.LoginPage;

import app.ui.helpers.AppPreferences;

import org.json.JSONObject;

public class FacebookLoginSuccessListener implements Response.Listener<String> {
        public final LoginPage activity;

        public FacebookLoginSuccessListener(@NonNull final LoginPage activity) {
            this.activity = activity;
        }

        @Override
        public final void onResponse(final String response) {
            try {
                Log.e(activity.logTag, "Response : received");
                final JSONObject object = new JSONObject(response);
                // All seven values are read before anything is saved, so a body missing the token,
                // the user object or any of the six user keys throws before a single preference is
                // written. For example, a user object without "phone" fails at getString("phone")
                // and nothing is stored.
                final String token = object.getString("token");
                final JSONObject userJson = object.getJSONObject("user");
                final String userEmail = userJson.getString("user_email");
                final String firstName = userJson.getString("first_name");
                final String lastName = userJson.getString("last_name");
                final String countryCode = userJson.getString("country_code");
                final String phone = userJson.getString("phone");
                final String image = userJson.getString("image");
                AppPreferences.getInstance(activity).setProfileImage(image);
                AppPreferences.getInstance(activity).setToken(token);
                AppPreferences.getInstance(activity).setProfileEmail(userEmail);
                AppPreferences.getInstance(activity).setProfileFirstName(firstName);
                AppPreferences.getInstance(activity).setProfileLastName(lastName);
                AppPreferences.getInstance(activity).setCountryCode(countryCode);
                AppPreferences.getInstance(activity).setProfilePhone(phone);
                AppPreferences.getInstance(activity).setSocialLogin(true);
                // The login-to-location flag is set after AddLocation is started, and finish()
                // removes the login page so Back does not return to it.
                final Intent intent = new Intent(activity, AddLocation.class);
                activity.startActivity(intent);
                AppPreferences.getInstance(activity).setLoginToLoc(true);
                activity.finish();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
