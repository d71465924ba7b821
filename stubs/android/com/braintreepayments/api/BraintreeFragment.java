// Stand-in for the Braintree Android SDK v2 card gateway (com.braintreepayments.api), which is a
// billing service and is not rebuilt here: only the members the app calls, no network.
package com.braintreepayments.api;

import android.app.Activity;
import android.text.TextUtils;

import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the client token and the listeners that Card.tokenize answers; an empty token is refused
 * as the real SDK refuses an invalid authorization.
 */
public class BraintreeFragment {

    final List<BraintreeListener> listeners = new ArrayList<>();
    final String authorization;

    BraintreeFragment(String authorization) {
        this.authorization = authorization;
    }

    /**
     * The activity is ignored here, unlike the Braintree SDK, which adds this fragment to that
     * activity.
     */
    public static BraintreeFragment newInstance(Activity activity, String authorization) throws InvalidArgumentException {
        if (TextUtils.isEmpty(authorization)) {
            throw new InvalidArgumentException("Authorization provided is invalid: " + authorization);
        }
        return new BraintreeFragment(authorization);
    }

    public <T extends BraintreeListener> void addListener(T listener) {
        listeners.add(listener);
    }
}
