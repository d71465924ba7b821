package app.model;

/**
 * One saved delivery address as the address list reads it (user/address/ results[]).
 */
public class SavedAddress {
    public String id;
    public String user;
    public String longitude;
    public String latitude;
    /** flat_number */
    public String apartment;
    /** street_name */
    public String area;
    public String city;
    public String district;
    public String state;
    public String country;
    public String pincode;
    /** land_mark */
    public String landmark;

    /**
     * flatNumber and streetName are stored as apartment and area. Coordinates stay strings and are
     * not parsed.
     */
    public SavedAddress(String id, String user, String longitude, String latitude, String flatNumber,
                    String streetName, String city, String district, String state, String country,
                    String pincode, String landmark) {
        this.id = id;
        this.user = user;
        this.longitude = longitude;
        this.latitude = latitude;
        this.apartment = flatNumber;
        this.area = streetName;
        this.city = city;
        this.district = district;
        this.state = state;
        this.country = country;
        this.pincode = pincode;
        this.landmark = landmark;
    }

    /** The name part as shown in the address lines. */
    public String nameOf(String name) {
        return name;
    }
}
