package app.api;

/**
 * Holds the profile update endpoint and the user fields to send, all kept as strings.
 */
public class UserUpdateRequest extends ApiEndpoint {
	public static final String url = baseUrl + "user/";
	public String dateOfBirth;
	public String firstName;
	public String gender;
	public String lastName;
	public String email;
	public String phone;

	public UserUpdateRequest(String firstName, String lastName, String email, String phone, String dateOfBirth, String gender) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.phone = phone;
		this.dateOfBirth = dateOfBirth;
		this.gender = gender;
	}
}
