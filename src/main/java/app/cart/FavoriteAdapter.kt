/*
 * Lists restaurants as cards showing image, name, address, rating, delivery time and a closed
 * overlay. The adapter registers itself as both its delete callback and its favourite listener, so
 * results and favourite changes come straight back to it. A FavoriteClickListener on each card and
 * heart icon receives the row index and this adapter. onFavouriteChanged removes whatever index
 * selectedPosition holds. The typefaces and the ApiRequester are created once per adapter and
 * shared by every holder.
 */
package app.cart

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.api.ApiRequester
import app.api.ItemCallback
import app.callback.ItemActionListener
import app.cart.favorite.FavoriteClickListener
import app.model.Restaurant
import app.ui.helpers.FontLoader
import com.eldetec.foodplus.R
import com.eldetec.foodplus.Utils.App
import com.iarcuschin.simpleratingbar.SimpleRatingBar

/**
 * The internal constructor limits creation to code in the same module. The list passed in is kept
 * by reference, so removals here also change the caller's list.
 */
class FavoriteAdapter internal constructor(var context: Context, restaurantList: ArrayList<Restaurant>) :
    RecyclerView.Adapter<FavoriteAdapter.RestaurantHolder>(), ItemActionListener, ItemCallback {
    var restaurantList: ArrayList<Restaurant> = ArrayList()
    private var ubuntuTypeface: Typeface
    var deleteCallbacks: ItemCallback
    var helper: ApiRequester
    var favouriteCallbacks: ItemActionListener
    private var fontAwesomeTypeface: Typeface
    /**
     * Starts at 0, so onFavouriteChanged before any other assignment removes the first restaurant.
     * It throws IndexOutOfBoundsException if the list is empty or the index is past its end.
     */
    var selectedPosition: Int = 0


    init {
        this.restaurantList = restaurantList
        // createFromAsset reads Ubuntu-R.ttf from the assets root and throws if the file is
        // missing. The icon font comes through FontLoader instead.
        ubuntuTypeface = Typeface.createFromAsset(context.assets, "Ubuntu-R.ttf")
        // Both callback fields point at the adapter itself, so its own onResult and
        // onFavouriteChanged handle the responses.
        this.deleteCallbacks = this
        this.favouriteCallbacks = this
        // lets vector drawables be loaded from resources on older devices
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        helper = ApiRequester()
        fontAwesomeTypeface = FontLoader.getTypeface(context, "fonts/fontawesome-webfont.ttf")
    }
    override fun onBindViewHolder(holder: RestaurantHolder, position: Int) {
        val restaurant = restaurantList[position]

        // Loads a 300 by 300 centre crop; centerCrop depends on the resize call before it.
        val request = App.getPicasso().load(restaurant.imageUrl)
        request.resize(300, 300)
        request.placeholder(R.color.gray_color)
        request.error(R.color.gray_color)
        request.centerCrop()
        request.into(holder.restaurantImage, null)

        holder.restaurantNameTxt.text = restaurant.name
        holder.restaurantAddressTxt.text = restaurant.address
        holder.ratingBar.rating = restaurant.rating.toFloat()
        holder.deliveryTimeTxt.text = restaurant.deliveryTime
        // Only a status value of exactly "closed" shows the closed overlay. Both branches set
        // visibility because holders are reused.
        if(restaurant.status == "closed") {
            holder.closedLayout.visibility = View.VISIBLE
        } else {
            holder.closedLayout.visibility = View.GONE
        }

        // The filled or outline heart is still chosen from favorite, but the icon is hidden on
        // every row.
        if (restaurant.favorite) {
            holder.favIcon.text = context.resources.getString(R.string.fa_heart)
        } else {
            holder.favIcon.text = context.resources.getString(R.string.fa_heart_o)
        }

        holder.favIcon.visibility = View.GONE

        // 0 marks a tap on the whole card and 1 a tap on the heart. The position is fixed when the
        // listener is built and only updated on the next bind.
        holder.itemView.setOnClickListener(FavoriteClickListener(0, position, this))
        holder.favIcon.setOnClickListener(FavoriteClickListener(1, position, this))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RestaurantHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.restaurant_list_item, parent, false)
        return RestaurantHolder(v)
    }


    override fun getItemCount(): Int {
        return restaurantList.size
    }

    /**
     * Ignores all its arguments and only redraws, so any list change must be made before this
     * runs.
     */
    override fun onResult(tag: String, response: String, requestCode: Int) {
        notifyDataSetChanged()
    }
    /**
     * Removes the entry at selectedPosition, the row the click listener last recorded.
     */
    override fun onFavouriteChanged(isFavourite: Boolean) {
        // notifyDataSetChanged rebinds every row, so each FavoriteClickListener is rebuilt with
        // the row's shifted position after the removal.
        restaurantList.removeAt(selectedPosition)
        notifyDataSetChanged()
    }

    inner class RestaurantHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cutleryIcon: TextView
        var restaurantImage: ImageView
        var restaurantNameTxt: TextView
        var restaurantAddressTxt: TextView
        var deliveryTimeTxt: TextView
        var cutleryLayout: RelativeLayout
        var ratingBar: SimpleRatingBar
        var favIcon: TextView
        var closedLayout: FrameLayout


        init {
            val cardView =
                itemView.findViewById<CardView>(R.id.card_view)
            restaurantImage = itemView.findViewById<ImageView>(R.id.restaurant_iv)
            restaurantNameTxt = itemView.findViewById<TextView>(R.id.restaurant_name_tv)
            restaurantAddressTxt= itemView.findViewById<TextView>(R.id.restaurant_address)
            deliveryTimeTxt = itemView.findViewById<TextView>(R.id.restaurant_delivery_time)
            cutleryIcon = itemView.findViewById<TextView>(R.id.cutlery_img)
            favIcon = itemView.findViewById<TextView>(R.id.add_to_fav_iv)
            ratingBar =
                itemView.findViewById<SimpleRatingBar>(R.id.restaurant_rating)
            cutleryLayout =
                itemView.findViewById<RelativeLayout>(R.id.cutlery_img_layout)
            closedLayout = itemView.findViewById<FrameLayout>(R.id.closedLay)
            // Makes the rating bar display-only, so taps do not change the shown rating.
            ratingBar.isIndicator = true
            val imgBg: Drawable?
            imgBg = if (Build.VERSION.SDK_INT < 23)
                VectorDrawableCompat
                    .create(
                        context.getResources(),
                        R.drawable.restaurant_img_bg,
                        context.getTheme()
                    )
            else
                context.getResources().getDrawable(R.drawable.restaurant_img_bg, context.getTheme())
            cutleryLayout.setBackgroundDrawable(imgBg)
            // Every holder reuses the adapter's typefaces instead of loading font files for each
            // row.
            restaurantNameTxt.typeface = ubuntuTypeface
            restaurantAddressTxt.typeface = ubuntuTypeface
            deliveryTimeTxt.typeface = ubuntuTypeface
            cutleryIcon.typeface = fontAwesomeTypeface

            favIcon.typeface = fontAwesomeTypeface


        }
    }

}
