/*
 * Shows one restaurant's details and menu. onCreateView builds the views and asks the API for the
 * restaurant named by restaurantId, and onResult parses the reply into header and dish entries in
 * dishItems, which DishAdapter turns into rows. The same onResult also handles the add and remove
 * favourite replies sent from onClick, and passes the new state to favoriteListener. A separate
 * distance request fills in the delivery time from the saved delivery address to the restaurant.
 * Tapping a dish opens DishDetailFragment and the cart icon opens CartFragment; both get this
 * fragment as their CartCallback, so onCartChanged can refresh the cart count.
 */
package app.address;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.foodplus.R;
import com.eldetec.foodplus.Utils.App;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiRequester;
import app.api.ItemCallback;
import app.api.RestaurantFavouriteAddRequest;
import app.api.RestaurantFavouriteRemoveRequest;
import app.api.RestaurantRequest;
import app.model.Dish;
import app.model.MenuSection;
import app.callback.CartCallback;
import app.callback.CartItemListener;
import app.callback.ItemActionListener;
import app.ui.helpers.ApiConfig;
import app.ui.helpers.AppPreferences;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.FontLoader;
import app.ui.helpers.NetworkUtils;

/**
 * Acts as its own ItemCallback for every API reply and its own CartCallback for the cart and dish
 * screens it opens.
 */
public class RestaurantDetailFragment extends Fragment implements View.OnClickListener, ItemCallback, CartCallback {
    public ImageView restaurantImage,backgroundImage;
    public TextView categoryLabel,cutleryIcon,favIcon,backIcon,cartIcon,openingHours,shortName,restaurantName,timingText,locationText,cartCount,popularMenuLabel;
    /**
     * Set only by newInstance, and onCreateView builds the detail request from it, so it must be
     * given before the view is created.
     */
    public String restaurantId;
    public View rootView;
    public SimpleRatingBar rating;
    /**
     * Loaded from is_fav, flipped by onClick as soon as a favourite request is sent, and read by
     * onResult when that reply arrives.
     */
    public boolean isFavorite;
    public ItemActionListener favoriteListener;
    public RelativeLayout cutleryLayout;
    public CartCallback detailListener;
    /**
     * Set by newInstance, then replaced from is_open by the detail reply; passed on unchanged to
     * DishDetailFragment.
     */
    public String isOpen;
    public String logTag = "RestaurantDetailPage";
    public RecyclerView dishRecycler;
    public DishAdapter dishAdapter;
    public LinearLayoutManager layoutManager;
    /**
     * Holds newInstance's editModeOn and is passed to each DishDetailFragment.
     */
    public Boolean allowOrdering;

    public LinearLayout menuLayout;
    public ArrayList<MenuSection> sections = new ArrayList<>();
    /**
     * Flat list the adapter reads: each menu with dishes adds a header entry carrying the menu
     * name, followed by one entry per dish.
     */
    public ArrayList<Dish> dishItems = new ArrayList<>();
    public TextView noDataText;

    public String sourceScreen;
    public ApiRequester apiClient;
    public CommonLoader progressDialog;
    /**
     * Points at this fragment and is passed to every ApiRequester call here, so all replies arrive
     * in onResult and are told apart by their tag.
     */
    public ItemCallback responseListener;

