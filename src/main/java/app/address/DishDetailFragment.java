/*
 * Shows one dish fetched by id, lets the user set a quantity and pick required add-ons, and sends
 * the choice to the cart. onCreateView wires the views and issues a GET tagged "dishDetailOne".
 * onResult routes each reply by its tag to loadDishDetails, to handleCartItem, or to the
 * add-to-cart branch. loadDishDetails fills the shared addOns list that RequiredAddOnAdapter
 * renders and updateTotal prices. The quantity lives only as text in quantityText, which onClick
 * and updateTotal parse. In edit mode the cart button posts with tempId and hands a rebuilt
 * CartItem back through cartItemListener; otherwise it adds to the cart and opens the cart screen.
 */
package app.address;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.foodplus.R;
import com.eldetec.foodplus.Utils.App;
import com.squareup.picasso.RequestCreator;

import app.api.ApiRequester;
import app.api.CartAddRequest;
import app.api.DishRequest;
import app.api.ItemCallback;
import app.model.AddOn;
import app.model.CartItem;
import app.model.Dish;
import app.callback.CartCallback;
import app.callback.CartItemListener;
import app.ui.helpers.AlertDialog2;
import app.ui.helpers.ApiConfig;
import app.ui.helpers.AppPreferences;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.FontLoader;
import app.ui.helpers.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click, touch, network-reply (ItemCallback) and cart-change (CartCallback)
 * listener, so every callback registered below arrives at a method of this class.
 */
public class DishDetailFragment extends Fragment implements View.OnTouchListener, View.OnClickListener, ItemCallback, CartCallback {

    public View rootView;
    /**
     * Compared against "closed" with equals in loadDishDetails and in the required adapter, so it
     * must be non-null; any other value is treated as open.
     */
    public String restaurantStatus;
    public ImageView dishImage;
    public TextView titleText, cartCountText, descriptionText, quantityText, totalText, backButton, cartImage, dishStatusText, addToCartText;
    public RelativeLayout cartLayout, requiredAddOnLayout, keyboardLayout;
    public LinearLayout increaseLayout;
    public ApiRequester requestHelper;
    /**
     * newInstance sets only the id; loadDishDetails fills the rest, including the rate string that
     * updateTotal parses, so pricing needs that reply first.
     */
    public Dish dish = new Dish();
    public TextView plusButton, minusButton;
    public RequiredAddOnAdapter requiredAdapter;
    public OptionalAddOnAdapter optionalAdapter;
    public LinearLayoutManager requiredLayoutManager, optionalLayoutManager;
    public RecyclerView requiredList, optionalList;
    /**
     * Joined with commas into the "add_on" parameter when the cart button is pressed.
     */
    public ArrayList<String> selectedAddOns = new ArrayList<>();
    public Double totalPrice = 0.0;
    public EditText specialInstructionInput;
    public ItemCallback responseListener;
    public CommonLoader loadingDialog;
    /**
     * Rows of the required add-on list; each entry's selected flag and quantity feed both the
     * radio state and updateTotal. onCreateView replaces it with a fresh list.
     */
    public ArrayList<AddOn> addOns = new ArrayList<>();
    /**
     * Chooses the edit endpoint and the button label instead of a plain add to cart.
     */
    public boolean editingCart;
    /**
     * Sent as "temp_id" only in edit mode, to name the cart entry being replaced.
     */
    public String tempId;
    public ImageView restaurantImage;
    public CartItem cartItem;
    /**
     * Supplied by the caller and told about cart changes, both directly after an add and when
     * relayed through onCartChanged.
     */
    public CartCallback cartRefreshListener;
    /**
     * Set to this fragment in onCreateView and handed to the cart screen opened from the cart
     * icon, so its changes come back through onCartChanged.
     */
    public CartCallback cartNavigationListener;
    public CartItemListener cartItemListener;

    public DishDetailFragment() {

    }

