package app.cart;

import android.view.View;

import com.eldetec.foodplus.R;

import app.api.CardDeleteRequest;

import java.util.HashMap;

/**
 * Asks for confirmation, then deletes the card at the captured position through the adapter's
 * request client.
 */
public class DeleteCardClickListener implements View.OnClickListener{

    public final CardListAdapter adapter;
    public final int position;

    public DeleteCardClickListener(CardListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // Recorded so the adapter's callback knows which row to remove when the delete request
        // returns.
        adapter.selectedPosition = position;


        final g.a.a.g_2.a builder2 = new g.a.a.g_2.a(adapter.context);

        builder2.j = "Are you Sure Do you want delete the Card";
        builder2.k = "Yes";
        builder2.l = "no";
        builder2.a(adapter.context.getResources().getColor(R.color.black));
        builder2.b(adapter.context.getResources().getColor(R.color.home_cutlery_img_bg));
        builder2.c(adapter.context.getResources().getColor(R.color.home_cutlery_img_bg));
        builder2.r = new g.a.a.g_2.d() {
            @Override
            public void a(g.a.a.g_2 _dialog, g.a.a.b _buttonType) {

                // Token is read when Yes is pressed, so the position must still be valid then.
                String paymentToken = adapter.cards.get(position).paymentToken;
                adapter.loadingHelper.show();
                CardDeleteRequest request = new CardDeleteRequest();
                HashMap<String, String> params = new HashMap<>();
                params.put("payment_token", paymentToken);
                // Loader shown here is dismissed in the adapter's onRequestFinished.
                adapter.apiClient.post(adapter.context, "deleteCard", params, request.url, 0, adapter.callback);

            }
        };
        // The No button only closes the dialog.
        builder2.s = new g.a.a.g_2.d() {
            @Override
            public void a(g.a.a.g_2 _dialog, g.a.a.b _buttonType) {


            }
        };

        builder2.d();



    }
}
