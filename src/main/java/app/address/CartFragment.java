/*
 * Shows the user's cart and lets them move on to placing an order. onCreateView builds the views
 * and, when the network is up, shows a loader and sends one GET to the cart endpoint with this
 * fragment as the callback. onResult parses the reply, stores the entry count for the cart badge,
 * and builds one CartItem per entry, including add-on TextViews styled by styleTextView. It then
 * hands the whole list to a CartListAdapter, or switches to the empty-cart view. The adapter can
 * report quantity changes through updateTotal, and the continue button checks availability,
 * gathers edited quantities and opens PlaceOrderFragment.
 */
package app.address;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.foodplus.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ItemCallback;
import app.api.ApiRequester;
import app.cart.CartListAdapter;
import app.callback.ActionListener;
import app.callback.CartCallback;
import app.callback.ResponseListener;
import app.model.CartItem;
import app.ui.helpers.AlertDialog2;
import app.ui.helpers.ApiConfig;
import app.ui.helpers.AppPreferences;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.FontLoader;
import app.ui.helpers.NetworkUtils;

/**
 * Acts as its own response, click, item and action listener, so each listener field below just
 * points back at this instance.
 */
public class CartFragment extends Fragment implements ResponseListener, View.OnClickListener, ItemCallback, ActionListener {

