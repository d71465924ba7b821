/*
 * Writes the lookup result straight into the fragment's public fields, so the fragment holds all
 * the state and this listener keeps none.
 */
package app.address

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.OnSuccessListener

/**
 * Handles the last-known-location result for AddressMoreDetailFragment; with no cached fix it asks for live
 * GPS updates instead.
 */
class LocationResultListener2<TResult>(val fragment: AddressMoreDetailFragment) : OnSuccessListener<TResult?> {

    override fun onSuccess(location: TResult?) {
        if (location == null) {
            try {
                fragment.locationManager = fragment.activity!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // Updates come at most every 5000 ms and after at least 5 metres of movement, and
                // go to the fragment itself; a missing permission only prints the
                // SecurityException.
                fragment.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 5f, fragment)
            } catch (ex: SecurityException) {
                ex.printStackTrace()
            }
        } else {
            println("Locatio latt" + (location as Location).latitude)
            println("Locatio long" + location.longitude)
            // A non-null result is cast to Location, and its coordinates are stored as strings.
            fragment.latitude = location.latitude.toString()
            fragment.longitude = location.longitude.toString()
            fragment.latitude.toDouble()
            fragment.longitude.toDouble()
        }
    }
}
