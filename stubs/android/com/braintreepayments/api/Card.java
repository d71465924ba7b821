// Stand-in for the Braintree Android SDK v2 card gateway (com.braintreepayments.api), which is a
// billing service and is not rebuilt here: only the members the app calls, no network.
package com.braintreepayments.api;

import com.braintreepayments.api.exceptions.ErrorWithResponse;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.BraintreeListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.PaymentMethodNonce;

/**
 * Tokenizes a card. By default every card is DECLINED: the fragment's error listeners get an
 * ErrorWithResponse with a "creditCard" field error. Only a test's own call sets {@link #accept}
 * to true, and then the nonce listeners get a nonce that carries the typed number and expiry, which
 * the backend stand-in reads when the card is saved (card/add/).
 */
public class Card {

    /** Static switch, default false (decline). Only a test sets it. */
    public static boolean accept = false;

    /**
     * Listeners are answered before this returns, unlike the Braintree SDK, which answers after a
     * network round trip.
     */
    public static void tokenize(BraintreeFragment fragment, CardBuilder cardBuilder) {
        String nonce = "tokencc_" + String.valueOf(cardBuilder.cardNumber).replaceAll("[^0-9]", "")
                + "_" + cardBuilder.expirationMonth + "_" + cardBuilder.expirationYear;
        for (BraintreeListener listener : new java.util.ArrayList<>(fragment.listeners)) {
            if (accept && listener instanceof PaymentMethodNonceCreatedListener) {
                ((PaymentMethodNonceCreatedListener) listener).onPaymentMethodNonceCreated(new PaymentMethodNonce(nonce));
            } else if (!accept && listener instanceof BraintreeErrorListener) {
                ((BraintreeErrorListener) listener).onError(new ErrorWithResponse("creditCard", "Credit card was declined"));
            }
        }
    }
}
