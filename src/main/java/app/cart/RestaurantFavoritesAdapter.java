/*
 * Lists favorite restaurants with name, address, rating, delivery time, image, a closed overlay
 * and a heart icon. Each bind gives the row a FavoriteRestaurantClickListener to open details and
 * gives the heart a FavoriteClickListener to toggle the favorite; both write selectedPosition
 * first. The adapter is its own network callback and item listener. onResult just redraws every
 * row, and onFavouriteChanged, called back by the detail screen, sets the flag of the row at
 * selectedPosition.
 */
package app.cart;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.foodplus.R;
import com.eldetec.foodplus.Utils.App;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.squareup.picasso.RequestCreator;

import app.api.ApiRequester;
import app.api.ItemCallback;
import app.callback.ItemActionListener;
import app.model.Restaurant;
import app.ui.helpers.FontLoader;

import java.util.ArrayList;

public class RestaurantFavoritesAdapter extends RecyclerView.Adapter implements ItemActionListener, ItemCallback {

    /**
     * The constructor replaces this with the caller's list, so the adapter and the caller share
     * one list.
     */
    public ArrayList<Restaurant> restaurants = new ArrayList<>();
    public Activity activity;
    /**
     * The typefaces are created in the constructor. The view holders read them from the enclosing
     * adapter, so they are set before any holder exists.
     */
    public Typeface regularTypeface;
    public Typeface iconTypeface;
    public ApiRequester apiClient;
    /**
     * Both of these fields point to this adapter, and the listeners and the detail screen reach it
     * through them.
     */
    public ItemCallback callback;
    public ItemActionListener itemListener;
    /**
     * Row whose favorite flag onFavouriteChanged changes; set on each click.
     */
    public int selectedPosition = 0;

    public class FavoritesViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView addressText;
        public TextView deliveryTimeText;
        public TextView cutleryIcon;
        public TextView favoriteIcon;
        public ImageView restaurantImage;
        public RelativeLayout cutleryLayout;
        public SimpleRatingBar ratingBar;
        public FrameLayout closedLayout;

        public FavoritesViewHolder(View itemView) {
            super(itemView);
            closedLayout = itemView.findViewById(R.id.closedLay);
            CardView cardView = itemView.findViewById(R.id.card_view);
            restaurantImage = itemView.findViewById(R.id.restaurant_iv);
            favoriteIcon = itemView.findViewById(R.id.add_to_fav_iv);
            nameText = itemView.findViewById(R.id.restaurant_name_tv);
            addressText = itemView.findViewById(R.id.restaurant_address);
            deliveryTimeText = itemView.findViewById(R.id.restaurant_delivery_time);
            cutleryIcon = itemView.findViewById(R.id.cutlery_img);
            ratingBar = itemView.findViewById(R.id.restaurant_rating);
            cutleryLayout = itemView.findViewById(R.id.cutlery_img_layout);
            cutleryLayout.setBackgroundResource(R.drawable.restaurant_img_bg);
            nameText.setTypeface(regularTypeface);
            addressText.setTypeface(regularTypeface);
            deliveryTimeText.setTypeface(regularTypeface);
            cutleryIcon.setTypeface(iconTypeface);
            favoriteIcon.setTypeface(iconTypeface);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against its parent without being attached, so it keeps its XML
        // layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.restaurant_list_item, parent, false);
        return new FavoritesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FavoritesViewHolder restaurantViewHolder = (FavoritesViewHolder) holder;
        Restaurant restaurant = restaurants.get(position);
        restaurantViewHolder.nameText.setText(restaurant.name);
        restaurantViewHolder.addressText.setText(restaurant.address);
        restaurantViewHolder.ratingBar.setRating(restaurant.rating);
        restaurantViewHolder.deliveryTimeText.setText(restaurant.deliveryTime);

        // Both branches set visibility because recycled holders keep the previous row's state. The
        // status must be non-null for equals to be called on it.
        if (restaurant.status.equals("closed")) {
            restaurantViewHolder.closedLayout.setVisibility(View.VISIBLE);
        } else {
            restaurantViewHolder.closedLayout.setVisibility(View.GONE);
        }
        // The image is center-cropped to 300 by 300, with gray shown while loading and on failure.
        RequestCreator request = App.getPicasso().load(restaurant.imageUrl);
        request.resize(300, 300);
        request.centerCrop();
        request.placeholder(R.color.gray_color);
        request.error(R.color.gray_color);
        request.into(restaurantViewHolder.restaurantImage,null);

        // The heart glyphs come from string resources drawn in the icon typeface: filled for
        // favorites, outline otherwise.
        if (restaurant.favorite) {
            restaurantViewHolder.favoriteIcon.setText(activity.getResources().getString(R.string.fa_heart));
        } else {
            restaurantViewHolder.favoriteIcon.setText(activity.getResources().getString(R.string.fa_heart_o));
        }

        // The listeners are recreated on every bind and capture the bound position.
        restaurantViewHolder.itemView.setOnClickListener(new FavoriteRestaurantClickListener(this, position));
        restaurantViewHolder.favoriteIcon.setOnClickListener(new FavoriteClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return restaurants.size();
    }

    public RestaurantFavoritesAdapter(Activity activity, ArrayList<Restaurant> restaurants) {
        this.activity = activity;
        this.restaurants = restaurants;
        regularTypeface = Typeface.createFromAsset(activity.getAssets(), "Ubuntu-R.ttf");
        callback = this;
        itemListener = this;
        apiClient = new ApiRequester();
        iconTypeface = FontLoader.getTypeface(activity, "fonts/fontawesome-webfont.ttf");
    }

    @Override
    public void onFavouriteChanged(boolean state) {
        // The state comes from the detail screen, and notifyDataSetChanged redraws the heart from
        // it.
        restaurants.get(selectedPosition).favorite = state;
        notifyDataSetChanged();
    }

    @Override
    public void onResult(String tag, String json, int code) {
        // The tag, body and code are ignored. Every result, success or not, just rebinds all rows
        // from the flags the click listeners already set.
        notifyDataSetChanged();
    }
}
