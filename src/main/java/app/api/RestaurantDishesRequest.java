/*
 * Builds the paged URL for one restaurant's dishes in a single category.
 */
package app.api;

public class RestaurantDishesRequest extends ApiEndpoint {
	public static final String url = baseUrl + "restaurant/";
	public String category;
	public String restaurantId;
	public String page;

	public RestaurantDishesRequest(String category, String restaurantId, String page) {
		this.category = category;
		this.restaurantId = restaurantId;
		this.page = page;
	}

	public String buildUrl(){
		// For example, id "5", category "main" and page "1" give base +
		// "restaurant/5/main/?page=1".
		return url + this.restaurantId + "/" + this.category + "/" + "?page="+this.page;
	}
}
