package app.cart

import android.view.View
import app.model.CartItem
import app.ui.helpers.ApiConfig

/**
 * + (mode 0) and − (mode 1) on an edit-order line: moves the line's quantity by one, its shown
 * price and the order total by one unit price. The quantity never goes below 1 here; removal goes
 * through the delete button.
 */
class QuantityClickListener(
    private val mode: Int,
    private val position: Int,
    private val adapter: EditOrderListAdapter,
    private val holder: EditOrderListAdapter.EditOrderHolder,
    private val item: CartItem
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The current quantity is parsed from the shown text, so non-numeric text throws
        // NumberFormatException.
        val quantity = holder.productTotal.text.toString().toInt() + if (mode == 0) 1 else -1
        // Reaching 0 returns before any view or item field changes.
        if (quantity == 0) return
        holder.productTotal.text = quantity.toString()
        holder.quantityTxt.text = quantity.toString()
        item.quantity = quantity.toString()
        val unitPrice = item.unitPrice.toDouble()
        // The currency symbol is stripped before parsing. For example, a shown 12.0 with unit
        // price 4.0 in mode 0 gives 16.0.
        val price = holder.priceTxt.text.toString().replace(ApiConfig.currencySymbol, "").trim().toDouble() +
            if (mode == 0) unitPrice else -unitPrice
        holder.priceTxt.text = ApiConfig.currencySymbol + " " + price
        item.price = price.toString()
        // The total gets the unit price with "1" for an increase or "2" for a decrease.
        adapter.getCartCallBack().updateTotal(unitPrice, if (mode == 0) "1" else "2")
    }
}
