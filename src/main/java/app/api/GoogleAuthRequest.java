/*
 * Holds the Google auth endpoint URL, joined to the shared base URL.
 */
package app.api;

public class GoogleAuthRequest extends ApiEndpoint {
	public final String url = baseUrl + "auth/google/";
}
