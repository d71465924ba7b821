package app.listeners;

import androidx.annotation.NonNull;

import com.eldetec.foodplus.Activity.LoginPage;

/**
 * Holds the login page for a callback typed on g.g.k0.w.
 */
public class LoginPageBinder implements g.g.h_2<g.g.k0.w> {

        public final LoginPage activity;

        public LoginPageBinder(@NonNull final LoginPage activity) {
            this.activity = activity;
        }
    }
