/*
 * Dismisses whatever dialog the cart adapter currently holds in its shared dialog field.
 */
package app.cart;

import android.view.View;

public class AddOnsDismissListener implements View.OnClickListener {
    public final CartListAdapter cartAdapter;

    public AddOnsDismissListener(CartListAdapter adapter) {
        this.cartAdapter = adapter;
    }

    @Override
    public void onClick(View v) {
        cartAdapter.dialog.dismiss();
    }
}
