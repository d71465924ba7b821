/*
 * Asks for confirmation before deleting a saved card. On Yes it shows the loader and posts a
 * deleteCard request with the card's payment token. The adapter is the callback, so its onResult
 * removes the row at selectedPosition, which is recorded here before the dialog opens.
 */
package app.cart;

import android.view.View;

import com.eldetec.foodplus.R;

import app.api.CardDeleteRequest;
import app.ui.helpers.AlertDialog2;

import java.util.HashMap;

public class DeleteCardClickListener implements View.OnClickListener{

    public final CardListAdapter adapter;
    public final int position;

    public DeleteCardClickListener(CardListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // Recorded on the tap, before confirmation, so a later tap on another row's delete icon
        // overwrites it.
        adapter.selectedPosition = position;


        final AlertDialog2.Builder builder = new AlertDialog2.Builder(adapter.context);

        builder.message = "Are you Sure Do you want delete the Card";
        builder.positiveText = "Yes";
        builder.negativeText = "no";
        builder.setMessageColor(adapter.context.getResources().getColor(R.color.black));
        builder.setNegativeButtonColor(adapter.context.getResources().getColor(R.color.home_cutlery_img_bg));
        builder.setPositiveButtonColor(adapter.context.getResources().getColor(R.color.home_cutlery_img_bg));
        builder.positiveListener = new AlertDialog2.DialogListener() {
            @Override
            public void onClick(AlertDialog2 alertDialog, AlertDialog2.DialogButton buttonType) {

                // The token is read only after Yes, from the list as it stands at that moment.
                String paymentToken = adapter.cards.get(position).paymentToken;
                adapter.loadingHelper.show();
                CardDeleteRequest request = new CardDeleteRequest();
                HashMap<String, String> params = new HashMap<>();
                params.put("payment_token", paymentToken);
                adapter.apiClient.post(adapter.context, "deleteCard", params, request.url, 0, adapter.callback);

            }
        };
        // Declining sends no request and leaves the list unchanged.
        builder.negativeListener = new AlertDialog2.DialogListener() {
            @Override
            public void onClick(AlertDialog2 alertDialog, AlertDialog2.DialogButton buttonType) {


            }
        };

        builder.show();



    }
}
