/*
 * Plus button for one required add-on row: raises the shown count and the add-on's quantity by
 * one, adds its id to selectedAddOns once per tap, then recomputes the total and rebinds the list.
 */
package app.address;

import android.view.View;

public class QuantityIncrementListener implements View.OnClickListener {
    public final DishDetailFragment.RequiredAddOnAdapter adapter;

    public final DishDetailFragment.RequiredAddOnAdapter.RequiredAddOnViewHolder holder;

    public final int position;

    public QuantityIncrementListener(DishDetailFragment.RequiredAddOnAdapter adapter, DishDetailFragment.RequiredAddOnAdapter.RequiredAddOnViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // The count text must hold an integer, or parseInt throws.
        int addOnCounter = Integer.parseInt(holder.countText.getText().toString());
        addOnCounter = addOnCounter + 1;
        holder.countText.setText(String.valueOf(addOnCounter));
        adapter.dishFragment.addOns.get(position).quantity = addOnCounter;
        if (!adapter.dishFragment.addOns.get(position).selected) {
            adapter.dishFragment.addOns.get(position).selected = true;
            // The unit it had before this tap is counted too, so the ids sent match the count.
            adapter.dishFragment.selectedAddOns.add(adapter.dishFragment.addOns.get(position).id);
        }
        // For example, an unselected add-on showing 1 goes to 2 and gets two id entries, one per
        // unit; each later tap adds one more.
        adapter.dishFragment.selectedAddOns.add(adapter.dishFragment.addOns.get(position).id);
        adapter.dishFragment.updateTotal();
        // Rebinds every row so the changed count and selection show.
        adapter.notifyDataSetChanged();
    }
}
