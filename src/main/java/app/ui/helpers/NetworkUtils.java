package app.ui.helpers;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.eldetec.foodplus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import app.model.CardBrand;
import app.widgets.toast.ToastHelper;

/**
 * Shared static helpers: connectivity, user messages (shown through ToastHelper), server error
 * messages, keyboard, e-mail and card-number checks, and the cart badge (the count kept in
 * AppPreferences).
 */
public class NetworkUtils {

    /** The home screen's cart badge, registered by setupActivity. */
    private static TextView homeCartIcon;
    /**
     * Static, so the badge stays registered until the next setupActivity call; refreshCartBadge
     * does nothing before the first one.
     */
    private static TextView homeCartCount;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and a missing active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Shows a message toast, with or without its icon. */
    public static void showMessage(Context context, String message, boolean showIcon) {
        ToastHelper.createIconToast(context, message, context.getResources().getString(R.string.fa_warning), Toast.LENGTH_SHORT, showIcon).show();
    }

    /** Shows the message the server put in an error body. */
    public static void handleErrorResponse(JSONObject error, Context context) {
        String message = errorText(error);
        // A missing or empty message shows no toast at all.
        if (message != null && !message.isEmpty()) {
            showMessage(context, message, false);
        }
    }

    /** Shows the message of a raw error body; a body that is not JSON is shown as it is. */
    public static void showErrorMessage(String body, Context context) {
        try {
            handleErrorResponse(new JSONObject(body), context);
        } catch (JSONException e) {
            showMessage(context, body, false);
        }
    }

    /** "detail" or "message", else the first field's first message (field-error lists). */
    static String errorText(JSONObject error) {
        // detail wins over message, and both win over field errors. Example: {"email":["Enter a
        // valid e-mail."]} shows "Enter a valid e-mail."
        if (error.has("detail")) {
            return error.optString("detail");
        }
        if (error.has("message")) {
            return error.optString("message");
        }
        Iterator<String> keys = error.keys();
        while (keys.hasNext()) {
            Object value = error.opt(keys.next());
            // Empty arrays, numbers and nested objects are skipped. The first array or string in
            // key order wins, so with several field errors only one is shown.
            if (value instanceof JSONArray && ((JSONArray) value).length() > 0) {
                return ((JSONArray) value).optString(0);
            }
            if (value instanceof String) {
                return (String) value;
            }
        }
        return null;
    }

    public static void hideKeyboard(View view, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view is ignored rather than read for its window token.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** The brand name of a card number (spaces removed), or "" when no brand matches. */
    public static String getCardType(String number) {
        // The first brand whose pattern matches the whole number wins, so the order of
        // CardBrand.all() decides between overlapping patterns.
        for (CardBrand brand : CardBrand.all()) {
            if (number.matches(brand.first)) {
                return brand.second;
            }
        }
        return "";
    }

    /** Shows the stored cart count on a screen's own cart icon and count views. */
    public static void updateCartCount(Context context, TextView cartIcon, TextView cartCountText) {
        int count = AppPreferences.getInstance(context).getCartItemCount();
        if (cartIcon != null) {
            cartIcon.setTypeface(FontLoader.getTypeface(context, FontLoader.FONTAWESOME));
            cartIcon.setVisibility(View.VISIBLE);
        }
        if (cartCountText != null) {
            cartCountText.setText(String.valueOf(count));
            // At zero the count view is hidden while the icon stays visible.
            cartCountText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** Registers the home screen's cart badge (its common_cart_img / txt_cart_item_count) and shows the stored count. */
    public static void setupActivity(Activity activity) {
        homeCartIcon = activity.findViewById(R.id.common_cart_img);
        homeCartCount = activity.findViewById(R.id.txt_cart_item_count);
        refreshCartBadge(activity);
    }

    /** Shows the stored cart count on the home screen's badge after the count changed. */
    public static void refreshCartBadge(Context context) {
        // Does nothing until setupActivity has registered the home badge.
        if (context != null && homeCartCount != null) {
            updateCartCount(context, homeCartIcon, homeCartCount);
        }
    }
}
