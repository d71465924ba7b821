/*
 * Raises a cart line's quantity by one and updates its shown quantity, its line price and the cart
 * total. The current quantity and price are read back from the row's text views. Those views must
 * therefore hold plain numbers, with the price prefixed only by the currency symbol.
 */
package app.cart;

import android.view.View;

import app.model.CartItem;
import app.ui.helpers.ApiConfig;

public class QuantityIncrementListener implements View.OnClickListener {

    public final CartListAdapter.CartViewHolder holder;
    public final int position;
    public final CartListAdapter adapter;
    public final CartItem item;

    public QuantityIncrementListener(CartListAdapter adapter, CartListAdapter.CartViewHolder holder, int position, CartItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        int quantity = Integer.parseInt(holder.productTotalText.getText().toString());
        quantity += 1;
        holder.productTotalText.setText(String.valueOf(quantity));
        holder.quantityText.setText(String.valueOf(quantity));
        adapter.cartItems.get(position).quantity = String.valueOf(quantity);
        // Example: with a unit price of 3.5 and price text of the symbol, a space and 7.0,
        // stripping the symbol leaves " 7.0", which parseDouble reads as 7.0. Adding the unit
        // price gives 10.5.
        double price = Double.parseDouble(holder.priceText.getText().toString().replace(ApiConfig.currencySymbol, ""));
        price += Double.parseDouble(item.unitPrice);
        holder.priceText.setText(ApiConfig.currencySymbol + " " + price);
        adapter.cartItems.get(position).price = String.valueOf(price);
        // Passes the unit price and a count of "1" to the total updater.
        adapter.totalUpdater.updateTotal(Double.parseDouble(item.unitPrice), "1");
    }
}
