/*
 * Holds the login endpoint URL as a static constant, plus the username and password.
 */
package app.api;

public class LoginRequest extends ApiEndpoint {
	public static final String url = baseUrl + "auth/login/";
	public String password;
	public String username;

	public LoginRequest(String username, String password) {
		this.username = username;
		this.password = password;
	}
}