    public RecyclerView addressRecycler;
    public RelativeLayout calculationLayout;
    public ItemCallback callback;
    public ApiRequester volleyConnect;
    /**
     * The list shared with the adapter; onClick reads each item's availability and quantities from
     * it when continuing.
     */
    public ArrayList<CartItem> cartItems;
    public LinearLayoutManager layoutManager;
    /**
     * Taken from the reply's "cod_applicable" and forwarded unchanged to PlaceOrderFragment as
     * "isCodAvailable".
     */
    public boolean codAvailable;
    public CartListAdapter adapter;
    public CommonLoader progress;
    /**
     * Used as the request tag, and onResult only parses replies whose tag equals "Cart", so the
     * two must stay the same.
     */
    public String cartTag = "Cart";
    public ResponseListener responseListener;
    public ActionListener actionListener;
    public TextView noDataText, subtotalPriceText, deliveryPriceText, totalPriceText, backIcon;
    public Typeface ubuntuFont, iconFont;
    /**
     * Only set through newInstance; it is passed straight into the CartListAdapter.
     */
    public CartCallback cartCallback;
    public Button continueBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.my_cart_fragment, container, false);
        progress = new CommonLoader(getActivity());
        callback = this;
        volleyConnect = new ApiRequester();
        responseListener = this;
        cartItems = new ArrayList<>();
        actionListener = this;

        continueBtn = rootView.findViewById(R.id.continue_btn);
        backIcon = rootView.findViewById(R.id.backIcon);
        NestedScrollView scrollView = rootView.findViewById(R.id.order_detail_scrollview);
        subtotalPriceText = rootView.findViewById(R.id.subtotal_price_txt);
        deliveryPriceText = rootView.findViewById(R.id.delivery_price_txt);
        totalPriceText = rootView.findViewById(R.id.total_price_txt);

        addressRecycler = rootView.findViewById(R.id.address_recycler);
        noDataText = rootView.findViewById(R.id.nodata_txt);
        calculationLayout = rootView.findViewById(R.id.calculation_layout);

        layoutManager = new LinearLayoutManager(getActivity());
        addressRecycler.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so the list scrolls as part of the surrounding
        // NestedScrollView instead of scrolling on its own.
        addressRecycler.setNestedScrollingEnabled(false);

        ubuntuFont = Typeface.createFromAsset(getActivity().getAssets(), "Ubuntu-R.ttf");

        iconFont = FontLoader.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf");
        backIcon.setTypeface(iconFont);

        continueBtn.setOnClickListener(this);

        backIcon.setOnClickListener(this);
        // With no network, only a message is shown and no request is sent, so the inflated layout
        // stays as it is with no data.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            progress.show();
            String url;


            url = ApiConfig.baseUrl + "cart/";
            // The reply comes back through onResult with tag cartTag and request code 0.
            volleyConnect.get(getActivity(), cartTag, url, 0, callback);
        } else {
            NetworkUtils.showMessage(getActivity(), getResources().getString(R.string.noNetworkText), false);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResult(String tag, String response, int requestCode) {
        // Dismisses the loader shown before the request; this runs before the tag check, so it
        // happens for every reply.
        CommonLoader.dialog.dismiss();

        Log.e(tag, "Response : " + response);
        String currentCartId = "", userId = "", grandTotal = "", unitTotal;
        if (tag.equals("Cart")) {

            try {
                JSONObject json = new JSONObject(response);
                JSONArray cartItemArray = null;

                // Each top-level field becomes null when its key is missing; codAvailable stays
                // false unless the value reads "true" in any letter case.
                currentCartId = json.has("id") ? json.getString("id") : null;
                userId = json.has("user") ? json.getString("user") : null;
                grandTotal = json.has("grand_total") ? json.getString("grand_total") : null;
                codAvailable = json.has("cod_applicable") ? Boolean.parseBoolean(json.getString("cod_applicable")) : false;
                cartItemArray = json.has("cart_item") ? json.getJSONArray("cart_item") : null;

                String itemId = "", itemCart = "", restaurantItem = "", dishName = "", itemQuantity = "", dishPrice = "", dishImage = "";
                String addonName = "", addonPrice = "", addonDescription = "", subTotal = "", specialInstruction = "";
                boolean dishAvailableStatus;
                // A non-empty "cart_item" array shows the list, totals and continue button; a
                // missing or empty one falls to the empty-cart branch.
                if (cartItemArray != null && cartItemArray.length() > 0) {

                    calculationLayout.setVisibility(View.VISIBLE);
                    addressRecycler.setVisibility(View.VISIBLE);
                    continueBtn.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);

                    int previousCount = AppPreferences.getInstance(getActivity()).getCartItemCount();
                    int count = cartItemArray.length();
                    // The stored badge count is the number of cart entries, not the sum of their
                    // quantities.
                    AppPreferences.getInstance(getActivity()).setCartItemCount(count);
                    NetworkUtils.refreshCartBadge(getActivity());

                    for (int i = 0; i < cartItemArray.length(); i++) {

                        itemId = cartItemArray.getJSONObject(i).has("id") ? cartItemArray.getJSONObject(i).getString("id") : null;
                        itemCart = cartItemArray.getJSONObject(i).has("cart") ? cartItemArray.getJSONObject(i).getString("cart") : null;
                        restaurantItem = cartItemArray.getJSONObject(i).has("restaurant_item") ? cartItemArray.getJSONObject(i).getString("restaurant_item") : null;
                        dishPrice = cartItemArray.getJSONObject(i).has("dish_price") ? cartItemArray.getJSONObject(i).getString("dish_price") : null;
                        itemQuantity = cartItemArray.getJSONObject(i).has("quantity") ? cartItemArray.getJSONObject(i).getString("quantity") : null;
                        dishName = cartItemArray.getJSONObject(i).has("dish") ? cartItemArray.getJSONObject(i).getString("dish") : null;
                        specialInstruction = cartItemArray.getJSONObject(i).has("special_instruction") ? cartItemArray.getJSONObject(i).getString("special_instruction") : null;
                        subTotal = cartItemArray.getJSONObject(i).has("sub_total") ? cartItemArray.getJSONObject(i).getString("sub_total") : null;
                        // An item without "is_dish_available" counts as unavailable, which later
                        // blocks the continue button.
                        dishAvailableStatus = cartItemArray.getJSONObject(i).has("is_dish_available") ? cartItemArray.getJSONObject(i).getBoolean("is_dish_available") : false;
                        unitTotal = cartItemArray.getJSONObject(i).has("unit_total") ? cartItemArray.getJSONObject(i).getString("unit_total") : null;
                        dishImage = cartItemArray.getJSONObject(i).has("dish_image") ? cartItemArray.getJSONObject(i).getString("dish_image") : null;

                        if (cartItemArray.getJSONObject(i).has("taxes")) {
                            JSONArray taxArray = cartItemArray.getJSONObject(i).getJSONArray("taxes");
                        }

                        JSONArray addOnArray = null;

                        // "add_on_name" is read as an array of arrays; each inner array is taken
                        // as name at index 0, price at 1 and description at 2.
                        if (cartItemArray.getJSONObject(i).has("add_on_name")) {
                            addOnArray = cartItemArray.getJSONObject(i).getJSONArray("add_on_name");

                        }
                        ArrayList<String> addOnNames = new ArrayList<>();
                        ArrayList<String> addOnPrices = new ArrayList<>();
                        ArrayList<String> addOnDescriptions = new ArrayList<>();
                        ArrayList<TextView> addOnNameViews = new ArrayList<>();
                        ArrayList<TextView> addOnPriceViews = new ArrayList<>();
                        ArrayList<TextView> addOnDescriptionViews = new ArrayList<>();

                        //to add.00 to amount
                        Log.e("Total", "value : " + subTotal.substring(subTotal.lastIndexOf(".") + 1));
                        // Pads the amount to two decimals, for example "12.5" becomes "12.50" and
                        // "12" becomes "12.00"; "12.50" or "12.345" are left as they are.
                        if (subTotal.contains(".")) {
                            if (subTotal.substring(subTotal.lastIndexOf(".") + 1).length() == 1) {
                                subTotal += "0";
                            }
                        } else {
                            subTotal += ".00";
                        }

                        // grandTotal is padded inside the loop, but after the first pass it
                        // already ends in two digits, so "12.5" becomes "12.50" once and later
                        // passes leave it.
                        if (grandTotal.contains(".")) {
                            if (grandTotal.substring(grandTotal.lastIndexOf(".") + 1).length() == 1) {
                                grandTotal += "0";
                            }
                        } else {
                            grandTotal += ".00";
                        }


                        if (addOnArray != null && addOnArray.length() > 0) {

                            for (int j = 0; j < addOnArray.length(); j++) {
                                addonName = addOnArray.getJSONArray(j).getString(0);
                                addonPrice = addOnArray.getJSONArray(j).getString(1);
                                addonDescription = addOnArray.getJSONArray(j).getString(2);

                                addOnNames.add(addonName);
                                addOnPrices.add(addonPrice);
                                addOnDescriptions.add(addonDescription);

                                // The add-on views are built here with the activity as context and
                                // stored in the CartItem, ready for the adapter to place.
                                TextView addOnViewName = new TextView(getActivity());
                                addOnViewName.setText(addonName);

                                TextView addOnViewPrice = new TextView(getActivity());
                                addOnViewPrice.setText(ApiConfig.currencySymbol + " " + addonPrice);

                                TextView addOnViewDesc = new TextView(getActivity());
                                addOnViewDesc.setText(addonDescription);

                                styleTextView(addOnViewName);

                                styleTextView(addOnViewPrice);

                                styleTextView(addOnViewDesc);

                                addOnNameViews.add(addOnViewName);
                                addOnPriceViews.add(addOnViewPrice);
                                addOnDescriptionViews.add(addOnViewDesc);
                            }

                        }

                        // Every pass writes the same grandTotal to both subtotal and total, and
                        // delivery is always shown as zero. updateTotal later parses this exact
                        // "symbol space number" format.
                        subtotalPriceText.setText(ApiConfig.currencySymbol + " " + grandTotal);
                        deliveryPriceText.setText(ApiConfig.currencySymbol + " 00.00");
                        totalPriceText.setText(ApiConfig.currencySymbol + " " + grandTotal);


                        // itemQuantity is passed in two argument positions, together with the
                        // cart-level id, user and grand total repeated on every item.
                        cartItems.add(new CartItem(currentCartId, userId, grandTotal, itemId, itemCart, restaurantItem, dishPrice, itemQuantity, itemQuantity, dishName, specialInstruction, subTotal,
                                addOnNames, addOnPrices, addOnDescriptions, false, addOnNameViews, addOnPriceViews, addOnDescriptionViews, dishAvailableStatus, unitTotal, dishImage));

                    }
                    // A fresh adapter is built from the whole list on every response. Because
                    // cartItems is never cleared here, a second response for this fragment would
                    // append its items after the first set.
                    adapter = new CartListAdapter(cartCallback, getActivity(), cartItems, addressRecycler, calculationLayout, noDataText,
                            continueBtn, actionListener, subtotalPriceText, totalPriceText);
                    addressRecycler.setAdapter(adapter);

                } else {

                    try {
                        // This branch is also taken when "cart_item" is missing, and then
                        // cartItemArray is null. The catch keeps the empty-cart view below from being
                        // skipped in that case.
                        int previousCount = AppPreferences.getInstance(getActivity()).getCartItemCount();
                        // With cartItemArray null this line throws, and the catch lets the view
                        // updates below still run.
                        int count = cartItemArray.length();
                        AppPreferences.getInstance(getActivity()).setCartItemCount(count);
                        NetworkUtils.refreshCartBadge(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    calculationLayout.setVisibility(View.GONE);
                    addressRecycler.setVisibility(View.GONE);
                    continueBtn.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                    // An empty cart also clears the stored order-placed flag.
                    AppPreferences.getInstance(getActivity()).setOrderPlaced(false);
                }
            } catch (JSONException e) {
                // On a parse error the loader is already gone and the visible views keep whatever
                // state they had.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        switch (id) {
            case R.id.backIcon:
                // Back pops the fragment back stack rather than finishing the activity.
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.continue_btn:

                // Counts the items flagged as unavailable; a single one is enough to block
                // continuing.
                int notAvailableCount = 0;
                for (int i = 0; i < cartItems.size(); i++) {
                    if (!cartItems.get(i).available)
                        notAvailableCount++;
                }

                if (notAvailableCount >= 1) {
                    AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());

                    builder.message = "Couldn't place order due to Unavailable item(s) in cart. Please remove to continue";
                    builder.positiveText = "OK";
                    builder.setMessageColor(getActivity().getResources().getColor(R.color.black));
                    builder.setPositiveButtonColor(getActivity().getResources().getColor(R.color.home_cutlery_img_bg));
                    builder.setNegativeButtonColor(getActivity().getResources().getColor(R.color.home_cutlery_img_bg));
                    // The dialog only offers OK, and the order is not placed; the user has to
                    // remove the items from the cart first.
                    builder.positiveListener = new AlertDismissListener(CartFragment.this);
                    builder.show();
                } else {
                    // collect the cart ids and quantities of items whose quantity was changed
                    int changedCount = 0;
                    // Builds comma-separated lists of the cart entry ids and new quantities for
                    // items whose quantity differs from its original value.
                    String changedItems = "", changedQuantities = "";

                    for (CartItem cartItem : cartItems) {
                        // For example, if items 5 and 9 were changed to quantities 3 and 1, the
                        // loop gives "5,9," and "3,1," with changedCount 2.
                        if (!cartItem.quantity.equals(cartItem.originalQuantity)) {
                            changedItems = changedItems + cartItem.id + ",";
                            changedQuantities = changedQuantities + cartItem.quantity + ",";
                            changedCount++;
                        }
                    }

                    // The trailing comma is cut only when something changed, giving "5,9" and
                    // "3,1"; with no edits both strings stay empty and changedCount is 0.
                    if (!changedItems.equals("")) {
                        changedItems = changedItems.substring(0, changedItems.length() - 1);
                        changedQuantities = changedQuantities.substring(0, changedQuantities.length() - 1);
                    }

                    boolean isCodAvailable = codAvailable;
                    Fragment fragment = new PlaceOrderFragment();
                    Bundle fragmentBundle = new Bundle();

                    // COD availability travels in the argument bundle, while the changed ids,
                    // count and quantities are written straight into the new fragment's public
                    // fields.
                    fragmentBundle.putBoolean("isCodAvailable", isCodAvailable);
                    fragment.setArguments(fragmentBundle);

                    ((PlaceOrderFragment) fragment).updateItems = changedItems;
                    ((PlaceOrderFragment) fragment).updateNo = changedCount;
                    ((PlaceOrderFragment) fragment).updateQuantity = changedQuantities;

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // The same enter and exit animations are used both for pushing and for popping
                    // back.
                    fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.enter, R.anim.exit);
                    fragmentTransaction.replace(R.id.container, fragment);
                    // Adding to the back stack lets Back return from the order screen to this
                    // cart.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }

                break;
        }
    }

    /**
     * Creates the fragment with the callback that onResult later gives to the adapter.
     */
    public static CartFragment newInstance(CartCallback cartCallback) {
        CartFragment cartFragment = new CartFragment();
        cartFragment.cartCallback = cartCallback;
        return cartFragment;
    }

    @Override
    public void updateTotal(Double value, String type) {
        System.out.println("DoubleAmoutn" + value);

        String valueAmount = subtotalPriceText.getText().toString();
        String currencyPrefix = ApiConfig.currencySymbol + " ";

        // Takes the number back out of the displayed text by removing the "symbol space" prefix,
        // so it depends on the format written by onResult and by this method.
        Double subtotalValue = Double.parseDouble(valueAmount.replace(currencyPrefix, ""));

        String result = "";
        if (type.equals("1")) {
            // For example, subtotal text "<symbol> 12.50" with value 2.5 and type "1" gives
            // "15.0", so the text reads "<symbol> 15.0" without two-decimal padding.
            result = String.valueOf(subtotalValue + value);
        } else if (type.equals("2")) {
            result = String.valueOf(subtotalValue - value);
        }
        subtotalPriceText.setText(ApiConfig.currencySymbol + " " + result);
        deliveryPriceText.setText(ApiConfig.currencySymbol + " 00.00");
        // Subtotal and total always get the same value, because delivery is shown as zero.
        totalPriceText.setText(ApiConfig.currencySymbol + " " + result);
    }


    /**
     * Centers the add-on text at 15sp in the Ubuntu font, wrapping to at most two lines, with 25px
     * of left padding and 10px of bottom padding.
     */
    public void styleTextView(TextView textView) {

        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(ubuntuFont);
        textView.setTextColor(getActivity().getResources().getColor(R.color.cart_category_color));
        textView.setSingleLine(false);
        textView.setMaxLines(2);
        textView.setPadding(25, 0, 0, 10);

    }
}
