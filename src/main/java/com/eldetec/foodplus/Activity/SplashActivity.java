/*
 * On start, stores the Android ID as the device token in AppPreferences. If the network is up and
 * a profile token is stored, it requests the currency endpoint with itself as callback. Offline,
 * it shows a warning toast instead. In both cases a SplashRedirectTask runs after 5000 ms whether
 * or not the currency reply has arrived. onResult updates ApiConfig.currencySymbol, and the
 * shimmer runs between onResume and onPause.
 */
package com.eldetec.foodplus.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.eldetec.foodplus.R;
import com.eldetec.foodplus.Utils.App;
import com.facebook.shimmer.ShimmerFrameLayout;

import app.listeners.SplashRedirectTask;
import app.api.ItemCallback;
import app.api.ApiRequester;
import app.widgets.toast.ToastHelper;
import app.ui.helpers.ApiConfig;
import app.ui.helpers.AppPreferences;
import app.ui.helpers.NetworkUtils;

import org.json.JSONObject;

public final class SplashActivity extends AppCompatActivity implements ItemCallback {
    public ItemCallback apiCallback;
    public ApiRequester commonApi;

    public ShimmerFrameLayout shimmerContainer;
    public String androidId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.splash_activity);
        this.apiCallback = this;
        this.commonApi = new ApiRequester();
        this.shimmerContainer = this.findViewById(R.id.shimmer_view_container);

        // "android_id" is the value of Settings.Secure.ANDROID_ID.
        this.androidId = Settings.Secure.getString(this.getContentResolver(), "android_id");
        // Store the Android ID as the device token
        AppPreferences.getInstance(this);
        SharedPreferences.Editor editor = AppPreferences.prefs.edit();
        if (this.androidId != null) {
            editor.putString("deviceToken", this.androidId);
        } else {
            editor.remove("deviceToken");
        }
        // commit writes synchronously, so the stored device token is in place before the printouts
        // below read it.
        editor.commit();
        System.out.println("DEvice Token " + AppPreferences.getInstance(this).getDeviceToken());
        System.out.println("Device Id " + AppPreferences.getInstance(this).getFcmDeviceId());
        if (NetworkUtils.isNetworkAvailable(this)) {
            String profileToken = App.getSession().getToken();
            // The currency is fetched only when a profile token is stored. This assumes
            // getToken never returns null.
            if(profileToken.length() > 0) {
                commonApi.get(this, "currency", ApiConfig.baseUrl + "currency/", 0, apiCallback);
            }
        } else {
            String noNetworkText = this.getResources().getString(R.string.noNetworkText);
            int textColor = ToastHelper.textColor;
            String titleBarIcon = this.getResources().getString(R.string.fa_warning);
            this.getResources().getDrawable(R.drawable.toast_background_info);
            ToastHelper.createIconToast(this, noNetworkText, titleBarIcon, 0, false).show();
        }

        Handler handler = new Handler();
        // The no-argument Handler uses the current thread's looper, here the main thread, so the
        // redirect runs on the UI thread.
        handler.postDelayed(new SplashRedirectTask(this), 5000L);
    }

    @Override
    public void onPause() {
        this.shimmerContainer.stopShimmer();
        super.onPause();
    }

    @Override
    public void onResult(String type, String response, int statusCode) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing or empty currency leaves ApiConfig.currencySymbol at its previous value.
            String currency = jsonObject.has("currency") ? jsonObject.getString("currency") : "";
            if(!TextUtils.isEmpty(currency)) {
                ApiConfig.currencySymbol = currency;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // This log runs even when parsing failed, showing whichever symbol is currently set.
        Log.e("currencyfromapi", "===>>" + ApiConfig.currencySymbol);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.shimmerContainer.startShimmer();
    }
}
