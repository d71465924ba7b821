package app.api;

/**
 * Holds the place order endpoint, the contact details, the note, the payment method and the id of
 * the cart being ordered.
 */
public class PlaceOrderRequest extends ApiEndpoint {
	public static final String url = baseUrl + "place/order/";
	public String address;
	public int cartId;
	public String email;
	public String name;
	public String note;
	public String paymentMethod;
	public String phone;

	public PlaceOrderRequest(String name, String phone, String email, String address, String note, int cartId, String paymentMethod) {
		this.name = name;
		this.phone = phone;
		this.email = email;
		this.address = address;
		this.note = note;
		this.paymentMethod = paymentMethod;
		this.cartId = cartId;
	}
}
