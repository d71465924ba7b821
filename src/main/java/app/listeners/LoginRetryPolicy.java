package app.listeners;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.eldetec.foodplus.Activity.LoginPage;

/**
 * Retry policy for login requests: 20000 ms timeout and a retry count of 1.
 */
public class LoginRetryPolicy implements g.c.c.r
{
    public final LoginPage activity;

    @Override
    public int a() { return 20000; }

    @Override
    public int c() { return 1; }

    @Override
    public void b(final g.c.c.u error)
    {
        // The handler is created and dropped without being used, so a retry changes nothing and
        // throws nothing.
        new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(final Message inputMessage)
            { }
        };
    }

    public LoginRetryPolicy(final LoginPage activity) {
        this.activity = activity;
    }
}
