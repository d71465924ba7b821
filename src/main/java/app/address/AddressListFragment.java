/*
 * Shows the user's saved addresses in a vertical RecyclerView, fetched from the address endpoint.
 * onCreateView builds the views, then loadAddresses issues a GET whose reply is handed to onResult
 * through the ItemCallback this fragment implements. onResult turns each result object into a
 * SavedAddress and attaches a new adapter. Two static hooks link it to other screens:
 * AddressListAdapter.clickListener, set in onCreate, and AddressMoreDetailFragment.detailCallback,
 * set in onCreateView, which clears and reloads the list. The add button opens
 * AddressMoreDetailFragment in place of this one on the back stack, and the back icon pops the
 * stack.
 */
package app.address;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.eldetec.foodplus.R;

import app.api.ApiRequester;
import app.api.ItemCallback;
import app.cart.AddressListAdapter;
import app.model.SavedAddress;
import app.ui.helpers.ApiConfig;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.NetworkUtils;
import app.ui.helpers.FontLoader;

public class AddressListFragment extends Fragment
        implements View.OnClickListener, ItemCallback {

    /**
     * Used both as the log tag and as the tag passed to ApiRequester.get with each request.
     */
    public String logTag = "MyAddressList";
    /**
     * Set to this fragment in onCreateView; loadAddresses passes it to the request as the callback
     * for the reply.
     */
    public ItemCallback responseListener;
    public ApiRequester networkRequest;
    public AddressListAdapter adapter;
    /**
     * Backing list handed to the adapter; created empty in onCreateView and refilled on each
     * non-empty response.
     */
    public ArrayList<SavedAddress> addresses;
    public CommonLoader progressHelper;
    public Button addAddressButton;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public TextView backIcon, noDataText;
    public Typeface typeface;
    /**
     * Holds the "from" argument, or stays empty when that key is absent; it is forwarded to each
     * new AddressListAdapter.
     */
    public String source = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments Bundle even when that Bundle carries no "from" key.
        if (getArguments().getString("from") != null) {

            source = getArguments().getString("from");

        }
        // The listener is a static field on the adapter, so it belongs to whichever fragment
        // instance ran onCreate last.
        AddressListAdapter.clickListener = new CheckoutFragmentHolder(this) {
            @Override
            public void onAddressSelected(SavedAddress address) {

            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.address_listing_fragment, container, false);

        // These objects must exist before loadAddresses runs at the end of this method, since it
        // uses progressHelper, networkRequest and responseListener, and a reply then uses
        // addresses and noDataText.
        progressHelper = new CommonLoader(getActivity());

        responseListener = this;
        networkRequest = new ApiRequester();

        addresses = new ArrayList<>();

        addAddressButton = view.findViewById(R.id.add_address_btn);
        backIcon = view.findViewById(R.id.backIcon);
        noDataText = view.findViewById(R.id.nodata_txt);
        recyclerView = view.findViewById(R.id.address_recycler);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Loads the icon font from assets so the back icon's text renders as a glyph.
        typeface = FontLoader.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf");
        backIcon.setTypeface(typeface);


        addAddressButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        loadAddresses();

        // Registered statically after the first load; when the detail screen reports an added
        // address, the list is emptied and fetched again, and onResult refills it.
        AddressMoreDetailFragment.detailCallback = new AddressMoreDetailFragment.Callback() {
            @Override
            public void addressAdded() {

                addresses.clear();
                loadAddresses();

            }
        };

        return view;
    }

    @Override
    public void onResult(String tag, String responseBody, int index) {
        // The dialog was shown by loadAddresses before the request, so it is dismissed first on
        // every reply, including one that fails to parse.
        progressHelper.dialog.dismiss();
        Log.d(logTag, "Response : " + responseBody);

        try {

            JSONObject jsonObject = new JSONObject(responseBody);

            String count = null;
            String next = null;
            String previous = null;
            JSONArray resultArray = null;


            if (jsonObject.has("count")) {
                count = jsonObject.getString("count");
            }

            if (jsonObject.has("next")) {
                next = jsonObject.getString("next");
            }

            if (jsonObject.has("previous")) {
                previous = jsonObject.getString("previous");
            }

            if (jsonObject.has("results")) {
                resultArray = jsonObject.getJSONArray("results");
            }

            // A missing "results" key and an empty array both lead to the no-data branch.
            if (resultArray != null && resultArray.length() > 0) {

                noDataText.setVisibility(View.GONE);
                // The list is reloaded both by the saved-address listener and by the re-created
                // view, so each response replaces the rows rather than appending to them.
                addresses.clear();

                for (int i = 0; i < resultArray.length(); i++) {

                    String addressId = null;
                    String addressUserId = null;
                    String addressLong = null;
                    String addressLat = null;
                    String addressFlatNumber = null;
                    String addressStreetName = null;
                    String addressCity = null;
                    String addressDistrict = null;
                    String addressState = null;
                    String addressCountry = null;
                    String addressPinCode = null;
                    String addressLandName = null;


                    // Each field is optional; a missing key leaves that part of the SavedAddress null,
                    // and a present key is read as a string even when the JSON holds a number.
                    if (resultArray.getJSONObject(i).has("id")) {
                        addressId = resultArray.getJSONObject(i).getString("id");
                    }

                    if (resultArray.getJSONObject(i).has("user")) {
                        addressUserId = resultArray.getJSONObject(i).getString("user");
                    }

                    if (resultArray.getJSONObject(i).has("longitude")) {
                        addressLong = resultArray.getJSONObject(i).getString("longitude");
                    }

                    if (resultArray.getJSONObject(i).has("latitude")) {
                        addressLat = resultArray.getJSONObject(i).getString("latitude");
                    }

                    if (resultArray.getJSONObject(i).has("flat_number")) {
                        addressFlatNumber = resultArray.getJSONObject(i).getString("flat_number");
                    }
                    if (resultArray.getJSONObject(i).has("street_name")) {
                        addressStreetName = resultArray.getJSONObject(i).getString("street_name");
                    }
                    if (resultArray.getJSONObject(i).has("city")) {
                        addressCity = resultArray.getJSONObject(i).getString("city");
                    }
                    if (resultArray.getJSONObject(i).has("district")) {
                        addressDistrict = resultArray.getJSONObject(i).getString("district");
                    }
                    if (resultArray.getJSONObject(i).has("state")) {
                        addressState = resultArray.getJSONObject(i).getString("state");
                    }
                    if (resultArray.getJSONObject(i).has("country")) {
                        addressCountry = resultArray.getJSONObject(i).getString("country");
                    }
                    if (resultArray.getJSONObject(i).has("pincode")) {
                        addressPinCode = resultArray.getJSONObject(i).getString("pincode");
                    }
                    if (resultArray.getJSONObject(i).has("land_mark")) {
                        addressLandName = resultArray.getJSONObject(i).getString("land_mark");
                    }

                    SavedAddress address = new SavedAddress(addressId, addressUserId, addressLong,
                            addressLat, addressFlatNumber, addressStreetName, addressCity,
                            addressDistrict, addressState, addressCountry, addressPinCode,
                            addressLandName);

                    addresses.add(address);
                }

                // A fresh adapter is attached for each response instead of the old one being
                // notified; noDataText is passed along with source.
                adapter = new AddressListAdapter(getActivity(), addresses, noDataText, source);
                recyclerView.setAdapter(adapter);

            } else {
                // Only the no-data text changes here; rows and any adapter from an earlier
                // response stay in place.
                Log.e(logTag, "result array empty");
                noDataText.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            // A body that is not a JSON object, or a results entry that is not an object, ends
            // here and shows the no-data text; addresses parsed before the failure stay in the
            // list, but no new adapter is set.
            e.printStackTrace();
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.add_address_btn:
                Fragment fragment = new AddressMoreDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("addressId", "");
                fragment.setArguments(bundle);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();

                // The four animations cover enter and exit plus the pair used when the stack is
                // popped; addToBackStack lets back return here, where the view is created again
                // and the list reloads.
                ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.enter, R.anim.exit);
                ft.replace(R.id.container, fragment);
                ft.addToBackStack(null);
                ft.commit();
                break;

            case R.id.backIcon:
                // Pops the top transaction of the activity's back stack, which leaves this screen
                // when it was added with one.
                getActivity().getSupportFragmentManager().popBackStack();
                break;

        }
    }

    public void loadAddresses() {

        // Offline, no request is made and no dialog is shown, so onResult is not reached; only a
        // message is displayed.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            progressHelper.show();
            String hostName = ApiConfig.baseUrl;

            // responseListener, set in onCreateView, is the callback passed for the reply, with
            // index 0.
            networkRequest.get(getActivity(), logTag, ApiConfig.baseUrl + "user/address/", 0, responseListener);
        } else {

            String msg = getActivity().getResources().getString(R.string.noNetworkText);
            NetworkUtils.showMessage(getActivity(), msg, false);

        }
    }
}