    /**
     * Handed on to DishDetailFragment when a dish is tapped.
     */
    public CartItemListener callback;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.restaurant_details_page, null);
        // The fragment passes itself on as the cart callback, so carts opened from here call back
        // into onCartChanged.
        detailListener = this;
        popularMenuLabel=rootView.findViewById(R.id.txtPopularMenu);
        cartIcon = rootView.findViewById(R.id.common_cart_img);
        cartCount = rootView.findViewById(R.id.txt_cart_item_count);
        backgroundImage = rootView.findViewById(R.id.background_rest_image);
        restaurantImage = rootView.findViewById(R.id.restaurant_iv);
        cutleryLayout = rootView.findViewById(R.id.cutlery_img_lay);
        noDataText = rootView.findViewById(R.id.noDataTxt);
        menuLayout = rootView.findViewById(R.id.menuWidget);
        openingHours = rootView.findViewById(R.id.openTimings);
        shortName = rootView.findViewById(R.id.restaurant_short);
        restaurantName = rootView.findViewById(R.id.restaurant_name_tv);
        timingText = rootView.findViewById(R.id.restaurant_timing_tv);
        rating = rootView.findViewById(R.id.restaurant_rating);
        locationText = rootView.findViewById(R.id.restLocation);


        responseListener = this;
        apiClient = new ApiRequester();
        progressDialog = new CommonLoader(getActivity());
        favIcon=rootView.findViewById(R.id.add_to_fav_iv);
        categoryLabel=rootView.findViewById(R.id.category_specify);
        cutleryIcon=rootView.findViewById(R.id.cutlery_img);
        layoutManager=new LinearLayoutManager(getActivity());
        dishRecycler=rootView.findViewById(R.id.dishList);
        dishAdapter=new DishAdapter();
        // The adapter reads dishItems, which stays empty until the detail reply arrives, so the
        // list starts with no rows.
        dishRecycler.setLayoutManager(layoutManager);
        dishRecycler.setAdapter(dishAdapter);
        backIcon=rootView.findViewById(R.id.backIcon);
        dishRecycler.setNestedScrollingEnabled(false);
        cutleryLayout.setBackgroundResource(R.drawable.restauarant_triangle_left);
        // These four labels use the icon font, so text set on them, such as the heart strings set
        // later, is drawn as glyphs.
        favIcon.setTypeface(FontLoader.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf"));
        categoryLabel.setTypeface(FontLoader.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf"));
        backIcon.setTypeface(FontLoader.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf"));
        cutleryIcon.setTypeface(FontLoader.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf"));
        backIcon.setOnClickListener(this);
        favIcon.setOnClickListener(this);
        cartIcon.setOnClickListener(this);

        // The loader shown here is closed in onResult through CommonLoader's static dialog.
        progressDialog.show();
        RestaurantRequest restaurantRequest = new RestaurantRequest(restaurantId);
        // The restDetails tag sends the reply to the parsing branch of onResult; onResult treats
        // any other tag as a favourite reply.
        apiClient.get(getActivity(), "restDetails", restaurantRequest.getURI(), 0, responseListener);
        Log.e(logTag, " URL : " + restaurantRequest.getURI());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //refresh cart
        try{
            // The count can change while another screen is on top, so it is refreshed every time
            // the fragment resumes; failures are only printed.
            NetworkUtils.updateCartCount(getActivity(), cartIcon, cartCount);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles the detail load and the favourite add or remove responses, which share this one
     * listener. No status is checked, so an error body goes through the same parsing.
     */
    @Override
    public void onResult(String requestTag, String response, int index) {
        if (requestTag.equals("restDetails")) {
            Log.e("Rest detail", "==" + response);

            // Dismissed before parsing, so the loader closes even when the JSON is malformed.
            CommonLoader.dialog.dismiss();
            try {
                // getString and getJSONArray throw JSONException when a key is missing, so any
                // absent top-level field stops the parse at the catch and leaves the rest of the
                // page unfilled.
                JSONObject jsonObject = new JSONObject(response);

                String id = jsonObject.getString("id");
                String user = jsonObject.getString("user");
                String name = jsonObject.getString("name");
                isOpen = jsonObject.getString("is_open");
                String restaurantShortName = jsonObject.getString("short_name");
                String description = jsonObject.getString("description");
                String dietary = jsonObject.getString("dietary");
                String address = jsonObject.getString("address");
                String openingTime = jsonObject.getString("opening_time");
                String closingTime = jsonObject.getString("closing_time");
                String holidays = jsonObject.getString("weekly_holidays");
                String restaurantImgUrl = jsonObject.getString("image");
                String lat = jsonObject.getString("latitude");
                String longi = jsonObject.getString("longitude");
                // Joined as lat,lng: latitude 12.97 and longitude 77.59 give 12.97,77.59, the form
                // the distance request takes as its destination.
                String restLatLng = lat + ","+longi;
                // The same image URL is loaded twice, once for the logo and once for the
                // background, each cropped to 300 by 300 with a gray placeholder and a gray error
                // image.
                RequestCreator restaurantImageRequest = App.getPicasso().load(restaurantImgUrl);
                restaurantImageRequest.centerCrop();
                restaurantImageRequest.resize(300, 300);
                restaurantImageRequest.placeholder(R.color.gray_color);
                restaurantImageRequest.error(R.color.gray_color);
                restaurantImageRequest.into(restaurantImage, null);
                RequestCreator backgroundImageRequest = App.getPicasso().load(restaurantImgUrl);
                backgroundImageRequest.centerCrop();
                backgroundImageRequest.resize(300, 300);
                backgroundImageRequest.placeholder(R.color.gray_color);
                backgroundImageRequest.error(R.color.gray_color);
                backgroundImageRequest.into(backgroundImage, null);
                // is_fav picks the heart shown below and is the state the next tap toggles.
                isFavorite = jsonObject.getBoolean("is_fav");
                // getInt truncates a fractional number, so a rating of 4.5 is shown as 4.
                int restaurantRating = jsonObject.getInt("rating");
                String deliveryTime = jsonObject.getString("delivery_time");
                restaurantName.setText(name);
                shortName.setText(restaurantShortName);
                // Shown as a range: 09:00 and 22:00 give 09:00-22:00.
                openingHours.setText(openingTime+"-"+closingTime);
                rating.setRating(restaurantRating);
                // Indicator mode makes the bar display-only.
                rating.setIndicator(true);
                if (isFavorite) {

                    favIcon.setText(getActivity().getResources().getString(R.string.fa_heart));
                } else {
                    favIcon.setText(getActivity().getResources().getString(R.string.fa_heart_o));
                }
                locationText.setText(address);

                JSONArray restaurantMenus = jsonObject.getJSONArray("restaurant_menu");
                // A view made again reads the menu afresh instead of adding it a second time.
                dishItems.clear();
                sections.clear();
                AppPreferences appPreferences = AppPreferences.getInstance(getActivity());
                // The origin is the saved delivery address, so the delivery time runs from there
                // to the restaurant.
                String latLng = appPreferences.getDeliveryAddressLat() + "," + appPreferences.getDeliveryAddressLng();
                // Sent before the menu is parsed, so a malformed menu does not stop it.
                fetchDistance(latLng,restLatLng);

                // Becomes true once a menu with at least one dish is added; if none is, the
                // no-data text is shown at the end.
                Boolean listUpdated=false;

                // An empty menu array shows only the no-data text and leaves dishItems empty.
                if(restaurantMenus.length()==0){
                    noDataText.setVisibility(View.VISIBLE);
                }
                else {
                    for (int i = 0; i < restaurantMenus.length(); i++) {
                        // These two lines run for every menu; the no-data text may be turned back
                        // on further down.
                        menuLayout.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.GONE);
                        MenuSection menuSection = new MenuSection();
                        JSONObject jsonMenu = restaurantMenus.getJSONObject(i);

                        String menuDataId = null;

                        // Each menu field is read only if present and otherwise stays null.
                        // menu_dish below is different because it is required.
                        if (jsonMenu.has("id")) {
                            menuDataId = jsonMenu.getString("id");
                        }
                        System.out.println("Value for data " + menuDataId);

                        String menuId = null;
                        if (jsonMenu.has("id")) {
                            menuId = jsonMenu.getString("id");
                        }
                        String menuName = null;
                        if (jsonMenu.has("name")) {
                            menuName = jsonMenu.getString("name");
                        }
                        String menuRestaurant = null;
                        if (jsonMenu.has("restaurant")) {
                            menuRestaurant = jsonMenu.getString("restaurant");
                        }
                        String menuTimeBased = null;
                        if (jsonMenu.has("is_time_based")) {
                            menuTimeBased = jsonMenu.getString("is_time_based");
                        }
                        String menuStartTime = null;
                        if (jsonMenu.has("st_time")) {
                            menuStartTime = jsonMenu.getString("st_time");
                        }
                        String menuEndTime = null;
                        if (jsonMenu.has("end_time")) {
                            menuEndTime = jsonMenu.getString("end_time");
                        }

                        String menuStatus = null;
                        if (jsonMenu.has("status")) {
                            menuStatus = jsonMenu.getString("status");
                        }
                        //dishes in menu
                        JSONArray menuDishes = jsonMenu.getJSONArray("menu_dish");
                        //create a list of menuitems
                        ArrayList<Dish> menuItems = new ArrayList<>();

                        // A header entry is added only for a menu with dishes, so an empty menu
                        // leaves no heading. For example, Starters with two dishes and an empty
                        // Drinks give a Starters header followed by two dish entries.
                        if(menuDishes.length()>0)
                        {
                            Dish headerEntry = new Dish();
                            popularMenuLabel.setVisibility(View.VISIBLE);
                            headerEntry.label = jsonMenu.getString("name");
                            int sectionPos = sections.size();
                            System.out.println("Restauanrant Name "+headerEntry.label);
                            menuItems.add(headerEntry);
                            dishItems.add(headerEntry);
                            sections.add(menuSection);
                            listUpdated=true;


                        }
                        else
                        {
                            // When the only menu is empty, the popular-menu label is hidden and
                            // the no-data text shown; with several menus, an empty one is simply
                            // passed over.
                            if(restaurantMenus.length()==1)
                            {
                                popularMenuLabel.setVisibility(View.GONE);
                                noDataText.setVisibility(View.VISIBLE);
                            }
                        }

                        for (int v = 0; v < menuDishes.length(); v++) {
                            Dish menuItem = new Dish();
                            JSONObject object = menuDishes.getJSONObject(v);
                            // The xyz label marks a dish entry; the adapter shows a dish row for
                            // it and a heading for any other label.
                            menuItem.label="xyz";
                            String itemId = null;
                            // Only id, name, description, rate, image and the availability flag
                            // are copied onto the Dish that the list shows.
                            if (object.has("id")) {
                                itemId = object.getString("id");
                            }
                            menuItem.id=itemId;
                            String itemName = null;
                            if (object.has("name")) {
                                itemName = object.getString("name");
                            }
                            menuItem.name=itemName;

                            String itemDescription = null;
                            if (object.has("description")) {
                                itemDescription = object.getString("description");
                            }
                            menuItem.description=itemDescription;

                            String itemDietary = null;
                            if (object.has("dietary")) {
                                itemDietary = object.getString("dietary");
                            }

                            String maxAddOn = null;
                            if (object.has("max_addon")) {
                                maxAddOn = object.getString("max_addon");
                            }

                            String itemRate = null;
                            if (object.has("rate")) {
                                itemRate = object.getString("rate");
                            }
                            menuItem.rate=itemRate;

                            String linkedMenu = null;
                            if (object.has("menu")) {
                                linkedMenu = object.getString("menu");
                            }

                            String itemImage = null;
                            if (object.has("image")) {
                                itemImage = object.getString("image");
                            }
                            menuItem.image=itemImage;
                            String itemTimeBased = null;
                            if (object.has("is_time_based")) {
                                itemTimeBased = object.getString("is_time_based");
                            }

                            String itemStartTime = null;
                            String itemEndTime = null;
                            if (object.has("st_time")) {
                                itemStartTime = object.getString("st_time");
                            }

                            if (object.has("end_time")) {
                                itemEndTime = object.getString("end_time");
                            }

                            String itemStatus = null;
                            if (object.has("status")) {
                                itemStatus = object.getString("status");
                            }

                            String itemCategories = null;
                            if (object.has("categories")) {
                                itemCategories = object.getString("categories");
                            }

                            String isSpecial = null;
                            if (object.has("is_special")) {
                                isSpecial = object.getString("is_special");
                            }
                            String itemRestaurant = null;
                            if (object.has("restaurant")) {
                                itemRestaurant = object.getString("restaurant");
                            }

                            // A dish without dish_available counts as unavailable, so its row
                            // shows the unavailable text.
                            Boolean menuIsAvailable=null;
                            if(object.has("dish_available")){
                                menuIsAvailable=object.getBoolean("dish_available");
                            }
                            else{
                                menuIsAvailable=false;
                            }
                            menuItem.available=menuIsAvailable;



                            //add menuItem to list
                            menuItems.add(menuItem);
                            dishItems.add(menuItem);

                        }
                        //update next section view
                        sections.add(menuSection);

                        // A fresh adapter is set after each menu, so the list rebinds from
                        // dishItems as filled so far.
                        dishAdapter=new DishAdapter();
                        dishRecycler.setAdapter(dishAdapter);

                    }
                    // Reached when every menu was empty, for example two menus with no dishes: the
                    // list stays empty and the no-data text shows.
                    if(!listUpdated){
                        popularMenuLabel.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                    }
                }



            } catch (JSONException e) {
                // Parse errors are only printed; views filled before the failing key keep their
                // new values.
                e.printStackTrace();
            }
        } else {

            // onClick flipped isFavorite when the request was sent, so this reports and shows the
            // state the tap asked for; the reply body is not read.
            favoriteListener.onFavouriteChanged(isFavorite);
            if (isFavorite) {
                favIcon.setText(getActivity().getResources().getString(R.string.fa_heart));

            } else {
                favIcon.setText(getActivity().getResources().getString(R.string.fa_heart_o));

            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIcon:
                // Pops the top back-stack entry. Screens opened through openFragment are added to
                // the back stack, so going back from them returns here.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.add_to_fav_iv:
                // The flag is flipped when the request is sent, not when the reply comes; onResult
                // then passes it on.
                if (isFavorite) {
                    isFavorite = false;
                    Map<String, String> authHeaders = new HashMap<>();
                    AppPreferences preferences =
                            AppPreferences.getInstance(getActivity());
                    authHeaders.put("auth_token", preferences.getToken());
                    RestaurantFavouriteRemoveRequest restaurantFavouriteRemoveRequest =
                            new RestaurantFavouriteRemoveRequest(restaurantId);

                    // Tagged removeFav, and the addFav post below is tagged likewise, so both
                    // replies take the favourite branch of onResult.
                    apiClient.delete(getActivity(), "removeFav", null,
                            restaurantFavouriteRemoveRequest.buildUrl(), 0, responseListener);
                } else {

                    RestaurantFavouriteAddRequest addRequest =
                            new RestaurantFavouriteAddRequest(restaurantId);
                    apiClient.post(getActivity(), "addFav",
                            addRequest.buildParams(), addRequest.url, 0, responseListener);
                    isFavorite = true;
                }

                break;
            case R.id.common_cart_img:
                // The cart screen gets this fragment as its CartCallback, so cart changes can be
                // reported back through onCartChanged.
                CartFragment cartFragment = CartFragment.newInstance(detailListener);
                openFragment(cartFragment);
                break;
        }
    }

    public void openFragment(Fragment fragment) {
        // Casts the host to AppCompatActivity, so this fragment must be hosted in one.
        FragmentManager fm = ((AppCompatActivity) getActivity()).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Replaces whatever fills the container and records the transaction on the back stack, so
        // a back press returns to this screen.
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    //Get distance between 2 lat,log

    public void fetchDistance(String currentLocation,String destinationLocation) {

        // Asks the distance matrix service for the trip from currentLocation to
        // destinationLocation, both given as lat,lng strings, and shows its duration. With no
        // network nothing is sent and the timing text keeps its layout value.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }

        String mapKey = "";
        try{
            // A failed lookup is ignored and the request is still sent.
            mapKey = App.getInstance().getResources().getString(R.string.google_map_server_key);
        }catch (Exception e){}
        // With origin 12.90,77.60 and destination 12.97,77.59, the query reads
        // origins=12.90,77.60&destinations=12.97,77.59.
        String requestUrl = ApiConfig.mapsUrl + "distancematrix/json?origins="+currentLocation+"&destinations="+destinationLocation;
        String url = requestUrl+"&key="+mapKey;
        // Only the URL without the key is logged.
        Log.e(logTag, requestUrl);
        Request<String> request=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {



            @Override
            public void onResponse(String result) {
                String response = result;
                Log.e(logTag, response);
                try {


                    JSONObject jsonObject = new JSONObject(response);
                    // The status is compared ignoring case; any status but ok leaves the timing
                    // text unchanged.
                    if(jsonObject.getString("status").equalsIgnoreCase("ok")){
                        // One origin and one destination give one row with one element, so only
                        // index 0 is read.
                        JSONObject row = (JSONObject) jsonObject.getJSONArray("rows").get(0);
                        JSONObject element = (JSONObject) row.getJSONArray("elements").get(0);
                        String elementStatus = element.getString("status");
                        String distance = "";
                        String duration = "";
                        // The element carries its own status; only an ok element sets the text,
                        // such as Delivers within 25 mins.
                        if(elementStatus.equalsIgnoreCase("ok")){
                            distance = element.getJSONObject("distance").getString("text");
                            duration = element.getJSONObject("duration").getString("text");

                            timingText.setText("Delivers within "+duration);
                        }
                        Log.e(logTag, "elementStatus: " + elementStatus + " distance: " + distance + " duration: " + duration  );
                    }else {
                        Log.e(logTag, "onResponse: " + "error in params" );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged.
                Log.e(logTag, "api error");
            }
        });
        // Caching is off, so every call reaches the service.
        request.setShouldCache(false);
        // A 2500 ms timeout with one retry and a backoff of 1.0: the retry also waits 2500 ms, so
        // the request gives up after about 5 seconds in all.
        request.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1.0f));
        FontLoader.getRequestQueue(getActivity()).add(request);
    }


    /**
     * Sets the fields directly. restaurantId must be given here because onCreateView builds the
     * detail request from it. isOpen is later replaced by the reply, while editModeOn and tempId
     * are kept only to pass on to DishDetailFragment.
     */
    public static RestaurantDetailFragment newInstance(CartItemListener callback,String isOpen, ItemActionListener listener,String restId, boolean editModeOn, String tempId) {

        RestaurantDetailFragment fragment = new RestaurantDetailFragment();
        fragment.restaurantId = restId;
        fragment.favoriteListener = listener;
        fragment.isOpen=isOpen;
        fragment.allowOrdering=editModeOn;
        fragment.sourceScreen=tempId;
        fragment.callback=callback;
        return fragment;
    }

    /**
     * Shows dishItems in order, one row per entry; headers and dishes share one row layout, and
     * binding chooses which part shows.
     */
    public class DishAdapter extends RecyclerView.Adapter{

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView=LayoutInflater.from(getActivity()).inflate(R.layout.dish_list_repeat_item,null);
            return new DishViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DishAdapter.DishViewHolder dishViewHolder=(DishAdapter.DishViewHolder)holder;
            Dish item=dishItems.get(position);
            // For dish entries the unavailable text follows the available flag. Both states are
            // set explicitly because views are reused.
            if(dishItems.get(position).label.equals("xyz")){
                if(dishItems.get(position).available){
                    dishViewHolder.unavailableText.setVisibility(View.GONE);
                }else {
                    dishViewHolder.unavailableText.setVisibility(View.VISIBLE);
                }
            }

            // Any label other than xyz is a menu heading: the heading text shows and the dish
            // section hides.
            if(dishItems.get(position).label!=null && !dishItems.get(position).label.equals("xyz")){
                dishViewHolder.headerText.setVisibility(View.VISIBLE);
                dishViewHolder.sectionLayout.setVisibility(View.GONE);
                dishViewHolder.headerText.setText(dishItems.get(position).label);
            }else {
                dishViewHolder.headerText.setVisibility(View.GONE);
                dishViewHolder.sectionLayout.setVisibility(View.VISIBLE);
                // The price is the currency symbol, a space and the rate string, so a rate of 120
                // shows as the symbol followed by 120.
                dishViewHolder.dishCost.setText(ApiConfig.currencySymbol+" "+dishItems.get(position).rate);
                dishViewHolder.dishName.setText(dishItems.get(position).name);
                dishViewHolder.dishDescription.setText(dishItems.get(position).description);
                RequestCreator dishImageRequest = App.getPicasso().load(item.getImageUrl());
                // The dish image is fitted to its view, which gives centerCrop its size; the two
                // restaurant image requests above are resized instead.
                dishImageRequest.fit();
                dishImageRequest.centerCrop();
                dishImageRequest.placeholder(R.color.gray_color);
                dishImageRequest.error(R.color.gray_color);
                dishImageRequest.into(dishViewHolder.dishImage, null);
            }
            // A listener is set on every bind; only dish entries open a screen, and taps on
            // headers do nothing.
            dishViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dishItems.get(position).label.equals("xyz")){
                        CartCallback cartCallback=detailListener;
                        CartItemListener itemListener=callback;
                        String id=isOpen;
                        String dishId=dishItems.get(position).id;
                        Boolean allowEdit=allowOrdering;
                        String sourceId=sourceScreen;
                        // Passes this fragment as the CartCallback along with the values
                        // newInstance stored, so the dish screen can report cart changes back
                        // here.
                        DishDetailFragment fragment=DishDetailFragment.newInstance(itemListener,cartCallback,id,dishId,allowEdit,sourceId);
                        openFragment(fragment);

                    }
                }
            });



        }

        @Override
        public int getItemCount() {
            // Headers count as rows, so the count is the number of dishes plus one for each
            // non-empty menu.
            return dishItems.size();
        }

        /**
         * Every row holds both a heading view and a dish section; onBindViewHolder shows one and
         * hides the other.
         */
        public class DishViewHolder extends RecyclerView.ViewHolder{
            public RelativeLayout sectionLayout;
            public TextView headerText,dishName,dishDescription,dishCost,unavailableText;
            public ImageView dishImage;
            public DishViewHolder(@NonNull View itemView) {
                super(itemView);
                sectionLayout=itemView.findViewById(R.id.section);
                headerText=itemView.findViewById(R.id.txtHeader);
                dishImage=itemView.findViewById(R.id.dish_Image);
                dishName=itemView.findViewById(R.id.txtDish);
                dishDescription=itemView.findViewById(R.id.dishDesc);
                dishCost=itemView.findViewById(R.id.dishCost);
                unavailableText=itemView.findViewById(R.id.unavailable_txt);

            }
        }
    }

    @Override
    public void onCartChanged() {
        // Refreshes this page's cart count, then the badge that refreshCartBadge updates, after a
        // cart or dish screen reports a change.
        NetworkUtils.updateCartCount(getActivity(), cartIcon, cartCount);
        NetworkUtils.refreshCartBadge(getActivity());
    }

}
