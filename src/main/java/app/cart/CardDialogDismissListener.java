/*
 * Closes the card details dialog held on the adapter, so it depends on CardDetailsClickListener
 * having created that dialog first.
 */
package app.cart;

import android.view.View;

public class CardDialogDismissListener implements View.OnClickListener {

    public final CardListAdapter adapter;

    public CardDialogDismissListener(CardListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        adapter.dialog.dismiss();

    }
}
