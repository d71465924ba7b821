/*
 * Click handler that closes the login screen by finishing its activity, returning to whatever lies
 * beneath it on the back stack.
 */
package app.listeners;

import android.view.View;

import com.eldetec.foodplus.Activity.LoginPage;

public class LoginCancelListener implements View.OnClickListener{
	public final LoginPage page;

	public LoginCancelListener(LoginPage loginPage){
		this.page = loginPage;
	}

	@Override
	public void onClick(View v) {
		this.page.finish();
	}
}
