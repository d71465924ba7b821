/*
 * Holds the parts of a user address as strings, alongside the static user/address endpoint URL. It
 * maps those parts to form parameters. Each field is set once, in the constructor, and toParams
 * reads them all back.
 */
package app.api;

import java.util.HashMap;
import java.util.Map;

public class UserAddressRequest extends ApiEndpoint {
	public static final String url = baseUrl + "user/address/";
	public String country;
	public String district;
	public String flatNumber;
	public String landmark;
	public String latitude;
	public String longitude;
	public String pincode;
	public String state;
	public String streetName;
	public String city;

	/**
	 * The parameter order puts longitude before latitude and the city before the district, so
	 * callers passing positional strings must keep that order.
	 */
	public UserAddressRequest(String longitude, String latitude, String flatNumber, String streetName, String city, String district, String state, String country, String pincode, String landmark) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.flatNumber = flatNumber;
		this.streetName = streetName;
		this.city = city;
		this.district = district;
		this.state = state;
		this.country = country;
		this.pincode = pincode;
		this.landmark = landmark;
	}

	/**
	 * Keys are snake_case, and the landmark goes out as "land_mark". Every one of the ten keys is
	 * always present; a null field becomes a null value, which HashMap allows.
	 */
	public Map toParams() {
		HashMap params = new HashMap();
		params.put("longitude", this.longitude);
		params.put("latitude", this.latitude);
		params.put("flat_number", this.flatNumber);
		params.put("street_name", this.streetName);
		params.put("city", this.city);
		params.put("district", this.district);
		params.put("state", this.state);
		params.put("country", this.country);
		params.put("pincode", this.pincode);
		params.put("land_mark", this.landmark);
		return params;
	}
}
