/*
 * Volley success callback for email login. It closes the shared loading dialog, reads the token
 * and user profile from the JSON response, stores them in AppPreferences, marks the session as a
 * non-social login and moves on to AddLocation. Every read comes before the first store, so a
 * missing field or bad JSON stops the flow before anything is saved.
 */
package app.listeners;

import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;
import com.eldetec.foodplus.Activity.AddLocation;
import com.eldetec.foodplus.Activity.LoginPage;

import java.util.Objects;

import org.json.JSONObject;

import app.ui.helpers.AppPreferences;
import app.ui.helpers.CommonLoader;

public class LoginResponseListener implements Response.Listener {
    public final LoginPage page;

    public LoginResponseListener(LoginPage page) {
        this.page = page;
    }

    public void onResponse(Object response) {
        try {
            Objects.requireNonNull(page.progressDialog);
            CommonLoader.dialog.dismiss();
            JSONObject json = new JSONObject((String) response);
            // getString throws when the token key is missing; the log records only whether the
            // token is empty, never its value.
            String token = json.getString("token");
            Log.e("token after login", "**" + (token.isEmpty() ? "empty" : "received"));
            JSONObject user = json.getJSONObject("user");
            String email = user.getString("user_email");
            String firstName = user.getString("first_name");
            String lastName = user.getString("last_name");
            String countryCode = user.getString("country_code");
            String phone = user.getString("phone");
            String image = user.getString("image");
            AppPreferences.getInstance(this.page).setProfileImage(image);
            AppPreferences.getInstance(this.page).setToken(token);
            AppPreferences.getInstance(this.page).setProfileEmail(email);
            AppPreferences.getInstance(this.page).setProfileFirstName(firstName);
            AppPreferences.getInstance(this.page).setProfileLastName(lastName);
            AppPreferences.getInstance(this.page).setCountryCode(countryCode);
            AppPreferences.getInstance(this.page).setProfilePhone(phone);
            // Login-to-location true with social false sets this path apart from
            // LoginSuccessListener, which stores social as true.
            AppPreferences.getInstance(this.page).setLoginToLoc(Boolean.valueOf(true));
            AppPreferences.getInstance(this.page).setSocialLogin(Boolean.valueOf(false));
            Intent intent = new Intent(page, AddLocation.class);
            page.startActivity(intent);
            // Finishing removes the login page from the back stack, so pressing back does not
            // return to it.
            page.finish();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
