/*
 * Holds the client-token endpoint URL, joined to the shared base URL.
 */
package app.api;

public final class ClientTokenRequest extends ApiEndpoint {
	public String url = baseUrl + "client/token/";
}
