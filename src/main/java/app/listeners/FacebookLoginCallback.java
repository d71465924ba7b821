/*
 * Turns a finished Facebook login into a backend login. On success the Facebook access token is
 * wrapped in a FacebookAuthRequest and sent as a POST through the login page's request queue, and
 * two listener objects handle the server's answer. Cancel and error are only logged.
 */
package app.listeners;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.eldetec.foodplus.Activity.LoginPage;
import com.eldetec.foodplus.R;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import app.api.FacebookAuthRequest;
import app.ui.helpers.NetworkUtils;

/**
 * Holds the login page for the Facebook login callback. On success the access token is posted to
 * the social login endpoint, whose answer logs the user in (FacebookLoginSuccessListener).
 */
public class FacebookLoginCallback implements FacebookCallback<LoginResult> {

        public final LoginPage activity;

        public FacebookLoginCallback(@NonNull final LoginPage activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            // The connection is checked before any request is built, so without one the user gets
            // the no-network message and the token is never sent.
            if (NetworkUtils.isNetworkAvailable(activity)) {
                FacebookAuthRequest authRequest = new FacebookAuthRequest(loginResult.getAccessToken().getToken());
                Log.e(activity.logTag, "apiCallSocialLogin URL " + authRequest.url);
                // SocialLoginRequest supplies the token and device fields as POST parameters. Both
                // listeners get the same page, so they can store the login or show the server's
                // error.
                Request<String> request = new SocialLoginRequest(activity, Request.Method.POST, authRequest.url,
                        new FacebookLoginSuccessListener(activity), new FacebookLoginErrorListener(activity), authRequest);
                request.setShouldCache(false);
                activity.requestQueue.add(request);
                request.setRetryPolicy(new LoginPageRetryPolicy(activity));
            } else {
                NetworkUtils.showMessage(activity, activity.getResources().getString(R.string.noNetworkText), false);
            }
        }

        @Override
        public void onCancel() {
            Log.e(activity.logTag, "Facebook login cancelled");
        }

        @Override
        public void onError(@NonNull FacebookException error) {
            error.printStackTrace();
        }
    }
