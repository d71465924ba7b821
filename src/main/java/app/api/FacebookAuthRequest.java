/*
 * Holds the Facebook auth endpoint URL and the access token it was given.
 */
package app.api;

public class FacebookAuthRequest extends ApiEndpoint {
	public final String url = baseUrl + "auth/facebook/";
	public String accessToken;

	public FacebookAuthRequest(String accessToken) {
		this.accessToken = accessToken;
	}
}
