/*
 * Posts a makePayment request that pays the adapter's order with the chosen card's payment token,
 * showing the loader while it runs. CardListAdapter.onResult handles the reply under that tag.
 */
package app.cart;

import android.util.Log;
import android.view.View;

import app.api.PaymentRequest;
import app.model.Card;

import java.util.HashMap;

public class PayClickListener implements View.OnClickListener {

    public final CardListAdapter adapter;
    public final Card card;

    public PayClickListener(CardListAdapter adapter, Card card) {
        this.adapter = adapter;
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        // Nothing is sent when orderNo is "123", which matches the hidden pay button.
        if(!adapter.orderNo.equals("123"))
        {
            String paymentToken = card.paymentToken;
            adapter.loadingHelper.show();
            PaymentRequest request = new PaymentRequest();
            HashMap<String, String> params = new HashMap<>();
            params.put("payment_option", "0");
            params.put("payment_input", paymentToken);
            params.put("device_type", "android");
            params.put("order_no", adapter.orderNo);
            // Logs the order number at error level.
            Log.e("order_no",adapter.orderNo);
            adapter.apiClient.post(adapter.context, "makePayment", params, request.url, 0, adapter.callback);

        }
    }
}
