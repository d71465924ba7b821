/*
 * Collects a registration form, validates it when the register button is pressed, and posts the
 * values with device details through ApiRequester. The activity is its own ItemCallback, so the
 * server reply comes back to onResult. onResult parses a token and user fields from the JSON,
 * stores them in AppPreferences, and shows a success message. After 2000 ms it starts AddLocation
 * in a cleared task. Touching the keyboard layout hides the soft keyboard.
 */
package com.eldetec.foodplus.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.eldetec.foodplus.EssentialLibs.TextFields.TextFieldBoxes;
import com.eldetec.foodplus.R;
import com.eldetec.foodplus.Utils.App;
import com.hbb20.CountryCodePicker;

import app.ui.helpers.FontLoader;

import app.listeners.RegistrationCancelListener;
import app.api.RegistrationRequest;
import app.api.ItemCallback;
import app.api.ApiRequester;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.AppPreferences;
import app.ui.helpers.NetworkUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationPage extends AppCompatActivity implements View.OnClickListener, ItemCallback, View.OnTouchListener {
    /**
     * onClick overwrites these strings from the edit texts on every press of the register button,
     * so they hold the last submitted form.
     */
    public String firstName, surname, email, mobileNumber, confirmPassword;
    public String password, countryCode;
    public TextFieldBoxes firstNameInput, surnameInput, emailInput, passwordInput, confirmPasswordInput, mobileInput;
    public TextView registerButton, mobileTxt;
    public Toolbar toolbar;
    public AppCompatTextView toolbarTitle;
    public CommonLoader progressHelper;
    public EditText firstNameEdit, surnameEdit, emailEdit, mobileEdit, passwordEdit;
    public EditText confirmPasswordEdit;
    public CountryCodePicker countryCodePicker;
    public ItemCallback apiCallback;
    public ApiRequester apiRequester;
    public RelativeLayout keyboardLayout;
    public String tag = "RegistrationPage";

    // Drops a trailing whitespace character from the typed input
    public InputFilter whitespaceFilter= new InputFilter() {

        public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
            if (source.length() > 0)
            {
                // Only the last inserted character is checked, so a pasted "ab c" keeps its inner
                // space, while a single typed space (source " ", end 1) becomes an empty sequence
                // and the keypress has no effect.
                char c = source.charAt(end - 1);

                if (Character.isWhitespace(c)) {

                    return source.subSequence(0, end - 1);
                }
            }
            // Returning null accepts the source unchanged.
            return null;
        }

    };

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_page);
        Handler handler = new Handler(Looper.getMainLooper());
        FontLoader.getRequestQueue(this);
        progressHelper = new CommonLoader(this);
        // This reference is handed to apiRequester.post, which routes the registration reply to
        // onResult.
        apiCallback = this;
        apiRequester = new ApiRequester();

        RelativeLayout rootLayout = findViewById(R.id.root);
        keyboardLayout = findViewById(R.id.viewKeyboard);

        firstNameInput = findViewById(R.id.reg_firstname_input);
        surnameInput = findViewById(R.id.reg_surname_input);
        emailInput = findViewById(R.id.reg_email_input);
        passwordInput = findViewById(R.id.reg_password_input);
        mobileInput = findViewById(R.id.reg_mobile_input);
        confirmPasswordInput = findViewById(R.id.reg_confirm_password_input);
        mobileTxt = findViewById(R.id.mobile_txt);
        registerButton = findViewById(R.id.reg_btn);
        countryCodePicker = findViewById(R.id.country_code_txt);

        firstNameEdit = findViewById(R.id.reg_firstname_edittxt);
        surnameEdit = findViewById(R.id.reg_surname_edittxt);
        emailEdit = findViewById(R.id.reg_email_edittxt);
        passwordEdit = findViewById(R.id.reg_password_edittxt);
        mobileEdit = findViewById(R.id.reg_mobile_no_txt);
        confirmPasswordEdit = findViewById(R.id.reg_confirm_password_edittxt);
        // The same stateless filter instance is shared by all six fields; setFilters replaces the
        // field's whole filter array, including any filter declared in the layout.
        firstNameEdit.setFilters(new InputFilter[]{whitespaceFilter});
        surnameEdit.setFilters(new InputFilter[]{whitespaceFilter});
        emailEdit.setFilters(new InputFilter[]{whitespaceFilter});
        passwordEdit.setFilters(new InputFilter[]{whitespaceFilter});
        confirmPasswordEdit.setFilters(new InputFilter[]{whitespaceFilter});
        mobileEdit.setFilters(new InputFilter[]{whitespaceFilter});


        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_text);
        setSupportActionBar(toolbar);
        toolbarTitle.setText(getResources().getString(R.string.register_txt));
        // The built-in title is hidden so only toolbarTitle's text shows in the toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new RegistrationCancelListener(this));

        // The font is loaded once from assets and shared by every text view below.
        Typeface regularFont = Typeface.createFromAsset(getAssets(), "Ubuntu-R.ttf");
        firstNameEdit.setTypeface(regularFont);
        surnameEdit.setTypeface(regularFont);
        emailEdit.setTypeface(regularFont);
        mobileTxt.setTypeface(regularFont);
        mobileEdit.setTypeface(regularFont);
        passwordEdit.setTypeface(regularFont);
        registerButton.setTypeface(regularFont);
        toolbarTitle.setTypeface(regularFont);
        confirmPasswordEdit.setTypeface(regularFont);

        registerButton.setOnClickListener(this);
        keyboardLayout.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reg_btn) {
            firstName = firstNameEdit.getText().toString().trim();
            // Unlike the other fields, surname is not trimmed; the filter already drops trailing
            // whitespace as it is typed.
            surname = surnameEdit.getText().toString();
            mobileNumber = mobileEdit.getText().toString().trim();
            email = emailEdit.getText().toString().trim();
            password = passwordEdit.getText().toString().trim();
            confirmPassword = confirmPasswordEdit.getText().toString().trim();
            countryCode = countryCodePicker.getSelectedCountryCode();
            // formValid stays true only while every check passes. Every failed check clears it,
            // and the request goes out only if it stays true.
            boolean formValid = true;

            // When all five main fields are empty, each one is marked Required at once;
            // confirmPassword is not part of this test and is flagged by its own check below.
            if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(surname) && TextUtils.isEmpty(email) &&
                    TextUtils.isEmpty(password) && TextUtils.isEmpty(mobileNumber)) {
                formValid = false;
                firstNameInput.setError("Required", true);
                surnameInput.setError("Required", false);
                emailInput.setError("Required", false);
                passwordInput.setError("Required", false);
                mobileInput.setError("Required", false);
            }
            if (TextUtils.isEmpty(firstName)) {
                formValid = false;
                firstNameInput.setError("Required", true);
            }
            if (TextUtils.isEmpty(surname)) {
                formValid = false;
                surnameInput.setError("Required", true);
            }
            if (TextUtils.isEmpty(email)) {
                formValid = false;
                emailInput.setError("Required", true);
            }
            if (TextUtils.isEmpty(mobileNumber)) {
                formValid = false;
                mobileInput.setError("Required", false);
            }
            if (TextUtils.isEmpty(password)) {
                formValid = false;
                passwordInput.setError("Required", true);
            }
            if (TextUtils.isEmpty(confirmPassword)) {
                formValid = false;
                confirmPasswordInput.setError("Required", true);
            }
            // Format checks run only on non-empty values, so an empty field shows just "Required"
            // rather than a format message as well.
            if (!TextUtils.isEmpty(email) && !NetworkUtils.isValidEmail(email)) {
                formValid = false;
                emailInput.setError("Email address is invalid", true);
            }
            // Several password checks can fail together and each sets its message in turn; for
            // "1234" the length check fails and then the numeric check, so the numeric message is
            // set last.
            if (!TextUtils.isEmpty(password) && password.length() < 8) {
                formValid = false;
                passwordInput.setError("Password must contain a minimum of 8 characters", true);
            }
            if(!TextUtils.isEmpty(password) && TextUtils.isDigitsOnly(password)){
                formValid = false;
                passwordInput.setError("This password is entirely numeric, it should be alpha-numeric with a minimum of 8 characters", true);
            }
            // Pattern.matches must match the whole string, so "abcdefgh" is rejected, "abcd1234"
            // passes every check, and "abcdefg!" also passes because it is neither digits-only nor
            // letters-only.
            if(!TextUtils.isEmpty(password) && Pattern.matches("[a-zA-Z]+", password)){
                formValid = false;
                passwordInput.setError("This password is entirely alphabetic, it should be alpha-numeric with a minimum of 8 characters", true);
            }
            // Both strings are trimmed before comparing, and the comparison runs only when a
            // confirmation was entered; an empty one is already flagged above.
            if (!TextUtils.isEmpty(confirmPassword) && (!confirmPassword.equals(password))) {
                formValid = false;
                confirmPasswordInput.setError("Password doesn't match", true);
            }
            if (formValid) {
                String first_name = firstName;
                String last_name = surname;
                String email = this.email;
                String password1 = password;
                String password2 = confirmPassword;
                String countryCode = this.countryCode;
                String phone = mobileNumber;

                // When offline, the loader is not shown and nothing is sent, only the no-network
                // message.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    progressHelper.show();
                    RegistrationRequest registrationRequest = new RegistrationRequest(first_name, last_name,
                            email, password1, password2, countryCode, phone);
                    String registrationUrl = RegistrationRequest.url;
                    Log.e(tag, "apiCallSignUP URL " + registrationUrl);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("first_name", registrationRequest.firstName);
                    params.put("last_name", registrationRequest.lastName);
                    // These null checks send a missing value as an empty string instead of null.
                    params.put("email", registrationRequest.email == null ? "" : registrationRequest.email);
                    params.put("password1", registrationRequest.password1 == null ? "" : registrationRequest.password1);
                    params.put("password2", registrationRequest.password2);
                    params.put("country_code", registrationRequest.countryCode == null ? "" : registrationRequest.countryCode);
                    // country_name_code carries the same value as country_code, both taken from
                    // getSelectedCountryCode.
                    params.put("country_name_code", registrationRequest.countryCode == null ? "" : registrationRequest.countryCode);
                    params.put("phone", registrationRequest.phone != null ? registrationRequest.phone : "");
                    // Device id and token come from the App session and are sent as they are
                    // stored.
                    params.put("device_id", App.getSession().getFcmDeviceId());
                    params.put("os_type", "android");
                    params.put("device_token", App.getSession().getDeviceToken());
                    params.put("type", "customer");
                    // The tag is passed as the request type; the reply arrives in onResult through
                    // apiCallback.
                    apiRequester.post(RegistrationPage.this, tag, params, registrationUrl, 0, apiCallback);
                } else {
                    NetworkUtils.showMessage(RegistrationPage.this, getResources().getString(R.string.noNetworkText), false);
                }
            }

        }
    }

    @Override
    public void onResult(String requestType, String data, int statusCode) {
        try {
            Log.e(tag, "Response received");
            // The dialog is dismissed before parsing, so the loader closes even when parsing fails
            // below.
            CommonLoader.dialog.dismiss();
            JSONObject response = new JSONObject(data);
            String token = response.getString("token");
            JSONObject user = response.getJSONObject("user");
            String user_email = user.getString("user_email");
            String first_name = user.getString("first_name");
            String last_name = user.getString("last_name");
            String country_code = user.getString("country_code");
            String phone = user.getString("phone");

            // The image is optional: its own catch lets the remaining fields be stored when
            // "image" is absent.
            try {
                String image = user.getString("image");
                AppPreferences.getInstance(RegistrationPage.this).setProfileImage(image);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The token and profile fields are stored only after every required key above was
            // read, so a partial reply stores none of them.
            AppPreferences.getInstance(RegistrationPage.this).setToken(token);
            AppPreferences.getInstance(RegistrationPage.this).setProfileEmail(user_email);
            AppPreferences.getInstance(RegistrationPage.this).setProfileFirstName(first_name);
            AppPreferences.getInstance(RegistrationPage.this).setProfileLastName(last_name);
            AppPreferences.getInstance(RegistrationPage.this).setCountryCode(country_code);
            AppPreferences.getInstance(RegistrationPage.this).setProfilePhone(phone);

            NetworkUtils.showMessage(this, "Registered successfully", false);
            Handler handler = new Handler(Looper.getMainLooper());
            // The success message stays on screen for 2000 ms before AddLocation starts.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(RegistrationPage.this, AddLocation.class);
                    // NEW_TASK with CLEAR_TASK clears the existing task, so back from AddLocation
                    // does not return to this form.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }, 2000);
        }
        catch (Exception e) {
            Log.e("error", "error");
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both branches return false, so the touch is not consumed and other handlers still
        // receive it.
        if (v.getId() == R.id.viewKeyboard) {
            NetworkUtils.hideKeyboard(keyboardLayout, this);
            return false;
        }
        return false;
    }
}
