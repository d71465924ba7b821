/*
 * Lowers one cart row's quantity by one and reduces its line price by the item's unit price, then
 * reports the change to the adapter's totalUpdater. The current quantity is parsed from the row's
 * text, not from the model, and the model's quantity and price are then overwritten to match the
 * row.
 */
package app.cart;

import android.view.View;

import app.model.CartItem;
import app.ui.helpers.ApiConfig;

public class QuantityDecreaseListener implements View.OnClickListener {
    public final CartListAdapter.CartViewHolder holder;
    public final CartListAdapter cartAdapter;
    public final int position;
    public final CartItem cartItem;

    public QuantityDecreaseListener(CartListAdapter adapter, CartListAdapter.CartViewHolder holder, int position, CartItem cartItem) {
        this.cartAdapter = adapter;
        this.holder = holder;
        this.position = position;
        this.cartItem = cartItem;
    }

    @Override
    public void onClick(View v) {

        int oldQuantity = Integer.parseInt(holder.productTotalText.getText().toString());

        int newQuantity;
        double newPrice;
        double linePrice;

        newQuantity = oldQuantity - 1;
        // At quantity 1 the result would be 0, so the click changes nothing.
        if(newQuantity != 0)
        {
            holder.quantityText.setText( String.valueOf(newQuantity) );
            holder.productTotalText.setText( String.valueOf(newQuantity) );
            cartAdapter.cartItems.get(position).quantity = String.valueOf(newQuantity);

            // For example, price text "$ 30.0" with unit price "10" gives 20.0, shown as "$ 20.0".
            // parseDouble trims the space left after the symbol is removed.
            linePrice = Double.parseDouble(holder.priceText.getText().toString().replace(ApiConfig.currencySymbol, ""));
            newPrice  = linePrice - Double.parseDouble(cartItem.unitPrice);
            holder.priceText.setText( ApiConfig.currencySymbol + " " + String.valueOf(newPrice) );
            cartAdapter.cartItems.get(position).price = String.valueOf(newPrice);
            cartAdapter.totalUpdater.updateTotal(Double.parseDouble(cartItem.unitPrice),"2");
        }
    }
}
