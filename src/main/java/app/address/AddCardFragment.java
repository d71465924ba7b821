/*
 * Collects a card through a form, checks the fields locally, then fetches a client token, turns
 * the card into a payment nonce with the Braintree SDK, and posts that nonce to the backend.
 * Control runs from onClick, to an API call that answers in onResult, to tokenizeCard, to the
 * nonce listener, to addCardAPI, and back through onResult to addCardToList. That last step
 * inserts the saved card into the parent card list and leaves the screen. onCreate must run before
 * any SDK error arrives, since it builds mainHandler. onCreateView must run before any click,
 * since it builds views, paymentClient and progressDialog.
 */
package app.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.exceptions.ErrorWithResponse;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.ConfigurationListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.Configuration;
import com.braintreepayments.api.models.PaymentMethodNonce;

import com.andexert.library.RippleView;
import com.eldetec.foodplus.Activity.HomeActivity;
import com.eldetec.foodplus.EssentialLibs.TextFields.ExtendedEditText;
import com.eldetec.foodplus.EssentialLibs.TextFields.TextFieldBoxes;
import com.eldetec.foodplus.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiRequester;
import app.api.CardAddRequest;
import app.api.ClientTokenRequest;
import app.api.ItemCallback;
import app.callback.CardListHost;
import app.model.Card;
import app.model.CardBrand;
import app.ui.helpers.AppPreferences;
import app.ui.helpers.CardExpiryInputFilter;
import app.ui.helpers.CardNumberInputFilter;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.FontLoader;
import app.ui.helpers.NetworkUtils;

/**
 * The fragment is its own click listener, touch listener and ItemCallback, so every API response
 * it requests comes back to onResult on this same instance.
 */
public class AddCardFragment extends Fragment implements View.OnTouchListener, View.OnClickListener, ItemCallback {


