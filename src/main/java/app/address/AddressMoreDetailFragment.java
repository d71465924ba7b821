/*
 * Collects a delivery address in eight text fields, either as a new address or, when an
 * "addressId" argument is given, as an edit of one fetched from the server. The add button's label
 * doubles as the mode flag: onCreateView sets it to "UPDATE" in edit mode, and onClick and
 * geocodeAddress read it back to choose between a PUT and a POST. On save, onClick copies the
 * fields into instance strings and validates them, and geocodeAddress turns them into truncated
 * coordinates. Then either the edit branch in onClick or addAddress sends the request. onResult
 * handles every reply, pops this fragment and notifies the static detailCallback, while the
 * location card fills the form from the device position through the locationListener field.
 */
package app.address;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.eldetec.foodplus.EssentialLibs.TextFields.TextFieldBoxes;
import com.eldetec.foodplus.R;

import app.api.ApiRequester;
import app.api.ItemCallback;
import app.api.UserAddressRequest;
import app.ui.helpers.ApiConfig;
import app.ui.helpers.FontLoader;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.NetworkUtils;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressMoreDetailFragment extends Fragment implements View.OnTouchListener, View.OnClickListener, ItemCallback, LocationListener {

    public TextFieldBoxes flatNumberBox, streetNameBox, mentionDetailBox, districtBox, cityBox, stateBox, countryBox, pincodeBox;
    public TextView addText, backIcon,currentLocationIcon;
    public CardView locationCard;
    public CommonLoader loader;
    /**
     * Static, so it outlives this fragment. onResult calls it after a save, so the address list
     * must have registered it before a save finishes.
     */
    public static Callback detailCallback;
    /**
     * Set to this fragment in onCreateView, so the reply to every request made here lands in
     * onResult.
     */
    public ItemCallback apiCallback;
    public ApiRequester apiClient;
    public String logTag = "AddressInDetail";
    /**
     * Empty means add mode; any non-empty value read from the arguments switches the fragment into
     * edit mode.
     */
    public String addressId = "";
    /**
     * Postal code from the most recent reverse geocode in locationListener.
     */
    public String postalCode;
    public interface Callback {
        void addressAdded();
    }

    public RelativeLayout keyboardLayout;
    public Typeface iconTypeface;
    public EditText flatNumberEdit, mentionDetailEdit, streetNameEdit, districtEdit, cityEdit, stateEdit, pincodeEdit, countryEdit;

    /**
     * A snapshot of the form taken by onClick before saving; geocodeAddress and addAddress read
     * these strings instead of the views. latitude and longitude keep the value of an earlier
     * geocode until a later one overwrites them.
     */
    public String flatNumber, streetName, landmark, district, city, state, country, pincode,latitude,longitude;

    public LocationManager locationManager;
    /**
     * Receives the network-provider updates requested by LocationFailureListener; the fragment's
     * own LocationListener methods at the end of the class stay empty.
     */
    public LocationListener locationListener;
    /**
     * Parts of the most recent reverse-geocoded address, kept as fields after locationListener
     * copies them into the form.
     */
    public String thoroughfare;
    public String subAdminArea;
    public String adminArea;
    public String geocodedCountry;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // getArguments() is dereferenced directly, so the fragment needs an arguments bundle even
        // in add mode; a bundle without "addressId" leaves the id empty and keeps add mode.
        if (getArguments().getString("addressId") != null) {
            addressId = getArguments().getString("addressId");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.address_more_detail, container, false);

        // LocationFailureListener replaces this with a fresh lookup before it requests updates.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        loader = new CommonLoader(getActivity());
        // Passed to ApiRequester with every request so that the replies come back to onResult.
        apiCallback = this;
        apiClient = new ApiRequester();

        flatNumberBox = rootView.findViewById(R.id.flatNumber_input);
        streetNameBox = rootView.findViewById(R.id.streetName_input);
        mentionDetailBox = rootView.findViewById(R.id.mentionDetail_input);
        districtBox = rootView.findViewById(R.id.addDistrict_input);
        cityBox = rootView.findViewById(R.id.city_input);
        stateBox = rootView.findViewById(R.id.state_input);
        countryBox = rootView.findViewById(R.id.country_input);
        pincodeBox = rootView.findViewById(R.id.pincode_input);
        locationCard = rootView.findViewById(R.id.location_cardview);
        backIcon = rootView.findViewById(R.id.backIcon);
        currentLocationIcon = rootView.findViewById(R.id.cur_location_img);
        addText = rootView.findViewById(R.id.add_text);
        flatNumberEdit = rootView.findViewById(R.id.flatNumberEditTxt);
        mentionDetailEdit = rootView.findViewById(R.id.mentionDetailEditTxt);
        streetNameEdit = rootView.findViewById(R.id.streetNameEditTxt);
        districtEdit = rootView.findViewById(R.id.districtEditTxt);
        cityEdit = rootView.findViewById(R.id.cityEditTxt);
        stateEdit = rootView.findViewById(R.id.stateEditTxt);
        pincodeEdit = rootView.findViewById(R.id.pincodeEditTxt);
        countryEdit = rootView.findViewById(R.id.countryEditTxt);
        keyboardLayout = rootView.findViewById(R.id.viewKeyboard);
        // The back and current-location TextViews show glyphs from this icon font, so they need
        // this typeface to render.
        iconTypeface = FontLoader.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf");

        backIcon.setTypeface(iconTypeface);
        currentLocationIcon.setTypeface(iconTypeface);

        backIcon.setOnClickListener(this);
        addText.setOnClickListener(this);
        locationCard.setOnClickListener(this);
        keyboardLayout.setOnTouchListener(this);

        // In edit mode, the label becomes the mode flag read later by onClick and geocodeAddress.
        // The detail request is named "AddressDetail" so that onResult fills the form with it. The
        // loader is shown only when the request is actually sent.
        if (!TextUtils.isEmpty(addressId)) {

            addText.setText("UPDATE");
            String url = ApiConfig.baseUrl + "user/address/detail/" + addressId + "/";

            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                loader.show();
                apiClient.get(getActivity(), "AddressDetail", url, 0, apiCallback);
            } else
                NetworkUtils.showMessage(getActivity(), getActivity().getResources().getString(R.string.noNetworkText), false);
        }

        // Rebuilt each time the view is created. It dismisses the shared loader dialog first, then
        // reverse-geocodes the position into at most one address and copies its parts into the
        // form, putting the sub-admin area into both district and city. An empty result leaves the
        // form unchanged, and any exception is printed and ends the handler.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {


                CommonLoader.dialog.dismiss();
                try {
                    Geocoder gcd = new Geocoder(getActivity(), Locale.getDefault());
                    List<Address> addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                    Log.e("addr", addresses.toString());

                    if (addresses.size() > 0) {

                        Log.e("inside address single", " : " + addresses.get(0).getAddressLine(0));
                        String buildNo = addresses.get(0).getFeatureName();
                        Log.e("buildNo", buildNo);
                        thoroughfare = addresses.get(0).getThoroughfare();
                        subAdminArea = addresses.get(0).getSubAdminArea();
                        adminArea = addresses.get(0).getAdminArea();
                        geocodedCountry = addresses.get(0).getCountryName();
                        postalCode = addresses.get(0).getPostalCode();
                        Log.e("inside feature name", " : " + addresses.get(0).getFeatureName());


                        flatNumberEdit.setText(buildNo);
                        streetNameEdit.setText(thoroughfare);
                        districtEdit.setText(subAdminArea);
                        cityEdit.setText(subAdminArea);
                        stateEdit.setText(adminArea);
                        countryEdit.setText(geocodedCountry);
                        pincodeEdit.setText(postalCode);

                        // Every box is marked focused after the programmatic fill, the same steps
                        // onResult takes after loading an address.
                        streetNameBox.setHasFocus(true);
                        districtBox.setHasFocus(true);
                        cityBox.setHasFocus(true);
                        stateBox.setHasFocus(true);
                        countryBox.setHasFocus(true);
                        pincodeBox.setHasFocus(true);
                        mentionDetailBox.setHasFocus(true);
                        flatNumberBox.setHasFocus(true);

                        Log.e(logTag, "inside location changed : " + thoroughfare);


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };

        return rootView;
    }


    @Override
    public void onResult(String apiName, String responseBody, int from)
    {
        // Runs for every reply, whichever request it answers, so each caller must have shown the
        // loader first.
        CommonLoader.dialog.dismiss();

        Log.e(apiName, "Response : " + responseBody);

        // Names are compared ignoring case, and each reply matches at most one of the three
        // blocks.
        if (apiName.equalsIgnoreCase("AddAddress"))
        {

            NetworkUtils.showMessage(getActivity(), "Address added successfully", false);

            // The fragment is popped first and the callback runs after it, so detailCallback must
            // be non-null by the time any save reply arrives.
            getActivity().getSupportFragmentManager().popBackStack();
            detailCallback.addressAdded();

        }


        if (apiName.equalsIgnoreCase("AddressDetail"))
        {

            try {
                // A missing key becomes an empty string, so a partial response still sets every
                // field. A malformed body is printed and leaves the form as it was.
                JSONObject response = new JSONObject(responseBody);

                String flatNum = response.has("flat_number") ? response.getString("flat_number") : "";
                String streetName = response.has("street_name") ? response.getString("street_name") : "";
                String landMark = response.has("land_mark") ? response.getString("land_mark") : "";
                String district = response.has("district") ? response.getString("district") : "";
                String city = response.has("city") ? response.getString("city") : "";
                String state = response.has("state") ? response.getString("state") : "";
                String country = response.has("country") ? response.getString("country") : "";
                String pincode = response.has("pincode") ? response.getString("pincode") : "";

                flatNumberEdit.setText(flatNum);
                streetNameEdit.setText(streetName);
                mentionDetailEdit.setText(landMark);
                districtEdit.setText(district);
                cityEdit.setText(city);
                stateEdit.setText(state);
                countryEdit.setText(country);
                pincodeEdit.setText(pincode);

                streetNameBox.setHasFocus(true);
                districtBox.setHasFocus(true);
                cityBox.setHasFocus(true);
                stateBox.setHasFocus(true);
                countryBox.setHasFocus(true);
                pincodeBox.setHasFocus(true);
                mentionDetailBox.setHasFocus(true);
                flatNumberBox.setHasFocus(true);


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        if (apiName.equalsIgnoreCase("EditAddress"))
        {

            NetworkUtils.showMessage(getActivity(), "Address edited successfully", false);

            getActivity().getSupportFragmentManager().popBackStack();
            detailCallback.addressAdded();

        }

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.backIcon:
                hideKeyboard(getActivity());
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.add_text:

                hideKeyboard(getActivity());

                // Copied into fields because geocodeAddress and addAddress read these later rather
                // than the views.
                flatNumber = flatNumberEdit.getText().toString();
                streetName = streetNameEdit.getText().toString();
                landmark = mentionDetailEdit.getText().toString();
                district = districtEdit.getText().toString();
                city = cityEdit.getText().toString();
                state = stateEdit.getText().toString();
                country = countryEdit.getText().toString();
                pincode = pincodeEdit.getText().toString();

                // The checks run in form order and stop at the first empty field, so only one
                // message shows; with both landmark and pincode empty, only the landmark message
                // appears.
                boolean valid = true;

                if (TextUtils.isEmpty(flatNumber)) {

                    NetworkUtils.showMessage(getActivity(), "Flat.No / Building name field should not be empty", false);
                    valid = false;
                } else if (TextUtils.isEmpty(streetName)) {

                    NetworkUtils.showMessage(getActivity(), "Area / Street name field should not be empty", false);
                    valid = false;

                } else if (TextUtils.isEmpty(landmark)) {

                    NetworkUtils.showMessage(getActivity(), "Landmark field should not be empty", false);
                    valid = false;

                } else if (TextUtils.isEmpty(district)) {

                    NetworkUtils.showMessage(getActivity(), "District field should not be empty", false);
                    valid = false;

                } else if (TextUtils.isEmpty(city)) {

                    NetworkUtils.showMessage(getActivity(), "City field should not be empty", false);
                    valid = false;

                } else if (TextUtils.isEmpty(state)) {

                    NetworkUtils.showMessage(getActivity(), "State field should not be empty", false);
                    valid = false;

                } else if (TextUtils.isEmpty(country)) {

                    NetworkUtils.showMessage(getActivity(), "Country field should not be empty", false);
                    valid = false;

                } else if (TextUtils.isEmpty(pincode)) {

                    NetworkUtils.showMessage(getActivity(), "Pincode field should not be empty", false);
                    valid = false;

                }

                if (valid) {

                    String url;

                    // Shown before geocoding; each failure path below dismisses
                    // CommonLoader.dialog, and onResult dismisses it on success.
                    loader.show();

                    // There are three paths. An id with the "UPDATE" label geocodes and then sends
                    // a PUT here. An id with any other label, or no id at all, lets geocodeAddress
                    // post a new address through addAddress.
                    if (!TextUtils.isEmpty(addressId)) {

                        if (addText.getText().toString().equalsIgnoreCase("UPDATE")) {

                            url = ApiConfig.baseUrl + "user/address/detail/" + addressId + "/";

                            // geocodeAddress runs synchronously and, in UPDATE mode, only sets the
                            // coordinates without posting, so the check just below sees its
                            // result.
                            geocodeAddress();

                            //geocode to get lat & long

                            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {

                                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                    UserAddressRequest userAddressRequest = new UserAddressRequest(
                                            longitude,
                                            latitude,
                                            flatNumber,
                                            streetName,
                                            city,
                                            district,
                                            state,
                                            country,
                                            pincode,
                                            landmark
                                    );

                                    // The reply comes back as "EditAddress", which onResult turns
                                    // into a success message, a pop and the callback.
                                    apiClient.put(getActivity(), "EditAddress", (HashMap) userAddressRequest.toParams(), url, 0, apiCallback);
                                } else {
                                    CommonLoader.dialog.dismiss();
                                    NetworkUtils.showMessage(getActivity(), getActivity().getResources().getString(R.string.noNetworkText), false);
                                }
                            }
                        } else {
                            // The label is not "UPDATE", so geocodeAddress goes on to call
                            // addAddress and posts this as a new address.
                            geocodeAddress();
                        }
                    } else {

                        geocodeAddress();

                        //geocode to get latitude & longitude
                    }

                }
                break;

            case R.id.location_cardview:

                // Dismissed by locationListener when a network update arrives.
                loader.show();

                // When fine location is missing, the permission request uses code 1 and is not
                // awaited; the last-location lookup below still runs in the same tap.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

                    ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.ACCESS_COARSE_LOCATION);
                    // Asks for location, so that a later tap can find it.
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                }


                // Success goes to a LocationResultListener built on this fragment. Failure goes to
                // LocationFailureListener, which falls back to network-provider updates delivered
                // to locationListener. An exception thrown while starting the lookup is only
                // printed.
                Api<Api.ApiOptions.NoOptions> locationApi = LocationServices.API;
                FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(getActivity());
                try {
                    Task<Location> task = client.getLastLocation();
                    task.addOnSuccessListener(getActivity(), new LocationResultListener(this));
                    task.addOnFailureListener(new LocationFailureListener(this));

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
        }
    }


    /**
     * Posts the snapshot as a new address only when both coordinates are non-empty; otherwise it
     * does nothing. geocodeAddress calls it only when the label is not "UPDATE", and the reply
     * arrives in onResult as "AddAddress".
     */
    public void addAddress() {

        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                UserAddressRequest userAddressRequest = new UserAddressRequest(
                        longitude,
                        latitude,
                        flatNumber,
                        streetName,
                        city,
                        district,
                        state,
                        country,
                        pincode,
                        landmark
                );

                apiClient.post(getActivity(), "AddAddress", (HashMap) userAddressRequest.toParams(), UserAddressRequest.url, 0, apiCallback);
            } else {
                CommonLoader.dialog.dismiss();
                NetworkUtils.showMessage(getActivity(), getActivity().getResources().getString(R.string.noNetworkText), false);
            }

        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (v.getId()) {

            case R.id.viewKeyboard:
                NetworkUtils.hideKeyboard(keyboardLayout, getActivity());
                break;
        }

        // Returning false leaves the touch unconsumed, so it still reaches the views below after
        // the keyboard is hidden.
        return false;
    }

    /**
     * Forward-geocodes the snapshot into at most one match, leaving landmark and district out of
     * the query. For example, flat "12", street "Main Rd", city "Pune", state "MH", pincode
     * "411001" and country "India" give "12, Main Rd, Pune, MH 411001 ,India".
     */
    public void geocodeAddress() {

        Geocoder geocoder = new Geocoder(getActivity());
        String addressName = flatNumber + ", "+ streetName + ", "+city + ", " + state +  " " + pincode + " ," + country;
        List<Address> addressList;
        try {
            addressList = geocoder.getFromLocationName(addressName, 1);
        } catch (IOException e) {
            Toast.makeText(getActivity(), "Location not found", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            addressList = null;
        } catch (Throwable e) {
            NetworkUtils.showMessage(getActivity(), "Please provide a valid address", false);
            CommonLoader.dialog.dismiss();
            throw e;
        }
        if (addressList != null) {
            try {
                // An empty list makes get(0) throw, and the catch below reports it as an invalid
                // address.
                Address address = addressList.get(0);
                System.out.println("Address List  0  " + addressList.get(0));
                if (address.hasLatitude() && address.hasLongitude()) {
                    double lat= address.getLatitude();
                    double lng = address.getLongitude();
                    // String.valueOf followed by truncation turns 18.520430 into "18.52043" and
                    // -122.419415 into "-122.419", so a sign or a three-digit degree leaves fewer
                    // decimals.
                    latitude = String.valueOf(lat);
                    longitude = String.valueOf(lng);
                    // keep at most 8 characters of each coordinate
                    latitude = latitude.substring(0, Math.min(8, latitude.length()));
                    longitude = longitude.substring(0, Math.min(8, longitude.length()));
                    Log.e(logTag, "get Lat : " + latitude );
                    Log.e(logTag, "get Lng : " + longitude );
                }

                // In UPDATE mode it stops after setting the coordinates, and onClick sends the PUT
                // itself.
                if (!addText.getText().toString().equalsIgnoreCase("UPDATE"))
                addAddress();
            } catch (Exception e) {
                NetworkUtils.showMessage(getActivity(), "Please provide a valid address", false);
                CommonLoader.dialog.dismiss();
            }
            return;
        }
        NetworkUtils.showMessage(getActivity(), "Please provide a valid address", false);
        CommonLoader.dialog.dismiss();

    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // A View created without focus still yields a window token, possibly null, which the call
        // accepts.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Left empty because location updates are delivered to the locationListener field, not to the
     * fragment.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

}
