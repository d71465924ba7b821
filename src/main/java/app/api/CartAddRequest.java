/*
 * Holds the cart-add endpoint URL, joined to the shared base URL.
 */
package app.api;

import java.util.HashMap;

public class CartAddRequest extends ApiEndpoint {
	public final String url = baseUrl + "cart/add/";

	public CartAddRequest(HashMap<String, String> cart_items) {
		new HashMap();
	}
}
