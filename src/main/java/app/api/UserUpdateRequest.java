/*
 * Holds the static user endpoint URL and the fields of a profile update: the user's primary key,
 * first and last name, email, country code and phone.
 */
package app.api;

public class UserUpdateRequest extends ApiEndpoint {
	public static final String url = baseUrl + "user/";
	public String primaryKey;
	public String firstName;
	public String countryCode;
	public String lastName;
	public String email;
	public String phone;

	public UserUpdateRequest(String primaryKey, String firstName, String lastName, String email, String countryCode, String phone) {
		this.primaryKey = primaryKey;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.countryCode = countryCode;
		this.phone = phone;
	}
}
