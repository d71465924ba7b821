package app.callback;

/**
 * Told the profile's image, full name, phone (with its country code) and email after an edit.
 */
public interface ProfileListener {
    void setProfileData(String profilePic, String userName, String countryCode, String userEmail);
}
