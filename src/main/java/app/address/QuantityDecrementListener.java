/*
 * Minus button for one required add-on row. It lowers the shown count by one; unless that reaches
 * zero, it calls remove with the add-on id on selectedAddOns and stores the new quantity, then
 * recomputes the total.
 */
package app.address;

import android.view.View;

public class QuantityDecrementListener implements View.OnClickListener {
    public final DishDetailFragment.RequiredAddOnAdapter adapter;

    public final DishDetailFragment.RequiredAddOnAdapter.RequiredAddOnViewHolder holder;

    public final int position;

    public QuantityDecrementListener(DishDetailFragment.RequiredAddOnAdapter adapter, DishDetailFragment.RequiredAddOnAdapter.RequiredAddOnViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // The count text must hold an integer, or parseInt throws.
        int addOnCounter = Integer.parseInt(holder.countText.getText().toString());
        addOnCounter = addOnCounter - 1;
        // At a shown 1 the result is 0, so the row keeps 1 and only the total is recomputed.
        if (addOnCounter != 0) {
            adapter.dishFragment.selectedAddOns.remove(adapter.dishFragment.addOns.get(position).id);

            holder.countText.setText(String.valueOf(addOnCounter));
            adapter.dishFragment.addOns.get(position).quantity = addOnCounter;
        }
        adapter.dishFragment.updateTotal();
    }
}
