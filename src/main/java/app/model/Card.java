/*
 * Holds one saved payment card's number, expiry, token, type and holder name, identified solely by
 * the final customerId field.
 */
package app.model;

import java.util.Objects;

public final class Card {
    public final String customerId;
    public String cardNumber;
    public String expirationMonth;
    public String expirationYear;
    public String paymentToken;
    public String cardType;
    public String expiry;
    public String holderName;
    public String token;
    public String title;



    public Card(String customerId) {
        this.customerId = customerId;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            // Equality uses only customerId, so two different cards of the same customer compare
            // equal, and Objects.equals makes two null ids equal.
            return other instanceof Card && Objects.equals(this.customerId, ((Card)other).customerId);
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String id = this.customerId;
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "CardListBean(customer_ID=" + this.customerId + ")";
    }
}
