/*
 * Toggles one required add-on on or off when its row is clicked, and moves the dish total both on
 * screen and in the fragment's running totalPrice. It reads the displayed total and dish quantity
 * from the fragment's text views, adds or subtracts the add-on's cost, and records the add-on id
 * in selectedAddOns. Then it asks the adapter to redraw its rows.
 */
package app.address;

import android.view.View;

import java.util.Arrays;

import app.ui.helpers.ApiConfig;

/**
 * Click listener for adapter items.
 */
public class AddOnToggleListener implements View.OnClickListener {
    /**
     * Adapter whose fragment holds the add-on list, the selected ids and the total views that this
     * listener edits.
     */
    public final DishDetailFragment.RequiredAddOnAdapter holder;
    /**
     * Index into the fragment's addOns list for the clicked row.
     */
    public final int position;
    public final DishDetailFragment.RequiredAddOnAdapter.RequiredAddOnViewHolder viewHolder;

    public AddOnToggleListener(DishDetailFragment.RequiredAddOnAdapter holder, int position,
                               DishDetailFragment.RequiredAddOnAdapter.RequiredAddOnViewHolder viewHolder) {
        this.holder = holder;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // The total is shown as symbol, space, amount; removing the symbol leaves a leading space,
        // which Double.parseDouble trims before parsing.
        String shownTotal = holder.fragment.totalText.getText().toString().replace(ApiConfig.currencySymbol, "");
        int quantity = Integer.parseInt((holder.fragment.quantityText).getText().toString());
        Double countText = Double.parseDouble(shownTotal);
        String addOnPrice;
        // Toggles this add-on; its cost is price times add-on count times the dish quantity, e.g. 2.5
        // x 2 x 3 = 15.0.
        if (holder.fragment.addOns.get(position).selected) {
            holder.fragment.addOns.get(position).selected = false;
            // removeAll drops every copy of this id from selectedAddOns, while selecting adds a
            // single copy.
            holder.fragment.selectedAddOns.removeAll(Arrays.asList(holder.fragment.addOns.get(position).id));
            // With a shown total of 20.0, rate 2.5, row count 2 and dish quantity 3, deselecting
            // leaves 5.0.
            countText = countText - (Double.parseDouble(holder.fragment.addOns.get(position).rate)
                    * Integer.parseInt(viewHolder.countText.getText().toString())
                    * quantity);
            holder.fragment.totalPrice = holder.fragment.totalPrice
                    - (Double.parseDouble(holder.fragment.addOns.get(position).rate)
                    * Integer.parseInt(viewHolder.countText.getText().toString())
                    * quantity);
            addOnPrice = countText.toString();
            // The row count resets to 1 only after both subtractions have read it; resetting first
            // would subtract rate times 1 times quantity instead.
            viewHolder.countText.setText("1");
            holder.fragment.addOns.get(position).quantity = 1;
            holder.fragment.totalText.setText(ApiConfig.currencySymbol + " " + addOnPrice);
        } else {
            holder.fragment.addOns.get(position).selected = true;
            holder.fragment.selectedAddOns.add(holder.fragment.addOns.get(position).id);
            // Selecting uses the row's current count, so a later deselect subtracts the same
            // amount as long as the count is unchanged in between.
            countText = countText + (Double.parseDouble(holder.fragment.addOns.get(position).rate)
                    * Integer.parseInt(viewHolder.countText.getText().toString())
                    * quantity);
            addOnPrice = countText.toString();
            holder.fragment.totalPrice = holder.fragment.totalPrice
                    + (Double.parseDouble(holder.fragment.addOns.get(position).rate)
                    * Integer.parseInt(viewHolder.countText.getText().toString())
                    * quantity);
            holder.fragment.totalText.setText(ApiConfig.currencySymbol + " " + addOnPrice);
        }
        System.out.println("Total AddOnData" + holder.fragment.totalPrice);
        // Redraws every row so the toggled row shows its new selected state and count.
        holder.notifyDataSetChanged();
    }
}
