/*
 * Builds and shows a modal dialog with the details of one saved card when its row is tapped: the
 * holder name from profile preferences, plus number, expiry and type from the card. The dialog is
 * stored on the shared adapter so that CardDialogDismissListener and the adapter's payment result
 * handler can both dismiss it. Its pay button hands the card to PayClickListener.
 */
package app.cart;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.eldetec.foodplus.R;

import app.model.Card;
import app.ui.helpers.AppPreferences;
import app.ui.helpers.FontLoader;

public class CardDetailsClickListener implements View.OnClickListener{

    public final CardListAdapter adapter;
    public final int position;

    public CardDetailsClickListener(CardListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        // The position is fixed when the row is bound, so the card is read from the adapter's list
        // at click time.
        Card item = adapter.cards.get(position);
        // Each click replaces any earlier dialog with a fresh one. The title feature has to be
        // requested before setContentView, or the request fails.
        adapter.dialog = new Dialog(adapter.context);
        adapter.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adapter.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        adapter.dialog.setContentView(R.layout.card_details_dialog);
        adapter.dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adapter.dialog.getWindow().setGravity(Gravity.CENTER);
        // The back key closes the dialog, but a tap outside it does not.
        adapter.dialog.setCancelable(true);
        adapter.dialog.setCanceledOnTouchOutside(false);
        TextView customerNameText = adapter.dialog.findViewById(R.id.txtCustomerName);
        TextView cardNumberText = adapter.dialog.findViewById(R.id.txtCardNumber);
        TextView expMonthText = adapter.dialog.findViewById(R.id.txtCardExpMonth);
        TextView expYearText = adapter.dialog.findViewById(R.id.txtCardExpYear);
        TextView cardTypeText = adapter.dialog.findViewById(R.id.txtCardType);
        TextView closeIcon = adapter.dialog.findViewById(R.id.closeIcon);
        TextView payConfirmText = adapter.dialog.findViewById(R.id.payConfirm);
        // The holder name comes from the stored profile, not from the card itself.
        customerNameText.setText(AppPreferences.getInstance(adapter.context).getProfileFirstName() + " " + AppPreferences.getInstance(adapter.context).getProfileLastName());
        cardNumberText.setText(item.cardNumber);
        expMonthText.setText(item.expirationMonth);
        expYearText.setText(item.expirationYear);
        cardTypeText.setText(item.cardType);
        closeIcon.setTypeface(FontLoader.getTypeface(adapter.context, "fonts/fontawesome-webfont.ttf"));
        closeIcon.setOnClickListener(new CardDialogDismissListener(adapter));
        payConfirmText.setOnClickListener(new PayClickListener(adapter, item));
        // This is the same order-number check the list rows use, so with no order to pay the
        // dialog only shows details and the pay action is hidden.
        if (adapter.orderNo.equals("123")) {
            payConfirmText.setVisibility(View.GONE);
        }
        adapter.dialog.show();
    }
}
