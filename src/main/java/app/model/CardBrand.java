package app.model;

public class CardBrand {
    public String first;
    public String second;
    /**
     * Stores both strings as given; neither is checked for null.
     */
    public CardBrand(String first, String second) {
        this.second = second;
        this.first = first;
    }
}
