/*
 * Builds a new full-screen dialog with no title on each click and stores it in host.addon_popup,
 * replacing any earlier one. It reuses the add-ons layout to list taxes in three columns. The row
 * views are not created here; they come prebuilt from the CartItem's taxNameTxtArray,
 * taxPercentTxtArray and taxPriceTxtArray, so they keep their existing text and styling.
 */
package app.cart

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import app.model.CartItem
import com.eldetec.foodplus.R

class TaxPopupListener(private val host: AcceptOrderListAdapter, private val item: CartItem) : View.OnClickListener {

    override fun onClick(v: View?) {
        host.addon_popup = Dialog(host.activity)
        host.addon_popup.requestWindowFeature(Window.FEATURE_NO_TITLE)
        host.addon_popup.setContentView(R.layout.common_view_add_ons_page)
        host.addon_popup.getWindow()!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        host.addon_popup.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        host.addon_popup.getWindow()!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        val addons_name_linear = host.addon_popup.findViewById<LinearLayout>(R.id.addons_name_linear)
        val addons_quantity_linear = host.addon_popup.findViewById<LinearLayout>(R.id.addons_quantity_linear)
        val addons_price_linear = host.addon_popup.findViewById<LinearLayout>(R.id.addons_price_linear)
        val dialogClose = host.addon_popup.findViewById<TextView>(R.id.txtClose)

        dialogClose.setOnClickListener(TaxPopupDismissListener(host))

        // Detach each row view from any previous parent before adding it to its column
        var index = 0
        // The loop is bounded by taxNameTxtArray, so the other two arrays need at least as many
        // entries. For example, with two names and one price, index 1 throws after its name and
        // percent views are already added.
        while (index < item.taxNameTxtArray.size) {
            // The same views live on the CartItem across clicks, so on a second click they still
            // belong to the previous dialog's columns, and addView would throw if they were not
            // removed first.
            if (item.taxNameTxtArray[index].parent != null) (item.taxNameTxtArray[index].parent as ViewGroup).removeView(
                item.taxNameTxtArray[index]
            )
            addons_name_linear.addView(item.taxNameTxtArray[index])

            if (item.taxPercentTxtArray[index].parent != null) (item.taxPercentTxtArray[index].parent as ViewGroup).removeView(
                item.taxPercentTxtArray[index]
            )
            // Percentages go into the column with id addons_price_linear, and prices go into
            // addons_quantity_linear.
            addons_price_linear.addView(item.taxPercentTxtArray[index])

            if (item.taxPriceTxtArray[index].parent != null) (item.taxPriceTxtArray[index].parent as ViewGroup).removeView(
                item.taxPriceTxtArray[index]
            )
            addons_quantity_linear.addView(item.taxPriceTxtArray[index])
            index++
        }
        // The dialog was just created and is not yet showing, so it is shown on every click.
        if (!host.addon_popup.isShowing()) host.addon_popup.show()
    }
}
