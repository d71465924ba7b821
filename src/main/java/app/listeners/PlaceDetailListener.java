/*
 * Volley success callback for a place-details lookup. It copies the coordinates and address
 * components from the JSON response into the AddLocation fields, then calls saveSelectedLocation.
 * It expects a result object that holds geometry.location.lat and lng, plus an address_components
 * array whose entries each list their types.
 */
package app.listeners;

import android.util.Log;

import com.android.volley.Response;
import com.eldetec.foodplus.Activity.AddLocation;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaceDetailListener implements Response.Listener {
    public final AddLocation activity;

    public PlaceDetailListener(AddLocation activity) {
        this.activity = activity;
    }

    public void onResponse(Object response) {
        Log.e(this.activity.logTag, "PlaceDetail RESPONSE====>>" + ((String) response));

        try {

            JSONObject json = new JSONObject((String) response);

            JSONObject result = json.getJSONObject("result");
            // getString turns a numeric JSON value into its text form; for example, 12.97 is
            // stored as "12.97".
            this.activity.mLat = result.getJSONObject("geometry").getJSONObject("location").getString("lat");
            this.activity.mLng = result.getJSONObject("geometry").getJSONObject("location").getString("lng");
            JSONArray components = json.getJSONObject("result").getJSONArray("address_components");

            // A component can carry several types, and each one is tested; for example, types
            // ["locality","political"] set the city at j=0 and match nothing at j=1.
            for(int i = 0; i < components.length(); ++i) {
                JSONArray types = components.getJSONObject(i).getJSONArray("types");

                for(int j = 0; j < types.length(); ++j) {
                    if(types.get(j).toString().equalsIgnoreCase("postal_code")) {
                        AddLocation target = this.activity;
                        components.getJSONObject(i).getString("long_name");
                        Objects.requireNonNull(target);
                    }

                    if(types.get(j).toString().equalsIgnoreCase("locality")) {
                        // When several components are localities, the last one wins; the same
                        // holds for country.
                        this.activity.city = components.getJSONObject(i).getString("long_name");
                    }

                    if(types.get(j).toString().equalsIgnoreCase("administrative_area_level_1")) {
                        AddLocation target = this.activity;
                        components.getJSONObject(i).getString("long_name");
                        Objects.requireNonNull(target);
                    }

                    if(types.get(j).toString().equalsIgnoreCase("country")) {
                        this.activity.country = components.getJSONObject(i).getString("long_name");
                    }
                }
            }

            // The save runs only after the full parse; a missing key jumps to the catch and skips
            // it, although any coordinates already assigned stay set.
            this.activity.saveSelectedLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
