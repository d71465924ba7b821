package app.cart

import android.app.Dialog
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
        val lable = item.element
        var i = 0
        while (i < lable.addons!!.size) {
            val nameStr = lable.addons!![i].name
            val quantStr = lable.addons!![i].quantity
            val priceStr = lable.addons!![i].price

            val textCode = TextView(popupHost.context)
            textCode.setText(nameStr)

            val textlab = TextView(popupHost.context)
            textlab.setText(quantStr)

            val textLabel = TextView(popupHost.context)
            // The price text is ApiConfig.paramSeparator, a space, then the price.
            textLabel.setText(ApiConfig.paramSeparator + " " + priceStr)

            System.out.println("AddOnPrice" + priceStr)
            System.out.println("AddOnQuant" + quantStr)
            System.out.println("AddOnPrice" + nameStr)

            popupHost.styleTextView(textCode)
            popupHost.styleTextView(textlab)
            popupHost.styleTextView(textLabel)

            // All three lists grow together, so one index means the same add-on in each. The
            // attach loop below relies on this.
            labelViews.add(textCode)
            quantityViews.add(textlab)
            priceViews.add(textLabel)
            i++
        }
        popupHost.dialog = Dialog(popupHost.context)
        // Android requires requestWindowFeature before setContentView and throws otherwise.
        popupHost.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        popupHost.dialog.setContentView(R.layout.common_view_add_ons_page)
        popupHost.dialog.getWindow()!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Color 0 is fully transparent, so only the layout's own background shows.
        popupHost.dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(0))
        popupHost.dialog.getWindow()!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // These casts throw if the layout lacks any of these ids.
        val addons_name_linear = popupHost.dialog.findViewById<View>(R.id.addons_name_linear) as LinearLayout
        val addons_quantity_linear = popupHost.dialog.findViewById<View>(R.id.addons_quantity_linear) as LinearLayout
        val addons_price_linear = popupHost.dialog.findViewById<View>(R.id.addons_price_linear) as LinearLayout
        val dialogClose = popupHost.dialog.findViewById<TextView>(R.id.txtClose)

        dialogClose.setOnClickListener(DialogDismissListener2(popupHost))

        // Detach each row view from any previous parent before adding it to its column
        var i1 = 0
        while (i1 < labelViews.size) {
            // addView throws IllegalStateException for a view that still has a parent.
            if (labelViews[i1].parent != null) (labelViews[i1].parent as ViewGroup).removeView(
                labelViews[i1]
            )
            addons_name_linear.addView(labelViews[i1])

            if (priceViews[i1].parent != null) (priceViews[i1].parent as ViewGroup).removeView(
                priceViews[i1]
            )
            addons_price_linear.addView(priceViews[i1])

            if (quantityViews[i1].parent != null) (quantityViews[i1].parent as ViewGroup).removeView(
                quantityViews[i1]
            )
            addons_quantity_linear.addView(quantityViews[i1])
            i1++
        }
        // Skips a second show() if the dialog is already visible.
        if (!popupHost.dialog.isShowing()) popupHost.dialog.show()
    }
}
