package app.model;

public final class Order {
    public String customer;
    public String phone;
    public String email;
    public String date;
    public String state;
    public String address;
    public String orderNo;
    public String remark;
    public int position;
    public Integer statusCode;
    public String userAddress;
    public String createdDate;
    public String createdTime;
    public String totalAmount;
    public String status;
    public String restaurantName;
    public String restaurantImage;
    /** Sort key of the order lists; null when the server sent none. */
    public Integer key;

    public Order(int index) {
        this.position = index;
        // statusCode starts at -1 rather than null.
        this.statusCode = -1;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            // Equality and hash use only position, so two orders at the same list position compare
            // equal.
            return other instanceof Order && this.position == ((Order) other).position;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        return this.position;
    }

    @Override
    public String toString() {
        return "OrderListBeans(la=" + this.position + ")";
    }

}
