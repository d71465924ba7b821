/*
 * Takes one device location and fills AddressMoreDetailFragment's address fields from it by
 * reverse geocoding. The geocoded parts go into the fragment's fields and matching edit texts, and
 * then every box is marked focused. When the location is null, it asks LocationManager for
 * network-provider updates delivered to the fragment's locationListener.
 */
package app.address;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;
import java.util.Locale;

public class LocationResultListener implements OnSuccessListener<Location> {
    public final AddressMoreDetailFragment locationFragment;
    public LocationResultListener(AddressMoreDetailFragment fragment){
        this.locationFragment = fragment;
    }

    @Override
    public void onSuccess(Location location) {
        if(location != null){
            // The loader is dismissed only when a location arrives. The null branch leaves it as
            // it is.
            locationFragment.loader.dialog.dismiss();
            try {
                // At most one result is requested. If the lookup throws, it is caught below, and
                // if it returns an empty list, the fields are left untouched.
                List<Address> address = new Geocoder(locationFragment.getActivity(), Locale.getDefault()).getFromLocation(location.getLatitude(),location.getLongitude(),1);
                if(address != null && address.size() > 0){
                    Log.e("inside address single"," : "+address.get(0).getAddressLine(0));
                    // Sub-locality is stored as thoroughfare and locality as subAdminArea.
                    // Locality fills both the district and the city edits.
                    locationFragment.thoroughfare = address.get(0).getSubLocality();
                    locationFragment.subAdminArea = address.get(0).getLocality();
                    locationFragment.adminArea = address.get(0).getAdminArea();
                    locationFragment.geocodedCountry = address.get(0).getCountryName();
                    locationFragment.postalCode = address.get(0).getPostalCode();
                    Log.e("inside feature name"," : "+address.get(0).getFeatureName());
                    locationFragment.streetNameEdit.setText(locationFragment.thoroughfare);
                    locationFragment.districtEdit.setText(locationFragment.subAdminArea);
                    locationFragment.cityEdit.setText(locationFragment.subAdminArea);
                    locationFragment.stateEdit.setText(locationFragment.adminArea);
                    locationFragment.countryEdit.setText(locationFragment.geocodedCountry);
                    locationFragment.pincodeEdit.setText(locationFragment.postalCode);

                    // Every box is marked focused, including mentionDetailBox and flatNumberBox,
                    // which get no text here.
                    locationFragment.streetNameBox.setHasFocus(true);
                    locationFragment.districtBox.setHasFocus(true);
                    locationFragment.cityBox.setHasFocus(true);
                    locationFragment.stateBox.setHasFocus(true);
                    locationFragment.countryBox.setHasFocus(true);
                    locationFragment.pincodeBox.setHasFocus(true);
                    locationFragment.mentionDetailBox.setHasFocus(true);
                    locationFragment.flatNumberBox.setHasFocus(true);
                    Log.e(locationFragment.logTag,"inside location changed : "+locationFragment.thoroughfare);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                locationFragment.locationManager = (LocationManager) (locationFragment.getActivity()).getSystemService(Context.LOCATION_SERVICE);
                // Updates are asked for at least 200 ms and 1 m apart. A missing location
                // permission (SecurityException) or a detached fragment (NullPointerException) is
                // caught and only printed.
                locationFragment.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 200, 1, locationFragment.locationListener);
            } catch (SecurityException e) {
                e.printStackTrace();
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }
    }
}
