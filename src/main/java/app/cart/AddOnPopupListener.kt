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
import app.ui.helpers.ApiConfig
import app.model.OrderDetail
import com.eldetec.foodplus.R
import kotlin.jvm.internal.Ref

/**
 * Builds a new full-screen dialog on each click, listing the order line's add-ons in three
 * columns: name, quantity and price. The dialog is stored on the host, replacing any earlier one.
 */
class AddOnPopupListener(private val popupHost: OrderDetailAdapter, private val item: Ref.ObjectRef<OrderDetail>) : View.OnClickListener {

    override fun onClick(v: View?) {
        val labelViews = java.util.ArrayList<TextView>()
        val quantityViews = java.util.ArrayList<TextView>()
        val priceViews = java.util.ArrayList<TextView>()

        // item.element's addons must be non-null, or this throws NullPointerException. An empty add-on list shows an empty dialog.
        val orderLine = item.element
        var i = 0
        while (i < orderLine.addons!!.size) {
            val nameStr = orderLine.addons!![i].name
            val quantityStr = orderLine.addons!![i].quantity
            val priceStr = orderLine.addons!![i].price

            val nameText = TextView(popupHost.context)
            nameText.setText(nameStr)

            val quantityText = TextView(popupHost.context)
            quantityText.setText(quantityStr)

            val priceText = TextView(popupHost.context)
            // The price text is ApiConfig.currencySymbol, a space, then the price.
            priceText.setText(ApiConfig.currencySymbol + " " + priceStr)

            System.out.println("AddOnPrice" + priceStr)
            System.out.println("AddOnQuant" + quantityStr)
            System.out.println("AddOnPrice" + nameStr)

            popupHost.styleTextView(nameText)
            popupHost.styleTextView(quantityText)
            popupHost.styleTextView(priceText)

            // All three lists grow together, so one index means the same add-on in each. The
            // attach loop below relies on this.
            labelViews.add(nameText)
            quantityViews.add(quantityText)
            priceViews.add(priceText)
            i++
        }
        popupHost.dialog = Dialog(popupHost.context)
        // Android requires requestWindowFeature before setContentView and throws otherwise.
        popupHost.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        popupHost.dialog.setContentView(R.layout.common_view_add_ons_page)
        popupHost.dialog.getWindow()!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Fully transparent, so only the layout's own background shows.
        popupHost.dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupHost.dialog.getWindow()!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        val addons_name_linear = popupHost.dialog.findViewById<LinearLayout>(R.id.addons_name_linear)
        val addons_quantity_linear = popupHost.dialog.findViewById<LinearLayout>(R.id.addons_quantity_linear)
        val addons_price_linear = popupHost.dialog.findViewById<LinearLayout>(R.id.addons_price_linear)
        val dialogClose = popupHost.dialog.findViewById<TextView>(R.id.txtClose)

        dialogClose.setOnClickListener(AddOnPopupDismissListener(popupHost))

        // Detach each row view from any previous parent before adding it to its column
        var viewIndex = 0
        while (viewIndex < labelViews.size) {
            // addView throws IllegalStateException for a view that still has a parent.
            if (labelViews[viewIndex].parent != null) (labelViews[viewIndex].parent as ViewGroup).removeView(
                labelViews[viewIndex]
            )
            addons_name_linear.addView(labelViews[viewIndex])

            if (priceViews[viewIndex].parent != null) (priceViews[viewIndex].parent as ViewGroup).removeView(
                priceViews[viewIndex]
            )
            addons_price_linear.addView(priceViews[viewIndex])

            if (quantityViews[viewIndex].parent != null) (quantityViews[viewIndex].parent as ViewGroup).removeView(
                quantityViews[viewIndex]
            )
            addons_quantity_linear.addView(quantityViews[viewIndex])
            viewIndex++
        }
        // Skips a second show() if the dialog is already visible.
        if (!popupHost.dialog.isShowing()) popupHost.dialog.show()
    }
}
