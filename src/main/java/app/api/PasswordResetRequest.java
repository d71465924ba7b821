/*
 * Holds the static password-reset endpoint URL and the email it was given.
 */
package app.api;

public class PasswordResetRequest extends ApiEndpoint {
	public static final String url = baseUrl + "auth/password/reset/";
	public String email;

	public PasswordResetRequest(String email) {
		this.email = email;
	}
}
