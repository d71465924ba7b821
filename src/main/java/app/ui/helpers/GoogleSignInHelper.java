package app.ui.helpers;

import android.accounts.Account;
import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

import app.core.ui.data.SessionInfo;

/**
 * Builds a sign-in client from the default options with two extra scopes added.
 */
public class GoogleSignInHelper {
    public Activity activity;
    public SessionInfo config;
    public g.i.a.c.a.a.d.a client;

    public GoogleSignInHelper(final Activity activity, SessionInfo parameters){
        this.activity = activity;
        this.config = parameters;

        // copy the default sign-in options and add the extra scopes
        GoogleSignInOptions defaults = GoogleSignInOptions.q;
        new HashSet<>();
        new HashMap<>();
        Objects.requireNonNull(defaults, "null reference");
        // The scopes are copied so the shared default options are not changed.
        HashSet<Scope> scopes = new HashSet<>(defaults.c);
        boolean serverAuthCodeRequested = defaults.f;
        boolean forceCodeForRefreshToken = defaults.g_3;
        boolean idTokenRequested = defaults.e;
        String serverClientId = defaults.h;
        Account account = defaults.d;
        String hostedDomain = defaults.i;
        Map<Integer, g.i.a.c.a.a.d.c.a> extensions = GoogleSignInOptions.k(defaults.j);
        String logSessionId = defaults.k;
        scopes.add(GoogleSignInOptions.m);
        scopes.add(GoogleSignInOptions.l);
        // If the broader scope is already present, the narrower one is dropped as redundant.
        if (scopes.contains(GoogleSignInOptions.p)) {
            Scope redundantScope = GoogleSignInOptions.o;
            if (scopes.contains(redundantScope)) {
                scopes.remove(redundantScope);
            }
        }
        // Requesting an ID token also adds the scope needed to obtain it.
        if (idTokenRequested && (account == null || !scopes.isEmpty())) {
            scopes.add(GoogleSignInOptions.n);
        }
        GoogleSignInOptions options = new GoogleSignInOptions(3, new ArrayList<>(scopes), account, idTokenRequested,
                serverAuthCodeRequested, forceCodeForRefreshToken, serverClientId, hostedDomain, extensions, logSessionId);

        this.client = new g.i.a.c.a.a.d.a(this.activity, options);
    }
}
