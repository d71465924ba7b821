/*
 * Shows ordered cart items in a RecyclerView, one accept_order_repeat_item row per CartItem, with
 * image, restaurant, product name, quantity, price and a column of tax rows. onCreateViewHolder
 * inflates a row and wraps it in CartViewHolder, which looks up its child views once, and
 * onBindViewHolder then fills it from items[position]. The tax rows are View objects kept inside
 * each CartItem, so binding moves those existing views into the row's three LinearLayouts instead
 * of creating new ones. The adapter is also an ItemCallback: onResult closes the shared loader
 * dialog, shows a message and rebinds every row.
 */
package app.cart

import android.app.Activity
import android.app.Dialog
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.eldetec.foodplus.R
import com.eldetec.foodplus.Utils.App

import app.api.ItemCallback
import app.model.CartItem
import app.ui.helpers.ApiConfig
import app.ui.helpers.CommonLoader
import app.ui.helpers.NetworkUtils
import app.ui.helpers.RoundedCornersTransformation

import java.util.Locale

class AcceptOrderListAdapter(
    val activity: Activity,
    private val items: ArrayList<CartItem>,
    view: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemCallback {

    lateinit var addon_popup: Dialog
    private var loadingHelper: CommonLoader = CommonLoader(activity)
    /**
     * Reassigned on every bind, so it only ever points at the row bound most recently.
     */
    private lateinit var currentHolder: CartViewHolder
    /**
     * Log tag for onResult, read there as this.tag because the onResult parameter of the same name
     * shadows it.
     */
    private var tag: String = "CartListAdapter"

    /**
     * Resolves each child view once per inflated row; dishStatusText and deleteButton are hidden
     * as soon as the holder is built, and nothing in this adapter shows them again.
     */
    inner class CartViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val restaurantNameText: TextView = itemView.findViewById(R.id.restaurant_name)
        val productNameText: TextView = itemView.findViewById(R.id.cart_item_product_name)
        val priceText: TextView = itemView.findViewById(R.id.cart_price_val_txt)
        val itemImage: ImageView = itemView.findViewById(R.id.item_img)
        val totalText: TextView = itemView.findViewById(R.id.total_txt)
        val productTotalText: TextView = itemView.findViewById(R.id.productTotal)
        val dishStatusText: TextView = itemView.findViewById<TextView>(R.id.dish_status_txt).apply { setVisibility(View.GONE) }
        val removeCartItemText: TextView = itemView.findViewById(R.id.remove_cart_item)
        val deleteButton: TextView = itemView.findViewById<TextView>(R.id.delete_btn).apply { setVisibility(View.GONE) }
        val taxNameLayout: LinearLayout = itemView.findViewById(R.id.tax_name_linear)
        val taxPercentLayout: LinearLayout = itemView.findViewById(R.id.tax_percent_linear)
        val taxPriceLayout: LinearLayout = itemView.findViewById(R.id.tax_price_linear)
        val viewAddonsText: TextView = itemView.findViewById(R.id.viewAddons_txt)
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself; passing the parent
        // still lets the row's layout params be built from its XML.
        val view: View = LayoutInflater.from(group.getContext()).inflate(
            R.layout.accept_order_repeat_item,
            group,
            false
        )
        return CartViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        currentHolder = holder as CartViewHolder
        // A recycled row still holds the tax views of the item it showed before, so all three
        // columns are emptied before this item's views are added.
        currentHolder.taxPriceLayout.removeAllViews()
        currentHolder.taxPercentLayout.removeAllViews()
        currentHolder.taxNameLayout.removeAllViews()
        currentHolder.taxNameLayout.invalidate()
        currentHolder.taxPercentLayout.invalidate()
        currentHolder.taxPriceLayout.invalidate()
        val currentItem = items[position]
        val productName = currentItem.productName

        // Any exception while building or starting the Picasso request is printed and the row is
        // left without an image, while the rest of the binding still runs.
        try {
            val request = App.getPicasso().load(
                currentItem.imageUrl
            )
            request.transform(RoundedCornersTransformation(12, 0))
            request.resize(100, 100)
            request.centerCrop()
            request.placeholder(R.color.gray_color)
            request.error(R.color.gray_color)
            request.into(currentHolder.itemImage, null)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        currentHolder.restaurantNameText.text = currentItem.restaurantName
        val productNameView = currentHolder.productNameText
        // Capitalises the first character and lowercases the rest, so "cHICKEN WRAP" becomes
        // "Chicken wrap"; productName must not be empty, because substring(0, 1) throws on an
        // empty string.
        productNameView.text = "${productName.substring(0, 1).uppercase(Locale.getDefault())}${productName.substring(
            1,
            productName.length
        ).lowercase(Locale.getDefault())}"
        currentHolder.productTotalText.text = currentItem.quantity
        val priceView = currentHolder.priceText
        priceView.text = "${ApiConfig.currencySymbol} ${currentItem.price}"
        val totalView = currentHolder.totalText
        // The total line is the cart_item_totalTxt label with the currency symbol and
        // currentItem.price appended directly after it.
        totalView.text = "${activity.resources.getString(R.string.cart_item_totalTxt)}${ApiConfig.currencySymbol} ${currentItem.price}"

        // The add-ons link appears only when the item has at least one tax row; an empty
        // taxNameTxtArray hides it.
        if (currentItem.taxNameTxtArray.size > 0) {
            currentHolder.viewAddonsText.visibility = View.VISIBLE
        }else{
            currentHolder.viewAddonsText.visibility = View.GONE

        }

        // A new listener is built on each bind so that a recycled row opens the popup for the item
        // it now shows.
        currentHolder.viewAddonsText.setOnClickListener(TaxPopupListener(this, currentItem))

        // the tax views are shared, so detach each one from its previous row first
        for (k in 0 until items.get(position).taxNameTxtArray.size) {
            // The loop bound comes from taxNameTxtArray, so taxPercentTxtArray and
            // taxPriceTxtArray need at least as many entries or the indexed reads throw; entry k
            // of the three arrays forms one tax row across the columns.
            println("tax name Linear ${currentHolder.taxNameLayout.childCount}")

            if (items.get(position).taxNameTxtArray[k].parent != null)
                (items.get(position).taxNameTxtArray[k].parent as ViewGroup).removeView(
                    items.get(position).taxNameTxtArray[k]
                )

            currentHolder.taxNameLayout.addView(
                items.get(
                    position
                ).taxNameTxtArray[k]
            )

            // The parent was checked for null just before, so the !! after the nullable cast does
            // not throw here.
            if ( items.get(position).taxPercentTxtArray[k].parent != null)
                (items.get(position).taxPercentTxtArray[k].parent as ViewGroup?)!!.removeView(
                    items.get(position).taxPercentTxtArray[k]
                )
            currentHolder.taxPercentLayout.addView(
                items.get(
                    position
                ).taxPercentTxtArray[k]
            )

            if (items.get(position).taxPriceTxtArray[k].parent != null)
                (items.get(position).taxPriceTxtArray[k].parent as ViewGroup?)!!.removeView(
                    items.get(position).taxPriceTxtArray[k]
                )
            currentHolder.taxPriceLayout.addView(
                items.get(
                    position
                ).taxPriceTxtArray[k]
            )
        }
    }

    override fun getItemCount(): Int {
        // One row per CartItem; an empty list shows no rows.
        return items.size
    }

    /**
     * Callback for a finished request: it closes the shared CommonLoader dialog, logs the raw
     * result and reports the item as deleted; tag and id are not read, so every row is rebound
     * rather than a single position.
     */
    override fun onResult(tag: String, result: String, id: Int) {
        CommonLoader.dialog.dismiss()
        Log.d(this.tag, "Delete Response : $result")
        NetworkUtils.showMessage(activity, "Item deleted successfully", false)
        notifyDataSetChanged()
    }
}
