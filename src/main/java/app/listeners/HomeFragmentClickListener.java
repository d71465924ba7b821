/*
 * On click, shows a new cart fragment, built with the home activity's cart callback, in place of
 * whatever fragment fills the container view.
 */
package app.listeners;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eldetec.foodplus.Activity.HomeActivity;
import com.eldetec.foodplus.R;

import app.address.CartFragment;

public class HomeFragmentClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public HomeFragmentClickListener(@NonNull final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final CartFragment fragment = CartFragment.newInstance(activity.cartCallback);
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        // Adding the replace to the back stack lets Back undo it and restore the previous
        // fragment. Each click pushes another entry.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