    /**
     * Only logs the call; no request code is acted on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        Log.v("", "onActivityResult(" + requestCode + ", " + resultCode + ", " + data + ")");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper so the SDK error callback can post its dialog and message work
        // onto the UI thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * Routes each response by tag: "addCard" finishes a save, "makePayment" moves to the orders
     * tab, and any other tag is read as the client-token reply to the "getClientToken" request
     * from onClick. A malformed JSON body is only printed, so the loader shown in onClick stays
     * open on the token path.
     */
    @Override
    public void onResult(String tag, String responseBody, int requestCode) {
        try {
            if (tag.equals("addCard")) {
                CommonLoader.dialog.dismiss();

                NetworkUtils.showMessage(this.getActivity(), "Card added SuccessFully", false);
                this.addCardToList(responseBody);

            } else if (tag.equals("makePayment")) {
                // popBackStack is asynchronous, so the entry count does not change inside the loop
                // and one pop is queued for each entry present.
                for (int i = 0; i < this.getActivity().getSupportFragmentManager().getBackStackEntryCount(); i++) {
                    this.getActivity().getSupportFragmentManager().popBackStack();
                }
                // Both branches select tab 2 on the home pager and bottom navigation and page 1 of
                // the orders pager; when tabsReady is true the orders adapter is set again first.
                if (OrdersFragment.tabsReady) {
                    System.out.println("Come inside true ");
                    HomeActivity.viewPager.setCurrentItem(2);
                    HomeActivity.bottomNavigation.setCurrentItem(2);
                    OrdersFragment.pager.setAdapter(OrdersFragment.ordersAdapter);
                    OrdersFragment.pager.setCurrentItem(1);
                } else {
                    System.out.println("Come inside false");

                    HomeActivity.viewPager.setCurrentItem(2);
                    HomeActivity.bottomNavigation.setCurrentItem(2);
                    OrdersFragment.pager.setCurrentItem(1);
                }
                NetworkUtils.showMessage(this.getActivity(), "Paid SuccessFully", false);
                HomeActivity.floatingLayout.setVisibility(View.GONE);
                // Clears the order-placed preference once payment is reported as done.
                AppPreferences.getInstance(this.getActivity()).setOrderPlaced(false);


            } else {
                // A reply without a "Client Token" key throws JSONException here, and tokenizeCard
                // is never reached.
                JSONObject tokenResponse = new JSONObject(responseBody);
                String token = tokenResponse.getString("Client Token");
                this.clientToken = token;
                // clientToken must be assigned before this call, because tokenizeCard reads it to
                // create the SDK fragment.
                this.tokenizeCard();
                System.out.println("Client Access Token received");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The add button runs the checks in order: empty fields, card pattern, expiry round-trip, CVV
     * length. Only when all pass does it show the loader and request a client token. The back icon
     * pops this fragment.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        String cardNumber;
        boolean valid;
        String message;
        TextFieldBoxes errorBox;
        switch (id) {
            case R.id.addCardRippble:
                boolean giveFocus;

                if (views.nameField.getText().toString().equals("")) {
                    errorBox = views.nameBox;
                    message = "Name Should not be empty";
                    giveFocus = true;
                    errorBox.setError(message, giveFocus);
                    // This break leaves the switch, so only the first empty field in the order
                    // name, number, expiry, CVV gets an error.
                    break;
                } else {
                    if (views.numberField.getText().toString().equals("")) {
                        errorBox = views.numberBox;
                        message = "CardNumber Should not be empty";
                        giveFocus = true;
                        errorBox.setError(message, giveFocus);
                        break;
                    } else {
                        if (views.expiryField.getText().toString().equals("")) {
                            errorBox = views.expiryBox;
                            message = "CardExpiry Should not be empty";
                            giveFocus = true;
                            errorBox.setError(message, giveFocus);
                            break;
                        } else {
                            if (views.cvvField.getText().toString().equals("")) {
                                errorBox = views.cvvBox;
                                message = "Cvv should not be empty";
                                giveFocus = true;
                                errorBox.setError(message, giveFocus);
                                break;
                            } else {
                                // Spaces inserted by the input filter are removed so the regex
                                // match sees digits only, e.g. "4111 1111" becomes "41111111".
                                cardNumber = views.numberField.getText().toString().replace(" ", "");
                                ArrayList<CardBrand> brands = CardBrand.all();

                                boolean matched = false;
                                Iterator<CardBrand> iterator = brands.iterator();
                                // Tests the number with String.matches against the first field of
                                // each brand from CardBrand.all(). The loop stops at the first
                                // match, and if no brand matches the number is flagged as invalid.
                                while (iterator.hasNext()) {
                                    if (cardNumber.matches(iterator.next().first)) {
                                        matched = true;
                                        break;
                                    }
                                }

                                if (!matched) {
                                    errorBox = views.numberBox;
                                    message = "Card is invalid ";
                                    giveFocus = true;
                                    errorBox.setError(message, giveFocus);
                                } else {
                                    boolean dateValid;
                                    // SimpleDateFormat is lenient by default, so parse alone
                                    // accepts out-of-range values; the round-trip comparison below
                                    // is what rejects them.
                                    SimpleDateFormat format = new SimpleDateFormat("MM/yy");

                                    try {
                                        // Example: "13/25" parses leniently to January of the
                                        // following year and formats back as "01/26", which
                                        // differs, so it is rejected. "1/25" formats as "01/25"
                                        // and is rejected too. Only input such as "04/27" comes
                                        // back unchanged.
                                        Date parsed = format.parse(this.views.expiryField.getText().toString());
                                        String formatted = format.format(parsed);
                                        // only accept input that round-trips through the MM/yy format
                                        if (this.views.expiryField.getText().toString().equals(formatted)) {
                                            dateValid = true;
                                        } else {
                                            dateValid = false;
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        dateValid = false;
                                    }

                                    if (!dateValid) {
                                        errorBox = this.views.expiryBox;
                                        message = "Date Format is wrong";
                                        giveFocus = true;
                                        errorBox.setError(message, giveFocus);
                                    } else {
                                        // For cards whose type string does not contain
                                        // "americanexpress", a 4-digit CVV is rejected. For those
                                        // that do, a 3-digit CVV is rejected. Any other length
                                        // passes this step in both cases.
                                        boolean isAmex = NetworkUtils.getCardType(views.numberField.getText().toString().replace(" ", "")).contains("americanexpress");

                                        if (!isAmex) {
                                            if (views.cvvField.getText().length() != 4) {
                                                valid = true;
                                            } else {
                                                errorBox = views.cvvBox;
                                                message = "cvv should be maximum 3 digits for this type of cards";
                                                giveFocus = true;
                                                errorBox.setError(message, giveFocus);
                                                valid = false;
                                            }
                                        } else {
                                            // Inside this branch the type test is already false,
                                            // so the result depends only on whether the CVV length
                                            // is 3.
                                            if (!NetworkUtils.getCardType(views.numberField.getText().toString().replace(" ", "")).contains("americanexpress")
                                                    || views.cvvField.getText().toString().length() != 3) {
                                                valid = true;
                                            } else {
                                                errorBox = views.cvvBox;
                                                message = "cvv should be maximum 4 digits for this type of cards";
                                                giveFocus = true;
                                                errorBox.setError(message, giveFocus);
                                                valid = false;
                                            }
                                        }

                                        if (valid) {

                                            // The token request uses tag "getClientToken" and
                                            // request code 0; its reply reaches onResult, which
                                            // falls to its last branch and starts tokenization.
                                            progressDialog.show();
                                            ClientTokenRequest apiRequest = new ClientTokenRequest();
                                            this.paymentClient.get(this.getActivity(), "getClientToken", apiRequest.url, 0, this.resultListener);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.backIcon:
                // Returns to the previous back-stack entry.
                this.getActivity().getSupportFragmentManager().popBackStack();
                break;

        }
    }

    /**
     * Returns false so the touch is not consumed and the view's other handlers still receive it;
     * touching the keyboard area only hides the soft keyboard.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.viewKeyboard) {
            NetworkUtils.hideKeyboard(views.keyboardView, getActivity());
        }
        return false;
    }

    /**
     * Builds the form first because every listener below is attached to its views. The inflated
     * root is returned directly, and container is not used as a parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        views = new CardFormViews(R.layout.add_new_card);
        resultListener = this;
        paymentClient = new ApiRequester();
        progressDialog = new CommonLoader(getActivity());
        views.submitButton.setOnClickListener(this);
        views.backIcon.setOnClickListener(this);
        views.moreIcon.setOnClickListener(this);
        views.keyboardView.setOnTouchListener(this);
        views.backIcon.setTypeface(FontLoader.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf"));
        views.moreIcon.setTypeface(FontLoader.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf"));
        return views.root;
    }

    /**
     * Creates the SDK fragment from clientToken, registers the listeners, then builds the card
     * request from the form and starts tokenization. Listeners are added before Card.tokenize so
     * the nonce or error callback has a receiver. An InvalidArgumentException from an unusable
     * token closes the loader and shows the SDK message.
     */
    public final void tokenizeCard() {

        try {
            // Fails with the caught exception when the token cannot set up the tokenizer: the loader
            // closes, the message shows, and a
            // log line follows.
            BraintreeFragment braintreeFragment = BraintreeFragment.newInstance((AppCompatActivity) this.getActivity(), clientToken);
            PaymentMethodNonceCreatedListener nonceListener = new PaymentMethodNonceCreatedListener() {
                @Override
                public final void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
                    Log.e("Card Add Page", "Payment Nonce Card  : received");
                    // The nonce is sent to the backend only when paymentMode equals "123"; for any
                    // other value the nonce is logged and dropped.
                    if (paymentMode.equals("123")) {
                        AddCardFragment.this.addCardAPI(paymentMethodNonce.getNonce().toString());
                    }


                }


            };
            BraintreeErrorListener errorListener = new BraintreeErrorListener() {
                @Override
                public final void onError(final Exception error) {

                    // The UI work is posted to mainHandler so dismissing the loader and showing a
                    // message happen on the main thread whatever thread reports the error.
                    mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            CommonLoader.dialog.dismiss();
                            if (error instanceof ErrorWithResponse) {

                                String fieldName;
                                // Only the first field error is examined. When it is named
                                // "creditCard" (case ignored) the user is pointed at the card
                                // number; any other field, no field error, or a non-response error
                                // gets the generic message.
                                if (!((ErrorWithResponse) error).getFieldErrors().isEmpty()) {
                                    fieldName = ((ErrorWithResponse) error).getFieldErrors().get(0).getField();
                                } else {
                                    fieldName = null;
                                }

                                if (fieldName != null && fieldName.equalsIgnoreCase("creditCard")) {
                                    NetworkUtils.showMessage(getActivity(), "Please check your card number", false);
                                } else {
                                    NetworkUtils.showMessage(getActivity(), "Please check your input", false);
                                }
                            } else {
                                NetworkUtils.showMessage(getActivity(), "Please check your input", false);
                            }
                        }
                    });
                    Log.e("AddCardFragment", "Error : " + error);

                }
            };
            // The configuration and cancel listeners only write log lines.
            braintreeFragment.addListener(new ConfigurationListener() {
                @Override
                public final void onConfigurationFetched(Configuration it) {
                    Log.d("hi", "hi1");
                }
            });
            braintreeFragment.addListener(new BraintreeCancelListener() {
                @Override
                public final void onCancel(int errorType) {
                    Log.d("hi", "hi2");
                }
            });
            braintreeFragment.addListener(nonceListener);
            braintreeFragment.addListener(errorListener);
            CardBuilder cardRequest = new CardBuilder();
            String expiryText = views.expiryField.getText().toString();
            boolean expiryEmpty = TextUtils.isEmpty(expiryText);
            String[] expiryParts;

            // Empty expiry sends null month and year. "04/27" splits into month "04" and year
            // "27". Text without a slash, e.g. "0427", becomes the month alone with no year set.
            if (expiryEmpty) {
                cardRequest.expirationMonth(null);
                cardRequest.expirationYear(null);
            } else {
                expiryParts = expiryText.split("/");

                cardRequest.expirationMonth(expiryParts[0]);
                if (expiryParts.length > 1) {

                    cardRequest.expirationYear(expiryParts[1]);
                }
            }

            String number = this.views.numberField.getText().toString();
            // The field shows the digits in groups; the gateway takes them as the check did, without spaces.
            number = number.replace(" ", "");
            // An empty number field is passed as null instead of an empty string.
            cardRequest.cardNumber(TextUtils.isEmpty(number) ? null : number);
            // Starts tokenization on the SDK fragment; its result arrives later in nonceListener
            // or errorListener, not as a return value.
            com.braintreepayments.api.Card.tokenize(braintreeFragment, cardRequest);
        } catch (InvalidArgumentException error) {
            Log.d("hi", "hi3");
            CommonLoader.dialog.dismiss();
            NetworkUtils.showMessage(getActivity(), error.getMessage(), false);
        }


    }


    /**
     * Posts the nonce under "payment_nonce" with tag "addCard"; the response returns to onResult,
     * which closes the loader and calls addCardToList.
     */
    public void addCardAPI(String nonce) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("payment_nonce", nonce);
        CardAddRequest request = new CardAddRequest();
        paymentClient.post(getActivity(), "addCard", params, request.url, 0, resultListener);
    }



    /**
     * Reads the "result" object of the response. customer_id is required, while the other card
     * fields become null when absent. A missing "result" or customer_id throws JSONException,
     * which is printed, so no card is added and the screen stays open.
     */
    public void addCardToList(String message) {
        try {
            JSONObject response = new JSONObject(message);
            JSONObject cardResponse = response.getJSONObject("result");
            Card card = new Card(cardResponse.getString("customer_id"));


            card.cardType = cardResponse.has("card_type") ? cardResponse.getString("card_type") : null;
            card.paymentToken = cardResponse.has("payment_token") ? cardResponse.getString("payment_token") : null;
            card.cardNumber = cardResponse.has("card_number") ? cardResponse.getString("card_number") : null;
            card.expirationYear = cardResponse.has("expiration_year") ? cardResponse.getString("expiration_year") : null;
            card.expirationMonth = cardResponse.has("expiration_month") ? cardResponse.getString("expiration_month") : null;

            // parentHost must be a CardListFragment for this cast to succeed.
            CardListFragment cardList = (CardListFragment) this.parentHost;
            // Inserting at index 0 puts the new card at the top of the list.
            cardList.cards.add(0, card);
            // tell the card list adapter that its data changed
            cardList.cardAdapter.notifyDataSetChanged();

            cardList.cardViews.progressBar.setVisibility(View.GONE);
            // Leaves the form once the list has been updated.
            getActivity().getSupportFragmentManager().popBackStack();

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }


    public int timeoutMs = 1000 * 2;

    public CardListHost parentHost;
    public CardFormViews views;
    public ItemCallback resultListener;
    public CommonLoader progressDialog;
    public ApiRequester paymentClient;
    public Handler mainHandler;
    /**
     * Set from the token reply in onResult and read only by tokenizeCard.
     */
    public String clientToken;
    /**
     * Read only in the nonce listener, where it decides whether addCardAPI runs.
     */
    public String paymentMode;


    /**
     * Inner class, so it can use the fragment's getActivity for inflation and resources.
     */
    public class CardFormViews {
        /**
         * Needs the fragment attached, since getActivity() supplies the context for inflation.
         */
        public CardFormViews(int resource) {


            // Inflated with no parent; onCreateView returns this root as the fragment's view.
            View root = LayoutInflater.from(getActivity()).inflate(resource, null);
            numberBox = root.findViewById(R.id.iptCardNum);
            expiryBox = root.findViewById(R.id.inpCardExpiry);
            cvvBox = root.findViewById(R.id.inpCvv);
            numberField = root.findViewById(R.id.edtCardNum);
            expiryField = root.findViewById(R.id.edtCardExp);
            cvvField = root.findViewById(R.id.edtCardCvv);
            nameBox = root.findViewById(R.id.inpCardName);
            nameField = root.findViewById(R.id.edtCardName);
            submitButton = root.findViewById(R.id.addCardRippble);
            backIcon = root.findViewById(R.id.backIcon);
            moreIcon = root.findViewById(R.id.moreIcon);
            // The camera glyph is assigned but the icon is hidden, so it never shows on this
            // screen.
            moreIcon.setText(getActivity().getResources().getString(R.string.fa_camera));
            moreIcon.setVisibility(View.GONE);
            keyboardView = root.findViewById(R.id.viewKeyboard);
            this.root = root;
            // The number field is capped at 19 characters including the spaces, and
            // CardNumberInputFilter is applied after the length limit.
            this.numberField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19),
                    new CardNumberInputFilter()});
            this.expiryField.setFilters(new InputFilter[]{new CardExpiryInputFilter()});

        }

        public View root;
        public TextFieldBoxes numberBox;
        public TextFieldBoxes nameBox;
        public TextFieldBoxes expiryBox;
        public TextFieldBoxes cvvBox;
        public TextView moreIcon;
        public RelativeLayout keyboardView;
        public TextView backIcon;
        public ExtendedEditText numberField;
        public ExtendedEditText expiryField;
        public ExtendedEditText cvvField;
        public ExtendedEditText nameField;
        public RippleView submitButton;


    }



}
