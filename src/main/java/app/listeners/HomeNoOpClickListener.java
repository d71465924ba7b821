/*
 * Click listener that does nothing; the home activity passed to the constructor is not kept.
 */
package app.listeners;

import android.view.View;

import com.eldetec.foodplus.Activity.HomeActivity;

public class HomeNoOpClickListener implements View.OnClickListener {

    public HomeNoOpClickListener(final HomeActivity activity) {
    }

    @Override
    public void onClick(View v) {

    }
}
