package app.listeners;

import android.view.View;

import androidx.annotation.NonNull;

import com.eldetec.foodplus.Activity.HomeActivity;
import com.eldetec.foodplus.R;

import app.address.CartFragment;

/**
 * Opens the cart fragment in R.id.container and adds the change to the back stack.
 */
public class HomeFragmentClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public HomeFragmentClickListener(@NonNull final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final CartFragment fragment = CartFragment.newInstance(activity.tabListener);
        final f.l.a.k_2 fragmentManager = (f.l.a.k_2) activity.o();
        final f.l.a.a transaction = new f.l.a.a(fragmentManager);
        transaction.b(R.id.container, fragment);
        // Adding to the back stack lets Back return to the previous fragment.
        transaction.d(null);
        transaction.k();
    }
}
