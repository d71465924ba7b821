/*
 * Handles a tap on a cart row in one of two ways, picked by mode. In mode 0 it builds a
 * full-screen dialog, stores it on the adapter, and moves the item's prebuilt name and tax views
 * into the dialog's three columns. In mode 1 it deletes the item unless it is the last one. A
 * deleted item is recorded in deletedOrders, the total is updated through the cart callback, and
 * the list is redrawn. Any other mode throws.
 */
package app.cart.edit

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import app.cart.AddonDismissListener
import app.cart.EditOrderListAdapter
import app.model.CartItem
import app.ui.helpers.NetworkUtils
import com.eldetec.foodplus.R

// mode 0 shows the add-ons popup of a cart item, mode 1 deletes the item from the cart
class AddOnsClickListener(
    @JvmField val mode: Int,
    @JvmField val owner: Any,
    @JvmField val item: Any
) : View.OnClickListener {

    /**
     * The owner must be an EditOrderListAdapter and the item a CartItem, or the casts throw
     * ClassCastException.
     */
    override fun onClick(v: View?) {
        if (mode == 0) {
            val listAdapter = owner as EditOrderListAdapter
            val cartItem = item as CartItem
            val adday = cartItem.taxNameTxtArray
            val taxvalue = cartItem.taxPercentTxtArray
            val tax = cartItem.taxPriceTxtArray

            // The new dialog replaces whatever dialog the adapter held before. The close listener
            // receives the adapter rather than this dialog.
            listAdapter.dialog = Dialog(listAdapter.activity)

            listAdapter.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // The content view must be set before the findViewById calls below. The !! operators
            // throw if the layout lacks any of these ids.
            listAdapter.dialog.setContentView(R.layout.common_view_add_ons_page)
            listAdapter.dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT)
            listAdapter.dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            listAdapter.dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            val addons_name_linear: LinearLayout = listAdapter.dialog.findViewById(R.id.addons_name_linear)!!
            val addons_quantity_linear: LinearLayout = listAdapter.dialog.findViewById(R.id.addons_quantity_linear)!!
            val addons_price_linear: LinearLayout = listAdapter.dialog.findViewById(R.id.addons_price_linear)!!
            val close: TextView = listAdapter.dialog.findViewById(R.id.txtClose)!!

            close.setOnClickListener(AddonDismissListener(listAdapter))

            // The loop uses adday's indices for all three arrays, so taxvalue and tax must be at
            // least as long as adday. For example, two names add two rows to each column.
            for (i in adday.indices) {
                // An Android view can have only one parent, and addView throws
                // IllegalStateException otherwise. Detaching first lets the same views move into a
                // newly built dialog each time.
                if (adday[i].parent != null) {
                    (adday[i].parent as ViewGroup).removeView(adday[i])
                }
                addons_name_linear.addView(adday[i])

                if (taxvalue[i].parent != null) {
                    (taxvalue[i].parent as ViewGroup).removeView(taxvalue[i])
                }
                addons_price_linear.addView(taxvalue[i])

                if (tax[i].parent != null) {
                    (tax[i].parent as ViewGroup).removeView(tax[i])
                }
                addons_quantity_linear.addView(tax[i])
            }

            // The dialog is shown only when it is not already visible.
            if (!listAdapter.dialog.isShowing) {
                listAdapter.dialog.show()
            }
        } else if (mode == 1) {
            val adapter = owner as EditOrderListAdapter
            val cartItem = item as CartItem
            // With exactly one item left, deletion is refused with a message, so the list never
            // becomes empty here.
            if (adapter.editOrderListItems.size == 1) {
                NetworkUtils.showMessage(adapter.activity, "You can't delete this", false)
            } else {
                // Quantity is zeroed before the item goes into deletedOrders, so the removed list
                // records it with quantity "0".
                cartItem.quantity = "0"
                adapter.deletedOrders.add(cartItem)
                adapter.editOrderListItems.remove(cartItem)
                // Totals are updated only after the item has left editOrderListItems, using the removed
                // item's price.
                adapter.getCartCallBack().updateTotal(cartItem.price.toDouble(), "2")
                // Redraws the list after the item is removed.
                adapter.notifyDataSetChanged()
            }
        } else {
            // Any mode other than 0 or 1 ends in a NullPointerException.
            throw NullPointerException()
        }

    }
}
