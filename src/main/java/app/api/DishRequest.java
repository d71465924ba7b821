/*
 * Holds the dish endpoint URL and the dish id it was given.
 */
package app.api;

public class DishRequest extends ApiEndpoint {
	public final String url = baseUrl + "dish/";
	public String dishId = "";


	public DishRequest(String dishId) {
		super();
		this.dishId = dishId;
	}
}
