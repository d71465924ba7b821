/*
 * Collects a delivery address, a phone number with country code and a payment mode, posts the
 * order, then follows it to acceptance over a raw socket. A tap on the place-order button
 * validates the fields and posts a PlaceOrder request; onResult keeps the returned temp_id and
 * starts socketThread, which shows the loader, connects and sends that id. When the socket text
 * reads next_step, the socket is closed and an orderUpdate request is posted. Its result either
 * opens the payment screen, shows an unavailability dialog or keeps waiting. Handlers bound to the
 * main looper let the socket thread show and hide the loading dialog.
 */
package app.address;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.hbb20.CountryCodePicker;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiRequester;
import app.api.ItemCallback;
import app.api.PlaceOrderRequest;
import app.ui.helpers.ApiConfig;
import app.ui.helpers.AppPreferences;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.LoadingDialog;
import app.ui.helpers.NetworkUtils;
import app.ui.helpers.AlertDialog2;
import app.ui.helpers.FontLoader;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Acts as its own click, touch and API-result listener; responseListener is set to this in
 * onCreateView and passed to every apiClient.post.
 */
public class PlaceOrderFragment extends Fragment implements View.OnTouchListener, View.OnClickListener, ItemCallback {

    public String logTag = "PlaceOrder";
    public CardView selLocationCard;
    public ApiRequester apiClient;
    public ItemCallback responseListener;
    public CommonLoader progressHelper;
    public TextView backIcon, selLocationIcon;
    public RelativeLayout keyboardLayout;
    public CheckBox codCheckBox, cardPaymentCheckBox;
    /**
     * Read from the isCodAvailable argument in onCreate; false hides the cash-on-delivery box and
     * forces card payment.
     */
    public boolean codAvailable = false;
    /**
     * Static, so it points at the view of the most recently created instance; place-order
     * validation reads the address from this text.
     */
    public static TextView selectedAddressText;
    public TextView placeOrderButton;
    /**
     * paymentMode becomes "1" when the cash box is tapped and "3" for card, which is also the
     * starting value.
     */
    public String selectedAddress = "", phoneNumber = "", paymentMode = "3";
    public EditText phoneEditText;
    public String countryCode = "";
    public CountryCodePicker countryCodePicker;
    /**
     * updateItems, updateNo and updateQuantity go unchanged into PlaceOrderRequest; nothing in
     * this class assigns them.
     */
    public String updateItems;
    public int updateNo;
    public String updateQuantity;
    public static CardView deliveryLocationCard;
    public TextView deliveryAddressIcon;
    /**
     * Both run on the main looper, so socketThread can show or dismiss dasherLoader by sending an
     * empty message; the message's what value is ignored.
     */
    public Handler showLoaderHandler, hideLoaderHandler;
    public Thread socketThread;
    public LoadingDialog dasherLoader;
    /**
     * temp_id from the PlaceOrder response; sent over the socket first and later posted with
     * orderUpdate.
     */
    public String tempId;
    /**
     * Opened by connectSocket on socketThread and closed by onSocketMessage once next_step
     * arrives.
     */
    public Socket socket;
    /**
     * Cancelled on every final orderUpdate outcome and in onDestroy; a cancelled java.util.Timer
     * cannot schedule further tasks.
     */
    public Timer refreshTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments() must be non-null here; a missing key reads as false, so the cash option
        // stays hidden.
        codAvailable = bundle.getBoolean("isCodAvailable");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.eldetec.foodplus.R.layout.place_order_page, container,
                false);
        progressHelper = new CommonLoader(getActivity());
        responseListener = this;
        apiClient = new ApiRequester();
        dasherLoader = new LoadingDialog(getActivity());
        refreshTimer = new Timer();
        try {
            // The dialog must be shown on the UI thread, while the request to show it comes from
            // socketThread.
            showLoaderHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    dasherLoader.show();
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hideLoaderHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    dasherLoader.dismiss();
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        keyboardLayout = view.findViewById(com.eldetec.foodplus.R.id.viewKeyboard);
        backIcon = view.findViewById(com.eldetec.foodplus.R.id.backIcon);
        selLocationCard = view.findViewById(com.eldetec.foodplus.R.id.sel_location_cardview);
        phoneEditText = view.findViewById(com.eldetec.foodplus.R.id.phone_no_edittxt);
        codCheckBox = view.findViewById(com.eldetec.foodplus.R.id.COD);
        cardPaymentCheckBox = view.findViewById(com.eldetec.foodplus.R.id.card_payment);
        placeOrderButton = view.findViewById(com.eldetec.foodplus.R.id.place_order_btn);
        selectedAddressText = view.findViewById(com.eldetec.foodplus.R.id.selected_address_txt);
        selLocationIcon = view.findViewById(com.eldetec.foodplus.R.id.sel_location_img);
        deliveryLocationCard = view.findViewById(com.eldetec.foodplus.R.id.delivery_location_cardview);
        deliveryAddressIcon = view.findViewById(com.eldetec.foodplus.R.id.delivery_address_img);
        countryCodePicker = view.findViewById(com.eldetec.foodplus.R.id.country_code_txt);
        countryCodePicker.setDefaultCountryUsingNameCode(countryCodePicker.getDefaultCountryNameCode());

        // Without cash on delivery the card box is checked up front and paymentMode is pinned to
        // "3"; with it, paymentMode keeps its starting "3".
        if (codAvailable) {
            codCheckBox.setVisibility(View.VISIBLE);
        } else {
            codCheckBox.setVisibility(View.GONE);
            cardPaymentCheckBox.setChecked(true);
            paymentMode = "3";
        }
        // onResult checks this thread with isAlive, and an unstarted thread reports false, so the
        // first accepted order builds and starts a fresh one there.
        socketThread = new Thread(new SocketConnectRunnable(this));
        selLocationCard.setOnClickListener(this);
        placeOrderButton.setOnClickListener(this);
        codCheckBox.setOnClickListener(this);
        cardPaymentCheckBox.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        // Touches on the background layout hide the soft keyboard; see onTouch.
        keyboardLayout.setOnTouchListener(this);
        // The three icon views draw their text with this icon font loaded from assets.
        Typeface typeFace = FontLoader.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf");
        selLocationIcon.setTypeface(typeFace);
        deliveryAddressIcon.setTypeface(typeFace);
        backIcon.setTypeface(typeFace);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer whenever the fragment is destroyed, whatever stage the order reached.
        refreshTimer.cancel();
    }

    @Override
    public void onResult(String tag, String response, int index) {
        // Dismisses the progress dialog shown in onClick before either tag is parsed.
        progressHelper.dialog.dismiss();
        if (tag.equals("PlaceOrder")) {
            Log.e(logTag, "Response : " + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                String message = jsonObject.getString("status");
                // A status of "false" means no dasher: a message is shown and this screen is left.
                // Any other status must carry temp_id, or getString throws and the catch below
                // only prints it.
                if (message.equals("false")) {
                    NetworkUtils.showMessage(getActivity(), "There is no Available dasher \n please try again later !!! ", false);
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    tempId = jsonObject.getString("temp_id");
                    // If a thread from an earlier order is still alive, none is started and that
                    // thread keeps reading; tempId, which its next_step handling posts, already
                    // holds the new id.
                    if (!socketThread.isAlive()) {
                        // A finished thread can't be started again, so each order gets a new one.
                        socketThread = new Thread(new SocketConnectRunnable(this));
                        socketThread.start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tag.equals("orderUpdate")) {
            // The loader shown when socketThread started is dismissed through the main-looper
            // handler.
            hideLoaderHandler.sendEmptyMessage(1);
            Log.e("Loading API", "Response : " + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                String result = "";
                // A response without message leaves result empty, so nothing follows: the timer
                // keeps running and no dialog appears.
                if (jsonObject.has("message")) {
                    result = jsonObject.getString("message");
                }
                progressHelper.dialog.dismiss();
                if (!TextUtils.isEmpty(result)) {
                    // Compared ignoring case. The timer is cancelled, the acceptance notice is
                    // shown, and 200 ms later OrderAcceptedRunnable dismisses it and opens the
                    // payment screen.
                    if (result.equalsIgnoreCase("Success")) {
                        refreshTimer.cancel();
                        AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());
                        builder.message = "Your order is accepted.Please Make Payment";
                        builder.setMessageColor(getActivity().getResources().getColor(com.eldetec.foodplus.R.color.black));
                        AlertDialog2 acceptedDialog = builder.show();
                        new Handler(Looper.getMainLooper()).postDelayed(new OrderAcceptedRunnable(this, acceptedDialog, response), 200);
                    } else if (result.equalsIgnoreCase("failed") || result.equalsIgnoreCase("Currently no dasher available")) {

                        AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());
                        builder.message = "Dashers are unavailable for delivery. Please try after sometime";
                        builder.positiveText = "OK";
                        builder.setMessageColor(getActivity().getResources().getColor(com.eldetec.foodplus.R.color.black));
                        builder.setPositiveButtonColor(getActivity().getResources().getColor(com.eldetec.foodplus.R.color.home_cutlery_img_bg));
                        builder.positiveListener = new DialogDismissCallback(this);
                        builder.show();
                        refreshTimer.cancel();

                    } else if (result.equalsIgnoreCase("loading")) {
                        // still loading: keep waiting for the next update
                    } else {
                        // Any other message ends the wait; only the exact, case-sensitive "no
                        // order to show" shows a dialog, whose OK goes to FragmentDismissListener,
                        // and other texts pass silently.
                        refreshTimer.cancel();
                        if (result.equals("no order to show")) {
                            AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());
                            builder.message = "Dashers are unavailable for delivery. Please try after sometime";
                            builder.positiveText = "OK";
                            builder.setMessageColor(getActivity().getResources().getColor(com.eldetec.foodplus.R.color.black));
                            builder.setPositiveButtonColor(getActivity().getResources().getColor(com.eldetec.foodplus.R.color.home_cutlery_img_bg));
                            builder.positiveListener = new FragmentDismissListener(this);
                            builder.show();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the address list on top of this screen, with a "from" argument of PlaceOrder.
            case com.eldetec.foodplus.R.id.sel_location_cardview:
                Fragment fragment = new AddressListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("from", "PlaceOrder");
                fragment.setArguments(bundle);
                replaceFragment(fragment);
                break;
            // The two boxes act as a radio pair: tapping either checks it, unchecks the other and
            // sets paymentMode, so tapping an already checked box leaves it checked.
            case com.eldetec.foodplus.R.id.COD:
                paymentMode = "1";
                codCheckBox.setChecked(true);
                cardPaymentCheckBox.setChecked(false);
                break;
            case com.eldetec.foodplus.R.id.card_payment:
                paymentMode = "3";
                codCheckBox.setChecked(false);
                cardPaymentCheckBox.setChecked(true);
                break;
            case com.eldetec.foodplus.R.id.place_order_btn:
                // The address comes from the shared static text view, not from a stored field.
                selectedAddress = selectedAddressText.getText().toString();
                phoneNumber = phoneEditText.getText().toString();
                countryCode = countryCodePicker.getSelectedCountryCode();
                boolean validate = true;
                // Checks run as address, phone, then payment mode, and only the first failure is
                // shown; an empty address with an empty phone shows only the address message.
                if (TextUtils.isEmpty(selectedAddress)) {
                    validate = false;
                    NetworkUtils.showMessage(getActivity(), "Please select address", false);
                } else if (TextUtils.isEmpty(phoneNumber)) {
                    validate = false;
                    NetworkUtils.showMessage(getActivity(), "Mobile number field should not be empty", false);
                } else if (TextUtils.isEmpty(paymentMode)) {
                    validate = false;
                    NetworkUtils.showMessage(getActivity(), "Please select payment mode", false);
                }
                if (validate) {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        progressHelper.show();
                        // The request carries the address id saved in preferences; the address
                        // text was only checked for being non-empty.
                        String addressId = AppPreferences.getInstance(getActivity()).getPlaceOrderAddressId();
                        PlaceOrderRequest placeOrderRequest = new PlaceOrderRequest(addressId, phoneNumber, paymentMode, countryCode, updateItems, updateNo, updateQuantity);
                        HashMap<String, String> params = placeOrderRequest.getServiceParamsMap();
                        System.out.println("params " + params.toString());
                        // Answered through onResult with tag PlaceOrder and index 0.
                        apiClient.post(getActivity(), "PlaceOrder", params, placeOrderRequest.getServiceUrl(), 0, responseListener);
                    } else {
                        NetworkUtils.showMessage(getActivity(), getActivity().getResources().getString(com.eldetec.foodplus.R.string.noNetworkText), false);
                    }
                }
                break;
            case com.eldetec.foodplus.R.id.backIcon:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

        }
    }


    /**
     * Uses the same enter and exit animations for popping, and the back-stack entry lets
     * popBackStack remove the added fragment.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        int enter = com.eldetec.foodplus.R.anim.enter;
        int exit = com.eldetec.foodplus.R.anim.exit;
        fragmentTransaction.setCustomAnimations(enter, exit, enter, exit);
        // Added over this screen, not replacing it: SetDeliveryAddressListener writes the chosen
        // address into this screen's static views and then pops, so they must stay alive.
        fragmentTransaction.add(com.eldetec.foodplus.R.id.container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Called from listenSocket on socketThread with all text received so far. Only an exact
     * next_step, ignoring case, acts: closing the socket makes the blocked read in listenSocket
     * throw, ending its loop, and the order status is then requested with temp_id.
     */
    public void onSocketMessage(String socketResponse) {
        if (socketResponse.equalsIgnoreCase("next_step")) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String loadingUrl;
            HashMap<String, String> params = new HashMap<>();
            params.put("temp_id", tempId);
            loadingUrl = ApiConfig.baseUrl + "order/loading/";
            apiClient.post(getActivity(), "orderUpdate", params, loadingUrl, 0, responseListener);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == com.eldetec.foodplus.R.id.viewKeyboard) {
            NetworkUtils.hideKeyboard(keyboardLayout, getActivity());
        }
        // Returning false leaves the touch unconsumed, so the layout's normal handling still runs.
        return false;
    }

    // Opens the order socket and then waits for the server's messages
    void connectSocket() {
        try {
            // The constructor blocks until connected or throws, so this must run off the main
            // thread; an IOException is printed and no reading starts.
            socket = new Socket(ApiConfig.dispatchHost, ApiConfig.dispatchPort);
            if (socket.isConnected()) {
                System.out.println("Socket is connected");
            } else {
                System.out.println("Socket is not Connected");
            }
            listenSocket();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends tempId as raw bytes with no terminator, then blocks reading until the server ends the
     * stream or the socket is closed.
     */
    public void listenSocket() {
        if (socket.isConnected()) {
            try {
                OutputStream out = socket.getOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(out);
                dataOutputStream.write(tempId.getBytes());
                dataOutputStream.flush();
                String content = "";
                // Reads up to 100 bytes at a time, and each byte becomes one char, so only
                // single-byte text arrives as sent.
                byte[] buffer = new byte[100];
                int count;
                while ((count = socket.getInputStream().read(buffer)) > 0) {
                    try {
                        System.out.println("comes " + count);
                        for (int i = 0; i < count; i++) {
                            System.out.println("Data value " + buffer[i]);
                            System.out.println("Characters are:" + (char) buffer[i]);
                            // content is never cleared, so each call sees the whole stream so far:
                            // reads of "next_" then "step" give "next_step", which matches, while
                            // "ok" then "next_step" gives "oknext_step", which does not.
                            content = content + (char) buffer[i];
                        }
                        DriverManager.println("Socket Print content " + content);
                        onSocketMessage(content);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {

            }
        }
    }

}
