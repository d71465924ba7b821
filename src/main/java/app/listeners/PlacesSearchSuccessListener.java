/*
 * Fills the address page's suggestion list from a place-autocomplete JSON answer. The old
 * suggestions are cleared, one PlaceSuggestion is added for each entry of "predictions", and the
 * adapter is told to redraw whether parsing succeeds or fails.
 */
package app.listeners;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.volley.Response;
import com.eldetec.foodplus.Activity.AddLocation;

import app.model.PlaceSuggestion;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlacesSearchSuccessListener implements Response.Listener<String> {
    public final AddLocation activity;

    public PlacesSearchSuccessListener(@NonNull final AddLocation activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(final String response) {
        Log.e(activity.logTag, "SEARCHED RESPONSE====>>" + response);
        try {
            final JSONObject object = new JSONObject(response);
            final JSONArray array = object.getJSONArray("predictions");
            // Clearing happens after "predictions" is read, so a body without that array throws
            // first and keeps the old list, while a valid body replaces the list entirely.
            activity.predictions.clear();
            for (int i = 0; i < array.length(); i++) {
                final String id = array.getJSONObject(i).getString("place_id");
                final JSONObject formatting = new JSONObject((array.getJSONObject(i).getString("structured_formatting")));
                // searchText and selectedText are overwritten for each entry, so after the loop
                // they hold the main and secondary text of the last suggestion.
                activity.searchText = formatting.getString("main_text");
                activity.selectedText = formatting.getString("secondary_text");
                activity.predictions.add(new PlaceSuggestion(activity.searchText, activity.selectedText, id));

            }
            // A missing key in any entry throws here-before, so entries added before the failure
            // stay in the list, and the catch tells the adapter.
            activity.placesSuggestionAdapter.notifyDataSetChanged();

        } catch (Exception ex) {
            ex.printStackTrace();
            activity.placesSuggestionAdapter.notifyDataSetChanged();
        }
    }
}
