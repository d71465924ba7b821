/*
 * Holds one ordered dish, its add-ons, subtotal and quantity, alongside the order's number, date,
 * customer, phone and address, identified by list position.
 */
package app.model;

import java.util.ArrayList;

public final class OrderDetail {

    public String orderNo;
    public String date;
    public String customer;
    public String phone;
    public String address;

    public int position;
    /**
     * Add-on entries are AddOnModel objects, which themselves compare by their own position only.
     */
    public ArrayList<AddOnModel> addons;
    public String dishName;
    public String dishImage;
    public String subTotal;
    public String quantity;
    public String restaurant;

    public OrderDetail(int index) {
        this.position = index;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            // Equality and hash use only position; orderNo, addons and contact fields never affect
            // them.
            return other instanceof OrderDetail && this.position == ((OrderDetail)other).position;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Returning position keeps the hash consistent with the position-only equality.
        return this.position;
    }

    @Override
    public String toString() {
        return "OrderItemsList(i=" + this.position + ")";
    }

}
