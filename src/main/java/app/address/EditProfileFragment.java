/*
 * Lets the signed-in user change their first name, last name, country code and phone, and replace
 * their profile photo. Tapping Done validates the form and sends a PUT through ApiRequester.
 * Tapping the photo opens a source dialog, which leads to either the camera chain
 * (requestCameraPermission) or the gallery chain (requestStoragePermission). Either source ends in
 * a 1:1 crop launched with CUSTOM_CROP_REQUEST_CODE; onActivityResult passes the cropped uri to
 * onImageSelected, which uploads it. Both kinds of reply land in onResult, which tells them apart
 * by tag, closes the shared loader and pushes the new values to profilePresenter and
 * AppPreferences.
 */
package app.address;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.eldetec.foodplus.Activity.HomeActivity;
import com.eldetec.foodplus.R;
import com.eldetec.foodplus.Utils.App;
import com.hbb20.CountryCodePicker;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiRequester;
import app.api.AuthHeaderRequest;
import app.api.IgnoringErrorListener;
import app.api.ItemCallback;
import app.api.UploadErrorPolicy;
import app.api.UserUpdateRequest;
import app.api.ValueResponseListener;
import app.capture.CaptureAction;
import app.capture.CaptureHelper;
import app.capture.CaptureResultTask;
import app.capture.SafFile;
import app.capture.util.CaptureFileHelper;
import app.callback.ImageListener;
import app.callback.ProfileListener;
import app.ui.helpers.ApiConfig;
import app.ui.helpers.AppPreferences;
import app.ui.helpers.AppSettingsOpener;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.NetworkUtils;

import app.ui.helpers.FontLoader;

/**
 * Screen for editing the signed-in user's name, phone and photo. Edits are sent to the server, and
 * the stored preferences are refreshed from the response in onResult.
 */
public class EditProfileFragment extends Fragment implements ImageListener, View.OnClickListener, ItemCallback, View.OnTouchListener {

    /**
     * Shared by both crop launches and by the check in onActivityResult.
     */
    private static final int CUSTOM_CROP_REQUEST_CODE = 203;

    public CircleImageView profileImage;
    public RelativeLayout userImageLayout;
    public TextView editIcon;
    public RelativeLayout keyboardLayout;
    public TextView firstNameIcon;
    public EditText firstNameEdit;
    public TextView lastNameIcon;
    public EditText lastNameEdit;
    public TextView emailIcon;
    public TextView emailText;
    public TextView countryCodeIcon;
    public CountryCodePicker countryCodePicker;
    public TextView mobileIcon;
    public EditText mobileEdit;
    public Typeface iconTypeface;
    public TextView backIconView;
    public TextView doneView;
    /**
     * Form values captured when Done is tapped; the email is taken from the read-only email text,
     * not from an editable field.
     */
    public String firstName, lastName, email, mobileNo, countryCode;

    /**
     * Only its activity is used, as the host for every permission check and request below.
     */
    public AppSettingsOpener permissionHelper;
    /**
     * Set to this fragment in onCreateView; onActivityResult hands each cropped image uri to it,
     * so it must be set before any crop result arrives.
     */
    public ImageListener imageSelectListener;
    /**
     * Built in onCreate. Its callback starts the crop after a camera capture, and activity and
     * permission results are forwarded to it first.
     */
    public CaptureHelper imageChooser;

    /**
     * Set to this fragment, so both the photo upload reply and the profile update reply come back
     * through onResult.
     */
    public ItemCallback apiResponseListener;
    /**
     * Receives the refreshed image, full name, "code phone" text and email after each successful
     * reply.
     */
    public ProfileListener profilePresenter;
    public String logTag = "EditProfile";
    /**
     * Shown before each request; it is closed through the static CommonLoader.dialog rather than
     * through this field.
     */
    public CommonLoader loader;
    public ApiRequester apiClient;

