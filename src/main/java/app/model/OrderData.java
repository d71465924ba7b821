/*
 * Holds product, pricing and order-detail strings for one entry, keyed by the sample string that
 * alone drives equality, hash and toString.
 */
package app.model;

import java.util.Objects;

public final class OrderData {
    /**
     * The only constructor argument; every other field starts null until assigned.
     */
    public String sample;

    public String currency;
    public String unitPrice;
    public String discount;
    public String tax;
    public String subtotal;
    public String productId;
    public String productName;
    public String sku;
    public String price;
    public String quantity;
    public String imageUrl;
    public String category;
    public String brand;
    public String size;
    public String color;
    public String weight;
    public String rating;
    public String reviews;
    public String description;

    // The order-detail screen's fields
    public String invoiceNo;
    public String userAddress;
    public String dasherReview;
    public String dasherRating;
    public String dasherIsRated;
    public String dasherImage;
    public String dasherName;
    public String restaurantName;
    public String restaurantId;
    public String isRated;
    public String total;
    public String review;
    public String status;

    public OrderData(String sample) {
        this.sample = sample;
    }

    @Override
    public boolean equals(Object other) {
        // Identity returns true; otherwise the other must be an OrderData whose sample matches,
        // with Objects.equals treating two null samples as equal, however the prices or names
        // differ.
        return this != other
                ? other instanceof OrderData && Objects.equals(this.sample, ((OrderData)other).sample)
                : true;
    }

    @Override
    public int hashCode() {
        // A null sample hashes to 0, consistent with equals treating two null samples as equal.
        String result = this.sample;
        return result != null ? result.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "OrderDetailList(sample=" + this.sample + ")";
    }
}
