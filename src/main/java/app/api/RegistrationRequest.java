package app.api;

/**
 * Holds the registration endpoint and its fields, including the password confirmation and the
 * referral code.
 */
public class RegistrationRequest extends ApiEndpoint {
	public static final String url = baseUrl + "auth/registration/";
	public String password;
	public String confirmPassword;
	public String email;
	public String firstName;
	public String lastName;
	public String phone;
	public String referralCode;

	public RegistrationRequest(String firstName, String lastName, String email, String phone, String password, String confirmPassword, String referralCode) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.phone = phone;
		this.password = password;
		this.confirmPassword = confirmPassword;
		this.referralCode = referralCode;
	}
}
