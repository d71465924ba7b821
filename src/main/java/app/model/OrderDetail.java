package app.model;

import java.util.ArrayList;

public final class OrderDetail {

    public String orderNo;
    public String date;
    public String customer;
    public String phone;
    public String address;

    public int count;
    /**
     * Stays null until assigned.
     */
    public ArrayList<AddOnModel> addons;
    public String dishName;
    public String dishImage;
    public String subTotal;
    public String quantity;
    public String restaurant;

    public OrderDetail(int i) {
        this.count = i;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            // Equality and hash use only count; orderNo, addons and contact fields never affect
            // them.
            return other instanceof OrderDetail && this.count == ((OrderDetail)other).count;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        return this.count;
    }

    @Override
    public String toString() {
        return "OrderItemsList(i=" + this.count + ")";
    }

}
