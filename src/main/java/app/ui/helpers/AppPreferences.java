/*
 * Stores the app's session, profile, cart and delivery-address values in one private
 * SharedPreferences file, reached through a single shared instance. getInstance must run first,
 * because it opens the file that every getter and setter then uses through the static prefs field.
 * Getters fall back to an empty string, false or 0 when a key is unset. Setters given null remove
 * the key, so the matching getter returns that fallback again. Each write is committed at once.
 */
package app.ui.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    /**
     * Static, so it is bound by the first getInstance call and keeps the file from that call's
     * context for the rest of the process.
     */
    public static SharedPreferences prefs;
    public static AppPreferences instance;

    /**
     * Synchronized so two threads making the first call together cannot both create an instance;
     * later calls ignore the context they pass in.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences();
            // MODE_PRIVATE keeps the file readable only by this app.
            prefs = context.getSharedPreferences("app_preferences",Context.MODE_PRIVATE);
        }
        return instance;
    }

    public int getCartItemCount() {
        // Returns 0 until a count has been saved.
        return prefs.getInt("cart_item_count", 0);
    }

    public String getDeliveryAddressLat() { return prefs.getString("deliveryAddressLat", ""); }

    public String getDeliveryAddressLng() { return prefs.getString("deliveryAddressLng", ""); }

    public String getFcmDeviceId() { return prefs.getString("fcmDeviceId", ""); }

    public String getDeliveryAddress() { return prefs.getString("deliveryAddress", ""); }

    public String getDisplayAddress() { return prefs.getString("displayDeliveryAddress", ""); }

    /**
     * Empty until setPlaceOrderAddress stores a value, and empty again after it is given null.
     */
    public String getPlaceOrderAddress() { return prefs.getString("placeOrderAddress", ""); }

    public String getPlaceOrderAddressId() { return prefs.getString("placeOrderAddressId", ""); }

    public String getProfileEmail() { return prefs.getString("profileEmail", ""); }

    public String getProfilePhone() { return prefs.getString("profilePhone", ""); }

    /**
     * false until setLoginToLoc stores a value, and again after it is given null.
     */
    public boolean getLoginToLoc() { return prefs.getBoolean("login_To_loc", false); }

    public boolean isOrderPlaced() {
        return prefs.getBoolean("order_placed", false);
    }

    public String getCountryCode() {
        return prefs.getString("countryCode", "");
    }

    public String getProfileFirstName() {
        String fName = prefs.getString("profileFirstName", "");
        // Joining the first character with the rest rebuilds the stored text unchanged, e.g. "Ann"
        // gives 'A' + "nn" = "Ann"; the length check keeps charAt(0) from failing on an empty
        // value.
        return fName.length() >0 ? fName.charAt(0)+fName.subSequence(1,fName.length()).toString() : "";
    }

    public String getProfileLastName() {
        String lName = prefs.getString("profileLastName", "");
        return  lName.length() >0 ? lName.charAt(0)+lName.subSequence(1,lName.length()).toString() : "";
    }

    public String getToken() {
        String token = prefs.getString("token", "");
        // Same rebuild as the names: a stored token comes back as it was, and an unset one as an
        // empty string.
        return token.length() >0 ? token.charAt(0)+token.subSequence(1,token.length()).toString() : "";
    }

    public String getProfileImage() {
        return prefs.getString("profile_image", "");
    }

    public String getDeviceToken() {
        return prefs.getString("deviceToken", "");
    }

    public void setCartItemCount(int count) {
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        prefsPrivateEditor.putInt("cart_item_count", count);
        // commit writes synchronously and blocks the calling thread until the value is saved,
        // unlike apply.
        prefsPrivateEditor.commit();
    }

    public void setSocialLogin(Boolean loggedIn) {
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        // A null Boolean clears the key instead of storing false, so readers see their own default
        // again.
        if (loggedIn != null) {
            prefsPrivateEditor.putBoolean("social_login", loggedIn);
        } else {
            prefsPrivateEditor.remove("social_login");
        }
        prefsPrivateEditor.commit();
    }

    public void setLoginToLoc(Boolean loginToLoc) {
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        if (loginToLoc != null) {
            prefsPrivateEditor.putBoolean("login_To_loc", loginToLoc);
        } else {
            prefsPrivateEditor.remove("login_To_loc");
        }
        prefsPrivateEditor.commit();
    }

    public void setOrderPlaced(Boolean orderPlaced) {
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        if (orderPlaced != null) {
            prefsPrivateEditor.putBoolean("order_placed", orderPlaced);
        } else {
            prefsPrivateEditor.remove("order_placed");
        }
        prefsPrivateEditor.commit();
    }

    /**
     * A null code removes the key, so getCountryCode then returns an empty string.
     */
    public void setCountryCode(String countryCode) {
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        if (countryCode != null) {
            prefsPrivateEditor.putString("countryCode", countryCode);
        } else {
            prefsPrivateEditor.remove("countryCode");
        }
        prefsPrivateEditor.commit();
    }

    public void setProfileEmail(String email) {
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        if (email != null) {
            prefsPrivateEditor.putString("profileEmail", email);
        } else {
            prefsPrivateEditor.remove("profileEmail");
        }
        prefsPrivateEditor.commit();
    }

    public void setProfileFirstName(String name) {
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        if (name != null) {
            prefsPrivateEditor.putString("profileFirstName", name);
        } else {
            prefsPrivateEditor.remove("profileFirstName");
        }
        prefsPrivateEditor.commit();
    }

    public void setProfileLastName(String name) {
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        if (name != null) {
            prefsPrivateEditor.putString("profileLastName", name);
        } else {
            prefsPrivateEditor.remove("profileLastName");
        }
        prefsPrivateEditor.commit();
    }

    public void setProfilePhone(String phoneNumber) {
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        if (phoneNumber != null) {
            prefsPrivateEditor.putString("profilePhone", phoneNumber);
        } else {
            prefsPrivateEditor.remove("profilePhone");
        }
        prefsPrivateEditor.commit();
    }

    public void setPrimaryKey(String userId) {
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        if (userId != null) {
            prefsPrivateEditor.putString("primaryKey", userId);
        } else {
            prefsPrivateEditor.remove("primaryKey");
        }
        prefsPrivateEditor.commit();
    }

    public void setDeliveryAddressLat(String lat) {
        putOrRemove("deliveryAddressLat", lat);
    }

    public void setDeliveryAddressLng(String lng) {
        putOrRemove("deliveryAddressLng", lng);
    }

    public void saveDeliveryAddress(String address) {
        putOrRemove("deliveryAddress", address);
    }

    public void saveDisplayDeliveryAddress(String address) {
        putOrRemove("displayDeliveryAddress", address);
    }

    public void setPlaceOrderAddress(String address) {
        putOrRemove("placeOrderAddress", address);
    }

    public void setPlaceOrderAddressId(String addressId) {
        putOrRemove("placeOrderAddressId", addressId);
    }

    /**
     * Shared write path for the address setters: a value is stored under key, null deletes key,
     * and the change is committed synchronously. Example: setPlaceOrderAddressId(null) removes
     * "placeOrderAddressId", so getPlaceOrderAddressId then returns "".
     */
    private void putOrRemove(String key, String value) {
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        if (value != null) {
            prefsPrivateEditor.putString(key, value);
        } else {
            prefsPrivateEditor.remove(key);
        }
        prefsPrivateEditor.commit();
    }

    /**
     * A null token removes the key, after which getToken returns an empty string.
     */
    public void setToken(String token) {
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        if (token != null) {
            prefsPrivateEditor.putString("token", token);
        } else {
            prefsPrivateEditor.remove("token");
        }
        prefsPrivateEditor.commit();
    }

    public void setProfileImage(String imageUrl) {
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        if (imageUrl != null) {
            prefsPrivateEditor.putString("profile_image", imageUrl);
        } else {
            prefsPrivateEditor.remove("profile_image");
        }
        prefsPrivateEditor.commit();
    }
}
