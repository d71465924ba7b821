/*
 * Volley success callback on the add-location screen that closes the shared loading dialog, parses
 * the string response as JSON and stores its CartCount value as the cached cart item count.
 */
package app.listeners;

import com.android.volley.Response;
import com.eldetec.foodplus.Activity.AddLocation;

import java.util.Objects;

import org.json.JSONObject;

import app.ui.helpers.AppPreferences;
import app.ui.helpers.CommonLoader;

public class CartCountListener implements Response.Listener {
    public final AddLocation activity;

    public CartCountListener(AddLocation activity) {
        this.activity = activity;
    }

    public void onResponse(Object response) {
        try {
            Objects.requireNonNull(activity.progressDialog);
            CommonLoader.dialog.dismiss();
            JSONObject json = new JSONObject((String) response);
            boolean hasCartFlag = json.has("is_already_cart_available");
            // Starts at 0, so a response without CartCount resets the stored count; for example,
            // {} stores 0.
            int cartCount = 0;
            if(hasCartFlag) {
                json.getInt("is_already_cart_available");
            }

            if(json.has("CartCount")) {
                cartCount = json.getInt("CartCount");
            }

            System.out.println("cart count Response " + cartCount);
            AppPreferences.getInstance(activity).setCartItemCount(cartCount);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
