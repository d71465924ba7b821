/*
 * Holds the card-add endpoint URL, joined to the shared base URL.
 */
package app.api;

public final class CardAddRequest extends ApiEndpoint {
	public String url = baseUrl + "card/add/";
}
