package app.ui.helpers;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Once the earlier task finishes, builds the sign-in intent that matches the client's
 * implementation and starts it.
 */
public class SignInIntentListener implements OnCompleteListener<Void> {
    public final GoogleSignInHelper helper;

    public SignInIntentListener(GoogleSignInHelper helper){
        this.helper = helper;
    }
    @Override
    public void onComplete(@NonNull Task<Void> task) {
        GoogleSignInClient client = helper.client;

        // The client picks between a fallback intent, the standard intent, and an intent marked
        // as having no implementation.
        Intent intent = client.getSignInIntent();

        // Request code 100 has to match the one checked when the sign-in result comes back.
        helper.activity.startActivityForResult(intent, 100);

    }
}
