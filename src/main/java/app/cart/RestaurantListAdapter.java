/*
 * Shows a general restaurant list with the same row content as the favorites adapter: a bold name,
 * a read-only rating, a closed overlay, an image and a heart. Each row gets a
 * RestaurantClickListener, and each heart gets a FavoriteToggleListener, both built with the
 * adapter and the bound position. The adapter is its own network callback and item listener.
 * onResult redraws every row, and onFavouriteChanged sets the favorite flag of the row at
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

import androidx.appcompat.app.AppCompatDelegate;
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

public class RestaurantListAdapter extends RecyclerView.Adapter 
        implements ItemActionListener, ItemCallback {

    /**
     * The constructor replaces this with the caller's list, so the two share it.
     */
    public ArrayList<Restaurant> items = new ArrayList<>();
    public Activity activity;
    public Typeface regularTypeface;
    public Typeface iconTypeface;
    public ApiRequester apiClient;
    public ItemCallback callback;
    public ItemActionListener itemListener;
    /**
     * Row whose favorite flag onFavouriteChanged changes; defaults to the first row until a click sets
     * it.
     */
    public int selectedPosition = 0;

    public RestaurantListAdapter(Activity activity, ArrayList<Restaurant> items) {
        this.activity = activity;
        this.items = items;
        // The typefaces are loaded here, before any view holder reads them.
        regularTypeface = Typeface.createFromAsset(activity.getAssets(), "Ubuntu-R.ttf");
        callback = this;
        itemListener = this;
        apiClient = new ApiRequester();
        // This is a process-wide AppCompat switch that lets vector drawables load from resources.
        // Once the first adapter is built, it stays on for the whole app.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        iconTypeface = FontLoader.getTypeface(activity, "fonts/fontawesome-webfont.ttf");
    }

    public class RestaurantViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView addressText;
        public TextView deliveryTimeText;
        public TextView cutleryIcon;
        public TextView favoriteIcon;
        public ImageView restaurantImage;
        public RelativeLayout cutleryLayout;
        public SimpleRatingBar ratingBar;
        public FrameLayout closedLayout;

        public RestaurantViewHolder(View itemView) {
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
            // Indicator mode makes the rating bar display-only, so taps on it do not change the
            // rating.
            ratingBar.setIndicator(true);
            cutleryLayout.setBackgroundResource(R.drawable.restaurant_img_bg);
            // The name is drawn bold over the regular typeface.
            nameText.setTypeface(regularTypeface, Typeface.BOLD);
            addressText.setTypeface(regularTypeface);
            deliveryTimeText.setTypeface(regularTypeface);
            cutleryIcon.setTypeface(iconTypeface);
            favoriteIcon.setTypeface(iconTypeface);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.restaurant_list_item, parent, false);
        return new RestaurantViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RestaurantViewHolder myHolder = (RestaurantViewHolder) holder;
        Restaurant item = items.get(position);
        myHolder.nameText.setText(item.name);
        myHolder.addressText.setText(item.address);
        myHolder.ratingBar.setRating(item.rating);
        myHolder.deliveryTimeText.setText(item.deliveryTime);
        // Both branches set visibility because holders are recycled. The status must be non-null
        // for equals to be called on it.
        if (item.status.equals("closed")) {
            myHolder.closedLayout.setVisibility(View.VISIBLE);
        } else {
            myHolder.closedLayout.setVisibility(View.GONE);
        }
        // Unlike the favorites list, no error image is set here. Gray is shown only as the
        // placeholder while loading.
        RequestCreator request = App.getPicasso().load(item.imageUrl);
        request.resize(300, 300);
        request.centerCrop();
        request.placeholder(R.color.gray_color);
        request.into(myHolder.restaurantImage, null);

        // A filled heart marks favorites and an outline heart marks the rest, both rendered in the
        // icon typeface.
        if (item.favorite) {
            myHolder.favoriteIcon.setText(activity.getResources().getString(R.string.fa_heart));
        } else {
            myHolder.favoriteIcon.setText(activity.getResources().getString(R.string.fa_heart_o));
        }

        // Both listeners capture the position at bind time.
        myHolder.itemView.setOnClickListener(new RestaurantClickListener(this, position));
        myHolder.favoriteIcon.setOnClickListener(new FavoriteToggleListener(this, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onFavouriteChanged(boolean state) {
        // Applies the state reported by the detail screen to the row at selectedPosition, then
        // redraws all rows.
        items.get(selectedPosition).favorite = state;
        notifyDataSetChanged();
    }

    @Override
    public void onResult(String tag, String json, int code) {
        // Ignores the tag, body and code and rebinds every row from the current flags.
        notifyDataSetChanged();
    }


}
