/*
 * Lets the user change their password. Three whitespace-filtered fields are validated on the
 * button click. If they pass and the network is up, the old password, new password and repeated
 * new password are posted under the "ChangePassword" tag. The reply returns to onResult through
 * apiCallback, which is this fragment. onResult dismisses the loader, shows a message and pops the
 * screen after a delay. Touching the keyboardView area hides the soft keyboard.
 */
package app.address;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.eldetec.foodplus.EssentialLibs.TextFields.TextFieldBoxes;
import com.eldetec.foodplus.R;

import java.util.HashMap;

import app.api.ApiRequester;
import app.api.ItemCallback;
import app.api.PasswordChangeRequest;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.FontLoader;
import app.ui.helpers.NetworkUtils;

public class ChangePasswordFragment extends Fragment implements View.OnTouchListener, View.OnClickListener, ItemCallback{

    public TextFieldBoxes oldPasswordInput;
    public TextFieldBoxes newPasswordInput;
    public TextFieldBoxes renewPasswordInput;
    public EditText oldPasswordEdit;
    public EditText newPasswordEdit;
    public EditText renewPasswordEdit;
    public TextView backButton;
    public TextView changePasswordButton;
    public String oldPassword;
    public String newPassword;
    public String renewPassword;

    public ApiRequester apiClient;
    public ItemCallback apiCallback;
    public String changePasswordTag = "ChangePassword";
    /**
     * The field is static, so all instances share it, and each onCreateView replaces it.
     */
    public static CommonLoader customLoader;
    public RelativeLayout keyboardView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.change_password,container,false);
        // This mode is set on the activity's window, so the keyboard neither resizes nor pans any
        // of the activity's content. Nothing here restores the previous mode.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        FontLoader.getRequestQueue(getActivity());
        customLoader = new CommonLoader(getActivity());
        apiCallback = this;
        apiClient = new ApiRequester();
        backButton = view.findViewById(R.id.backIcon);
        changePasswordButton = view.findViewById(R.id.change_pwd_btn);
        oldPasswordInput = view.findViewById(R.id.old_password_input);
        newPasswordInput = view.findViewById(R.id.new_password_input);
        renewPasswordInput = view.findViewById(R.id.renew_password_input);
        oldPasswordEdit = view.findViewById(R.id.old_password_edittxt);
        newPasswordEdit = view.findViewById(R.id.new_password_edittxt);
        renewPasswordEdit = view.findViewById(R.id.renew_password_edittxt);
        keyboardView=view.findViewById(R.id.viewKeyboard);

        // setFilters replaces any filters from the layout, such as a length limit set in XML, with
        // one that holds only the shared whitespace filter.
        oldPasswordEdit.setFilters(new InputFilter[] {whitespaceFilter});
        newPasswordEdit.setFilters(new InputFilter[]{whitespaceFilter});
        renewPasswordEdit.setFilters(new InputFilter[]{whitespaceFilter});
        // The typeface is loaded from assets each time the view is created, then applied to the
        // counter, helper and floating labels of all three boxes.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "Ubuntu-R.ttf");
        oldPasswordInput.getCounterLabel().setTypeface(typeface);
        oldPasswordInput.getHelperLabel().setTypeface(typeface);
        oldPasswordInput.getFloatingLabel().setTypeface(typeface);
        newPasswordInput.getCounterLabel().setTypeface(typeface);
        newPasswordInput.getHelperLabel().setTypeface(typeface);
        newPasswordInput.getFloatingLabel().setTypeface(typeface);
        renewPasswordInput.getCounterLabel().setTypeface(typeface);
        renewPasswordInput.getHelperLabel().setTypeface(typeface);
        renewPasswordInput.getFloatingLabel().setTypeface(typeface);

        backButton.setTypeface(FontLoader.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf"));

        changePasswordButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        keyboardView.setOnTouchListener(this);


        return view;
    }

    // Drops a whitespace character typed at the end of the input
    public InputFilter whitespaceFilter = new InputFilter() {
        // Returning null keeps the input as typed, and returning a shorter sequence replaces it.
        // Typing a space gives source " " with end 1, so "" is returned and the space is dropped.
        // Pasting "ab c " returns "ab c", so the inner space stays. A deletion gives an empty
        // source and passes straight through.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.length() > 0) {
                char character = source.charAt(end - 1);
                boolean isNotAllowed = Character.isWhitespace(character);
                if (isNotAllowed) {
                    return source.subSequence(0, end - 1);
                }
            }
            return null;
        }
    };


    @Override
    public void onResult(String responseTag, String responseMessage, int index) {
        // Every result is treated as success: the message is shown and the screen pops after 2000
        // ms, whatever the response.
        customLoader.dialog.dismiss();
        NetworkUtils.showMessage(getActivity(),"Password updated successfully",false);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task can run after the fragment is detached. getActivity() is then
                // null, so the pop is skipped.
                if (getActivity() == null) return;
                getActivity().getSupportFragmentManager().popBackStack();
            }
        },2000);

        Log.e(changePasswordTag, "Response : " + responseMessage);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.backIcon:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.change_pwd_btn:
                // trim also removes leading whitespace, which the filter lets through when it is
                // pasted.
                oldPassword = oldPasswordEdit.getText().toString().trim();
                newPassword = newPasswordEdit.getText().toString().trim();
                renewPassword = renewPasswordEdit.getText().toString().trim();
                boolean isValid = true;
                // When all three fields are empty, the three checks below set "Required" on the
                // same fields again, with true.
                if(TextUtils.isEmpty(oldPassword) && TextUtils.isEmpty(newPassword) && TextUtils.isEmpty(renewPassword)){
                    oldPasswordInput.setError("Required",false);
                    newPasswordInput.setError("Required",false);
                    renewPasswordInput.setError("Required",false);
                    isValid = false;
                }

                if(TextUtils.isEmpty(oldPassword)) {
                    oldPasswordInput.setError("Required", true);
                    isValid = false;
                }

                if(TextUtils.isEmpty(newPassword)) {
                    newPasswordInput.setError("Required", true);
                    isValid = false;
                }

                if(TextUtils.isEmpty(renewPassword)) {
                    renewPasswordInput.setError("Required", true);
                    isValid = false;
                }

                // Length is checked only for non-empty input, so an empty field shows only
                // "Required". For example, a 7-character password fails and an 8-character one
                // passes.
                if(!TextUtils.isEmpty(newPassword) && newPassword.length()<8) {
                    newPasswordInput.setError("Password too short", true);
                    isValid = false;
                }

                // Checks are not exclusive: every one runs, so a field keeps the last message set
                // on it. The comparison uses the trimmed values and is case-sensitive.
                if(!TextUtils.isEmpty(renewPassword) && !renewPassword.equals(newPassword)) {
                    renewPasswordInput.setError("Password doesn't match",true);
                    isValid = false;
                }

                if(isValid){
                    // The network is checked before the loader is shown, so when offline only the
                    // message appears.
                    boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(getActivity());
                    if(isNetworkAvailable){
                        customLoader.show();
                        // The three values are wrapped in the request object and read back from
                        // it. The repeated password is sent as new_password2.
                        PasswordChangeRequest request = new PasswordChangeRequest(oldPassword,newPassword,renewPassword);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("old_password", request.oldPassword);
                        params.put("new_password1", request.newPassword);
                        params.put("new_password2", request.confirmPassword);
                        apiClient.post(getActivity(),changePasswordTag,params,PasswordChangeRequest.url,0,apiCallback);

                    } else {
                        NetworkUtils.showMessage(getActivity(),getResources().getString(R.string.noNetworkText),false);
                    }

                }
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        switch (view.getId()){
            case R.id.viewKeyboard:
                NetworkUtils.hideKeyboard(keyboardView,getActivity());
                break;
        }

        // Returning false leaves the touch unconsumed, so the view can still handle it.
        return false;
    }
}
