/*
 * Pairs a card-number regular expression with a brand name and supplies a fixed list of these
 * pairs.
 */
package app.model;

import java.util.ArrayList;

public class CardBrand {
    public String first;
    public String second;
    public CardBrand(String first, String second) {
        this.second = second;
        this.first = first;
    }

    /** The card brands the app knows: the number's pattern (first) and the brand's name (second). */
    public static ArrayList<CardBrand> all() {
        // Builds a fresh list on every call, so a caller changing it affects no other caller.
        ArrayList<CardBrand> brands = new ArrayList<>();
        brands.add(new CardBrand("^4[0-9]{12}(?:[0-9]{3})?$", "visa"));
        brands.add(new CardBrand("^5[1-5][0-9]{14}$", "mastercard"));
        brands.add(new CardBrand("^3[47][0-9]{13}$", "americanexpress"));
        // A 15-digit number starting with 34 or 37 matches both this pattern and the previous one.
        brands.add(new CardBrand("^3[47][0-9]{5,}$", "americanexpressother"));
        brands.add(new CardBrand("^3(?:0[0-5]|[68][0-9])[0-9]{11}$", "dinnersclub"));
        brands.add(new CardBrand("^6(?:011|5[0-9]{2})[0-9]{12}$", "discover"));
        brands.add(new CardBrand("^(?:2131|1800|35\\d{3})\\d{11}$", "jcb"));
        brands.add(new CardBrand("^(5018|5020|5038|6304|6759|6761|6763)[0-9]{8,15}$", "maestoro"));
        return brands;
    }
}
