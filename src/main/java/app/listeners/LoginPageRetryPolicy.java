/*
 * Volley retry policy for the social login request. Each attempt gets a fixed 20000 ms timeout,
 * and retry() rethrows the error, so no second attempt is made.
 */
package app.listeners;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.eldetec.foodplus.Activity.LoginPage;

public class LoginPageRetryPolicy implements RetryPolicy {
        public final LoginPage activity;

        @Override
        public int getCurrentTimeout() {
            return 20000;
        }

        @Override
        public int getCurrentRetryCount() {
            // Returned as a constant; retry() never advances it, so the value does not grow with
            // attempts.
            return 1;
        }

        @Override
        public void retry(VolleyError error) throws VolleyError {
            // This handler is never used; the error is rethrown, so Volley reports it at once.
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(final Message inputMessage) {
                }
            };
            throw error;
        }

        public LoginPageRetryPolicy(final LoginPage activity)
        {
            this.activity = activity;
        }
    }
