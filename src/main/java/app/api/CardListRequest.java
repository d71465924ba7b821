/*
 * Holds the card-list endpoint URL, joined to the shared base URL.
 */
package app.api;

public final class CardListRequest extends ApiEndpoint {
	public String url = baseUrl + "card/list/";
}
