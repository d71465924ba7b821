package app.listeners;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.eldetec.foodplus.Activity.LoginPage;

/**
 * Login retry policy with a 20000 ms timeout and a retry count of 1.
 */
public class LoginPageRetryPolicy implements g.c.c.r {
        public final LoginPage activity;

        @Override
        public int a() {
            return 20000;
        }

        @Override
        public int c() {
            return 1;
        }

        @Override
        public void b(g.c.c.u error) {
            // This handler is never used, so a retry has no effect here.
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(final Message inputMessage) {
                }
            };
        }

        public LoginPageRetryPolicy(final LoginPage activity)
        {
            this.activity = activity;
        }
    }
