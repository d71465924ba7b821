package com.eldetec.foodplus.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.eldetec.foodplus.EssentialLibs.TextFields.TextFieldBoxes;
import com.eldetec.foodplus.R;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import f.b.c.h_2;

import app.common.ui.RequestQueueProvider;
import app.api.GoogleAuthRequest;
import app.foodplus.core.api.LoginRequest;
import app.foodplus.core.callbacks.SessionInfo;
import app.ui.helpers.AppPreferences;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.GoogleSignInHelper;
import app.ui.helpers.NetworkUtils;
import app.ui.helpers.SignInIntentListener;
import app.foodplus.core.listeners.FacebookLoginListener;
import app.listeners.HashMapRequest;
import app.foodplus.core.listeners.LoginApiRequest;
import app.listeners.LoginCancelListener;
import app.listeners.LoginErrorListener;
import app.listeners.LoginFailureListener;
import app.listeners.LoginResponseListener;
import app.listeners.LoginRetryPolicy;
import app.listeners.LoginSuccessListener;
import app.listeners.LoginTimeoutPolicy;

import g.c.c.o_2;
import g.f.a.l_2;
import g.g.f_2;
import g.g.h0.x;
import g.g.j0.d;
import g.g.j0.i0;
import g.g.k0.n_2;
import g.g.k0.q;
import g.g.k0.r;
import g.g.k0.t;
import g.g.k0.u;
import g.i.a.c.k.d0;
import g.i.a.c.k.k_2;
import g.i.a.c.k.s;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Email/password login plus Google and Facebook sign-in. Every network call goes out as a POST
 * through the shared request queue.
 */
public class LoginPage extends h_2 implements View.OnClickListener, View.OnTouchListener {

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

    public o_2 requestQueue;

    public TextView facebookLogin;
    public TextView googlePlusLogin;
    public TextView gmailLogin;
    public TextView orText;

    public f_2 callbackManager;
    public GoogleSignInHelper googleController;

    public Typeface iconTypeface;
    public Toolbar toolbar;
    public AppCompatTextView toolbarTitle;

    public static final int NONE = 0;

