package unnamed

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.address.RestauarantDetailPage
import app.api.RestaurantFavouriteAddRequest
import app.api.RestaurantFavouriteRemoveRequest
import app.cart.FavoriteAdapter
import com.eldetec.foodplus.R

// mode 0 opens the restaurant detail page, mode 1 toggles the restaurant as favourite
class FavoriteClickListener(
    @JvmField val mode: Int,
    @JvmField val position: Int,
    @JvmField val owner: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (mode == 0) {
            val f = owner as FavoriteAdapter
            println("Restauarant Id " + f.restaurantList[position].restaurant_id)

            // The selected position is recorded before navigating.
            f.selectedPosition = position
            val fragment = RestauarantDetailPage.newInstance(
                null,
                f.restaurantList[position].restaurantName, f.listener,
                f.restaurantList[position].restaurant_id, false, "000"
            )
            // The adapter's context must be an AppCompatActivity for the fragment transaction.
            val activity = f.context as AppCompatActivity
            val transaction = activity.supportFragmentManager
                .beginTransaction()
            transaction.replace(R.id.container, fragment)
            // Added to the back stack so Back returns to this list.
            transaction.addToBackStack(null)
            transaction.commit()
        } else if (mode == 1) {
            val adapter = owner as FavoriteAdapter
            adapter.selectedPosition = position
            val restaurant = adapter.restaurantList[position]
            // The local flag flips without waiting for the server reply. On removal it is cleared
            // before the request, on add it is set after.
            if (restaurant.isFavourite) {
                restaurant.isFavourite = false
                val request = RestaurantFavouriteRemoveRequest(
                    restaurant.restaurant_id
                )
                val url = request.buildUrl()
                adapter.apiHelper.call(
                    adapter.context, "removeFav",
                    null, url, 0, adapter.favoriteListener
                )
            } else {
                val request = RestaurantFavouriteAddRequest(
                    restaurant.restaurant_id
                )
                val params = request.buildParams()
                adapter.apiHelper.callWithParams(
                    adapter.context, "addFav",
                    params, request.getURL(),
                    0, adapter.favoriteListener
                )
                restaurant.isFavourite = true
            }
        } else {
            // Any mode other than 0 or 1 throws.
            throw NullPointerException()
        }

    }
}
