/*
 * Click listener that closes the forgot-password page by finishing it, whichever view was clicked.
 */
package app.listeners;

import android.view.View;

import com.eldetec.foodplus.Activity.ForgotPasswordPage;

public class ForgotPasswordCloseListener implements View.OnClickListener{
    public final ForgotPasswordPage page;

    public ForgotPasswordCloseListener(ForgotPasswordPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.finish();
    }
}
