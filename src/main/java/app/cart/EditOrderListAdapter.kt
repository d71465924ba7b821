/*
 * Shows the cart items of an order being edited in a RecyclerView, one row per CartItem, with
 * image, name, price, availability and a three-column tax breakdown. Each bind attaches click
 * listeners that receive the adapter itself and the item, and for the quantity buttons also the
 * row position and holder. The first argument of each listener tells its two uses apart. The
 * adapter is also an ItemCallback: onResult closes the shared loader, shows a deletion message and
 * redraws every row. The item list and deletedOrders are the caller's own list objects, kept by
 * reference rather than copied.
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
import app.api.ItemCallback
import app.callback.ActionListener
import app.cart.edit.AddOnsClickListener
import app.model.CartItem
import app.ui.helpers.ApiConfig
import app.ui.helpers.CommonLoader
import app.ui.helpers.FontLoader
import app.ui.helpers.NetworkUtils
import app.ui.helpers.RoundedCornersTransformation
import com.eldetec.foodplus.R
import com.eldetec.foodplus.Utils.App

class EditOrderListAdapter(
    var activity: Activity,
    editOrderListItems: ArrayList<CartItem>,
    acceptOrdersRecycler: RecyclerView,
    cartCallBacks: ActionListener,
    deletedOrders: ArrayList<CartItem>
) : RecyclerView.Adapter<EditOrderListAdapter.EditOrderHolder>(), ItemCallback {

    private val tag = "EditOrderListAdapter"
    /**
     * Starts as an empty list, but init replaces it with the constructor's list, so rows and
     * getItemCount read the caller's list directly.
     */
    var editOrderListItems = ArrayList<CartItem>()
    var deletedOrders = ArrayList<CartItem>()
    private var loadingHelper = CommonLoader(activity)
    private lateinit var cartCallBack: ActionListener
    /**
     * Holds the holder of the most recent onBindViewHolder call; during a bind it is the same
     * object as the holder parameter, which the method uses interchangeably.
     */
    private lateinit var customHolder: EditOrderHolder
    /**
     * Reading dialog before anything assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var dialog: Dialog

    init {
        this.editOrderListItems = editOrderListItems
        this.cartCallBack = cartCallBacks
        this.deletedOrders = deletedOrders
    }

    /**
     * Returns the listener passed to the constructor; because the field is private, this is the
     * only way outside code can read it.
     */
    fun getCartCallBack(): ActionListener {
        return cartCallBack
    }

    /**
     * Ignores tag and requestCode and always reports a successful delete. notifyDataSetChanged
     * only redraws, so an item must already be gone from editOrderListItems for its row to
     * disappear.
     */
    override fun onResult(tag: String?, response: String, requestCode: Int) {
        // The dialog is read from the CommonLoader class, not from loadingHelper, so whichever
        // loader dialog is stored there is the one closed.
        CommonLoader.dialog.dismiss()
        Log.e(this.tag, "Delete Response : $response")
        NetworkUtils.showMessage(activity, "Item deleted successfully", false)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: EditOrderHolder, position: Int) {
        this.customHolder = holder

        // Clears tax views left by whatever item this recycled row showed before, so the loop
        // below starts from empty columns instead of appending.
        customHolder.taxPriceLinear.removeAllViews()
        customHolder.taxPercentLinear.removeAllViews()
        customHolder.taxNameLinear.removeAllViews()
        customHolder.taxNameLinear.invalidate()
        customHolder.taxPercentLinear.invalidate()
        customHolder.taxPriceLinear.invalidate()

        // Reads the live list, so position must stay below editOrderListItems.size.
        val cartItem = editOrderListItems[position]

        // The gray colour shows while the image loads and again if loading fails. Any exception
        // thrown while building the request is printed, and the rest of the row still binds.
        try {
            val request = App.getPicasso().load(cartItem.imageUrl)
            request.placeholder(R.color.gray_color)
            request.error(R.color.gray_color)
            request.transform(RoundedCornersTransformation(12, 0))
            // Picasso's centerCrop needs a target size, so resize must come before into.
            request.resize(100, 100)
            request.centerCrop()
            request.into(holder.itemImage, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        customHolder.restaurantName!!.text = cartItem.restaurantName
        // Upper-cases the first character and lower-cases the rest, e.g. "pIZZA" becomes "Pizza".
        // productName must be non-empty, because substring(0, 1) throws on an empty string.
        customHolder.productName.text = cartItem.productName.substring(0, 1).uppercase() + cartItem.productName.substring(1, cartItem.productName.length).lowercase()
        // productTotal shows the item's quantity string, not a price.
        holder.productTotal.text = cartItem.quantity

        // Both the price and total texts use the unit price. For example, a symbol "$" and price
        // "4.50" give "$ 4.50", and the total line prefixes the cart_item_totalTxt string.
        customHolder.priceTxt!!.text = ApiConfig.currencySymbol + " " + cartItem.price
        customHolder.totalTxt!!.text = activity.resources.getString(R.string.cart_item_totalTxt) + ApiConfig.currencySymbol + " " + cartItem.price

        // An item whose available is false is marked UNAVAILABLE. Both branches set visibility,
        // because a recycled holder keeps whatever state it was last given.
        if (!cartItem.available) {
            customHolder.dishStatusTxt.text = "UNAVAILABLE"
            customHolder.dishStatusTxt.visibility = View.VISIBLE
        } else {
            customHolder.dishStatusTxt.visibility = View.GONE
        }

        // The add-ons link shows only when the item has at least one tax name view; an empty
        // taxNameTxtArray hides it.
        if (cartItem.taxNameTxtArray.size > 0) {
            customHolder.viewAddonsTxt.visibility = View.VISIBLE
        } else {
            customHolder.viewAddonsTxt.visibility = View.GONE
        }

        // The first AddOnsClickListener argument is 0 here for the add-ons link and 1 below for
        // the delete button.
        holder.viewAddonsTxt.setOnClickListener(
            AddOnsClickListener(
                0,
               this,
                cartItem
            )
        )

        // Plus and minus share QuantityClickListener, with 0 for plus and 1 for minus. The
        // position is captured at bind time and only refreshes when the row is bound again.
        holder.plusIcon.setOnClickListener(
            QuantityClickListener(
                0,
                position,
               this,
                holder,
                cartItem
            )
        )

        holder.minusIcon.setOnClickListener(
            QuantityClickListener(
                1,
                position,
                this,
                holder,
                cartItem
            )
        )

        holder.deleteBtn.setOnClickListener(
            AddOnsClickListener(
                1,
                this,
                cartItem
            )
        )

        // detach each tax view from its previous parent before adding it to this row
        for (i in 0 until editOrderListItems[position].taxNameTxtArray.size) {
            // All three arrays are read at the same index i. taxPercentTxtArray and
            // taxPriceTxtArray must therefore hold at least as many views as taxNameTxtArray, or
            // the loop throws IndexOutOfBoundsException.
            println("tax name Linear " + customHolder.taxNameLinear.childCount)

            // The views belong to the CartItem, not to a row, so the same TextView may still sit
            // in another row's layout. addView throws IllegalStateException for a child that
            // already has a parent.
            if (editOrderListItems[position].taxNameTxtArray[i].parent != null) {
                (editOrderListItems[position].taxNameTxtArray[i].parent as ViewGroup).removeView(
                    editOrderListItems[position]
                        .taxNameTxtArray[i]
                )
            }
            customHolder.taxNameLinear.addView(editOrderListItems[position].taxNameTxtArray[i])

            if (editOrderListItems[position].taxPercentTxtArray[i].parent != null) {
                (editOrderListItems[position].taxPercentTxtArray[i].parent as ViewGroup).removeView(
                    editOrderListItems[position]
                        .taxPercentTxtArray[i]
                )
            }
            customHolder.taxPercentLinear.addView(editOrderListItems[position].taxPercentTxtArray[i])

            if (editOrderListItems[position].taxPriceTxtArray[i].parent != null) {
                (editOrderListItems[position].taxPriceTxtArray[i].parent as ViewGroup).removeView(
                    editOrderListItems[position]
                        .taxPriceTxtArray[i]
                )
            }
            customHolder.taxPriceLinear.addView(editOrderListItems[position].taxPriceTxtArray[i])
        }
    }

    /**
     * Inflates with attachToRoot false because the RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditOrderHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.edit_order_list_item, parent, false)
        return EditOrderHolder(v)
    }

    override fun getItemCount(): Int {
        return editOrderListItems.size
    }

    /**
     * Declared inner so its init can reach the adapter's activity when loading the font.
     */
    inner class EditOrderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var productName = itemView.findViewById<TextView>(R.id.cart_item_product_name)
        var restaurantName = itemView.findViewById<TextView>(R.id.restaurant_name)
        var itemImage = itemView.findViewById<ImageView>(R.id.item_img)
        var priceTxt = itemView.findViewById<TextView>(R.id.cart_price_val_txt)
        var totalTxt = itemView.findViewById<TextView>(R.id.total_txt)
        var productTotal = itemView.findViewById<TextView>(R.id.productTotal)
        var quantityTxt = itemView.findViewById<TextView>(R.id.cart_quantity_val_txt)
        internal var removeItem = itemView.findViewById<TextView>(R.id.remove_cart_item)
        var addMore = itemView.findViewById<TextView>(R.id.addMore)
        var taxNameLinear = itemView.findViewById<LinearLayout>(R.id.tax_name_linear)
        var taxPercentLinear = itemView.findViewById<LinearLayout>(R.id.tax_percent_linear)
        var taxPriceLinear = itemView.findViewById<LinearLayout>(R.id.tax_price_linear)
        var dishStatusTxt = itemView.findViewById<TextView>(R.id.dish_status_txt)
        var deleteBtn = itemView.findViewById<TextView>(R.id.delete_btn)
        var viewAddonsTxt = itemView.findViewById<TextView>(R.id.viewAddons_txt)
        var plusIcon = itemView.findViewById<TextView>(R.id.plusIcon)
        var minusIcon = itemView.findViewById<TextView>(R.id.minusIcon)

        /**
         * Both icon views get the bundled icon font, so the characters set on them render as that
         * font's glyphs.
         */
        init {
            minusIcon.typeface = FontLoader.getTypeface(activity, "fonts/fontawesome-webfont.ttf")
            plusIcon.typeface = FontLoader.getTypeface(activity, "fonts/fontawesome-webfont.ttf")
        }
    }
}
