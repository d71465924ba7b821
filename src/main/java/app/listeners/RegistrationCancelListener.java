/*
 * Click handler that ends the registration screen by finishing it, so the user returns to the
 * previous screen on the back stack.
 */
package app.listeners;

import android.view.View;

import com.eldetec.foodplus.Activity.RegistrationPage;

public class RegistrationCancelListener implements View.OnClickListener {

	public final RegistrationPage page;

	public RegistrationCancelListener(RegistrationPage registrationPage){
		this.page = registrationPage;
	}

	@Override
	public void onClick(View v) {
		page.finish();
	}
}
