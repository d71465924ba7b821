/*
 * Lets the user request a password reset by email. The send button checks the field, shows a
 * loader and posts the address through ApiRequester, with this activity as the ItemCallback.
 * onResult shows the server's "detail" message and closes the screen two seconds later. Touching
 * the field clears its error, and touching the viewKeyboard area hides the keyboard.
 */
package com.eldetec.foodplus.Activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.eldetec.foodplus.EssentialLibs.TextFields.TextFieldBoxes;
import com.eldetec.foodplus.R;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.ForgotPasswordCloseListener;
import app.api.PasswordResetRequest;
import app.api.ItemCallback;
import app.api.ApiRequester;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgotPasswordPage extends AppCompatActivity implements
		View.OnTouchListener,View.OnClickListener, ItemCallback {

	/**
	 * Static. onResult closes the loader through CommonLoader's static dialog, not through this
	 * field.
	 */
	public static CommonLoader progressHelper;
	public TextView introText, sendButton;
	public Toolbar toolbar;
	public EditText emailEditText;
	public TextFieldBoxes emailInput;
	public RelativeLayout viewKeyboard;
	public String logTag = "ForgotPassword";
	public AppCompatTextView toolbarText;

	public String email;

	public ApiRequester apiRequester;
	/**
	 * Same object as this activity; ApiRequester reports back through it by calling onResult.
	 */
	public ItemCallback callback;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password);

		Handler handler = new Handler(Looper.getMainLooper());

		progressHelper = new CommonLoader(this);
		callback = this;
		apiRequester = new ApiRequester();
		RelativeLayout root = findViewById(R.id.root);
		viewKeyboard = findViewById(R.id.viewKeyboard);
		introText = findViewById(R.id.forgot_pwd_intro_txt);
		sendButton = findViewById(R.id.send_btn);
		emailInput = findViewById(R.id.forgot_pwd_email_input);
		emailEditText = findViewById(R.id.forgot_pwd_email_edittxt);
		toolbar = findViewById(R.id.toolbar);
		toolbarText = toolbar.findViewById(R.id.toolbar_text);
		setSupportActionBar(toolbar);
		toolbarText.setText(getResources().getString(R.string.forgot_pwd_title_txt));
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(R.drawable.ic_action_back);
		toolbar.setNavigationOnClickListener(new ForgotPasswordCloseListener(this));

		Typeface typeface = Typeface.createFromAsset(getAssets(), "Ubuntu-R.ttf");
		introText.setTypeface(typeface);
		sendButton.setTypeface(typeface);
		emailInput.getCounterLabel().setTypeface(typeface);
		emailInput.getFloatingLabel().setTypeface(typeface);
		emailInput.getHelperLabel().setTypeface(typeface);

		sendButton.setOnClickListener(this);
		emailEditText.setOnTouchListener(this);
		viewKeyboard.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {

			case R.id.forgot_pwd_email_edittxt:
				removeFloatingLabel();
				break;

			case R.id.viewKeyboard:
				NetworkUtils.hideKeyboard(viewKeyboard, ForgotPasswordPage.this);
				break;

			default:
				break;

		}
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.send_btn:
				// Two separate checks: an empty field gets "Required", and a non-empty but
				// malformed address gets "Email address invalid". A request is sent only when
				// neither applies.
				boolean allFieldsValid = true;
				email = emailEditText.getText().toString().trim();
				if (TextUtils.isEmpty(email)) {
					emailInput.setError("Required", true);
					allFieldsValid = false;
				}
				if (!TextUtils.isEmpty(email) && !NetworkUtils.isValidEmail(email)) {
					emailInput.setError("Email address invalid", true);
					allFieldsValid = false;
				}
				if (allFieldsValid) {
					if (NetworkUtils.isNetworkAvailable(this)) {
						progressHelper.show();
						PasswordResetRequest request = new PasswordResetRequest(email);
						HashMap<String, String> params = new HashMap<>();
						params.put("email", request.email);
						// ApiRequester gets the log tag and request id 0; the reply comes back
						// through callback.onResult.
						apiRequester.post(this, logTag, params, PasswordResetRequest.url, 0, callback);
						Log.e(logTag, "email : " + email);
						Log.e(logTag, "apiCallForgotPassword URL " + PasswordResetRequest.url);
					} else {
						NetworkUtils.showMessage(this, getResources().getString(R.string.noNetworkText), false);
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onResult(String tag, String result, int statusCode) {
		try {
			Log.e(logTag, "Response : " + result);
			CommonLoader.dialog.dismiss();


			JSONObject resultObj = new JSONObject(result);
			String message = resultObj.getString("detail");
			NetworkUtils.showMessage(ForgotPasswordPage.this, message, false);

			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					ForgotPasswordPage.this.finish();
				}
			}, 2000);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passing null clears the error that onClick set, once the user touches the field again.
	 */
	private void removeFloatingLabel() {
		emailInput.setError(null, true);
	}
}
