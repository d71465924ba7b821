// Stand-in for the Braintree Android SDK v2 card gateway (com.braintreepayments.api), which is a
// billing service and is not rebuilt here: only the members the app calls, no network.
package com.braintreepayments.api.exceptions;

public class BraintreeError {

    private final String field;

    public BraintreeError(String field) {
        this.field = field;
    }

    public String getField() {
        return field;
    }
}
