// Stand-in for the Google maps web APIs the app calls (served under /maps/api/): place
// autocomplete and place details over the place list in places.json, and a distance matrix
// computed from the coordinates (great-circle distance, courier speed from site.json).
package stubs.server;

import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every call is answered from the in-memory place list, with no key or quota check, and a path
 * other than the three recognised ones gets an INVALID_REQUEST body. Unlike Google's distance
 * matrix, which geocodes address text and follows roads, this one has three limits. An origin or
 * destination that is not a plain "lat,lng" pair yields a NOT_FOUND element. The addresses sent
 * back are the raw inputs. A trip never lasts under 60 seconds: 1 km at the default 25 km/h gives
 * 144 s, shown as "2 mins".
 */
final class Maps {

    private Maps() throws JSONException {
    }

    static JSONObject answer(Store store, String path, Map<String, String> query) throws JSONException {
        if (path.startsWith("place/autocomplete")) {
            return autocomplete(store, query.getOrDefault("input", ""));
        }
        if (path.startsWith("place/details")) {
            String id = query.containsKey("placeid") ? query.get("placeid") : query.getOrDefault("place_id", "");
            return details(store, id);
        }
        if (path.startsWith("distancematrix")) {
            return distanceMatrix(store, query.getOrDefault("origins", ""), query.getOrDefault("destinations", ""),
                    "imperial".equalsIgnoreCase(query.get("units")));
        }
        return new JSONObject().put("status", "INVALID_REQUEST").put("error_message", "Unknown maps API: " + path);
    }

    /** Places whose name and address contain every typed word, at most five. */
    private static JSONObject autocomplete(Store store, String input) throws JSONException {
        String[] words = input.toLowerCase(Locale.ROOT).trim().split("\\s+");
        JSONArray predictions = new JSONArray();
        for (int i = 0; i < store.places.length() && predictions.length() < 5; i++) {
            JSONObject place = store.places.getJSONObject(i);
            String haystack = (place.getString("name") + " " + secondary(place)).toLowerCase(Locale.ROOT);
            boolean all = !input.trim().isEmpty();
            for (String word : words) {
                all &= haystack.contains(word);
            }
            if (all) {
                predictions.put(new JSONObject()
                        .put("description", place.getString("name") + ", " + secondary(place))
                        .put("place_id", place.getString("place_id"))
                        .put("types", new JSONArray().put("establishment").put("point_of_interest"))
                        .put("structured_formatting", new JSONObject()
                                .put("main_text", place.getString("name"))
                                .put("secondary_text", secondary(place))));
            }
        }
        return new JSONObject().put("predictions", predictions).put("status", predictions.length() > 0 ? "OK" : "ZERO_RESULTS");
    }

    private static JSONObject details(Store store, String placeId) throws JSONException {
        JSONObject place = null;
        for (int i = 0; i < store.places.length(); i++) {
            if (store.places.getJSONObject(i).getString("place_id").equals(placeId)) {
                place = store.places.getJSONObject(i);
            }
        }
        if (place == null) {
            return new JSONObject().put("status", "NOT_FOUND").put("html_attributions", new JSONArray());
        }
        JSONArray components = new JSONArray();
        if (!place.optString("street_number").isEmpty()) {
            components.put(component(place.getString("street_number"), place.getString("street_number"), "street_number"));
        }
        components.put(component(place.getString("route"), place.getString("route"), "route"));
        components.put(component(place.optString("neighborhood"), place.optString("neighborhood"), "neighborhood", "political"));
        components.put(component(locality(place), locality(place), "locality", "political"));
        components.put(component(place.optString("county", "San Francisco County"), place.optString("county", "San Francisco County"),
                "administrative_area_level_2", "political"));
        // State and country are fixed to California and the United States here, whereas Google
        // reports the place's own.
        components.put(component("California", "CA", "administrative_area_level_1", "political"));
        components.put(component("United States", "US", "country", "political"));
        components.put(component(place.getString("postal_code"), place.getString("postal_code"), "postal_code"));
        JSONObject result = new JSONObject()
                .put("place_id", placeId)
                .put("name", place.getString("name"))
                .put("formatted_address", street(place) + ", " + locality(place) + ", CA " + place.getString("postal_code") + ", USA")
                .put("geometry", new JSONObject().put("location", new JSONObject()
                        .put("lat", place.getDouble("lat")).put("lng", place.getDouble("lng"))))
                .put("address_components", components)
                .put("types", new JSONArray().put("establishment").put("point_of_interest"));
        return new JSONObject().put("result", result).put("status", "OK").put("html_attributions", new JSONArray());
    }

    private static JSONObject distanceMatrix(Store store, String origins, String destinations, boolean imperial) throws JSONException {
        String[] from = origins.split("\\|");
        String[] to = destinations.split("\\|");
        JSONArray rows = new JSONArray();
        for (String origin : from) {
            JSONArray elements = new JSONArray();
            for (String destination : to) {
                double[] a = latLng(origin);
                double[] b = latLng(destination);
                if (a == null || b == null) {
                    elements.put(new JSONObject().put("status", "NOT_FOUND"));
                    continue;
                }
                double km = Store.km(a[0], a[1], b[0], b[1]);
                long meters = Math.round(km * 1000);
                long seconds = Math.max(60, Math.round(km / store.site.optDouble("speed_kmh", 25) * 3600));
                elements.put(new JSONObject().put("status", "OK")
                        .put("distance", new JSONObject().put("text", distanceText(meters, imperial)).put("value", meters))
                        .put("duration", new JSONObject().put("text", durationText(seconds)).put("value", seconds)));
            }
            rows.put(new JSONObject().put("elements", elements));
        }
        JSONArray originNames = new JSONArray();
        for (String origin : from) {
            originNames.put(origin);
        }
        JSONArray destinationNames = new JSONArray();
        for (String destination : to) {
            destinationNames.put(destination);
        }
        return new JSONObject().put("status", "OK").put("origin_addresses", originNames)
                .put("destination_addresses", destinationNames).put("rows", rows);
    }

    private static double[] latLng(String text) {
        String[] parts = text.split(",");
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String distanceText(long meters, boolean imperial) {
        if (imperial) {
            return String.format(Locale.US, "%.1f mi", meters / 1609.344);
        }
        return meters < 1000 ? meters + " m" : String.format(Locale.US, "%.1f km", meters / 1000.0);
    }

    private static String durationText(long seconds) {
        long minutes = Math.round(seconds / 60.0);
        if (minutes < 60) {
            return minutes + (minutes == 1 ? " min" : " mins");
        }
        long hours = minutes / 60;
        long rest = minutes % 60;
        return hours + (hours == 1 ? " hour" : " hours") + (rest > 0 ? " " + rest + (rest == 1 ? " min" : " mins") : "");
    }

    private static JSONObject component(String longName, String shortName, String... types) throws JSONException {
        JSONArray typeArray = new JSONArray();
        for (String type : types) {
            typeArray.put(type);
        }
        return new JSONObject().put("long_name", longName).put("short_name", shortName).put("types", typeArray);
    }

    private static String street(JSONObject place) throws JSONException {
        return (place.optString("street_number") + " " + place.getString("route")).trim();
    }

    private static String locality(JSONObject place) throws JSONException {
        return place.optString("locality", "San Francisco");
    }

    private static String secondary(JSONObject place) throws JSONException {
        return street(place) + ", " + locality(place) + ", CA, USA";
    }
}
