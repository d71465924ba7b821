/*
 * Provides the sign-in screen, with three ways in: email/password, Google and Facebook. An
 * email/password login is checked on the device first and then posted through the shared Volley
 * queue with a LoginRequest body and the Login* listeners. A Google login signs the client out
 * first and lets SignInIntentListener continue. The result comes back in onActivityResult under
 * request code 100 and reaches the GoogleSignInCallback set up in onCreate, which posts the
 * account fields as a social login. A Facebook login also logs out first, and its result is
 * forwarded from onActivityResult to the CallbackManager. The new-user, forgot-password and Gmail
 * buttons only start other screens.
 */
package com.eldetec.foodplus.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spanned;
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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import app.ui.helpers.FontLoader;
import app.api.GoogleAuthRequest;
import app.api.LoginRequest;
import app.callback.GoogleSignInCallback;
import app.ui.helpers.AppPreferences;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.GoogleSignInHelper;
import app.ui.helpers.NetworkUtils;
import app.ui.helpers.SignInIntentListener;
import app.listeners.FacebookLoginCallback;
import app.listeners.HashMapRequest;
import app.listeners.LoginCancelListener;
import app.listeners.LoginErrorListener;
import app.listeners.LoginFailureListener;
import app.listeners.LoginResponseListener;
import app.listeners.LoginRetryPolicy;
import app.listeners.LoginSuccessListener;
import app.listeners.LoginTimeoutPolicy;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

