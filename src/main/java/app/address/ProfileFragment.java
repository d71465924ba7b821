/*
 * Shows the signed-in user's profile and opens the account screens. onCreateView binds the views,
 * shows the stored profile image, hides change-password for social logins and requests the user
 * record. onResult parses that record, writes each field to AppPreferences and refreshes the name,
 * phone, email and image. onClick either opens a sub-screen through showFragment or asks to
 * confirm logout. Logout clears the stored user and delivery data and restarts at LoginPage.
 * setProfileData is the ProfileListener entry point that EditProfileFragment receives as its
 * profilePresenter.
 */
package app.address;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.ApiRequester;
import app.api.ItemCallback;
import app.callback.ProfileListener;
import app.ui.helpers.AlertDialog2;
import app.ui.helpers.ApiConfig;
import app.ui.helpers.AppPreferences;
import app.ui.helpers.FontLoader;
import app.ui.helpers.NetworkUtils;

import com.eldetec.foodplus.Activity.LoginPage;
import com.eldetec.foodplus.R;
import com.eldetec.foodplus.Utils.App;
import com.facebook.login.LoginManager;
import com.squareup.picasso.RequestCreator;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment implements ProfileListener,View.OnClickListener,ItemCallback{
    public RelativeLayout cartLayout,logoutLayout,editProfileLayout,addressLayout,changePwdLayout,paymentLayout,helpLayout;
    public TextView userName,userPhone,userEmail;
    public TextView editProfileIcon,changePwdIcon,addressIcon,helpIcon,paymentIcon,logoutIcon;
    public TextView editProfileText,changePwdText,addressText,helpText,paymentText,logoutText;
    public Typeface regularFont,iconFont;
    public ItemCallback apiCallback;
    public ApiRequester commonApi;
    public ImageView profileImg;
    public TextView backIcon;
    /**
     * Used as the request tag for the user GET; onResult does not check the tag.
     */
    public String screenName="Profile";

    public TextView cartIcon,favoriteIcon;
    /**
     * Points at this fragment and is handed to EditProfileFragment, so that screen can push new
     * values back through setProfileData.
     */
    public ProfileListener profileListener;
    public RelativeLayout favoriteLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view=inflater.inflate(R.layout.profile_page, container, false);
        getActivity();
        apiCallback=this;
        commonApi=new ApiRequester();
        profileListener=this;
        favoriteIcon=view.findViewById(R.id.myFavoriteImg);
        editProfileLayout=view.findViewById(R.id.edit_profile_relative);
        changePwdLayout=view.findViewById(R.id.change_pwd_relative);
        addressLayout=view.findViewById(R.id.my_address_relative);
        helpLayout=view.findViewById(R.id.help_relative);
        paymentLayout=view.findViewById(R.id.payment_relative);
        logoutLayout=view.findViewById(R.id.logout_relative);
        cartLayout=view.findViewById(R.id.cart_relative);
        profileImg=view.findViewById(R.id.profile_img);
        userName=view.findViewById(R.id.user_name);
        userPhone=view.findViewById(R.id.user_phone_num_with_cc);
        userEmail=view.findViewById(R.id.user_email);




        // Shows the stored image before the network reply arrives; any exception is only printed,
        // and the layout stays usable.
        try {
            RequestCreator requestCreator = App.getPicasso().load(AppPreferences.getInstance(getActivity()).getProfileImage());
            requestCreator.placeholder(R.color.gray_color);
            requestCreator.error(R.color.gray_color);
            requestCreator.into(profileImg,null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        editProfileIcon=view.findViewById(R.id.edit_profile_img);
        editProfileText=view.findViewById(R.id.edit_profile_txt);
        changePwdIcon=view.findViewById(R.id.change_pwd_img);
        changePwdText=view.findViewById(R.id.change_pwd_txt);
        addressIcon=view.findViewById(R.id.my_addresss_img);
        addressText=view.findViewById(R.id.my_address_txt);
        helpIcon=view.findViewById(R.id.help_img);
        helpText=view.findViewById(R.id.help_txt);
        paymentIcon=view.findViewById(R.id.payment_img);
        paymentText=view.findViewById(R.id.payment_txt);
        logoutIcon=view.findViewById(R.id.logout_img);
        logoutText=view.findViewById(R.id.logout_txt);
        cartIcon=view.findViewById(R.id.cart_img);
        backIcon=view.findViewById(R.id.backIcon);
        backIcon.setVisibility(View.GONE);
        favoriteLayout=view.findViewById(R.id.myFavoriteRelativeLay);

        Objects.requireNonNull(AppPreferences.getInstance(getActivity()));
        boolean socialLogin;
        // The default is true, so change-password stays hidden unless "social_login" was stored as
        // false.
        socialLogin=AppPreferences.prefs.getBoolean("social_login", true);
        if(socialLogin) // for social login
        {
            changePwdLayout.setVisibility(View.GONE);
        } else // for normal login
        {
            changePwdLayout.setVisibility(View.VISIBLE);
        }

        // With no network, no request is sent, only a message is shown, and the text fields keep
        // their layout defaults.
        if(NetworkUtils.isNetworkAvailable(getActivity())) {
            // The reply comes back to onResult through apiCallback, which is this fragment.
            commonApi.get(getActivity(),screenName,ApiConfig.baseUrl + "user/", 0, apiCallback);
        } else {
            NetworkUtils.showMessage(getActivity(),getResources().getString(R.string.noNetworkText),false);
        }

        // The regular font is loaded from the asset root; the icon font comes from FontLoader
        // under fonts/.
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "Ubuntu-R.ttf");
        iconFont=FontLoader.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf");
        editProfileIcon.setTypeface(iconFont);
        changePwdIcon.setTypeface(iconFont);
        addressIcon.setTypeface(iconFont);
        helpIcon.setTypeface(iconFont);
        paymentIcon.setTypeface(iconFont);
        logoutIcon.setTypeface(iconFont);
        cartIcon.setTypeface(iconFont);
        favoriteIcon.setTypeface(iconFont);
        userName.setTypeface(regularFont,Typeface.BOLD);
        userEmail.setTypeface(regularFont);
        userPhone.setTypeface(regularFont);
        editProfileText.setTypeface(regularFont);
        changePwdText.setTypeface(regularFont);
        addressText.setTypeface(regularFont);
        helpText.setTypeface(regularFont);
        paymentText.setTypeface(regularFont);
        logoutText.setTypeface(regularFont);

        // Every row uses the same onClick, which tells them apart by view id.
        favoriteLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        changePwdLayout.setOnClickListener(this);
        editProfileLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        paymentLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResult(String tag, String result, int index) {
        String primaryKey,firstName,lastName,cc,phone,email,imageUrl;
        try {

            // A reply that is not a JSON object throws JSONException here, so nothing is stored or
            // shown.
            JSONObject jsonObject = new JSONObject(result);

            // A missing key becomes null, and that null is still written to preferences below,
            // replacing any earlier stored value.
            if (jsonObject.has("pk"))
                primaryKey = jsonObject.getString("pk");
            else
                primaryKey = null;
            if (jsonObject.has("user_email"))
                email = jsonObject.getString("user_email");
            else
                email = null;
            if (jsonObject.has("first_name"))
                firstName = jsonObject.getString("first_name");
            else
                firstName = null;
            if (jsonObject.has("last_name"))
                lastName = jsonObject.getString("last_name");
            else
                lastName = null;
            if (jsonObject.has("country_code"))
                cc = jsonObject.getString("country_code");
            else
                cc = null;
            if (jsonObject.has("phone"))
                phone = jsonObject.getString("phone");
            else
                phone = null;
            if (jsonObject.has("image"))
                imageUrl = jsonObject.getString("image");
            else
                imageUrl = null;

            // Stored before the image loads, so the next onCreateView shows the new image URL
            // right away.
            AppPreferences.getInstance(getActivity()).setProfileImage(imageUrl);
            AppPreferences.getInstance(getActivity()).setPrimaryKey(primaryKey);
            AppPreferences.getInstance(getActivity()).setProfileFirstName(firstName);
            AppPreferences.getInstance(getActivity()).setProfileLastName(lastName);
            AppPreferences.getInstance(getActivity()).setProfileEmail(email);
            AppPreferences.getInstance(getActivity()).setCountryCode(cc);
            AppPreferences.getInstance(getActivity()).setProfilePhone(phone);

            // A null or failing URL falls back to the gray placeholder, and exceptions are only
            // printed.
            try {
                RequestCreator requestCreator = App.getPicasso().load(imageUrl);
                requestCreator.noFade();
                requestCreator.placeholder(R.color.gray_color);
                requestCreator.error(R.color.gray_color);
                requestCreator.into(profileImg,null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each name is shown with its first letter upper case and the rest lower case, so
            // "jOHN" and "smith" become "John Smith". A missing or empty name leaves the shown one.
            if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName))
            userName.setText(firstName.substring(0, 1).toUpperCase() + firstName.substring(1, firstName.length()).toLowerCase() + " " + lastName.substring(0, 1).toUpperCase() + lastName.substring(1, lastName.length()).toLowerCase());
            // Shown as "+" + cc + " " + phone, so cc "91" and phone "5550100" give "+91 5550100".
            // An empty or missing phone leaves the field unchanged.
            if(!TextUtils.isEmpty(phone))
            userPhone.setText("+" + cc + " " + phone);

            // Set without a check, so a reply with no "user_email" clears the email field.
            userEmail.setText(email);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Cases that set frg break out to showFragment; edit profile and logout return on their
        // own.
        Fragment frg = null;
        switch (v.getId()) {
            case R.id.edit_profile_relative:
                ProfileListener profileCallback = profileListener;
                EditProfileFragment profileFragment = new EditProfileFragment();
                Bundle editArgs = new Bundle();
                editArgs.putInt("index", 0);
                profileFragment.setArguments(editArgs);
                // Gives the edit screen this fragment's listener, so saved edits can update this
                // view.
                profileFragment.profilePresenter = profileCallback;
                showFragment(profileFragment);
                return;
            case R.id.change_pwd_relative:
                frg = new ChangePasswordFragment();
                Bundle passwordArgs = new Bundle();
                passwordArgs.putInt("index", 0);
                frg.setArguments(passwordArgs);
                break;
            case R.id.my_address_relative:
                frg = new AddressListFragment();
                Bundle addressArgs = new Bundle();
                String fromWhere = "Profile";
                addressArgs.putString("from", fromWhere);
                frg.setArguments(addressArgs);
                break;
            case R.id.help_relative:
                frg = new HelpFragment();
                break;
            case R.id.payment_relative:
                String type = "123";
                frg = CardListFragment.newInstance(type);
                break;
            case R.id.myFavoriteRelativeLay:
                frg = new FavoriteRestaurantFragment();
                break;
            case R.id.cart_relative:
                // The cast assumes the host is HomeActivity; any other host throws
                // ClassCastException.
                frg = CartFragment.newInstance((com.eldetec.foodplus.Activity.HomeActivity) getActivity());
                break;
            case R.id.logout_relative:
                // The dialog only collects actions here; the positive listener does all the work.
                AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());
                builder.message = "Are you sure to logout from the app?";
                builder.positiveText = "Yes";
                builder.negativeText = "no";
                builder.setMessageColor(getActivity().getResources().getColor(R.color.black));
                builder.setNegativeButtonColor(getActivity().getResources().getColor(R.color.home_cutlery_img_bg));
                builder.setPositiveButtonColor(getActivity().getResources().getColor(R.color.home_cutlery_img_bg));
                builder.positiveListener = new AlertDialog2.DialogListener() {
                    @Override
                    public void onClick(AlertDialog2 dialog, AlertDialog2.DialogButton action) {
                        // clear the stored user and delivery data
                        AppPreferences preferences = AppPreferences.getInstance(getActivity());
                        // Clears the stored names, email, phone, country code, delivery address
                        // with its coordinates, token and primary key. Each editor uses commit(),
                        // which writes at once, so the data is gone before LoginPage starts.
                        preferences.setProfileFirstName(null);
                        preferences.setProfileLastName(null);
                        preferences.setProfileEmail(null);
                        preferences.setProfilePhone(null);
                        SharedPreferences.Editor editor = AppPreferences.prefs.edit();
                        editor.remove("profileUserName");
                        editor.commit();
                        preferences.setDeliveryAddressLng(null);
                        SharedPreferences.Editor lngEditor = AppPreferences.prefs.edit();
                        lngEditor.remove("deliveryAddressLng");
                        lngEditor.commit();
                        preferences.setDeliveryAddressLat(null);
                        SharedPreferences.Editor latEditor = AppPreferences.prefs.edit();
                        latEditor.remove("deliveryAddressLat");
                        latEditor.commit();
                        SharedPreferences.Editor addressEditor = AppPreferences.prefs.edit();
                        addressEditor.remove("deliveryAddress");
                        addressEditor.commit();
                        preferences.setCountryCode(null);
                        preferences.setProfilePhone(null);
                        preferences.setProfileEmail(null);
                        preferences.setProfileLastName(null);
                        SharedPreferences.Editor secondEditor = AppPreferences.prefs.edit();
                        secondEditor.remove("profileUserName");
                        secondEditor.commit();
                        preferences.setProfileFirstName(null);
                        preferences.setToken(null);
                        preferences.setPrimaryKey(null);
                        // Also ends the Facebook SDK login, so a social login does not carry over.
                        LoginManager.getInstance().logOut();
                        Intent intent = new Intent(getActivity(), LoginPage.class);
                        // Closing all the Activities from stack
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                };
                // Declining takes no action, and the profile screen stays as it is.
                builder.negativeListener = new AlertDialog2.DialogListener() {
                    @Override
                    public void onClick(AlertDialog2 dialog, AlertDialog2.DialogButton action) {

                    }
                };
                builder.show();
                return;
            // Clicks from unknown views open nothing.
            default:
                return;
        }
        showFragment(frg);
    }
    /**
     * Replaces whatever is in R.id.container and adds the change to the back stack, so Back
     * returns to the profile. The same enter and exit animations play both ways.
     */
    public void showFragment(Fragment frg){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Fails at once with a NullPointerException instead of starting a transaction on a null
        // manager.
        Objects.requireNonNull(fragmentManager);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.enter, R.anim.exit);
        transaction.replace(R.id.container,frg);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Shows the values exactly as passed. The phone field gets only "+" and the country code, so
     * "91" shows as "+91", unlike onResult, which adds the number. The image goes through the same
     * placeholder and error handling as onResult.
     */
    public void setProfileData(String profilePic, String userName, String countryCode, String userEmail) {
        this.userName.setText(userName);
        this.userPhone.setText("+"+countryCode);
        this.userEmail.setText(userEmail);
        RequestCreator requestCreator = App.getPicasso().load(profilePic);
        requestCreator.noFade();
        requestCreator.placeholder(R.color.gray_color);
        requestCreator.error(R.color.gray_color);
        requestCreator.into(profileImg,null);

    }
}