    /**
     * Drops only a whitespace character at the end of the inserted text. Spaces in the middle of
     * pasted text are kept. Returning null accepts the input unchanged.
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
        callbackManager = new d();

        // This static flag is set before the layout is inflated, so it is already in place when
        // the login views are created.
        g.g.n_2.j = true;
        setContentView(R.layout.login_page);

        // Handles the Google sign-in result. On success it posts social_id, email and first and
        // last name to the social login endpoint. On failure it only prints the stack trace. When
        // this is called from onActivityResult with a null account, e is non-null.
        googleController = new GoogleSignInHelper(this, new SessionInfo() {
            @Override
            public void onSignInResult(GoogleSignInAccount acct, g.i.a.c.c.k.b e) {
                if (acct != null) {
                    Log.e(logTag, "display name: " + acct.f);
                    String personId = acct.c;
                    String firstName = acct.l;
                    String lastName = acct.m;
                    String email = acct.e;
                    Log.e("GoogleSignin", "Google id " + personId + "First name " + firstName + "Last name " +
                            lastName);
                    Map<String, String> params = new HashMap<>();
                    params.put("social_id", personId);
                    params.put("email", email);
                    params.put("first_name", firstName);
                    params.put("last_name", lastName);
                    Log.e("params", params.toString());
                    if (NetworkUtils.isNetworkAvailable(LoginPage.this)) {
                        GoogleAuthRequest apiObjectRequest = new GoogleAuthRequest();
                        Log.e(logTag, "apiCallSocialLogin URL " + apiObjectRequest.url);
                        g.c.c.n_2 result = new HashMapRequest(LoginPage.this, 1,
                                apiObjectRequest.url, new LoginSuccessListener(LoginPage.this),
                                new LoginFailureListener(LoginPage.this), params);
                        // Set before the request is queued, so the queue sees the flag when it
                        // takes the request.
                        result.j = false;
                        requestQueue.a(result);
                        result.l_3 = new
                                LoginRetryPolicy(LoginPage.this);
                    } else {
                        NetworkUtils.showToast(LoginPage.this, getResources().getString(R.string.noNetworkText), false);

                    }

                } else {
                    e.printStackTrace();
                }
            }
        });


        new Handler(Looper.getMainLooper());
        requestQueue = RequestQueueProvider.getQueue(LoginPage.this);
        progressDialog = new CommonLoader(LoginPage.this);
        RelativeLayout relLayout = (RelativeLayout) findViewById(R.id.root);
        keyboardView = (RelativeLayout) findViewById(R.id.viewKeyboard);
        emailInput = (TextFieldBoxes) findViewById(R.id.login_email_input);
        passwordInput = (TextFieldBoxes) findViewById(R.id.login_password_input);
        newUserText = (TextView) findViewById(R.id.new_user_txt);
        loginButton = (TextView) findViewById(R.id.login_btn);
        forgotPasswordText = (TextView) findViewById(R.id.forgot_password);
        noAccountText = (TextView) findViewById(R.id.no_account_txt);
        emailEdit = (EditText) findViewById(R.id.login_email_edittxt);
        passwordEdit = (EditText) findViewById(R.id.login_password_edittxt);

        facebookLogin = (TextView) findViewById(R.id.facebook_login);
        googlePlusLogin = (TextView) findViewById(R.id.google_plus_login);
        gmailLogin = (TextView) findViewById(R.id.gmail_login);
        orText = (TextView) findViewById(R.id.or_txt);
        emailEdit.setFilters(new InputFilter[]{whitespaceFilter});
        passwordEdit.setFilters(new InputFilter[]{whitespaceFilter});

        // Each visit to the login page resets the social-login flag. A successful social login is
        // left to set it again.
        AppPreferences.getInstance(this).setSocialLogin(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_text);
        x(toolbar);
        toolbarTitle.setText(getResources().getString(R.string.login_txt));
        t().n(false);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new LoginCancelListener(this));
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

        newUserText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);

        emailEdit.setOnTouchListener(this);
        passwordEdit.setOnTouchListener(this);
        keyboardView.setOnTouchListener(this);
        facebookLogin.setOnClickListener(this);
        gmailLogin.setOnClickListener(this);
        googlePlusLogin.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.viewKeyboard:
                NetworkUtils.hideKeyboard(keyboardView, this);
                break;
            default:
                break;
        }
        // Returns false so the touch still reaches the view. The fields keep focus and cursor
        // handling.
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
                // All checks run without stopping early, so every field error is shown at once.
                // The flag stays true only when no check fails.
                boolean flag = true;
                email = emailEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                // The email field is flagged by the both-empty check and again by the single-field
                // check. The second call repeats the first, so the final message stays "Required".
                if (TextUtils.isEmpty(email) && TextUtils.isEmpty(password)) {
                    emailInput.g("Required", true);
                    passwordInput.g("Required", false);
                    flag = false;
                }

                if (TextUtils.isEmpty(email)) {
                    emailInput.g("Required", true);
                    flag = false;

                }
                if (TextUtils.isEmpty(password)) {
                    passwordInput.g("Required", true);
                    flag = false;
                }

                if (!TextUtils.isEmpty(email)) {
                    if (!NetworkUtils.isValidEmail(email)) {
                        emailInput.g("Email address is invalid", true);
                        flag = false;
                    }
                }

                if (!TextUtils.isEmpty(password)) {
                    // The length is counted after trimming, so a password of "1234567 " counts as
                    // 7 characters and is rejected.
                    if (password.length() < 8) {
                        passwordInput.g("Password must contain a minimum of 8 characters", true);
                        flag = false;
                    }
                }
                if (flag) {
                    // The text fields are read and trimmed a second time, so the request carries
                    // exactly what passed validation.
                    String emailValue = emailEdit.getText().toString().trim();
                    String passwordValue = passwordEdit.getText().toString().trim();

                    if (NetworkUtils.isNetworkAvailable(LoginPage.this)) {
                        progressDialog.show();
                        LoginRequest apiObjectRequest = new
                                LoginRequest(emailValue, passwordValue);
                        Log.e(logTag, "email : " + emailValue);
                        Log.e(logTag, "device token : " + AppPreferences.getInstance(LoginPage.this).getDeviceToken());
                        Log.e(logTag, "apiCallSignUP URL " + LoginRequest.url);
                        LoginResponseListener listner = new
                                LoginResponseListener(LoginPage.this);
                        LoginErrorListener errorListner = new LoginErrorListener(LoginPage.this);
                        g.c.c.n_2 request = new LoginApiRequest(
                                LoginPage.this, 1,
                                LoginRequest.url, listner, errorListner,
                                apiObjectRequest);
                        request.j = (false);
                        requestQueue.a(request);
                        request.l_3 = new
                                LoginTimeoutPolicy(LoginPage.this);
                    } else {
                        NetworkUtils.showToast(LoginPage.this, getResources().getString(R.string.noNetworkText), false);
                    }
                }
                break;
            case R.id.forgot_password:
                intent = new Intent(LoginPage.this, ForgotPasswordPage.class);
                startActivity(intent);
                break;

            case R.id.gmail_login:
                intent = new Intent(LoginPage.this, RegistrationPage.class);
                startActivity(intent);
                break;

            case R.id.facebook_login:
                // Starts the Facebook login flow with read permissions
                u.a().d();
                d.b Login = d.b.Login;

                u loginManager = u.a();
                Collection<String> permissions = Arrays.asList("email", "public_profile");

                // Only read permissions may be requested. A publish or manage permission throws
                // before anything is sent.
                if (permissions != null) {
                    for (String currentPermission : permissions) {
                        if (u.b(currentPermission)) {
                            String messageTemplate = "Cannot pass a publish or manage permission (%s) to a request for read authorization";
                            String message = String.format(messageTemplate, currentPermission);
                            throw new g.g.j_2(message);
                        }
                    }
                }

                n_2 loginBehavior = n_2.NATIVE_WITH_FALLBACK;
                Set<String> permissions2 = Collections.unmodifiableSet(permissions != null ? new HashSet<>(permissions) : new HashSet<String>());
                g.g.k0.b defaultAudience = g.g.k0.b.FRIENDS;
                String authType = "rerequest";
                i0.e();
                String applicationId = g.g.n_2.d_3;
                // A new random id for each attempt, so each login request can be told apart.
                String authId = UUID.randomUUID().toString();
                g.g.k0.o_2.d loginRequest = new g.g.k0.o_2.d(loginBehavior, permissions2, defaultAudience, authType, applicationId, authId);
                loginRequest.g_3 = g.g.a.h();

                i0.c(this, "activity");
                q loginLogger = l_2.a(this);

                if (loginLogger != null) {
                    final String eventName = "fb_mobile_login_start";
                    Bundle bundle = q.b(loginRequest.f);
                    try {
                        JSONObject extras = new JSONObject();
                        extras.put("login_behavior", loginRequest.b_3.toString());
                        extras.put("request_code", g.g.k0.o_2.n());
                        extras.put("permissions", TextUtils.join(",", loginRequest.c));
                        extras.put("default_audience", loginRequest.d.toString());
                        extras.put("isReauthorize", loginRequest.g_3);
                        String str = loginLogger.c;
                        if (str != null) {
                            extras.put("facebookVersion", str);
                        }
                        // The extras are sent as one JSON string. If building them fails, the
                        // event is still logged without them.
                        bundle.putString("6_extras", extras.toString());
                    } catch (JSONException localJSONException) {
                    }
                    x appEventsLogger = loginLogger.a;
                    if (g.g.n_2.a()) {
                        appEventsLogger.a.f(eventName, null, bundle);
                    }
                }

                int requestCode = Login.a();

                Map<Integer, d.a> callbackHolder = d.b;
                synchronized (d.class) {
                    t callback = new t(loginManager);
                    i0.c(callback, "callback");
                    // This is a static registration and it is not replaced. Only the first
                    // callback registered for the request code is kept.
                    if (!callbackHolder.containsKey(requestCode)) {
                        callbackHolder.put(requestCode, callback);
                    }
                }

                Intent facebookIntent = new Intent();
                i0.e();
                facebookIntent.setClass(g.g.n_2.l, FacebookActivity.class);
                facebookIntent.setAction(loginRequest.b_3.toString());

                Bundle requestBundle = new Bundle();
                requestBundle.putParcelable("request", loginRequest);
                facebookIntent.putExtra("com.facebook.LoginFragment:Request", requestBundle);

                boolean facebookActivityStarted = false;
                i0.e();
                // The activity is resolved before it is started. If it cannot be resolved or
                // started, the failure is reported to the login manager and the exception is
                // thrown.
                if (g.g.n_2.l.getPackageManager().resolveActivity(facebookIntent, 0) != null) {
                    try {
                        startActivityForResult(facebookIntent, g.g.k0.o_2.n());
                        facebookActivityStarted = true;
                    } catch (ActivityNotFoundException e) {
                    }
                }

                if (!facebookActivityStarted) {
                    g.g.j_2 exception = new g.g.j_2("Log in attempt failed: FacebookActivity could not be started." +
                            " Please make sure you added FacebookActivity to the AndroidManifest.");
                    loginManager.c(this, g.g.k0.o_2.e_2.b.ERROR, null, exception, false, loginRequest);
                    throw exception;
                }

                u loginManager2 = u.a();
                f_2 callbackManagerRef = callbackManager;
                FacebookLoginListener facebookListener = new FacebookLoginListener(this);
                // The cast below needs the callback manager from onCreate. Any other
                // implementation throws.
                if (!(callbackManagerRef instanceof d)) {
                    throw new g.g.j_2("Unexpected CallbackManager, please use the provided Factory.");
                }
                d callbackManagerImpl = (d) callbackManagerRef;
                int callbackRequestCode = Login.a();
                r loginCallback = new r(loginManager2, facebookListener);
                i0.c(loginCallback, "callback");
                // This per-instance callback is looked up first in onActivityResult, so it handles
                // the result before the static one.
                callbackManagerImpl.a.put(callbackRequestCode, loginCallback);
                break;


            case R.id.google_plus_login:
                GoogleSignInHelper googleSignInHelper = googleController;
                // Signs out first so the account chooser shows every time. The sign-in intent is
                // started from the listener once sign-out completes.
                g.i.a.c.k.i_2<Void> signOut = googleSignInHelper.signInClient.c();
                Activity activity = googleSignInHelper.activity;
                SignInIntentListener listener = new SignInIntentListener(googleSignInHelper);
                d0 impl = (d0) signOut;
                Executor executor = k_2.a;
                s<Void> completeListener = new s<>(executor, listener);
                impl.b_3.b(completeListener);
                // The listener is tied to the activity's lifecycle, so it is dropped when the
                // activity stops.
                d0.a.j(activity).k(completeListener);
                impl.t();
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
            // 100 is treated as the Google sign-in request code. A missing data intent skips the
            // Google handling.
            if (requestCode == 100 && data != null) {
                try {
                    g.i.a.c.k.i_2<GoogleSignInAccount> task = g.h.a.b.x(data);
                    try {
                        GoogleSignInAccount account = task.k(g.i.a.c.c.k.b.class);
                        SessionInfo sessionInfo = googleSignInHelper.callback;
                        if (sessionInfo != null) {
                            sessionInfo.onSignInResult(account, null);
                        }
                    } catch (g.i.a.c.c.k.b e) {
                        // The ApiException status code indicates the detailed failure reason.
                        Log.e("G+Controller", "signInResult:failed code=" + e.b.c);
                        SessionInfo sessionInfo = googleSignInHelper.callback;
                        if (sessionInfo != null) {
                            sessionInfo.onSignInResult(null, e);
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

        f_2 callbackManager2 = this.callbackManager;
        if (callbackManager2 != null) {
            d callbackManager = (d) callbackManager2;
            // Facebook results are looked up in the instance callbacks first and then in the
            // static ones. A code with no callback in either is ignored.
            d.a callback = callbackManager.a.get(requestCode);
            if (callback != null) {
                callback.a(resultCode, data);
            } else {
                Integer requestCode2 = requestCode;
                synchronized (d.class) {
                    callback = d.b.get(requestCode2);
                }
                if (callback != null) {
                    callback.a(resultCode, data);
                }
            }
        }
    }
}
