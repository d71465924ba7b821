/*
 * Holds the static password-change endpoint URL together with the old password, the new password
 * and its confirmation, exactly as passed to the constructor.
 */
package app.api;

public class PasswordChangeRequest extends ApiEndpoint {
	public static final String url = baseUrl + "auth/password/change/";
	public String confirmPassword;
	public String newPassword;
	public String oldPassword;

	public PasswordChangeRequest(String oldPassword, String newPassword, String confirmPassword) {
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.confirmPassword = confirmPassword;
	}
}
