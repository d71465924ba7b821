// Stand-in for the Braintree Android SDK v2 card gateway (com.braintreepayments.api), which is a
// billing service and is not rebuilt here: only the members the app calls, no network.
package com.braintreepayments.api.exceptions;

import java.util.ArrayList;
import java.util.List;

public class ErrorWithResponse extends Exception {

    private final List<BraintreeError> fieldErrors = new ArrayList<>();

    public ErrorWithResponse(String field, String message) {
        super(message);
        fieldErrors.add(new BraintreeError(field));
    }

    public List<BraintreeError> getFieldErrors() {
        return fieldErrors;
    }
}
