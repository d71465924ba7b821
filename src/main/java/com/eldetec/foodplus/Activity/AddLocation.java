/*
 * Lets the user pick a delivery location, either by typing a search or by using the device's
 * current position, and stores it as the delivery address. Each keystroke in the search box sends
 * an autocomplete request whose replies go to listener classes that receive this activity, and
 * PlacesAdapter shows the shared predictions list. Tapping a suggestion records its text and
 * placeId. Done then either sends a place-details request when placeId is set, or calls
 * saveSelectedLocation with the coordinates from onLocationChanged. saveSelectedLocation writes to
 * AppPreferences and reopens HomeActivity.
 */
package com.eldetec.foodplus.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.eldetec.foodplus.R;
import com.master.permissionhelper.PermissionHelper;

import app.api.LoginAfterRequest;
import app.listeners.AddLocationErrorListener;
import app.listeners.AddLocationFailureListener;
import app.listeners.AddLocationRequest;
import app.listeners.AddLocationRetryPolicy;
import app.listeners.AddLocationTimeoutPolicy;
import app.listeners.CartCountListener;
import app.listeners.LocationFetcher;
import app.listeners.NoOpRetryPolicy;
import app.listeners.PlaceDetailListener;
import app.listeners.PlacesSearchErrorListener;
import app.listeners.PlacesSearchSuccessListener;
import app.ui.helpers.ApiConfig;
import app.ui.helpers.AppPreferences;
import app.ui.helpers.AppSettingsOpener;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.FontLoader;
import app.ui.helpers.NetworkUtils;
import app.model.PlaceSuggestion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddLocation extends AppCompatActivity implements
		android.location.LocationListener, View.OnClickListener,
		TextWatcher {

	public TextView done;
	public TextView current;
	public TextView select_locations;
	public TextView current_locations;
	public EditText find;
	public CommonLoader progressDialog;
	public LinearLayout select_loc,currentLocationRow;
	public TextView back;
	public ImageView closeIcon;
	public LocationManager locationManager;
	public String country;
	public String city;
	/**
	 * Shared list of suggestions. PlacesAdapter keeps this same list rather than a copy, so
	 * clearing it here empties what the list view shows. Nothing in this class adds to it; the
	 * search success listener receives this activity.
	 */
	public ArrayList<PlaceSuggestion> predictions;
	public String postcode;
	public String selectStatus;
	/**
	 * Text of the selected-location label when Done is pressed; saveSelectedLocation stores it as
	 * the delivery address.
	 */
	public String selected;
	/**
	 * A tapped suggestion's main and secondary text joined by a newline, shown in the
	 * selected-location label.
	 */
	public String selectedTextValue = "";
	public String searchText, selectedText;
	/**
	 * Short name saved as the display address: a suggestion's main text, or the street name from
	 * reverse geocoding, which can be null.
	 */
	public String thoroughfare = "";
	public Activity act;
	public String logTag = "DeliveryAddress";
    /**
     * Coordinates kept as strings and set by onLocationChanged; saveSelectedLocation returns
     * without saving while either one is null or empty.
     */
    public String mLat;
	public String mLng;
	public PlacesAdapter placesSuggestionAdapter;
	public ListView lists;
	public Typeface regularTypeface;
	/**
	 * Created in onCreate with both location permissions and request code 100;
	 * onRequestPermissionsResult forwards every result to it.
	 */
	public PermissionHelper permissionManager;
	public AppSettingsOpener appSettingsOpener;

	@Override
	public void onProviderDisabled(String provider) {
		// No fix will come while the provider is off, so the loader shown for a current-location
		// fetch is closed here through CommonLoader's static dialog.
		CommonLoader.dialog.dismiss();
		Toast.makeText(AddLocation.this, "Please enable GPS", Toast.LENGTH_SHORT)
				.show();
		
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Each change to the search box hides the previous selection and the Done button. It then
	 * either falls back to the current-location row when the box is empty, or sends a new
	 * autocomplete request.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		select_loc.setVisibility(View.GONE);
		done.setVisibility(View.GONE);

		// Empty text means the box was cleared by the user, the close icon or a suggestion tap;
		// the old suggestions are dropped and the adapter detached.
		if (find.getText().toString().equalsIgnoreCase("")) {
			currentLocationRow.setVisibility(View.VISIBLE);
			closeIcon.setVisibility(View.GONE);
			predictions.clear();
			lists.setAdapter(null);
		} else {
			currentLocationRow.setVisibility(View.GONE);
			closeIcon.setVisibility(View.VISIBLE);
			String searchText = s.toString();

			// Only spaces are encoded in the input. For "pizza hut" the input part becomes
			// "pizza%20hut". The types value asks for both businesses and addresses.
			String url = ApiConfig.mapsUrl + "place/autocomplete/json"
					+ "?types=establishment|geocode&sensor="
					+ "false" + "&input="
					+ searchText.replace(" ", "%20")
					+ "&key=YOUR_API_KEY";
			Log.e(logTag, "Search Location URL : "+url);

			// One request is queued per keystroke; its reply goes to the success or error
			// listener, both given this activity.
			Request<String> searchreq = new StringRequest(
					Request.Method.GET, url, new PlacesSearchSuccessListener(AddLocation.this),
					new PlacesSearchErrorListener(AddLocation.this));
			FontLoader.getRequestQueue(AddLocation.this).add(searchreq);
			searchreq.setRetryPolicy(new AddLocationRetryPolicy(AddLocation.this));

			// A new adapter is attached over the shared predictions list on each change, so the
			// list view shows whatever that list holds when it next redraws.
			placesSuggestionAdapter = new PlacesAdapter(
					AddLocation.this, predictions);
			lists.setAdapter(placesSuggestionAdapter);
		}
	}

	/**
	 * Shows suggestions in the list view. It holds the list it was given, so later changes to
	 * predictions change what getCount and getView report.
	 */
	public class PlacesAdapter extends BaseAdapter {

		public Context context;
		public ArrayList<PlaceSuggestion> places;
		public LayoutInflater inflater;
		/**
		 * Kept as a field rather than a local; every getView call reassigns it before using it.
		 */
		public ViewHolder holder = null;

		public PlacesAdapter(Context context,
				ArrayList<PlaceSuggestion> list) {
			super();
			this.context = context;
			this.places = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return places.size();
		}

		@Override
		public Object getItem(int position) {
			return places.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled. A new row is inflated and its views are looked up once, then kept
			// as the row's tag for later binds.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.places_repeat_item, parent, false);
				holder = new ViewHolder();
				holder.maintext = convertView
						.findViewById(R.id.maintext);
				holder.secondarytext = convertView
						.findViewById(R.id.secondarytetxt);
				holder.container = convertView
						.findViewById(R.id.rel);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			holder.maintext.setText(places.get(position).mainText);
			holder.secondarytext.setText(places.get(position).secondaryText);
			holder.maintext.setTypeface(regularTypeface);
			holder.secondarytext.setTypeface(regularTypeface);
			// A new listener is set on each bind so that it captures this row's position.
			holder.container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hideKeyboard(AddLocation.this);

					// The tap records the pending choice. A non-empty placeId makes Done fetch
					// place details instead of saving directly.
					selectedTextValue = places.get(position).mainText
							+ "\n"
							+ places.get(position).secondaryText;
					thoroughfare = places.get(position).mainText;
					placeId = places.get(position).placeId;
					// Clearing the search text fires onTextChanged with empty text, which hides
					// select_loc and Done and clears the suggestions. The lines below show them
					// again, so they must come after this call.
					AddLocation.this.find.getText().clear();
					AddLocation.this.select_locations.setText(AddLocation
							.this.selectedTextValue);
					select_loc.setVisibility(View.VISIBLE);
					currentLocationRow.setVisibility(View.VISIBLE);
					done.setVisibility(View.VISIBLE);
				}
			});

			return convertView;
		}

		public class ViewHolder {

			public TextView maintext, secondarytext;
			public RelativeLayout container;
		}

	}

	/**
	 * Handles the activity's clickable views by id.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Clears the search and suggestions, then closes without the animation that onBackPressed
		// uses.
		case R.id.backIcon:
			find.getText().clear();
			predictions.clear();
			find.setText("");
			lists.setAdapter(null);
			finish();
			break;
		case R.id.close_icon:
			find.getText().clear();
			predictions.clear();
			find.setText("");
			lists.setAdapter(null);
			break;
		// Done does nothing while the selected label is empty. With a placeId from a tapped
		// suggestion, a place-details request is sent and its reply goes to PlaceDetailListener.
		// Otherwise the coordinates stored by onLocationChanged are saved at once.
		case R.id.done_txt:
			this.selected = this.select_locations.getText().toString();
			if (TextUtils.isEmpty(this.selected)) {
				return;
			}
			String url;
			if (!TextUtils.isEmpty(this.placeId)) {
				url = ApiConfig.mapsUrl + "place/details/json?" +
						"placeid="+this.placeId+
						"&key=YOUR_API_KEY";
				Log.e(logTag, "Search Location URL : "+url);
				Request<String> req = new StringRequest(Request.Method.GET, url, new PlaceDetailListener(this), new AddLocationErrorListener(this));
				FontLoader.getRequestQueue(this).add(req);
				req.setRetryPolicy(new AddLocationTimeoutPolicy(this));
			} else {
				saveSelectedLocation();
			}
			break;
		case R.id.fetch_current_location_linear:
			// The current location replaces an earlier suggestion, so its placeId must not be
			// looked up on Done.
			placeId = "";
			// onLocationChanged and onProviderDisabled both dismiss this loader; LocationFetcher
			// receives the outcome of the permission request.
			progressDialog.show();
			permissionManager.request(new LocationFetcher(this));
			break;
		default:
			break;
		}
	}

	/**
	 * Binds views and listeners, asks for location permission, and sends a PUT request when the
	 * login-to-location preference is set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Request code 100 belongs to permissionManager. The direct requests below use code 1,
		// which onRequestPermissionsResult handles itself.
		String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
		permissionManager = new PermissionHelper(this, permissions, 100);
		setContentView(R.layout.places);

		act = this;
		this.getIntent();
		back = findViewById(R.id.backIcon);
		this.progressDialog = new CommonLoader(this);
		predictions = new ArrayList<>();
		appSettingsOpener = new AppSettingsOpener(this);
		ImageView searchIcon = findViewById(R.id.search_icon);
		select_locations = findViewById(R.id.selected_location_tv);
		 this.closeIcon = findViewById(R.id.close_icon);
		 this.current = findViewById(R.id.selected_location_iv);
		 ImageView currentLocationIcon = findViewById(R.id.current_loc_iv);
		 this.select_loc = findViewById(R.id.selected_location_linear);
		 this.current_locations = findViewById(R.id.fetch_current_location_tv);
		 this.currentLocationRow = findViewById(R.id.fetch_current_location_linear);
		 FrameLayout frameLayout = findViewById(R.id.frame_layout);
		 this.done = findViewById(R.id.done_txt);
		 this.lists = findViewById(R.id.lists);
		 this.find = findViewById(R.id.find);

		 this.closeIcon.setOnClickListener(this);
		 this.currentLocationRow.setOnClickListener(this);
		 this.find.addTextChangedListener(this);
		 this.done.setOnClickListener(this);
		 this.back.setOnClickListener(this);
		regularTypeface = Typeface.createFromAsset(getAssets(), "PROXIMANOVA-REGULAR-WEBFONT.TTF");
		back.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf"));

		this.current.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf"));
		find.setTypeface(regularTypeface);
		current_locations.setTypeface(regularTypeface);
		select_locations.setTypeface(regularTypeface);
		done.setTypeface(regularTypeface, Typeface.BOLD);

		// checkSelfPermission returns 0 when granted and -1 when denied, so the sum is non-zero
		// unless both location permissions are granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int permissionState = ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_COARSE_LOCATION) + ContextCompat
					.checkSelfPermission(this,
							Manifest.permission.ACCESS_FINE_LOCATION);
			if (permissionState != 0) {
				if (!ActivityCompat
						.shouldShowRequestPermissionRationale(this,
								Manifest.permission.ACCESS_FINE_LOCATION)
						&& !ActivityCompat
						.shouldShowRequestPermissionRationale(
								this,
								Manifest.permission.ACCESS_FINE_LOCATION)) {
					this.requestPermissions(
							new String[] {
									Manifest.permission.ACCESS_FINE_LOCATION,
									Manifest.permission.ACCESS_COARSE_LOCATION },
							1);
				} else {
					this.requestPermissions(
							new String[] {
									Manifest.permission.ACCESS_COARSE_LOCATION,
									Manifest.permission.ACCESS_COARSE_LOCATION },
							1);
				}
			}
		}

		 // Separately from the check above, fine location is requested again with code 1. When the
		 // system says a rationale should be shown, a toast is shown instead.
		 boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(act, Manifest.permission.ACCESS_FINE_LOCATION);
		 if (shouldProvideRationale) {
		  Toast.makeText(act, "GPS permission allows us to access location data. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
		 } else {
			 ActivityCompat.requestPermissions(act, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 1);
		 }


		hideKeyboard(this);
		// When the preference flag is set, a PUT request built from LoginAfterRequest is sent with
		// caching off. CartCountListener and AddLocationFailureListener receive its outcome.
		// Without a network only a message is shown.
		if (AppPreferences.getInstance(this).getLoginToLoc()) {

			if (NetworkUtils.isNetworkAvailable(this)) {

				progressDialog.show();
				LoginAfterRequest request = new LoginAfterRequest(this);
				Log.e(logTag, "apiCallSignUP URL " + request.url);
				CartCountListener listener = new CartCountListener(this);
				AddLocationFailureListener errorListener = new AddLocationFailureListener(this);
				AddLocationRequest addLocationRequest = new AddLocationRequest(this, Request.Method.PUT, request.url, listener, errorListener, request);
				addLocationRequest.setShouldCache(false);
				FontLoader.getRequestQueue(this).add(addLocationRequest);
				addLocationRequest.setRetryPolicy(
						new NoOpRetryPolicy(this));

			} else {
				NetworkUtils.showMessage(this, getResources().getString(R.string.noNetworkText), false);
			}

		} else {
			System.out.println("This is not Social Login ");
		}
	}

	 /**
	  * Place id of the tapped suggestion. Empty means the selection came from the current
	  * location, and Done then saves directly.
	  */
	 public String placeId = "";

	/**
	 * Static so the adapter's click handler can call it with this activity.
	 */
	public static void hideKeyboard(Activity activity) {
		 InputMethodManager imm = (InputMethodManager)
				 activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		 //Find the currently focused view, so we can grab the correct window token from it.
		 View view = activity.getCurrentFocus();
		 //If no view currently has focus, create a new one, just so we can grab a window token from it
		 if (view == null) {
			 view = new View(activity);
		 }
		 imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	 }


	@Override
	public void onBackPressed() {
       // Pops a stacked fragment if there is one; otherwise closes with the enter/exit animation.
       if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
           getSupportFragmentManager().popBackStack();
       } else {
           finish();
           overridePendingTransition(R.anim.enter, R.anim.exit);
       }

	}



	/**
	 * Needs both coordinates; otherwise it returns silently and the screen stays open. It stores
	 * lat, lng, the label text and the short thoroughfare name. It then starts HomeActivity with
	 * CLEAR_TOP, which closes any activities above an existing HomeActivity in the task, and
	 * finishes this screen.
	 */
	public void saveSelectedLocation() {

		if (TextUtils.isEmpty(mLat) ||
				TextUtils.isEmpty(mLng)) {

			return;
		}
		AppPreferences.getInstance(this).setDeliveryAddressLat(mLat);
		AppPreferences.getInstance(this).setDeliveryAddressLng(mLng);
		AppPreferences.getInstance(this).saveDeliveryAddress(selected);
		AppPreferences.getInstance(this).saveDisplayDeliveryAddress(thoroughfare);
		Log.e(logTag, "selected place : " +  AppPreferences.getInstance(this).getDeliveryAddress());
		Log.e(logTag, "selected lat : " +  AppPreferences.getInstance(this).getDeliveryAddressLat());
		Log.e(logTag, "selected lng : " +  AppPreferences.getInstance(this).getDeliveryAddressLng());


		Intent act = new Intent(AddLocation.this, HomeActivity.class);
		act.putExtra("orderID", "nothing");
		act.putExtra("notification_type", "nothing");
		act.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(act);

		overridePendingTransition(R.anim.enter, R.anim.exit);

		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops location updates to this listener only when a manager has been stored in
		// locationManager.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}



	@Override
	public void onLocationChanged(final Location newLocation) {
		CommonLoader.dialog.dismiss();
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		List<Address> list;
		select_loc.setVisibility(View.VISIBLE);
		done.setVisibility(View.VISIBLE);

		double currentLat = newLocation.getLatitude();
		double currentLng = newLocation.getLongitude();
		System.out.println("Lattitude " + newLocation.getLatitude());
		System.out.println("Longtitude" + newLocation.getLongitude());
		mLat = String.valueOf(currentLat);
		mLng = String.valueOf(currentLng);
		try {
			System.out.println("Lattitude " + newLocation.getLatitude());
			System.out.println("Longtitude" + newLocation.getLongitude());

			// Asks for at most one address. An IOException leaves the label and thoroughfare as
			// they were, but the coordinates are already stored.
			list = geocoder.getFromLocation(currentLat, currentLng, 1);
			if (list != null && list.size() > 0) {
				Address address = list.get(0);
				String street = address.getAddressLine(0);
				city = address.getLocality();
				String postalCode = address.getPostalCode();
				country = address.getCountryName();
				String state = address.getAdminArea();

				String area = address.getFeatureName();
				thoroughfare = address.getThoroughfare();
				// For street "1 Main St", city "Springfield" and a country name C, the label reads
				// "Current Location", a blank line, then "1 Main St Springfield C". A null part
				// prints as "null".
				String fetchedCurrentLocation = "Current Location " + "\n\n" + street + " " + city + " " + country;
				select_locations.setText(fetchedCurrentLocation);

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		
		// Every result goes to permissionManager first for its own code, 100. Only code 1, from
		// onCreate's direct requests, is handled below.
		if (permissionManager != null) {
			permissionManager.onRequestPermissionsResult(
					requestCode, permissions, grantResults);
		}
		if (requestCode == 1) {
			// Only the first entry is checked. It is fine location, except in the request that
			// lists coarse location twice. A grant needs nothing more here.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			} else if (grantResults.length > 0) {
				// Refused in the dialog: the app's settings screen lets the user allow it. An empty
				// result is a request that overlapped another one, not a refusal.
				startActivity(appSettingsOpener.settingsIntent);
			}
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
		
	}

}
