/*
 * Holds the favourite-add endpoint URL and builds its form parameters from a restaurant id.
 */
package app.api;

import java.util.HashMap;

public class RestaurantFavouriteAddRequest extends ApiEndpoint {
	public final String url = baseUrl + "restaurant/favourite/add/";
	public String key;
	public String restaurantId;

	public RestaurantFavouriteAddRequest(String restaurantId) {
		this.key = "restaurant";
		this.restaurantId = restaurantId;
	}

	/**
	 * Returns one entry under the key "restaurant"; for example, id "7" gives {"restaurant": "7"}.
	 */
	public HashMap<String, String> buildParams() {
		HashMap params = new HashMap();
		params.put(this.key, this.restaurantId);
		return params;
	}
}
