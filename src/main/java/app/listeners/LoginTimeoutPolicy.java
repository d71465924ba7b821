/*
 * Retry policy for login calls with a 20 second timeout that never retries; retry rethrows the
 * error, so Volley passes it straight to the request's error listener.
 */
package app.listeners;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.eldetec.foodplus.Activity.LoginPage;

import java.util.Objects;

import app.ui.helpers.CommonLoader;

public class LoginTimeoutPolicy implements RetryPolicy {
    public final LoginPage page;

    public LoginTimeoutPolicy(LoginPage page) {
        this.page = page;
    }

    public int getCurrentTimeout() {
        return 20000;
    }

    public void retry(VolleyError error) throws VolleyError {
        LoginPage loginPage = page;
        new Handler(Looper.getMainLooper()) {

            public void handleMessage(Message msg) {
                Objects.requireNonNull(page.progressDialog);
                CommonLoader.dialog.dismiss();
            }
        };
        Objects.requireNonNull(loginPage);
        throw error;
    }

    /**
     * Reported as 1 and never changed, because no retry takes place.
     */
    public int getCurrentRetryCount() {
        return 1;
    }
}
