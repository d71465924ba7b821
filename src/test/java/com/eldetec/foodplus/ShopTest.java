package com.eldetec.foodplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.eldetec.foodplus.Activity.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.address.FragmentFactory;
import app.address.NotificationFragment;
import app.address.OrdersFragment;
import app.address.ProfileFragment;
import app.address.RestaurantListingFragment;
import app.address.SearchFragment;
import app.ui.helpers.AppPreferences;

/** Home, restaurants, search, favourites, dish and cart, each run from the start. */
public class ShopTest extends AppTestBase {

    private HomeActivity home() throws Exception {
        return home(0);
    }

    private HomeActivity home(int cartCount) throws Exception {
        signIn("ann@example.com");
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setCartItemCount(cartCount);
        HomeActivity home = (HomeActivity) Start.launch();
        waitFor(() -> true);
        return home;
    }

    private static void tab(HomeActivity home, int index) {
        ((ViewGroup) HomeActivity.bottomNavigation.getChildAt(0)).getChildAt(index).performClick();
        waitFor(() -> true);
    }

    private static Fragment current(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void homeTabsCartButtonBadgeAndExit() throws Exception {
        HomeActivity home = home(3);
        assertEquals("3", HomeActivity.cartItemCount.getText().toString());
        Class<?>[] pages = {RestaurantListingFragment.class, SearchFragment.class, OrdersFragment.class,
                NotificationFragment.class, ProfileFragment.class};
        for (int i = pages.length - 1; i >= 0; i--) {
            tab(home, i);
            assertEquals(i, HomeActivity.viewPager.getCurrentItem());
            assertTrue(pages[i].isInstance(home.pagerAdapter.getItem(HomeActivity.viewPager.getCurrentItem())));
            assertTrue(home.pagerAdapter.getItem(i).isAdded());
        }

        HomeActivity.cartImage.performClick();
        waitFor(() -> current(home) instanceof FragmentFactory);
        home.onBackPressed();
        waitFor(() -> current(home) == null);

        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(home.isFinishing());
    }
}
