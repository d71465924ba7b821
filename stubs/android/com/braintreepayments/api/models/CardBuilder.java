// Stand-in for the Braintree Android SDK v2 card gateway (com.braintreepayments.api), which is a
// billing service and is not rebuilt here: only the members the app calls, no network.
package com.braintreepayments.api.models;

import android.text.TextUtils;

public class CardBuilder {

    public String cardNumber;
    public String expirationMonth;
    public String expirationYear;

    public CardBuilder cardNumber(String number) {
        cardNumber = TextUtils.isEmpty(number) ? null : number;
        return this;
    }

    public CardBuilder expirationMonth(String month) {
        expirationMonth = TextUtils.isEmpty(month) ? null : month;
        return this;
    }

    public CardBuilder expirationYear(String year) {
        expirationYear = TextUtils.isEmpty(year) ? null : year;
        return this;
    }
}
