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
    public int orderAmount;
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

    public Order(int la) {
        this.orderAmount = la;
        // statusCode starts at -1 rather than null.
        this.statusCode = -1;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            // Equality and hash use only orderAmount, so two orders with the same amount compare
            // equal.
            return other instanceof Order && this.orderAmount == ((Order) other).orderAmount;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        return this.orderAmount;
    }

    @Override
    public String toString() {
        return "OrderListBeans(la=" + this.orderAmount + ")";
    }

}
