/*
 * Holds the card-delete endpoint URL, joined to the shared base URL.
 */
package app.api;

public final class CardDeleteRequest extends ApiEndpoint {
	public String url = baseUrl + "card/delete/";
}
