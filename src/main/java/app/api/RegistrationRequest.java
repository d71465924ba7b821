package app.api;

/**
 * Holds the registration endpoint and its fields, including the password confirmation and the
 * country code.
 */
public class RegistrationRequest extends ApiEndpoint {
	public static final String url = baseUrl + "auth/registration/";
	public String password1;
	public String password2;
	public String email;
	public String firstName;
	public String lastName;
	public String phone;
	public String countryCode;

	public RegistrationRequest(String firstName, String lastName, String email, String password1, String password2, String countryCode, String phone) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.phone = phone;
		this.password1 = password1;
		this.password2 = password2;
		this.countryCode = countryCode;
	}
}
