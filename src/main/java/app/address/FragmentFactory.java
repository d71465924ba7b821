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

public class FragmentFactory extends Fragment implements ResponseListener, View.OnClickListener, ItemCallback, ActionListener {

    public RecyclerView addressRecycler;
    public RelativeLayout calculationLayout;
    public ItemCallback callback;
    public ApiRequester volleyConnect;
    public ArrayList<CartItem> mData;
    public LinearLayoutManager layoutManager;
    public boolean codAvailable;
    public CartListAdapter adapter;
    public CommonLoader progress;
    public String tag_json_obj = "Cart";
    public ResponseListener responseListener;
    public ActionListener actionListener;
    public TextView noDataText, subtotalPriceText, deliveryPriceText, totalPriceText, backIcon;
    public Typeface ubuntuFont, iconFont;
    public CartCallback cartCallback;
    public Button continueBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.my_cart_fragment, container, false);
        progress = new CommonLoader(getActivity());
        callback = this;
        volleyConnect = new ApiRequester();
        responseListener = this;
        mData = new ArrayList<>();
        actionListener = this;

        continueBtn = (Button) rootView.findViewById(R.id.continue_btn);
        backIcon = (TextView) rootView.findViewById(R.id.backIcon);
        NestedScrollView scrollView = (NestedScrollView) rootView.findViewById(R.id.order_detail_scrollview);
        subtotalPriceText = (TextView) rootView.findViewById(R.id.subtotal_price_txt);
        deliveryPriceText = (TextView) rootView.findViewById(R.id.delivery_price_txt);
        totalPriceText = (TextView) rootView.findViewById(R.id.total_price_txt);

        addressRecycler = (RecyclerView) rootView.findViewById(R.id.address_recycler);
        noDataText = (TextView) rootView.findViewById(R.id.nodata_txt);
        calculationLayout = (RelativeLayout) rootView.findViewById(R.id.calculation_layout);

        layoutManager = new LinearLayoutManager(getActivity());
        addressRecycler.setLayoutManager(layoutManager);
        addressRecycler.setNestedScrollingEnabled(false);

        ubuntuFont = Typeface.createFromAsset(getActivity().getAssets(), "Ubuntu-R.ttf");

        iconFont = FontLoader.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf");
        backIcon.setTypeface(iconFont);

        continueBtn.setOnClickListener(this);

        backIcon.setOnClickListener(this);
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            progress.show();
            String Url;


            Url = ApiConfig.baseUrl + "cart/";
            volleyConnect.get(getActivity(), tag_json_obj, Url, 0, callback);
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
        // The loader is dismissed before the tag is checked, so any response closes it, even one
        // that is not for the cart.
        CommonLoader.dialog.dismiss();

        Log.e(tag, "Response : " + response);
        String cid = "", un = "", tot = "", price_per;
        if (tag.equals("Cart")) {

            try {
                JSONObject json = new JSONObject(response);
                JSONArray tempArray = null;

                cid = json.has("id") ? json.getString("id") : null;
                un = json.has("user") ? json.getString("user") : null;
                tot = json.has("grand_total") ? json.getString("grand_total") : null;
                // "cod_applicable" is read as a string and parsed, so only the text "true" (in any
                // letter case) turns it on. A missing key means not available.
                codAvailable = json.has("cod_applicable") ? Boolean.parseBoolean(json.getString("cod_applicable")) : false;
                tempArray = json.has("cart_item") ? json.getJSONArray("cart_item") : null;

                String cid1 = "", itemcart = "", resid = "", productname = "", qty1 = "", itemprice = "", productimage = "";
                String addonName = "", addonPrice = "", addonDescription = "", addonTotal = "", specialInst = "";
                boolean dishAvailableStatus;
                if (tempArray != null && tempArray.length() > 0) {

                    calculationLayout.setVisibility(View.VISIBLE);
                    addressRecycler.setVisibility(View.VISIBLE);
                    continueBtn.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);

                    // The stored item count is replaced with the length of the server's list
                    // before the cart state is cleared, so the badge follows the server and not
                    // the local count.
                    int Before = AppPreferences.getInstance(getActivity()).getCartItemCount();
                    int count = tempArray.length();
                    AppPreferences.getInstance(getActivity()).setCartItemCount(count);
                    NetworkUtils.clearCartState(getActivity());

                    for (int i = 0; i < tempArray.length(); i++) {

                        cid1 = tempArray.getJSONObject(i).has("id") ? tempArray.getJSONObject(i).getString("id") : null;
                        itemcart = tempArray.getJSONObject(i).has("cart") ? tempArray.getJSONObject(i).getString("cart") : null;
                        resid = tempArray.getJSONObject(i).has("restaurant_item") ? tempArray.getJSONObject(i).getString("restaurant_item") : null;
                        itemprice = tempArray.getJSONObject(i).has("dish_price") ? tempArray.getJSONObject(i).getString("dish_price") : null;
                        qty1 = tempArray.getJSONObject(i).has("quantity") ? tempArray.getJSONObject(i).getString("quantity") : null;
                        productname = tempArray.getJSONObject(i).has("dish") ? tempArray.getJSONObject(i).getString("dish") : null;
                        specialInst = tempArray.getJSONObject(i).has("special_instruction") ? tempArray.getJSONObject(i).getString("special_instruction") : null;
                        addonTotal = tempArray.getJSONObject(i).has("sub_total") ? tempArray.getJSONObject(i).getString("sub_total") : null;
                        dishAvailableStatus = tempArray.getJSONObject(i).has("is_dish_available") ? tempArray.getJSONObject(i).getBoolean("is_dish_available") : false;
                        price_per = tempArray.getJSONObject(i).has("unit_total") ? tempArray.getJSONObject(i).getString("unit_total") : null;
                        productimage = tempArray.getJSONObject(i).has("dish_image") ? tempArray.getJSONObject(i).getString("dish_image") : null;

                        if (tempArray.getJSONObject(i).has("taxes")) {
                            JSONArray taxArray = tempArray.getJSONObject(i).getJSONArray("taxes");
                        }

                        JSONArray addOnArray = null;

                        if (tempArray.getJSONObject(i).has("add_on_name")) {
                            addOnArray = tempArray.getJSONObject(i).getJSONArray("add_on_name");

                        }
                        ArrayList<String> addonnames = new ArrayList<>();
                        ArrayList<String> addonprices = new ArrayList<>();
                        ArrayList<String> addondesc = new ArrayList<>();
                        ArrayList<TextView> addonnameviews = new ArrayList<>();
                        ArrayList<TextView> addonpriceviews = new ArrayList<>();
                        ArrayList<TextView> addondescviews = new ArrayList<>();

                        //to add.00 to amount
                        Log.e("Total", "value : " + addonTotal.substring(addonTotal.lastIndexOf(".") + 1));
                        // Pads the line sub-total to two decimal places for display, so "12.5"
                        // becomes "12.50" and "12" becomes "12.00". A value with two or more
                        // decimals is left as it is.
                        if (addonTotal.contains(".")) {
                            if (addonTotal.substring(addonTotal.lastIndexOf(".") + 1).length() == 1) {
                                addonTotal += "0";
                            }
                        } else {
                            addonTotal += ".00";
                        }

                        // The grand total is padded inside the loop, but the "." check stops it
                        // from being padded a second time: "30" becomes "30.00" on the first item
                        // and stays that way after that.
                        if (tot.contains(".")) {
                            if (tot.substring(tot.lastIndexOf(".") + 1).length() == 1) {
                                tot += "0";
                            }
                        } else {
                            tot += ".00";
                        }


                        if (addOnArray != null && addOnArray.length() > 0) {

                            for (int j = 0; j < addOnArray.length(); j++) {
                                // Each add-on is a JSON array of at least three entries: name,
                                // price and description, in that order. A shorter entry throws,
                                // and the JSONException stops the parse of the whole response.
                                addonName = addOnArray.getJSONArray(j).getString(0);
                                addonPrice = addOnArray.getJSONArray(j).getString(1);
                                addonDescription = addOnArray.getJSONArray(j).getString(2);

                                addonnames.add(addonName);
                                addonprices.add(addonPrice);
                                addondesc.add(addonDescription);

                                TextView addOnViewName = new TextView(getActivity());
                                addOnViewName.setText(addonName);

                                TextView addOnViewPrice = new TextView(getActivity());
                                addOnViewPrice.setText(ApiConfig.paramSeparator + " " + addonPrice);

                                TextView addOnViewDesc = new TextView(getActivity());
                                addOnViewDesc.setText(addonDescription);

                                styleTextView(addOnViewName);

                                styleTextView(addOnViewPrice);

                                styleTextView(addOnViewDesc);

                                addonnameviews.add(addOnViewName);
                                addonpriceviews.add(addOnViewPrice);
                                addondescviews.add(addOnViewDesc);
                            }

                        }

                        // All three totals are written again on every item, so only the padded
                        // grand total shown after the last item is what counts. Delivery is always
                        // shown as zero, so the total equals the subtotal.
                        subtotalPriceText.setText(ApiConfig.paramSeparator + " " + tot);
                        deliveryPriceText.setText(ApiConfig.paramSeparator + " 00.00");
                        totalPriceText.setText(ApiConfig.paramSeparator + " " + tot);


                        // The quantity is passed twice. One copy can be changed from the cart
                        // while the other keeps the value that came from the server, and the
                        // continue button compares the two to find the changed lines.
                        mData.add(new CartItem(cid, un, tot, cid1, itemcart, resid, itemprice, qty1, qty1, productname, specialInst, addonTotal,
                                addonnames, addonprices, addondesc, false, addonnameviews, addonpriceviews, addondescviews, dishAvailableStatus, price_per, productimage));

                    }
                    // A fresh adapter is built from the whole list on every response. Because
                    // mData is never cleared here, a second response for this fragment would
                    // append its items after the first set.
                    adapter = new CartListAdapter(cartCallback, getActivity(), mData, addressRecycler, calculationLayout, noDataText,
                            continueBtn, actionListener, subtotalPriceText, totalPriceText);
                    addressRecycler.setAdapter(adapter);

                } else {

                    try {
                        // This branch is also taken when "cart_item" is missing, and then
                        // tempArray is null. The catch keeps the empty-cart view below from being
                        // skipped in that case.
                        int Before = AppPreferences.getInstance(getActivity()).getCartItemCount();
                        int count = tempArray.length();
                        AppPreferences.getInstance(getActivity()).setCartItemCount(count);
                        NetworkUtils.clearCartState(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    calculationLayout.setVisibility(View.GONE);
                    addressRecycler.setVisibility(View.GONE);
                    continueBtn.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                    // An empty cart resets the order-placed flag.
                    AppPreferences.getInstance(getActivity()).setOrderPlaced(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        switch (id) {
            case R.id.backIcon:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.continue_btn:

                int notAvailableCount = 0;
                for (int i = 0; i < mData.size(); i++) {
                    if (!mData.get(i).available)
                        notAvailableCount++;
                }

                // The order is blocked if even one item is unavailable. Items that had no
                // availability flag were stored as unavailable.
                if (notAvailableCount >= 1) {
                    AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());

                    builder.message = "Couldn't place order due to Unavailable item(s) in cart. Please remove to continue";
                    builder.positiveText = "OK";
                    builder.setMessageColor(getActivity().getResources().getColor(R.color.black));
                    builder.setPositiveButtonColor(getActivity().getResources().getColor(R.color.home_cutlery_img_bg));
                    builder.setNegativeButtonColor(getActivity().getResources().getColor(R.color.home_cutlery_img_bg));
                    builder.positiveListener = new DismissDialogListener2(FragmentFactory.this);
                    builder.show();
                } else {
                    // collect the cart ids and quantities of items whose quantity was changed
                    int updatenum = 0;
                    String updateitm = "", updatepr = "";

                    for (CartItem cartItem : mData) {
                        if (!cartItem.quantity.equals(cartItem.originalQuantity)) {
                            updateitm = updateitm + cartItem.id + ",";
                            updatepr = updatepr + cartItem.quantity + ",";
                            updatenum++;
                        }
                    }

                    // Removes the trailing comma. This is only done when at least one line
                    // changed, because with no changes both strings are empty.
                    if (!updateitm.equals("")) {
                        updateitm = updateitm.substring(0, updateitm.length() - 1);
                        updatepr = updatepr.substring(0, updatepr.length() - 1);
                    }

                    boolean isCodAvailable = codAvailable;
                    Fragment fragment = new PlaceOrderFragment();
                    Bundle fragmentBundle = new Bundle();

                    fragmentBundle.putBoolean("isCodAvailable", isCodAvailable);
                    fragment.setArguments(fragmentBundle);

                    ((PlaceOrderFragment) fragment).updateItems = updateitm;
                    ((PlaceOrderFragment) fragment).updateNo = updatenum;
                    ((PlaceOrderFragment) fragment).updateQuantity = updatepr;

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.enter, R.anim.exit);
                    fragmentTransaction.replace(R.id.container, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }

                break;
        }
    }

    /**
     * The callback is kept in a field and not in the arguments, so a fragment the system recreates
     * has a null cartCallback.
     */
    public static FragmentFactory newInstance(CartCallback cartCallback) {
        FragmentFactory fragmentFactory = new FragmentFactory();
        fragmentFactory.cartCallback = cartCallback;
        return fragmentFactory;
    }

    @Override
    public void updateTotal(Double value, String type) {
        System.out.println("DoubleAmoutn" + value);

        String valueAmount = subtotalPriceText.getText().toString();
        String AmountString = ApiConfig.paramSeparator + " ";

        // Throws NumberFormatException if the subtotal text is anything other than the prefix
        // followed by a number.
        Double DoubleTotalAmount = Double.parseDouble(valueAmount.replace(AmountString, ""));

        String result = "";
        if (type.equals("1")) {
            // Doubles are not padded here, so 12.5 shows as "12.5", and sums can show
            // floating-point tails.
            result = String.valueOf(DoubleTotalAmount + value);
        } else if (type.equals("2")) {
            result = String.valueOf(DoubleTotalAmount - value);
        }
        subtotalPriceText.setText(ApiConfig.paramSeparator + " " + result);
        deliveryPriceText.setText(ApiConfig.paramSeparator + " 00.00");
        totalPriceText.setText(ApiConfig.paramSeparator + " " + result);
    }


    /**
     * Shared style for the add-on name, price and description views. It uses ubuntuFont, so it
     * must run after that font is loaded in onCreateView.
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
