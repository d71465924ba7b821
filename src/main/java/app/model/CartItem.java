/*
 * Holds one cart or order entry: its order strings, three lists of TextViews and an expanded flag,
 * with each stored value held in two fields under different names.
 */
package app.model;

import android.widget.TextView;

import java.util.ArrayList;

public class CartItem {
    public String id;
    public String restaurantName;
    public String quantity;
    public String productName;
    public String price;

    public ArrayList<TextView> taxNameTxtArray;
    public ArrayList<TextView> taxPercentTxtArray;
    public ArrayList<TextView> taxPriceTxtArray;

    public boolean available;
    public String originalQuantity;
    public String unitPrice;
    public String imageUrl;

    public String orderId;
    public String orderDate;
    public String status;
    public String total;
    public String customerName;

    public ArrayList<TextView> priceViews;
    public ArrayList<TextView> quantityViews;
    public ArrayList<TextView> labelViews;

    public boolean isExpanded;
    public String orderNotes;
    public String shippingAddress;
    public String paymentMethod;

    public CartItem(String cartId, String customerId, String storeId, String orderId, String orderNumber,
                    String orderDate, String deliveryDate, String status, String orderNotes,
                    String total, String promoCode, String customerName,
                    ArrayList<String> deliveryMethods, ArrayList<String> discountTypes,
                    ArrayList<String> discountValues, boolean reviewEnabled,
                    ArrayList<TextView> priceViews, ArrayList<TextView> quantityViews,
                    ArrayList<TextView> labelViews, boolean isExpanded,
                    String shippingAddress, String paymentMethod) {

        // The first five fields take order values: id gets orderId, restaurantName the order date,
        // quantity the status, productName the total and price the customer name.
        this.id = orderId;
        this.restaurantName = orderDate;
        this.quantity = status;
        this.productName = total;
        this.price = customerName;

        // The tax lists and the view lists below hold the very same list objects, so adding a
        // TextView through taxNameTxtArray also shows it in priceViews.
        this.taxNameTxtArray = priceViews;
        this.taxPercentTxtArray = quantityViews;
        this.taxPriceTxtArray = labelViews;

        // available starts equal to isExpanded, but the two booleans are separate afterwards;
        // setting one leaves the other unchanged.
        this.available = isExpanded;
        // originalQuantity, unitPrice and imageUrl likewise receive the order notes, shipping
        // address and payment method.
        this.originalQuantity = orderNotes;
        this.unitPrice = shippingAddress;
        this.imageUrl = paymentMethod;

        this.orderId = orderId;
        this.orderDate = orderDate;
        this.status = status;
        this.total = total;
        this.customerName = customerName;
        this.priceViews = priceViews;
        this.quantityViews = quantityViews;
        this.labelViews = labelViews;
        this.isExpanded = isExpanded;
        this.orderNotes = orderNotes;
        this.shippingAddress = shippingAddress;
        this.paymentMethod = paymentMethod;
    }
}