public class LoginPage extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    public String logTag = "LOGIN";

    public TextView newUserText;

    public TextView loginButton;

    public TextView forgotPasswordText;

    public TextView noAccountText;

    public EditText emailEdit;

    public EditText passwordEdit;

    public TextFieldBoxes emailInput;

    public TextFieldBoxes passwordInput;

    public String email;

    public String password;

    public RelativeLayout keyboardView;

    public CommonLoader progressDialog;

    public RequestQueue requestQueue;

    public TextView facebookLogin;
    public TextView googlePlusLogin;
    public TextView gmailLogin;
    public TextView orText;

    public CallbackManager callbackManager;
    public GoogleSignInHelper googleController;

    public Typeface iconTypeface;
    public Toolbar toolbar;
    public AppCompatTextView toolbarTitle;

    /**
     * Declared here with the value 0.
     */
    public static final int NONE = 0;

    /**
     * Applied to both text fields. When the inserted text ends in whitespace, that last character
     * is dropped. Typing a single space inserts " ", which the filter turns into "", so the space
     * never appears. Pasting "abc " keeps "abc". Returning null accepts the input as it is.
     */
    public InputFilter whitespaceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.length() > 0 && Character.isWhitespace(source.charAt(end - 1))) {
                return source.subSequence(0, end - 1);
            }
            return null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any login can start, because the Facebook button registers its callback
        // on this manager and onActivityResult forwards results to it.
        callbackManager = CallbackManager.Factory.create();

        FacebookSdk.setIsDebugEnabled(true);
        setContentView(R.layout.login_page);

        // Runs when onActivityResult has turned a request-code-100 result into an account or an
        // ApiException. A non-null account is sent to the server as a social login.
        googleController = new GoogleSignInHelper(this, new GoogleSignInCallback() {
            @Override
            public void onSignInResult(GoogleSignInAccount acct, ApiException e) {
                if (acct != null) {
                    Log.e(logTag, "display name: " + acct.getDisplayName());
                    String personId = acct.getId();
                    String firstName = acct.getGivenName();
                    String lastName = acct.getFamilyName();
                    String email = acct.getEmail();
                    Log.e("GoogleSignin", "Google id " + personId + "First name " + firstName + "Last name " +
                            lastName);
                    // The request body carries the Google id as social_id, plus the email, given
                    // name and family name.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("social_id", personId);
                    params.put("email", email);
                    params.put("first_name", firstName);
                    params.put("last_name", lastName);
                    Log.e("params", params.toString());
                    if (NetworkUtils.isNetworkAvailable(LoginPage.this)) {
                        GoogleAuthRequest apiObjectRequest = new GoogleAuthRequest();
                        Log.e(logTag, "apiCallSocialLogin URL " + apiObjectRequest.url);
                        // The Google path uses its own HashMapRequest, success and failure
                        // listeners and LoginRetryPolicy, separate from the email path, with
                        // response caching turned off.
                        Request<String> result = new HashMapRequest(LoginPage.this, Request.Method.POST,
                                apiObjectRequest.url, new LoginSuccessListener(LoginPage.this),
                                new LoginFailureListener(LoginPage.this), params);
                        result.setShouldCache(false);
                        result.setRetryPolicy(new
                                LoginRetryPolicy(LoginPage.this));
                        requestQueue.add(result);
                    } else {
                        NetworkUtils.showMessage(LoginPage.this, getResources().getString(R.string.noNetworkText), false);

                    }

                } else {
                    // With no account, the exception is only printed and the user sees no message.
                    e.printStackTrace();
                }
            }
        });


        new Handler(Looper.getMainLooper());
        requestQueue = FontLoader.getRequestQueue(LoginPage.this);
        progressDialog = new CommonLoader(LoginPage.this);
        RelativeLayout relLayout = findViewById(R.id.root);
        keyboardView = findViewById(R.id.viewKeyboard);
        emailInput = findViewById(R.id.login_email_input);
        passwordInput = findViewById(R.id.login_password_input);
        newUserText = findViewById(R.id.new_user_txt);
        loginButton = findViewById(R.id.login_btn);
        forgotPasswordText = findViewById(R.id.forgot_password);
        noAccountText = findViewById(R.id.no_account_txt);
        emailEdit = findViewById(R.id.login_email_edittxt);
        passwordEdit = findViewById(R.id.login_password_edittxt);

        facebookLogin = findViewById(R.id.facebook_login);
        googlePlusLogin = findViewById(R.id.google_plus_login);
        gmailLogin = findViewById(R.id.gmail_login);
        orText = findViewById(R.id.or_txt);
        // Replaces any filters already set on the fields, so whitespaceFilter is the only one left
        // on each.
        emailEdit.setFilters(new InputFilter[]{whitespaceFilter});
        passwordEdit.setFilters(new InputFilter[]{whitespaceFilter});

        // Sets the social-login preference to false each time this page is created, before any of
        // the login paths below can run.
        AppPreferences.getInstance(this).setSocialLogin(false);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_text);
        setSupportActionBar(toolbar);
        toolbarTitle.setText(getResources().getString(R.string.login_txt));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new LoginCancelListener(this));
        // Ubuntu-R is used for the text views, and the icon font for the three social buttons,
        // whose text is icon glyphs.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "Ubuntu-R.ttf");
        iconTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/fontawesome-webfont.ttf");
        newUserText.setTypeface(typeFace);
        loginButton.setTypeface(typeFace);
        emailEdit.setTypeface(typeFace);
        passwordEdit.setTypeface(typeFace);
        forgotPasswordText.setTypeface(typeFace);
        noAccountText.setTypeface(typeFace);
        newUserText.setTypeface(typeFace, Typeface.BOLD);
        toolbarTitle.setTypeface(typeFace);
        orText.setTypeface(typeFace, Typeface.BOLD);

        facebookLogin.setTypeface(iconTypeface);
        googlePlusLogin.setTypeface(iconTypeface);
        gmailLogin.setTypeface(iconTypeface);

        // The clicks all go to onClick, which picks the action by view id.
        newUserText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);

        // Touches on the fields and the background go to onTouch, but only the background does
        // anything with them.
        emailEdit.setOnTouchListener(this);
        passwordEdit.setOnTouchListener(this);
        keyboardView.setOnTouchListener(this);
        facebookLogin.setOnClickListener(this);
        gmailLogin.setOnClickListener(this);
        googlePlusLogin.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the background view hides the keyboard. Returning false leaves the touch
        // unconsumed, so the fields still get focus and a cursor as usual.
        switch (v.getId()) {
            case R.id.viewKeyboard:
                NetworkUtils.hideKeyboard(keyboardView, this);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.new_user_txt:
                intent = new Intent(LoginPage.this, RegistrationPage.class);
                startActivity(intent);
                break;
            case R.id.login_btn:
                // Every check runs, and any failure sets flag to false. A later check can
                // overwrite an earlier error on the same field. For example, an empty email gets
                // "Required" twice, and the format check is skipped for it.
                boolean flag = true;
                email = emailEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                // Both fields empty: both are marked "Required". The two single-field checks below
                // mark them again.
                if (TextUtils.isEmpty(email) && TextUtils.isEmpty(password)) {
                    emailInput.setError("Required", true);
                    passwordInput.setError("Required", false);
                    flag = false;
                }

                if (TextUtils.isEmpty(email)) {
                    emailInput.setError("Required", true);
                    flag = false;

                }
                if (TextUtils.isEmpty(password)) {
                    passwordInput.setError("Required", true);
                    flag = false;
                }

                if (!TextUtils.isEmpty(email)) {
                    // The format is checked only on a non-empty email, so an empty email shows
                    // "Required" and not "invalid".
                    if (!NetworkUtils.isValidEmail(email)) {
                        emailInput.setError("Email address is invalid", true);
                        flag = false;
                    }
                }

                if (!TextUtils.isEmpty(password)) {
                    // The length is counted after trimming. "abc1234" has 7 characters and fails.
                    // "abcd1234" has 8 and passes.
                    if (password.length() < 8) {
                        passwordInput.setError("Password must contain a minimum of 8 characters", true);
                        flag = false;
                    }
                }
                if (flag) {
                    // The fields are read and trimmed again. The results are the same values just
                    // checked, since nothing changed in between.
                    String emailValue = emailEdit.getText().toString().trim();
                    String passwordValue = passwordEdit.getText().toString().trim();

                    if (NetworkUtils.isNetworkAvailable(LoginPage.this)) {
                        // The loader is shown before the request is queued. It is shown only when
                        // the network check passes, so the offline branch never opens it.
                        progressDialog.show();
                        LoginRequest apiObjectRequest = new
                                LoginRequest(emailValue, passwordValue);
                        Log.e(logTag, "email : " + emailValue);
                        Log.e(logTag, "device token : " + AppPreferences.getInstance(LoginPage.this).getDeviceToken());
                        Log.e(logTag, "apiCallSignUP URL " + LoginRequest.url);
                        LoginResponseListener responseListener = new
                                LoginResponseListener(LoginPage.this);
                        LoginErrorListener errorListener = new LoginErrorListener(LoginPage.this);
                        // The request is posted with LoginResponseListener, LoginErrorListener and
                        // LoginTimeoutPolicy, with response caching turned off.
                        Request<String> request = new app.listeners.LoginRequest(
                                LoginPage.this, Request.Method.POST,
                                LoginRequest.url, responseListener, errorListener,
                                apiObjectRequest);
                        request.setShouldCache(false);
                        request.setRetryPolicy(new
                                LoginTimeoutPolicy(LoginPage.this));
                        requestQueue.add(request);
                    } else {
                        NetworkUtils.showMessage(LoginPage.this, getResources().getString(R.string.noNetworkText), false);
                    }
                }
                break;
            case R.id.forgot_password:
                intent = new Intent(LoginPage.this, ForgotPasswordPage.class);
                startActivity(intent);
                break;

            case R.id.gmail_login:
                // The Gmail button opens RegistrationPage, the same target as the new-user link.
                intent = new Intent(LoginPage.this, RegistrationPage.class);
                startActivity(intent);
                break;

            case R.id.facebook_login:
                // Starts the Facebook login flow with read permissions. A publish or manage
                // permission would throw before anything is sent; the result comes back through
                // onActivityResult to the callback registered with this page's callback manager.
                LoginManager.getInstance().logOut();
                Collection<String> permissions = Arrays.asList("email", "public_profile");
                LoginManager.getInstance().logInWithReadPermissions(this, permissions);
                FacebookLoginCallback facebookListener = new FacebookLoginCallback(this);
                LoginManager.getInstance().registerCallback(callbackManager, facebookListener);
                break;


            case R.id.google_plus_login:
                GoogleSignInHelper googleSignInHelper = googleController;
                // The Google client is signed out first, so that the next sign-in is not completed
                // silently with a cached account. SignInIntentListener runs when the sign-out task
                // completes. Passing the activity scopes that listener to it, so it is removed if
                // the activity stops first.
                Task<Void> signOut = googleSignInHelper.client.signOut();
                Activity activity = googleSignInHelper.activity;
                SignInIntentListener listener = new SignInIntentListener(googleSignInHelper);
                signOut.addOnCompleteListener(activity, listener);
                break;


            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoogleSignInHelper googleSignInHelper = googleController;
        if (googleSignInHelper != null) {
            // Code 100 with non-null data is treated as the Google sign-in result. Success passes
            // the account to the callback with a null exception. An ApiException passes a null
            // account with the exception.
            if (requestCode == 100 && data != null) {
                try {
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    try {
                        GoogleSignInAccount account = task.getResult(ApiException.class);
                        GoogleSignInCallback signInCallback = googleSignInHelper.signInCallback;
                        if (signInCallback != null) {
                            signInCallback.onSignInResult(account, null);
                        }
                    } catch (ApiException e) {
                        // The ApiException status code indicates the detailed failure reason.
                        Log.e("G+Controller", "signInResult:failed code=" + e.getStatusCode());
                        GoogleSignInCallback signInCallback = googleSignInHelper.signInCallback;
                        if (signInCallback != null) {
                            signInCallback.onSignInResult(null, e);
                        }
                    }
                } catch (Exception e2) {
                    // Any other exception from reading the task is only printed. The callback is
                    // not called, and the Facebook forwarding below still runs.
                    e2.printStackTrace();
                }
            }
        }

        // Every result is handed to the Facebook callback manager whatever its request code,
        // including code 100. The manager reacts only to the requests the Facebook SDK started.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
