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
 * to true, and then the nonce listeners get {@link #nonce}.
 */
public class Card {

    /** Static switch, default false (decline). Only a test sets it. */
    public static boolean accept = false;

    /** The nonce handed out when {@link #accept} is true. */
    public static String nonce = "fake-valid-nonce";

    public static void tokenize(BraintreeFragment fragment, CardBuilder cardBuilder) {
        for (BraintreeListener listener : new java.util.ArrayList<>(fragment.listeners)) {
            if (accept && listener instanceof PaymentMethodNonceCreatedListener) {
                ((PaymentMethodNonceCreatedListener) listener).onPaymentMethodNonceCreated(new PaymentMethodNonce(nonce));
            } else if (!accept && listener instanceof BraintreeErrorListener) {
                ((BraintreeErrorListener) listener).onError(new ErrorWithResponse("creditCard", "Credit card was declined"));
            }
        }
    }
}
