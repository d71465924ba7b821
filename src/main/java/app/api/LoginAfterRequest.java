/*
 * Holds the post-login endpoint URL and the Context it was given.
 */
package app.api;

import android.content.Context;

public class LoginAfterRequest extends ApiEndpoint {
	public Context context;
	public final String url = baseUrl + "auth/login/after/";

	public LoginAfterRequest(Context context) {
		this.context = context;
	}
}