    /**
     * Removes a trailing whitespace character from each inserted chunk. Typing "a " gives source
     * "a " with end 2; the space at index 1 is dropped and "a" is kept. A lone typed space returns
     * "", so it is rejected. Only the last character is checked, so pasting "a b" keeps the inner
     * space. Returning null accepts the input unchanged.
     */
    public InputFilter whitespaceFilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.length() > 0 && (Character.isWhitespace(source.charAt(end - 1)))) {
                return source.subSequence(0, end - 1);
            }
            return null;
        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public EditProfileFragment() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // handle result of pick image chooser
        if (imageChooser != null) {
            if (resultCode == Activity.RESULT_OK) {
                imageChooser.executors.diskIO.execute(new CaptureResultTask(imageChooser, requestCode));
            } else {
                if (imageChooser.callback != null && CaptureHelper.CaptureType.matches(requestCode)) {
                    imageChooser.callback.onError(new Exception("Cancelled"));
                }
            }
        }

        // Both crop launches use this code. The result is read from the crop library's result
        // extra; a missing intent, a missing result or a null uri all end here without an upload.
        if (requestCode == CUSTOM_CROP_REQUEST_CODE) {
            CropImageView.CropResult result;
            if (imageReturnedIntent != null) {
                result = (CropImage.ActivityResult) imageReturnedIntent.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
            } else {
                result = null;
            }
            Uri imagePath = null;
            if (result != null) {
                imagePath = result.getUri();
            }
            if (imagePath != null) {
                imageSelectListener.onImageSelected(imagePath);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        CaptureHelper captureHelper = new CaptureHelper(activity, this);
        captureHelper.callback = new CaptureHelper.ResultCallback() {
            @Override
            public void showProgress(boolean isBusy) {
            }

            @Override
            public void onResult(CaptureHelper.CaptureType type, SafFile safFile, File file) {
                try {
                    Uri imagePath = safFile.uri;
                    CropImageOptions cropOptions = new CropImageOptions();
                    cropOptions.guidelines = CropImageView.Guidelines.ON;
                    cropOptions.aspectRatioX = 1;
                    cropOptions.aspectRatioY = 1;
                    cropOptions.fixAspectRatio = true;
                    cropOptions.outputRequestWidth = 500;
                    cropOptions.outputRequestHeight = 500;
                    FragmentActivity hostActivity = getActivity();
                    // validate() checks the option values. An exception from it or from starting
                    // the activity is caught below and only printed, so no crop starts.
                    cropOptions.validate();
                    Intent intent = new Intent();
                    intent.setClass(hostActivity, CropImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", imagePath);
                    bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropOptions);
                    intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                    // Started from the fragment so the result is delivered to this fragment's
                    // onActivityResult.
                    startActivityForResult(intent, CUSTOM_CROP_REQUEST_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception error) {
            }
        };

        this.imageChooser = captureHelper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.edit_profile, container, false);
        // The listeners point at this fragment itself; API responses come back through
        // onResult and cropped images through onImageSelected.
        loader = new CommonLoader(getActivity());
        apiResponseListener = this;
        apiClient = new ApiRequester();
        imageSelectListener = this;
        profileImage = rootView.findViewById(R.id.profileImage);
        try {
            // Shows the stored image URL, with gray as both placeholder and error fallback; any
            // exception is only printed and the view stays empty.
            App.getPicasso().load(AppPreferences.getInstance(getActivity()).getProfileImage())
                    .noFade()
                    .placeholder(R.color.gray_color)
                    .error(R.color.gray_color)
                    .into(profileImage, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hides the home screen's floating layout while this screen is built; onResume decides
        // again from the order state.
        HomeActivity.floatingLayout.setVisibility(View.GONE);
        permissionHelper = new AppSettingsOpener(getActivity());
        keyboardLayout = rootView.findViewById(R.id.viewKeyboard);
        editIcon = rootView.findViewById(R.id.edtIcon);
        userImageLayout = rootView.findViewById(R.id.userImageLay);

        firstNameEdit = rootView.findViewById(R.id.first_name_val_txt);
        lastNameEdit = rootView.findViewById(R.id.last_name_val_txt);
        emailText = rootView.findViewById(R.id.email_val_txt);
        countryCodePicker = rootView.findViewById(R.id.country_code_txt);
        mobileEdit = rootView.findViewById(R.id.mobile_no_val_txt);


        firstNameIcon = rootView.findViewById(R.id.first_name_img);
        lastNameIcon = rootView.findViewById(R.id.last_name_img);
        emailIcon = rootView.findViewById(R.id.email_img);
        countryCodeIcon = rootView.findViewById(R.id.country_code_img);
        mobileIcon = rootView.findViewById(R.id.mobile_no_img);
        backIconView = rootView.findViewById(R.id.backIcon);
        doneView = rootView.findViewById(R.id.done_txt);


        String firstName = AppPreferences.getInstance(getActivity()).getProfileFirstName();
        String lastName = AppPreferences.getInstance(getActivity()).getProfileLastName();


        // Each stored name is shown with a capital first letter and the rest lower case, e.g.
        // "jOHN" becomes "John" and "a" becomes "A". An empty name leaves the field blank.
        if (!firstName.isEmpty()) {
            firstName = firstName.substring(0, 1).toUpperCase() + firstName.substring(1, firstName.length()).toLowerCase();
            firstNameEdit.setText(firstName);
        }
        if (!lastName.isEmpty()) {
            lastName = lastName.substring(0, 1).toUpperCase() + lastName.substring(1, lastName.length()).toLowerCase();
            lastNameEdit.setText(lastName);
        }

        emailText.setText(AppPreferences.getInstance(getActivity()).getProfileEmail());
        mobileEdit.setText(AppPreferences.getInstance(getActivity()).getProfilePhone());
        // The stored country code must be all digits, e.g. "91"; any other text makes
        // Integer.parseInt throw NumberFormatException here.
        if (!AppPreferences.getInstance(getActivity()).getCountryCode().isEmpty()) {
            countryCodePicker.setCountryForPhoneCode(Integer.parseInt(AppPreferences.getInstance(getActivity()).getCountryCode()));
        }
        // setFilters replaces any filters the fields already had with the single whitespace
        // filter.
        firstNameEdit.setFilters(new InputFilter[]{whitespaceFilter});
        lastNameEdit.setFilters(new InputFilter[]{whitespaceFilter});
        emailText.setFilters(new InputFilter[]{whitespaceFilter});
        mobileEdit.setFilters(new InputFilter[]{whitespaceFilter});

        iconTypeface = FontLoader.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf");

        editIcon.setTypeface(FontLoader.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf"));
        firstNameIcon.setTypeface(iconTypeface);
        lastNameIcon.setTypeface(iconTypeface);
        emailIcon.setTypeface(iconTypeface);
        countryCodeIcon.setTypeface(iconTypeface);
        mobileIcon.setTypeface(iconTypeface);
        backIconView.setTypeface(iconTypeface);
        doneView.setTypeface(iconTypeface);

        // Clicks are routed to onClick, which switches on the view id; touches on the background
        // layout go to onTouch.
        backIconView.setOnClickListener(this);
        doneView.setOnClickListener(this);
        keyboardLayout.setOnTouchListener(this);

        userImageLayout.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The floating layout is shown again only after an order has been placed.
        if (AppPreferences.getInstance(getActivity()).isOrderPlaced()) {
            HomeActivity.floatingLayout.setVisibility(View.VISIBLE);
        } else {
            HomeActivity.floatingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // The capture helper's handler sees every permission result first, then the request codes
        // below drive this fragment's own chains. Code 5 comes from requestStoragePermission and
        // re-enters it to open the gallery. Codes 3 and 6 come from the camera chain and re-enter
        // requestCameraPermission, which moves to its next step. Only grantResults[0] is checked,
        // so for code 6 only the first permission asked for (write storage) decides.
        if (imageChooser != null) {
            imageChooser.permissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // A refused permission ends the chain here instead of asking again at once.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (5 == requestCode) {
            requestStoragePermission();
        } else if (3 == requestCode || 6 == requestCode) {
            requestCameraPermission();
        }
    }

    /**
     * Needs two things before a photo can be taken: the camera permission, then write storage.
     * Each missing permission is requested in turn, and onRequestPermissionsResult re-enters this
     * method after a camera or storage grant.
     */
    public final void requestCameraPermission() {
        int result = ContextCompat.checkSelfPermission(permissionHelper.activity, Manifest.permission.CAMERA);
        if (result != PackageManager.PERMISSION_GRANTED) {

            // Both branches send the same camera request with code 3; no explanation is shown
            // either way.
            if (ActivityCompat.shouldShowRequestPermissionRationale(permissionHelper.activity, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(permissionHelper.activity, new String[]{Manifest.permission.CAMERA}, 3);
            } else {
                ActivityCompat.requestPermissions(permissionHelper.activity, new String[]{Manifest.permission.CAMERA}, 3);
            }
        } else {
            if (ContextCompat.checkSelfPermission(permissionHelper.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // The photo is written to "pic1.jpg" in the app's files directory; an old copy is
                // deleted so a previous photo is not picked up.
                File file = new File(App.getInstance().getFilesDir(), "pic1.jpg");
                if (file.exists()) {
                    file.delete();
                }

                CaptureHelper imageChooser = this.imageChooser;
                if (imageChooser != null) {
                    CaptureHelper.CaptureType captureType = CaptureHelper.CaptureType.photoCapture;
                    imageChooser.tempFile = file;
                    if (file.exists()) {
                        imageChooser.tempFile.delete();
                    }
                    CaptureFileHelper fileHelper = new CaptureFileHelper(imageChooser.activity);
                    // The authority is the package name plus ".provider". It must match a
                    // FileProvider declared for the app whose paths cover the files directory, or
                    // getUriForFile throws IllegalArgumentException.
                    String authority = fileHelper.context.getPackageName() + ".provider";
                    // content uri through which the camera app writes into the temp file
                    imageChooser.output = FileProvider.getUriForFile(fileHelper.context, authority, imageChooser.tempFile);
                    // The photo capture is started through the helper's permission handler. Its
                    // activity result comes back to onActivityResult and is passed to a
                    // CaptureResultTask.
                    CaptureAction action = new CaptureAction(imageChooser, captureType);
                    imageChooser.permissionHandler.request(action);
                }
            } else {
                // Write and read storage are asked for together with code 6; both branches send
                // the same request.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(permissionHelper.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(permissionHelper.activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(permissionHelper.activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 6);
                } else {
                    ActivityCompat.requestPermissions(permissionHelper.activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 6);
                }
            }
        }
    }

    /**
     * Opens the in-app gallery when read storage is granted, and otherwise asks for it with code
     * 5. A picked image goes straight to the same square 500x500 crop; its result then reaches
     * onImageSelected through onActivityResult.
     */
    public final void requestStoragePermission() {
        int result = ContextCompat.checkSelfPermission(permissionHelper.activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (!(result != PackageManager.PERMISSION_GRANTED)) {
            ImageListener imageSelect = new ImageListener() {
                @Override
                public void onImageSelected(Uri imagePath) {
                    try {
                        CropImageOptions cropOptions = new CropImageOptions();
                        cropOptions.guidelines = CropImageView.Guidelines.ON;
                        cropOptions.aspectRatioX = 1;
                        cropOptions.aspectRatioY = 1;
                        cropOptions.fixAspectRatio = true;
                        cropOptions.outputRequestWidth = 500;
                        cropOptions.outputRequestHeight = 500;
                        FragmentActivity hostActivity = getActivity();
                        cropOptions.validate();
                        Intent intent = new Intent();
                        intent.setClass(hostActivity, CropImageActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", imagePath);
                        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropOptions);
                        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                        startActivityForResult(intent, CUSTOM_CROP_REQUEST_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            GalleryFragment fragment = new GalleryFragment();
            fragment.imageListener = imageSelect;
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // The gallery is added over this screen in the container and put on the back stack, so
            // Back returns here.
            fragmentTransaction.add(R.id.container, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        } else {
            ActivityCompat.shouldShowRequestPermissionRationale(permissionHelper.activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(permissionHelper.activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
        }
    }

    /**
     * Shows the picked image at once, then uploads it. The loader is dismissed in onResult.
     */
    @Override
    public void onImageSelected(Uri image) {
        profileImage.setImageURI(image);
        loader.show();
        // From Android 10 (Q) the content uri is copied byte by byte into "pic.jpg", so the upload
        // has a real file. On older versions the uri's path is used as the file path, which only
        // works for a file uri such as the crop output.
        File file = new File(App.getInstance().getFilesDir(), "pic.jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                InputStream inputStream = App.getInstance().getContentResolver().openInputStream(image);
                if (file.exists())
                    file.delete();
                byte[] buf = new byte[1024];
                int n;
                FileOutputStream fos = new FileOutputStream(file);
                while ((n = inputStream.read(buf)) != -1)
                    fos.write(buf, 0, n);
                fos.flush();
                fos.close();
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                // No whole copy to send.
                CommonLoader.dialog.dismiss();
                return;
            }
        } else {
            String uriPath = image.getPath();
            file = new File(uriPath);
        }

        ApiRequester requester = apiClient;
        String url = ApiConfig.baseUrl + "user/profile/pic/";
        Context context = getActivity();
        ItemCallback successListener = apiResponseListener;
        Objects.requireNonNull(requester);
        // Only network types 0 (TYPE_MOBILE) and 1 (TYPE_WIFI) are checked; a device on any other
        // transport is treated as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = cm.getNetworkInfo(0);
        NetworkInfo wifiInfo = cm.getNetworkInfo(1);
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            // The tag "uploadProfileImage" is how onResult tells this reply apart from a
            // profile update.
            Request<?> imageRequest = new AuthHeaderRequest(requester, url, new ValueResponseListener(requester, successListener, "uploadProfileImage", 0), new IgnoringErrorListener(requester), file, context);
            try {
                FontLoader.getRequestQueue(context).add(imageRequest);
                // An OutOfMemoryError while queueing is only printed; the request is not retried.
                imageRequest.setRetryPolicy(new UploadErrorPolicy(requester));
            } catch (OutOfMemoryError outOfMemory) {
                outOfMemory.printStackTrace();
            }
        } else {
            // Nothing is sent, so nothing else would close the loader.
            CommonLoader.dialog.dismiss();
            NetworkUtils.showMessage(context, context.getResources().getString(R.string.noNetworkText), false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIcon:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.done_txt:
                Activity activity = getActivity();
                // Hides the keyboard before validation. When nothing has focus, a new detached
                // View supplies the window token.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocus = activity.getCurrentFocus();
                if (currentFocus == null) {
                    currentFocus = new View(activity);
                }
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                firstName = firstNameEdit.getText().toString().trim();
                lastName = lastNameEdit.getText().toString().trim();
                email = emailText.getText().toString().trim();
                countryCode = countryCodePicker.getSelectedCountryCode();
                mobileNo = mobileEdit.getText().toString().trim();
                boolean isUpdateProfile = true;
                // The checks run in order first name, last name, mobile, and only the first
                // failure is shown. With both names empty, only "First name should not be empty"
                // appears. The email is not checked.
                if (TextUtils.isEmpty(firstName)) {
                    NetworkUtils.showMessage(getActivity(), "First name should not be empty", false);
                    isUpdateProfile = false;
                } else if (TextUtils.isEmpty(lastName)) {
                    NetworkUtils.showMessage(getActivity(), "Last name should not be empty", false);
                    isUpdateProfile = false;
                } else if (TextUtils.isEmpty(mobileNo)) {
                    NetworkUtils.showMessage(getActivity(), "Mobile number should not be empty", false);
                    isUpdateProfile = false;
                }
                if (isUpdateProfile) {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        loader.show();
                        Objects.requireNonNull(AppPreferences.getInstance(getActivity()));
                        // The stored primary key defaults to ""; an empty key is still sent as
                        // "pk".
                        String primaryKey =  AppPreferences.prefs.getString("primaryKey", "");
                        if (primaryKey.length() > 0) {
                            primaryKey = primaryKey.charAt(0) + primaryKey.subSequence(1, primaryKey.length()).toString();
                        }
                        UserUpdateRequest userUpdateRequest = new UserUpdateRequest(primaryKey, firstName, lastName, email, countryCode, mobileNo);
                        // The server field names: the email is sent as "email" and the number as
                        // "phone".
                        HashMap<String, String> map = new HashMap<>();
                        map.put("pk", userUpdateRequest.primaryKey);
                        map.put("first_name", userUpdateRequest.firstName);
                        map.put("last_name", userUpdateRequest.lastName);
                        map.put("email", userUpdateRequest.email);
                        map.put("country_code", userUpdateRequest.countryCode);
                        map.put("phone", userUpdateRequest.phone);
                        // The reply comes back to onResult with a tag other than
                        // "uploadProfileImage", so it takes the profile-update branch.
                        apiClient.put(getActivity(), logTag, map, UserUpdateRequest.url, 0, apiResponseListener);
                    } else {
                        NetworkUtils.showMessage(getActivity(), getResources().getString(R.string.noNetworkText), false);
                    }
                }
                break;
            case R.id.userImageLay:
                // The item labels must match the strings ImageSourceDialogListener compares
                // against.
                final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
                FragmentActivity hostActivity = getActivity();
                AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                builder.setTitle("Add Photo!");
                builder.setItems(items, new ImageSourceDialogListener(this, items));
                builder.show();
                break;
        }
    }

    @Override
    public void onResult(String tag, String response, int code) {
        // The loader is closed for both reply kinds before the tag is read. The tag is compared
        // ignoring case, and the code argument is not used.
        CommonLoader.dialog.dismiss();
        System.out.println("Tag " + tag);
        if (tag.equalsIgnoreCase("uploadProfileImage")) {
            NetworkUtils.showMessage(getActivity(), "Profile image updated successfully", false);
            // If the reply has no readable "image", the old image stays stored but the success
            // message has already been shown.
            try {
                JSONObject jsonObject = new JSONObject(response);
                AppPreferences.getInstance(getActivity()).setProfileImage(jsonObject.getString("image"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AppPreferences appPreferences = AppPreferences.getInstance(getActivity());
            try {
                // The presenter gets "First Last", "code phone" and the email, all read back from
                // preferences.
                profilePresenter.setProfileData(appPreferences.getProfileImage(),
                        appPreferences.getProfileFirstName() + ' ' + appPreferences.getProfileLastName(),
                        appPreferences.getCountryCode() + " " + AppPreferences.prefs.getString("profilePhone", ""),
                        AppPreferences.prefs.getString("profileEmail", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            NetworkUtils.showMessage(getActivity(), "Profile updated successfully", false);
            Log.e(logTag, " Response  : " + response);
            try {
                JSONObject responseObject = new JSONObject(response);
                String primaryKey = null;
                String userMail = null;
                String firstName = null;
                String lastName = null;
                String countryCodeResp = null;
                String phoneResp = null;
                // Only keys present in the reply are read. An absent key leaves null, which is
                // passed on and stored as is. The email comes back as "user_email", not "email".
                if (responseObject.has("pk")) {
                    primaryKey = responseObject.getString("pk");
                }
                if (responseObject.has("user_email")) {
                    userMail = responseObject.getString("user_email");
                }
                if (responseObject.has("first_name")) {
                    firstName = responseObject.getString("first_name");
                }
                if (responseObject.has("last_name")) {
                    lastName = responseObject.getString("last_name");
                }
                if (responseObject.has("country_code")) {
                    countryCodeResp = responseObject.getString("country_code");
                }
                if (responseObject.has("phone")) {
                    phoneResp = responseObject.getString("phone");
                }

                // The presenter is updated from the reply values before they are written to
                // preferences; a JSON error skips both.
                profilePresenter.setProfileData(AppPreferences.getInstance(getActivity()).getProfileImage(), firstName + " " + lastName
                        , countryCodeResp + " " + phoneResp, userMail);
                AppPreferences.getInstance(getActivity()).setPrimaryKey(primaryKey);
                AppPreferences.getInstance(getActivity()).setProfileFirstName(firstName);
                AppPreferences.getInstance(getActivity()).setProfileLastName(lastName);
                AppPreferences.getInstance(getActivity()).setProfileEmail(userMail);
                AppPreferences.getInstance(getActivity()).setCountryCode(countryCodeResp);
                AppPreferences.getInstance(getActivity()).setProfilePhone(phoneResp);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Touching the background layout hides the keyboard. Returning false lets the touch
        // continue to other handlers.
        if (view.getId() == R.id.viewKeyboard) {
            NetworkUtils.hideKeyboard(keyboardLayout, getActivity());
        }
        return false;
    }
}