    /**
     * Stores its arguments straight into fields; isOpen becomes restaurantStatus, allowEdit turns
     * on edit mode (it is unboxed, so it must not be null) and dishId seeds dish.id for the first
     * request.
     */
    public static DishDetailFragment newInstance(CartItemListener cartItemListener, CartCallback cartCallback, String isOpen, String dishId, Boolean allowEdit, String tempId) {
        DishDetailFragment fragment = new DishDetailFragment();
        fragment.cartItemListener = cartItemListener;
        fragment.cartRefreshListener = cartCallback;
        fragment.restaurantStatus = isOpen;
        fragment.dish.id = dishId;
        fragment.editingCart = allowEdit;
        fragment.tempId = tempId;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against any
        // container.
        rootView = LayoutInflater.from(requireActivity()).inflate(R.layout.dish_details_page, null);

        // Both callbacks point at this fragment, so network replies land in onResult and cart
        // changes in onCartChanged.
        responseListener = this;
        cartNavigationListener = this;

        cartImage = rootView.findViewById(R.id.common_cart_img);
        cartCountText = rootView.findViewById(R.id.txt_cart_item_count);
        dishStatusText = rootView.findViewById(R.id.dishstaus);
        addToCartText = rootView.findViewById(R.id.txtAddToCart);
        keyboardLayout = rootView.findViewById(R.id.viewKeyboard);
        dishImage = rootView.findViewById(R.id.background_dish_image);
        restaurantImage = rootView.findViewById(R.id.restaurant_iv);
        requestHelper = new ApiRequester();
        loadingDialog = new CommonLoader(requireActivity());
        TextView optionalAddOnsText = rootView.findViewById(R.id.optionalAddOns);
        TextView requiredAddOnText = rootView.findViewById(R.id.requiredAddOn);
        requiredAddOnLayout = rootView.findViewById(R.id.requiredAddOnLay);
        specialInstructionInput = rootView.findViewById(R.id.edtSpecialInstruction);
        addOns = new ArrayList<>();
        descriptionText = rootView.findViewById(R.id.dishDesc);
        titleText = rootView.findViewById(R.id.dishTitle);
        plusButton = rootView.findViewById(R.id.plusIcon);
        minusButton = rootView.findViewById(R.id.minusIcon);
        quantityText = rootView.findViewById(R.id.productTotal);
        totalText = rootView.findViewById(R.id.totalAmount);
        cartLayout = rootView.findViewById(R.id.cartLay);
        increaseLayout = rootView.findViewById(R.id.dishItemIncrease);
        backButton = rootView.findViewById(R.id.backIcon);
        requiredList = rootView.findViewById(R.id.requiredList);
        optionalList = rootView.findViewById(R.id.optionalList);
        requiredLayoutManager = new LinearLayoutManager(requireActivity());
        optionalLayoutManager = new LinearLayoutManager(requireActivity());
        requiredList.setLayoutManager(requiredLayoutManager);
        optionalList.setLayoutManager(optionalLayoutManager);
        // The adapter gets the restaurant status now, so it holds the value current when the view
        // is created.
        requiredAdapter = new RequiredAddOnAdapter(restaurantStatus);
        requiredList.setAdapter(requiredAdapter);
        optionalAdapter = new OptionalAddOnAdapter();
        optionalList.setAdapter(optionalAdapter);
        // With nested scrolling off, both lists move with the outer page rather than scrolling on
        // their own.
        requiredList.setNestedScrollingEnabled(false);
        optionalList.setNestedScrollingEnabled(false);

        // Edit mode only relabels the button here; onClick makes the real difference in which
        // request is sent.
        if(editingCart){
            addToCartText.setText("  Add to edit cart ");
        }

        plusButton.setTypeface(FontLoader.getTypeface(requireActivity(), "fonts/fontawesome-webfont.ttf"));
        minusButton.setTypeface(FontLoader.getTypeface(requireActivity(), "fonts/fontawesome-webfont.ttf"));
        backButton.setTypeface(FontLoader.getTypeface(requireActivity(), "fonts/fontawesome-webfont.ttf"));
        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        keyboardLayout.setOnTouchListener(this);
        cartImage.setOnClickListener(this);
        requireActivity().getWindow().setFlags(4, 3);
        // The loader stays up until onResult dismisses CommonLoader.dialog when a reply arrives.
        loadingDialog.show();

        System.out.println("DisMenuBean Id " + dish.id);

        // The URL is the request's base url with the dish id appended directly.
        DishRequest request = new DishRequest(dish.id);
        // The tag "dishDetailOne" is how onResult recognises this reply, so it must match the
        // string tested there.
        requestHelper.get(requireActivity(), "dishDetailOne", request.url + request.dishId, 0, responseListener);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            NetworkUtils.updateCartCount(requireActivity(), cartImage, cartCountText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String tag, String response, int requestId) {
        // Dismissed before parsing, so the loader closes for every tag even if the body is not
        // valid JSON.
        CommonLoader.dialog.dismiss();
        try {
            JSONObject responseObject = new JSONObject(response);
            // "dishDetailOne" must match exactly, while "editCart" is compared ignoring case;
            // every other tag, such as "add_to_cart", falls through to the final branch.
            if (tag.equals("dishDetailOne")) {
                loadDishDetails(responseObject);
            } else if (tag.equalsIgnoreCase("editCart")) {
                NetworkUtils.showMessage(requireActivity(),"Dish has added in cart", true);
                handleCartItem(responseObject);
            } else {
                // Only the server's rejection text, compared ignoring case, blocks the add; any
                // other "dish" string counts as success. A reply without "dish" throws and ends up
                // in the catch.
                String cartResponse = new JSONObject(response).getString("dish");
                if (!cartResponse.equalsIgnoreCase("Only same restaurant is allowed")) {
                    // The local count rises by one per add whatever the quantity: a count of 2
                    // followed by adding 3 units gives 3.
                    int cartCount = AppPreferences.getInstance(requireActivity()).getCartItemCount() + 1;

                    AppPreferences.getInstance(requireActivity()).setCartItemCount(cartCount);
                    NetworkUtils.refreshCartBadge(requireActivity());
                    NetworkUtils.updateCartCount(requireActivity(), cartImage, cartCountText);
                    cartRefreshListener.onCartChanged();
                    // This detail screen is popped before the cart opens, so Back from the cart
                    // skips past it.
                    requireActivity().getSupportFragmentManager().popBackStack();
                    this.openFragment(CartFragment.newInstance(cartRefreshListener));
                } else {
                    // The dialog's positive listener does nothing, so OK only closes it and the
                    // cart is left unchanged.
                    AlertDialog2.Builder genericDialog = new AlertDialog2.Builder(requireActivity());
                    genericDialog.message = "You can order only item from one restaurant at a time!.\n \nPlease process the previous items in cart and then proceed. ";
                    genericDialog.positiveText = "OK";
                    genericDialog.setMessageColor(requireActivity().getResources().getColor(R.color.black));
                    genericDialog.setMessageColor(requireActivity().getResources().getColor(R.color.black));
                    genericDialog.setPositiveButtonColor(requireActivity().getResources().getColor(R.color.home_cutlery_img_bg));
                    genericDialog.positiveListener = new AlertDialog2.DialogListener() {
                        @Override
                        public void onClick(AlertDialog2 alertDialog, AlertDialog2.DialogButton button) {
                        }
                    };
                    genericDialog.show();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The starting value matters only to the branches that assign it; the plus and minus cases
        // read the shown quantity.
        int quantity = 1;
        switch (v.getId()) {
            case R.id.cartLay:
                // Both branches send the same fields; edit mode adds "temp_id" and posts to the
                // edit endpoint under the "editCart" tag.
                loadingDialog.show();
                if (editingCart) {
                    // Each id gets a trailing comma, which is cut off later: ["5","9"] becomes
                    // "5,9," and then "5,9".
                    String addOns = "";
                    HashMap<String, String> add = new HashMap<>();
                    for (int i = 0; i < selectedAddOns.size(); i++) {
                        addOns += selectedAddOns.get(i) + ",";
                    }
                    add.put("quantity", quantityText.getText().toString());
                    add.put("dish", dish.id);
                    add.put("special_instruction", specialInstructionInput.getText().toString());
                    // "add_on" is left out when nothing is selected, which also keeps substring
                    // from being called with an end index of -1.
                    if (selectedAddOns.size() > 0) {
                        add.put("add_on", addOns.substring(0, addOns.length() - 1));
                    }
                    add.put("temp_id", tempId);

                    // The reply comes back to onResult under "editCart", which shows a message and
                    // calls handleCartItem.
                    requestHelper.post(requireActivity(), "editCart", add, ApiConfig.baseUrl + "order/edit/cart/add/", 0, responseListener);
                } else {
                    String addOns = "";
                    HashMap<String, String> add = new HashMap<>();
                    for (int i = 0; i < selectedAddOns.size(); i++) {
                        addOns += selectedAddOns.get(i) + ",";
                    }
                    add.put("quantity", quantityText.getText().toString());
                    add.put("dish", dish.id);
                    add.put("special_instruction", specialInstructionInput.getText().toString());
                    if (selectedAddOns.size() > 0) {
                        add.put("add_on", addOns.substring(0, addOns.length() - 1));
                    }

                    // CartAddRequest supplies the endpoint url; the reply is tagged "add_to_cart"
                    // and handled by onResult's final branch.
                    CartAddRequest request = new CartAddRequest(add);

                    requestHelper.post(requireActivity(), "add_to_cart", add, request.url, 0, responseListener);
                }
                break;
            case R.id.minusIcon:
                // The quantity never drops below 1: from 1 it computes 0 and returns before the
                // text or total changes.
                quantity = Integer.parseInt(quantityText.getText().toString());
                quantity = quantity - 1;
                if (quantity == 0) {
                    return;
                }
                quantityText.setText(String.valueOf(quantity));
                updateTotal();
                break;
            case R.id.plusIcon:
                // The first call prices the old quantity and the second the new one, so going from
                // 2 to 3 finally shows rate × 3.
                updateTotal();
                quantity = Integer.parseInt(quantityText.getText().toString());
                quantity = quantity + 1;
                quantityText.setText(String.valueOf(quantity));
                updateTotal();
                break;
            case R.id.backIcon:
                requireActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.common_cart_img:
                // This fragment is passed as the callback, so changes made in the cart reach
                // onCartChanged here.
                this.openFragment(CartFragment.newInstance(cartNavigationListener));
                break;
        }
    }

    /**
     * Replaces whatever is in R.id.container and records it on the back stack, so Back returns to
     * this screen.
     */
    public void openFragment(Fragment fragment) {
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.container,fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Renders the fragment's addOns list. Row controls are shown and enabled only while the dish
     * is available and the restaurant is not "closed".
     */
    public class RequiredAddOnAdapter extends RecyclerView.Adapter {

        public String restaurantStatus;
        // The row listeners reach the fragment under both names.
        public DishDetailFragment dishFragment = DishDetailFragment.this, fragment = DishDetailFragment.this;

        public RequiredAddOnAdapter(String restaurantStatus) {
            this.restaurantStatus = restaurantStatus;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View singleItem = LayoutInflater.from(requireActivity()).inflate(R.layout.dish_detail_single_item, null);
            return new RequiredAddOnViewHolder(singleItem);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final RequiredAddOnViewHolder addOnViewHolder = (RequiredAddOnViewHolder) holder;
            System.out.println("IsOpened" + restaurantStatus);
            // This check uses the fragment's restaurantStatus and controls visibility; the one
            // further down uses the adapter's copy and controls enabled state.
            if (dish.available && !DishDetailFragment.this.restaurantStatus.equals("closed")) {
                addOnViewHolder.minusButton.setVisibility(View.VISIBLE);
                addOnViewHolder.plusButton.setVisibility(View.VISIBLE);
                addOnViewHolder.countText.setVisibility(View.VISIBLE);
                addOnViewHolder.amountText.setEnabled(true);
                cartLayout.setVisibility(View.VISIBLE);
                addOnViewHolder.radioButton.setEnabled(true);
            } else {
                addOnViewHolder.minusButton.setVisibility(View.GONE);
                addOnViewHolder.plusButton.setVisibility(View.GONE);
                addOnViewHolder.amountText.setEnabled(false);
                addOnViewHolder.radioButton.setEnabled(false);
                addOnViewHolder.countText.setVisibility(View.GONE);
            }
            // Rows alternate colours by position: row 0 gets alternate1, row 1 gets alternate2,
            // and so on.
            if (position % 2 == 0)
                addOnViewHolder.itemView.setBackgroundColor(requireActivity().getResources().getColor(R.color.alternate1));
            else
                addOnViewHolder.itemView.setBackgroundColor(requireActivity().getResources().getColor(R.color.alternate2));
            addOnViewHolder.radioButton.setText(addOns.get(position).name);
            addOnViewHolder.amountText.setText(ApiConfig.currencySymbol + " " + addOns.get(position).rate);

            // The checked state is set from the model on every bind because holders are reused, so
            // a row must not keep the state of the add-on shown in it before.
            if (addOns.get(position).selected) {
                addOnViewHolder.radioButton.setChecked(true);
            } else {
                addOnViewHolder.radioButton.setChecked(false);
            }
            // This is a plain string compare, so only the exact text "0.00" shows the free label;
            // "0" or "0.0" would show a price.
            if (addOns.get(position).rate.equals("0.00")) {
                addOnViewHolder.rupeeLayout.setVisibility(View.GONE);
                addOnViewHolder.freeText.setVisibility(View.VISIBLE);
            } else {
                addOnViewHolder.rupeeLayout.setVisibility(View.VISIBLE);
                addOnViewHolder.freeText.setVisibility(View.GONE);
            }
            // New listeners are made on each bind so they carry this row's position and holder
            // rather than those of an earlier row.
            addOnViewHolder.radioButton.setOnClickListener(new AddOnToggleListener(this, position, addOnViewHolder));
            addOnViewHolder.plusButton.setOnClickListener(new QuantityIncrementListener(this, addOnViewHolder, position));
            addOnViewHolder.minusButton.setOnClickListener(new QuantityDecrementListener(this, addOnViewHolder, position));
            // Besides the row's own controls, this sets the enabled state of the screen-wide
            // increaseLayout and cartLayout, and does so again for every row bound.
            if (dish.available && !restaurantStatus.equals("closed")) {
                addOnViewHolder.minusButton.setEnabled(true);
                addOnViewHolder.plusButton.setEnabled(true);
                addOnViewHolder.amountText.setEnabled(true);
                addOnViewHolder.radioButton.setEnabled(true);
                cartLayout.setEnabled(true);
                increaseLayout.setVisibility(View.VISIBLE);
            } else {
                addOnViewHolder.minusButton.setEnabled(false);
                addOnViewHolder.plusButton.setEnabled(false);
                addOnViewHolder.amountText.setEnabled(false);
                addOnViewHolder.radioButton.setEnabled(false);
                increaseLayout.setVisibility(View.GONE);
                cartLayout.setEnabled(false);
                cartLayout.setBackgroundColor(requireActivity().getResources().getColor(R.color.dishDetailOne));
            }
        }

        @Override
        public int getItemCount() {
            // The count follows addOns, so changes to that list reach the screen only through
            // notifyDataSetChanged, which loadDishDetails calls.
            return addOns.size();
        }

        /**
         * Caches the row's views once, so binding only sets text, state and listeners.
         */
        public class RequiredAddOnViewHolder extends RecyclerView.ViewHolder {

            public TextView countText, amountText, minusButton, plusButton;
            public RadioButton radioButton;
            public TextView freeText;
            public RelativeLayout rupeeLayout;


            public RequiredAddOnViewHolder(View itemView) {
                super(itemView);

                rupeeLayout = itemView.findViewById(R.id.ruppeLay);
                freeText = itemView.findViewById(R.id.freeTxt);
                radioButton = itemView.findViewById(R.id.radBtn);
                TextView specifyQuantityText = itemView.findViewById(R.id.content);
                plusButton = itemView.findViewById(R.id.plusImage);
                amountText = itemView.findViewById(R.id.amt);
                minusButton = itemView.findViewById(R.id.minusImage);
                countText = itemView.findViewById(R.id.txtCount);
                minusButton.setTypeface(FontLoader.getTypeface(requireActivity(), "fonts/fontawesome-webfont.ttf"));
                plusButton.setTypeface(FontLoader.getTypeface(requireActivity(), "fonts/fontawesome-webfont.ttf"));


            }
        }
    }

    public class OptionalAddOnAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(requireActivity()).inflate(R.layout.dish_detail_multiple_item, null);
            return new OptionalAddOnViewHolder(root);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OptionalAddOnViewHolder addOnViewHolder = (OptionalAddOnViewHolder) holder;
            // Same even/odd colour alternation as the required list.
            if (position % 2 == 0)
                addOnViewHolder.itemView.setBackgroundColor(requireActivity().getResources().getColor(R.color.alternate1));
            else
                addOnViewHolder.itemView.setBackgroundColor(requireActivity().getResources().getColor(R.color.alternate2));
            addOnViewHolder.plusButton.setOnClickListener(new EmptyClickListener(this));
        }

        @Override
        public int getItemCount() {
            return 10;
        }

        public class OptionalAddOnViewHolder extends RecyclerView.ViewHolder {

            public TextView plusButton;

            public OptionalAddOnViewHolder(View itemView) {
                super(itemView);
                CheckBox radioButton = itemView.findViewById(R.id.radBtn);
                TextView specifyQuantityText = itemView.findViewById(R.id.content);
                plusButton = itemView.findViewById(R.id.plusImage);
                TextView amountText = itemView.findViewById(R.id.amt);
                plusButton.setTypeface(FontLoader.getTypeface(requireActivity(), "fonts/fontawesome-webfont.ttf"));
            }
        }
    }

    /**
     * The total is rate × quantity plus, for each selected add-on, rate × add-on quantity ×
     * quantity. With a rate of "120.00", quantity 2 and one selected add-on at "15.00" with
     * quantity 1, that gives 240 + 30 = 270.0. dish.rate must already be loaded by
     * loadDishDetails.
     */
    public void updateTotal() {
        double quantity = Integer.parseInt(quantityText.getText().toString());
        Double dishPrice = (Double.parseDouble(this.dish.rate) * quantity);
        Double addOnPrice = 0.0;

        for (AddOn addOn : addOns) {
            if (addOn.selected) {
                // Add-on cost scales with the dish quantity, so each unit of the dish carries its
                // own add-ons.
                addOnPrice += (Double.parseDouble(addOn.rate) * addOn.quantity * Integer.parseInt(quantityText.getText().toString()));
            }
        }
        Double total = addOnPrice + dishPrice;
        // The total is formatted with Double.toString, so 270 shows as "270.0", not "270.00".
        totalText.setText(ApiConfig.currencySymbol + " " + total.toString());
    }

    @Override
    public void onCartChanged() {
        cartRefreshListener.onCartChanged();
        NetworkUtils.updateCartCount(requireActivity(), cartImage, cartCountText);
    }

    /**
     * getString and getBoolean throw on a missing key, which skips every later step. Fields and
     * views set before the failing key keep their new values, while the add-ons and availability
     * are left unset.
     */
    public void loadDishDetails(JSONObject responseObject) {
        try {
            dish.id = responseObject.getString("id");
            dish.name = responseObject.getString("name");
            dish.description = responseObject.getString("description");

            titleText.setText(dish.name);
            descriptionText.setText(dish.description);
            // these keys must be present in the response but their values are not kept
            responseObject.getString("dietary");
            responseObject.getString("max_addon");
            dish.rate = responseObject.getString("rate");
            responseObject.getString("menu");
            dish.image = responseObject.getString("image");

            responseObject.getString("is_time_based");
            responseObject.getString("st_time");
            responseObject.getString("end_time");
            responseObject.getString("status");
            responseObject.getString("categories");
            responseObject.getString("is_special");
            responseObject.getString("restaurant");

            // Until updateTotal runs, the total shows the server's rate text unchanged.
            totalText.setText(ApiConfig.currencySymbol + " " + dish.rate);
            dish.available = responseObject.getBoolean("dish_available");
            // The same dish image URL is loaded into both the restaurant and the dish view, each
            // resized to 400×400, centre-cropped, with gray shown while loading and on error.
            RequestCreator restaurantRequest = App.getPicasso().load(dish.getImageUrl());
            restaurantRequest.resize(400, 400);
            restaurantRequest.placeholder(R.color.gray_color);
            restaurantRequest.error(R.color.gray_color);
            restaurantRequest.centerCrop();
            restaurantRequest.into(restaurantImage, null);
            RequestCreator dishRequest = App.getPicasso().load(dish.getImageUrl());
            dishRequest.resize(400, 400);
            dishRequest.centerCrop();
            dishRequest.placeholder(R.color.gray_color);
            dishRequest.error(R.color.gray_color);
            dishRequest.into(dishImage, null);
            JSONArray addOnsArray = responseObject.getJSONArray("dish_addon");

            // The required section is hidden when the dish has no add-ons.
            if (addOnsArray.length() == 0) {
                requiredAddOnLayout.setVisibility(View.GONE);
            } else {
                requiredAddOnLayout.setVisibility(View.VISIBLE);
            }
            // Entries are appended to addOns; a missing id, name or rate becomes null, and each
            // add-on starts at quantity 1.
            for (int i = 0; i < addOnsArray.length(); i++) {
                AddOn addOn = new AddOn();
                JSONObject addOnJson = addOnsArray.getJSONObject(i);
                addOn.id = addOnJson.has("id") ? addOnJson.getString("id") : null;
                addOn.name = addOnJson.has("name") ? addOnJson.getString("name") : null;
                addOn.rate = addOnJson.has("rate") ? addOnJson.getString("rate") : null;
                addOn.quantity = 1;
                addOns.add(addOn);
            }
            // This first block depends on dish availability alone; the next block also checks the
            // restaurant status and can override it. An available dish at a closed restaurant
            // keeps the cart button visible but disabled, grayed, with the status text shown.
            if (dish.available==false) {
                cartLayout.setVisibility(View.GONE);
                dishStatusText.setVisibility(View.VISIBLE);
                specialInstructionInput.setEnabled(false);
            } else {
                cartLayout.setVisibility(View.VISIBLE);
                dishStatusText.setVisibility(View.GONE);
                specialInstructionInput.setEnabled(true);
            }
            System.out.println("Is dish available "+(dish.available));
            System.out.println("Is restaurant opens "+restaurantStatus);
            if (dish.available==true && !restaurantStatus.equals("closed")) {
                dishStatusText.setVisibility(View.GONE);
                cartLayout.setEnabled(true);
                increaseLayout.setVisibility(View.VISIBLE);
                specialInstructionInput.setEnabled(true);
            } else {
                dishStatusText.setVisibility(View.VISIBLE);
                increaseLayout.setVisibility(View.GONE);
                cartLayout.setEnabled(false);
                specialInstructionInput.setEnabled(false);
                cartLayout.setBackgroundColor(requireActivity().getResources().getColor(R.color.dishDetailOne));
            }
            // Rebinding applies the new rows and the availability that the adapter checks for each
            // row.
            requiredAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.viewKeyboard) {
            NetworkUtils.hideKeyboard(keyboardLayout, requireActivity());
        }
        return false;
    }

    /**
     * Rebuilds a CartItem from the reply's "item" object. Absent string keys become null and an
     * absent "is_dish_available" becomes false.
     */
    public void handleCartItem(JSONObject object) {
        try {
            JSONObject item = object.getJSONObject("item");
            String id = item.has("id") ? item.getString("id") : null;
            String cart = item.has("cart") ? item.getString("cart") : null;
            String restaurantItem = item.has("restaurant_item") ? item.getString("restaurant_item") : null;
            String dishPrice = item.has("dish_price") ? item.getString("dish_price") : null;
            String quantity = item.has("quantity") ? item.getString("quantity") : null;
            String dish = item.has("dish") ? item.getString("dish") : null;
            String specialInstruction = item.has("special_instruction") ? item.getString("special_instruction") : null;
            String subTotal = item.has("sub_total") ? item.getString("sub_total") : null;
            boolean isDishAvailable = item.has("is_dish_available") ? item.getBoolean("is_dish_available") : false;
            String unitTotal = item.has("unit_total") ? item.getString("unit_total") : null;
            String dishImage = item.has("dish_image") ? item.getString("dish_image") : null;
            // the taxes array is read but not used
            if (item.has("taxes"))
                item.getJSONArray("taxes");
            // "add_on_name" is an array of triples read by index as name, rate and quantity, for
            // example [["Cheese","15.00","1"]].
            JSONArray addOnArray = item.has("add_on_name") ? item.getJSONArray("add_on_name") : null;
            ArrayList<String> addOnName = new ArrayList<>();
            ArrayList<String> addOnRate = new ArrayList<>();
            ArrayList<String> addOnQuantity = new ArrayList<>();
            ArrayList<TextView> nameText = new ArrayList<>();
            ArrayList<TextView> rateText = new ArrayList<>();
            ArrayList<TextView> quantityText = new ArrayList<>();
            if (addOnArray != null && addOnArray.length() > 0) {
                for (int i = 0; i < addOnArray.length(); i++) {
                    String name = addOnArray.getJSONArray(i).getString(0);
                    String rate = addOnArray.getJSONArray(i).getString(1);
                    String quant = addOnArray.getJSONArray(i).getString(2);
                    addOnName.add(name);
                    addOnRate.add(rate);
                    addOnQuantity.add(quant);
                    // A TextView for each add-on field is built with the activity context and
                    // passed into the CartItem alongside the plain strings.
                    TextView nameView = new TextView(requireActivity());
                    nameView.setText(name);
                    TextView rateView = new TextView(requireActivity());
                    rateView.setText(rate);
                    TextView quantityView = new TextView(requireActivity());
                    quantityView.setText(quant);
                    nameText.add(nameView);
                    rateText.add(rateView);
                    quantityText.add(quantityView);
                }
            }
            // The quantity string fills two consecutive constructor arguments.
            cartItem = new CartItem("", "", "", id, cart, restaurantItem, dishPrice, quantity, quantity, dish, specialInstruction, subTotal, addOnName, addOnRate, addOnQuantity, false, nameText, rateText, quantityText, isDishAvailable, unitTotal, dishImage);
            // The listener receives the item before any screen is popped.
            cartItemListener.onCartItemUpdated(cartItem);
            // Two back-stack entries are popped, this screen and the one beneath it, so the user
            // lands two steps back.
            requireActivity().getSupportFragmentManager().popBackStack();
            requireActivity().getSupportFragmentManager().popBackStack();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
