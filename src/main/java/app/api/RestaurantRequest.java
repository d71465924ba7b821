/*
 * Builds the URL of one restaurant by appending its id and a trailing slash to the restaurant
 * endpoint.
 */
package app.api;

public class RestaurantRequest extends ApiEndpoint {
	public final String url = baseUrl + "restaurant/";
	public String restaurantId;

	public RestaurantRequest(String restaurantId){
		this.restaurantId = restaurantId;
	}

	/**
	 * Example: id "12" gives ".../restaurant/12/".
	 */
	public String getURI(){
		return url + restaurantId + "/";
	}
}
