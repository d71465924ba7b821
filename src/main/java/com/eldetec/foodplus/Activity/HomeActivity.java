/*
 * Hosts the main screen: a five-tab bottom navigation bar whose selections are handled by a
 * HomeTabSelectListener, above a view pager fed by a TabPagerAdapter, plus a cart badge and a
 * floating view in the shared header. onCreate wires the views, builds the tab labels from
 * icon-font strings and opens the fourth tab when the launching intent carries an order id other
 * than "nothing". Back presses either pop the fragment back stack or ask before leaving. Granted
 * runtime-permission results for a fixed set of request codes go to the fragment in the container
 * through forwardPermissionResult.
 */
package com.eldetec.foodplus.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.eldetec.foodplus.EssentialLibs.BottomNavigation.AHBottomNavigation;
import com.eldetec.foodplus.EssentialLibs.BottomNavigation.AHBottomNavigationViewPager;
import com.eldetec.foodplus.R;

import app.ui.helpers.AlertDialog2;
import app.cart.TabPagerAdapter;
import app.callback.CartCallback;
import app.address.AcceptOrdersFragment;
import app.address.DasherRatingFragment;
import app.address.EditProfileFragment;
import app.address.OrderDetailFragment;
import app.address.OrdersFragment;
import app.ui.helpers.NetworkUtils;
import app.listeners.FinishOnDialogListener;
import app.listeners.HomeFragmentClickListener;
import app.listeners.HomeNoOpClickListener;
import app.listeners.HomeTabSelectListener;
import app.listeners.NoOpDialogListener;
import app.ui.navigation.TabLabel;

import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity implements CartCallback {


    /**
     * These views are static, so they are shared by every instance of this activity. Each onCreate
     * replaces them with the views of the newest instance.
     */
    @SuppressLint("StaticFieldLeak")
    public static TextView cartImage;
    @SuppressLint("StaticFieldLeak")
    public static TextView cartItemCount;

    public static AHBottomNavigationViewPager viewPager;
    public static AHBottomNavigation bottomNavigation;
    public ArrayList<TabLabel> navItems = new ArrayList<>();
    public TabPagerAdapter pagerAdapter;
    public static RelativeLayout floatingLayout;
    public String orderId;
    public TextView backIcon;
    public CartCallback cartCallback;
    public TextView cartIcon;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread. onDestroy clears
     * it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        bottomNavigation = findViewById(R.id.bottom_navigation);
        viewPager = findViewById(R.id.view_pager);
        // The activity is its own CartCallback, and its onCartChanged does nothing.
        cartCallback = this;
        backIcon = findViewById(R.id.backIcon);
        cartImage = findViewById(R.id.common_cart_img);
        cartItemCount = findViewById(R.id.txt_cart_item_count);
        cartIcon = findViewById(R.id.cartIcon);
        floatingLayout = findViewById(R.id.floatingImg);
        backIcon.setVisibility(View.GONE);
        // The cart and cart-icon views show glyphs from this icon font, so their text must be
        // icon-font code points rather than plain text.
        cartImage.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/fontawesome-webfont.ttf"));
        cartImage.setVisibility(View.VISIBLE);
        cartItemCount.setVisibility(View.VISIBLE);
        cartIcon.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/fontawesome-webfont.ttf"));
        floatingLayout.setVisibility(View.GONE);

        NetworkUtils.setupActivity(this);

        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_HIDE);

        Intent intent = getIntent();
        // "nothing" is the value that means there is no order to open. Any other value makes
        // onCreate jump to the fourth tab.
        orderId = intent.getStringExtra("orderID");
        intent.getStringExtra("notification_type");

        // The order of these labels sets the tab indexes: home 0, search 1, list 2, notifications
        // 3, profile 4. The jump to index 3 below depends on this order.
        TabLabel home = new TabLabel(getResources().getString(R.string.fa_home_icon));
        TabLabel favourites = new TabLabel(getResources().getString(R.string.fa_search_icon));
        TabLabel recent = new TabLabel(getResources().getString(R.string.fa_list_icon));
        TabLabel notifications = new TabLabel(getResources().getString(R.string.fa_notifcation_icon));
        TabLabel more = new TabLabel(getResources().getString(R.string.fa_profile_icon));

        navItems.add(home);
        navItems.add(favourites);
        navItems.add(recent);
        navItems.add(notifications);
        navItems.add(more);

        // The bottom navigation shows at most five items; it is drawn with the full list.
        bottomNavigation.addItems(navItems);

        bottomNavigation.setOnTabSelectedListener(new HomeTabSelectListener(this));

        // The limit is five, which is not less than the number of tabs added above.
        viewPager.setOffscreenPageLimit(5);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        floatingLayout.setOnClickListener(new HomeNoOpClickListener(this));

        cartImage.setOnClickListener(new HomeFragmentClickListener(this));
        // Both widgets are moved so that the highlighted tab and the visible page match. For
        // example, an intent with orderID "1234" opens index 3, the notification tab, with a
        // smooth scroll.
        if(!orderId.equalsIgnoreCase("nothing")){
            bottomNavigation.setCurrentItem(3);
            viewPager.setCurrentItem(3, true);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the static flag on OrdersFragment so that the next HomeActivity starts with it
        // false.
        OrdersFragment.tabsReady = false;
        // A null token removes every pending callback and message, so nothing posted to this
        // handler runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // While fragments are on the back stack, back pops them. The exceptions are
        // AcceptOrdersFragment and DasherRatingFragment in the container: there, back is ignored
        // and the user has to leave through the screen itself.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof AcceptOrdersFragment || fragment instanceof DasherRatingFragment) {
                return;
            }
            super.onBackPressed();
        } else {
            // With an empty back stack, back opens a confirmation dialog and the activity is not
            // closed right away. The positive button gets a FinishOnDialogListener and the
            // negative button a NoOpDialogListener.
            AlertDialog2.Builder builder = new AlertDialog2.Builder(this);
            builder.message = "Are you sure to exit the app?";
            builder.positiveText = "Yes";
            builder.negativeText = "no";
            builder.setMessageColor(getResources().getColor(R.color.black));
            builder.setPositiveButtonColor(getResources().getColor(R.color.home_cutlery_img_bg));
            builder.setNegativeButtonColor(getResources().getColor(R.color.home_cutlery_img_bg));
            builder.positiveListener = new FinishOnDialogListener(this);
            builder.negativeListener = new NoOpDialogListener(this);
            builder.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first entry of grantResults is checked. An empty array counts as denied.
        boolean result = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            case 5:
                if (result) {
                    forwardPermissionResult(requestCode, permissions, grantResults);
                    return;
                }
                break;
            case 3:
                if (result) {
                    forwardPermissionResult(requestCode, permissions, grantResults);
                    return;
                }
                break;
            case 6:
                if (result) {
                    forwardPermissionResult(requestCode, permissions, grantResults);
                    return;
                }
                break;
            case 10:
                if (result) {
                    forwardPermissionResult(requestCode, permissions, grantResults);
                    return;
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
        // Reached only when one of the codes 5, 3, 6 or 10 was denied. A granted result returns
        // early, and unknown codes are handed to super instead.
        NetworkUtils.showMessage(this, "You are Denying the Permission", false);
    }

    /**
     * The result reaches only an EditProfileFragment or an OrderDetailFragment that is in the
     * container. With any other fragment, or none, it is dropped.
     */
    public void forwardPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof EditProfileFragment || fragment instanceof OrderDetailFragment) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Implementation of CartCallback that does nothing.
     */
    @Override
    public void onCartChanged() {
    }
}
