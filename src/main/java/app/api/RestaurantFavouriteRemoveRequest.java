/*
 * Holds the favourite-remove endpoint and appends a restaurant id to it.
 */
package app.api;

public class RestaurantFavouriteRemoveRequest extends ApiEndpoint {
	public final String url = baseUrl + "restaurant/favourite/remove/";
	public String restaurantId;

	public RestaurantFavouriteRemoveRequest(String restaurantId) {
		this.restaurantId = restaurantId;
	}

	public String buildUrl(){
		// For example, id "7" gives base + "restaurant/favourite/remove/7/".
		return  url + restaurantId + "/";
	}
}
