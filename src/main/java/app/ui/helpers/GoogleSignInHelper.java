package app.ui.helpers;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import app.callback.GoogleSignInCallback;

/**
 * Builds a sign-in client from the default options with two extra scopes added.
 */
public class GoogleSignInHelper {
    public Activity activity;
    public GoogleSignInCallback signInCallback;
    public GoogleSignInClient client;

    public GoogleSignInHelper(final Activity activity, GoogleSignInCallback callback){
        this.activity = activity;
        this.signInCallback = callback;

        // copy the default sign-in options and add the profile and email scopes; the builder
        // copies them, so the shared default options are not changed
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestProfile()
                .requestEmail()
                .build();

        this.client = GoogleSignIn.getClient(this.activity, options);
    }
}
