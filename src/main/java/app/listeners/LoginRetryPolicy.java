package app.listeners;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.eldetec.foodplus.Activity.LoginPage;

/**
 * Retry policy for login requests: 20000 ms timeout and a retry count of 1.
 */
public class LoginRetryPolicy implements RetryPolicy
{
    public final LoginPage activity;

    @Override
    public int getCurrentTimeout() { return 20000; }

    @Override
    public int getCurrentRetryCount() { return 1; }

    @Override
    public void retry(final VolleyError error) throws VolleyError
    {
        // The handler is created and dropped without being used, so a retry changes nothing and
        // rethrows the error: Volley makes no second attempt and reports it.
        new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(final Message inputMessage)
            { }
        };
        throw error;
    }

    public LoginRetryPolicy(final LoginPage activity) {
        this.activity = activity;
    }
}
