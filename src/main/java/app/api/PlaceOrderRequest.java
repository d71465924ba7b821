package app.api;

import java.util.HashMap;

/**
 * Holds the place order endpoint, the delivery address id, the contact phone and country code, the
 * payment method and the cart changes made before ordering (line ids, their count and quantities).
 */
public class PlaceOrderRequest extends ApiEndpoint {
	public static final String url = baseUrl + "place/order/";
	public String address;
	public int updateNo;
	public String countryCode;
	public String updateItems;
	public String updateQuantity;
	public String paymentMethod;
	public String phone;

	public PlaceOrderRequest(String address, String phone, String paymentMethod, String countryCode, String updateItems, int updateNo, String updateQuantity) {
		this.address = address;
		this.phone = phone;
		this.countryCode = countryCode;
		this.updateItems = updateItems;
		this.updateQuantity = updateQuantity;
		this.paymentMethod = paymentMethod;
		this.updateNo = updateNo;
	}

	/**
	 * The form fields sent to place/order/.
	 */
	public HashMap<String, String> getServiceParamsMap() {
		HashMap<String, String> params = new HashMap<>();
		params.put("address_id", address);
		params.put("phone", phone);
		params.put("payment_method", paymentMethod);
		params.put("country_code", countryCode);
		params.put("update_items", updateItems);
		params.put("update_no", String.valueOf(updateNo));
		params.put("update_quantity", updateQuantity);
		return params;
	}

	public String getServiceUrl() {
		return url;
	}
}
