package app.callback;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;

/**
 * Told the result of a Google sign-in: the account on success, or the ApiException (account null)
 * on failure.
 */
public interface GoogleSignInCallback {
    /**
     * Test account for null before use; on failure only e describes the cause.
     */
    void onSignInResult(GoogleSignInAccount account, ApiException e);
}
