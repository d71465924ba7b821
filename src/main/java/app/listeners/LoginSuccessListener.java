/*
 * Volley success callback for social login. It parses the token and user fields from the JSON
 * reply, saves them with the social flag set, then opens AddLocation and closes the login page.
 * Unlike LoginResponseListener it leaves the loading dialog alone, and it reads every field before
 * any write.
 */
package app.listeners;

import android.content.Intent;

import com.android.volley.Response;
import com.eldetec.foodplus.Activity.AddLocation;
import com.eldetec.foodplus.Activity.LoginPage;

import org.json.JSONObject;

import app.ui.helpers.AppPreferences;

public class LoginSuccessListener implements Response.Listener {
    public final LoginPage page;

    public LoginSuccessListener(LoginPage page) {
        this.page = page;
    }

    public void onResponse(Object response) {
        try {
            JSONObject json = new JSONObject((String) response);
            // Each getString or getJSONObject throws JSONException on a missing key, so a partial
            // reply saves nothing.
            String token = json.getString("token");
            JSONObject user = json.getJSONObject("user");
            String email = user.getString("user_email");
            String firstName = user.getString("first_name");
            String lastName = user.getString("last_name");
            String countryCode = user.getString("country_code");
            String phone = user.getString("phone");
            String image = user.getString("image");
            AppPreferences.getInstance(page).setToken(token);
            AppPreferences.getInstance(page).setProfileImage(image);
            AppPreferences.getInstance(page).setProfileEmail(email);
            AppPreferences.getInstance(page).setProfileFirstName(firstName);
            AppPreferences.getInstance(page).setProfileLastName(lastName);
            AppPreferences.getInstance(page).setCountryCode(countryCode);
            AppPreferences.getInstance(page).setProfilePhone(phone);
            // Social is stored as true here and as false on the email path; login-to-location is
            // true on both.
            AppPreferences.getInstance(page).setSocialLogin(Boolean.valueOf(true));
            AppPreferences.getInstance(page).setLoginToLoc(Boolean.valueOf(true));
            Intent intent = new Intent(page, AddLocation.class);
            page.startActivity(intent);
            page.finish();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
