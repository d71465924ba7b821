/*
 * Builds and shows a full-screen add-ons dialog for one cart item when the row's add-ons control
 * is tapped. Each click creates a new Dialog and stores it in the adapter's shared dialog field,
 * where the close button's AddOnsDismissListener finds it. It then moves each of the item's
 * prepared TextViews into the dialog's three column layouts. A view has one parent, so these views
 * leave the cart row while the dialog holds them, and the row's next onBindViewHolder moves them
 * back.
 */
package app.cart;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.foodplus.R;

import app.model.CartItem;

import java.util.ArrayList;

public class AddOnsClickListener implements View.OnClickListener {
    public final CartItem cartItem;
    public final CartListAdapter cartAdapter;

    public AddOnsClickListener(CartListAdapter adapter, CartItem cartItem) {
        this.cartAdapter = adapter;
        this.cartItem = cartItem;
    }

    @Override
    public void onClick(View v) {
        // adapter.dialog is replaced on every click, so the dismiss listener always acts on the
        // newest dialog. The no-title feature is requested before setContentView because a window
        // feature cannot be requested after content is set.
        CartListAdapter adapter = this.cartAdapter;
        CartItem item = this.cartItem;
        ArrayList<TextView> names = item.taxNameTxtArray;
        ArrayList<TextView> prices = item.taxPercentTxtArray;
        ArrayList<TextView> quantities = item.taxPriceTxtArray;
        (adapter.dialog = new Dialog(adapter.activity)).requestWindowFeature(Window.FEATURE_NO_TITLE);
        adapter.dialog.setContentView(R.layout.common_view_add_ons_page);
        // The dialog fills the screen.
        adapter.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Window window = adapter.dialog.getWindow();
        int index = 0;
        // A transparent window background lets the inflated layout supply the visible background
        // instead of the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Lets the window draw the system bar backgrounds.
        adapter.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        LinearLayout nameLayout = adapter.dialog.findViewById(R.id.addons_name_linear);
        LinearLayout quantityLayout = adapter.dialog.findViewById(R.id.addons_quantity_linear);
        LinearLayout priceLayout = adapter.dialog.findViewById(R.id.addons_price_linear);
        adapter.dialog.findViewById(R.id.txtClose).setOnClickListener(new AddOnsDismissListener(adapter));
        // All three arrays are read with the same index, so the price and quantity arrays must be
        // at least as long as the name array, or get throws IndexOutOfBoundsException.
        for (; index < names.size(); index++) {
            // a view can only have one parent, so detach it before adding it to the dialog
            if (names.get(index).getParent() != null) {
                ((ViewGroup) names.get(index).getParent()).removeView(names.get(index));
            }
            nameLayout.addView(names.get(index));
            if (prices.get(index).getParent() != null) {
                ((ViewGroup) prices.get(index).getParent()).removeView(prices.get(index));
            }
            priceLayout.addView(prices.get(index));
            if (quantities.get(index).getParent() != null) {
                ((ViewGroup) quantities.get(index).getParent()).removeView(quantities.get(index));
            }
            quantityLayout.addView(quantities.get(index));
        }
        if (!adapter.dialog.isShowing()) {
            adapter.dialog.show();
        }
    }
}
