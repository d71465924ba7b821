/*
 * Builds the favourites list URL for a page; for example, page 3 gives
 * "restaurant-favourite?page=3".
 */
package app.api;

public final class RestaurantFavouriteListRequest extends ApiEndpoint {
	public final String url;

	public RestaurantFavouriteListRequest(int page) {
		this.url = baseUrl + "restaurant-favourite" + "?page=" + page;
	}
}
