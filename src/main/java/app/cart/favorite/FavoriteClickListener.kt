/*
 * Handles taps on a favourites row, picked by mode; both modes first record the position as the
 * adapter's selectedPosition. Mode 0 builds a RestaurantDetailFragment from the restaurant's
 * status and id and the adapter's favouriteCallbacks. It then swaps that fragment into
 * R.id.container on the back stack. Mode 1 flips the restaurant's favorite flag and sends a
 * matching DELETE or POST through adapter.helper. Any other mode throws.
 */
package app.cart.favorite

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.address.RestaurantDetailFragment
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
            // The position must be a valid index into restaurantList.
            val favoriteAdapter = owner as FavoriteAdapter
            println("Restauarant Id " + favoriteAdapter.restaurantList[position].id)

            favoriteAdapter.selectedPosition = position
            val fragment = RestaurantDetailFragment.newInstance(
                null,
                favoriteAdapter.restaurantList[position].status, favoriteAdapter.favouriteCallbacks,
                favoriteAdapter.restaurantList[position].id, false, "000"
            )
            // The adapter's context must be an AppCompatActivity, or this cast throws
            // ClassCastException.
            val activity = favoriteAdapter.context as AppCompatActivity
            val transaction = activity.supportFragmentManager
                .beginTransaction()
            transaction.replace(R.id.container, fragment)
            // Adding to the back stack lets Back return from the detail page to this list.
            transaction.addToBackStack(null)
            transaction.commit()
        } else if (mode == 1) {
            val adapter = owner as FavoriteAdapter
            adapter.selectedPosition = position
            val restaurant = adapter.restaurantList[position]
            // In the remove path the flag is cleared before the request is sent; in the add path
            // it is set after the post call. Neither path here reverts the flag.
            if (restaurant.favorite) {
                restaurant.favorite = false
                val request = RestaurantFavouriteRemoveRequest(
                    restaurant.id
                )
                val url = request.buildUrl()
                // Removal sends a URL built from the id and no params. Addition posts params to
                // request.url. The tags "removeFav" and "addFav" differ, while both calls share
                // deleteCallbacks.
                adapter.helper.delete(
                    adapter.context, "removeFav",
                    null, url, 0, adapter.deleteCallbacks
                )
            } else {
                val request = RestaurantFavouriteAddRequest(
                    restaurant.id
                )
                val params = request.buildParams()
                adapter.helper.post(
                    adapter.context, "addFav",
                    params, request.url,
                    0, adapter.deleteCallbacks
                )
                restaurant.favorite = true
            }
        } else {
            // Any mode other than 0 or 1 ends in a NullPointerException.
            throw NullPointerException()
        }

    }
}
