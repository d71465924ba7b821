/*
 * Permission callback for the add-location screen. Once location permission is granted, it asks
 * the fused location provider for the last known fix. A fix fills the activity's coordinates,
 * city, country and street through the Geocoder and shows the address line. No fix, or a failed
 * task, falls back to network-provider updates delivered to the activity as the location listener.
 * Only the success path dismisses the shared loading dialog, and the three denial callbacks do
 * nothing.
 */
package app.listeners;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.eldetec.foodplus.Activity.AddLocation;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.master.permissionhelper.PermissionHelper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.ui.helpers.CommonLoader;

public class LocationFetcher implements PermissionHelper.PermissionCallback {
	public final AddLocation activity;

	public LocationFetcher(AddLocation activity){
		this.activity = activity;
	}
	@Override
	public void onPermissionGranted() {
		try {
			// asks the fused location provider for the last known location
			Task<Location> task =
					LocationServices.getFusedLocationProviderClient(this.activity).getLastLocation();

			// Passing the activity ties this listener to its lifecycle, so it is removed when the
			// activity stops.
			task.addOnSuccessListener(this.activity, new OnSuccessListener<Location>() {
				public void onSuccess(Location result){
					Location location = result;
					Objects.requireNonNull(LocationFetcher.this.activity.progressDialog);

					CommonLoader.dialog.dismiss();
					// getLastLocation can succeed with null when no recent fix is cached, which
					// takes the else branch.
					if(location != null) {
						LocationFetcher.this.activity.select_loc.setVisibility(View.VISIBLE);
						LocationFetcher.this.activity.done.setVisibility(View.VISIBLE);
						System.out.println("Locatio latt" + location.getLatitude());
						System.out.println("Locatio long" + location.getLongitude());
						double latitude = location.getLatitude();
						double longitude = location.getLongitude();
						// Coordinates are kept as text; for example, 12.5 becomes "12.5".
						LocationFetcher.this.activity.mLat = String.valueOf(latitude);
						LocationFetcher.this.activity.mLng = String.valueOf(longitude);

						try {
							// Asks for at most one address; a null or empty list leaves the city,
							// country, street and text field unchanged.
							List<Address> addresses = (new Geocoder(LocationFetcher.this.activity, Locale.getDefault())).getFromLocation(latitude, longitude, 1);
							if(addresses != null && addresses.size() > 0) {
								String addressLine = addresses.get(0).getAddressLine(0);
								LocationFetcher.this.activity.city = addresses.get(0).getLocality();
								AddLocation target = LocationFetcher.this.activity;
								addresses.get(0).getAdminArea();
								Objects.requireNonNull(target);
								LocationFetcher.this.activity.country = addresses.get(0).getCountryName();
								target = LocationFetcher.this.activity;
								addresses.get(0).getPostalCode();
								Objects.requireNonNull(target);
								addresses.get(0).getFeatureName();
								String thoroughfare = addresses.get(0).getThoroughfare();
								target = LocationFetcher.this.activity;
								// getThoroughfare returns null when the geocoder knows no street
								// name, so this field can be null.
								target.thoroughfare = thoroughfare;
								target.select_locations.setText(addressLine);
							}

						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						try {
							// With no cached fix, network updates are requested with zero minimum
							// time and zero distance, so each update goes to the activity's
							// location callback.
							LocationFetcher.this.activity.locationManager = (LocationManager)LocationFetcher.this.activity.getSystemService(Context.LOCATION_SERVICE);
							LocationFetcher.this.activity.locationManager.requestLocationUpdates("network", 0L, 0.0F, LocationFetcher.this.activity);
						} catch (SecurityException e) {
							e.printStackTrace();
						}
					}

				}
			});
			// This listener is not tied to the activity, asks for updates at least 200 ms and 1
			// metre apart, and leaves the loading dialog open.
			task.addOnFailureListener(new OnFailureListener() {
				public void onFailure(Exception e) {
					try {
						LocationFetcher.this.activity.locationManager = (LocationManager) LocationFetcher.this.activity.getSystemService(Context.LOCATION_SERVICE);
						LocationFetcher.this.activity.locationManager.requestLocationUpdates("network", 200L, 1.0F, LocationFetcher.this.activity);
					} catch (SecurityException se) {
						se.printStackTrace();
					} catch (NullPointerException ne) {
						ne.printStackTrace();
					}
				}
			});

		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * On denial nothing is requested and the screen stays as it is.
	 */
	@Override
	public void onPermissionDenied() {

	}

	@Override
	public void onPermissionDeniedBySystem() {

	}

	@Override
	public void onIndividualPermissionGranted(String[] strings) {

	}
}
