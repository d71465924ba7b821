/*
 * Runs when the fused last-location task fails and falls back to the platform network provider. It
 * looks up the LocationManager again and asks for updates every 200 ms or 1 m, delivered to the
 * fragment's locationListener.
 */
package app.address;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.tasks.OnFailureListener;

public class LocationFailureListener implements OnFailureListener {

    public final AddressMoreDetailFragment fragment;

    public LocationFailureListener(AddressMoreDetailFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onFailure(Exception e) {

        try {

            fragment.locationManager = (LocationManager) fragment.getActivity().getSystemService(Context.LOCATION_SERVICE);
            fragment.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 200L, 1.0F, fragment.locationListener);

        } catch (SecurityException ex) {
            ex.printStackTrace();
        } catch (NullPointerException e1) {
            e1.printStackTrace();
        }
    }

}
