package app.address;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.eldetec.foodplus.R;

import app.callback.ChangeCallback;
import app.cart.OrdersPagerAdapter;
import app.ui.helpers.FontLoader;

/**
 * Orders Screen
 */
public class OrdersFragment extends Fragment implements View.OnClickListener, ChangeCallback {

    /**
     * Static fields keep the last created screen's fragments and pager, which every new
     * onCreateView overwrites.
     */
    public static PastOrdersFragment pastOrdersFragment;
    public static UpcomingOrdersFragment upcomingOrdersFragment;
    public static ChangeCallback addOrderCallback;
    public TabLayout tabLayout;
    public static ViewPager pager;
    public static OrdersPagerAdapter ordersAdapter;
    public static boolean tabsReady = false;
	public TextView backIcon;

    public OrdersFragment() {
        // Required empty public constructor
    }

    /**
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View myOrdersView = inflater.inflate(R.layout.my_orders_fragment, container, false);
        addOrderCallback = this;
        pager = myOrdersView.findViewById(R.id.viewpager);
        // A limit of 2 keeps both tabs' fragments alive when switching between them.
        pager.setOffscreenPageLimit(2);
        tabLayout = myOrdersView.findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(pager);
        ordersAdapter = new OrdersPagerAdapter(getChildFragmentManager());
        pastOrdersFragment = new PastOrdersFragment();
        // The upcoming tab receives this screen as its callback, set just above, so
        // addOrderCallback must be assigned first.
        upcomingOrdersFragment = new UpcomingOrdersFragment(addOrderCallback);
        backIcon = myOrdersView.findViewById(R.id.backIcon);
        backIcon.setVisibility(View.GONE);
        Typeface typeFaceText = Typeface.createFromAsset(getActivity().getAssets(), "PROXIMANOVA-REGULAR-WEBFONT.TTF");
        Typeface iconFont = FontLoader.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf");
        // Tab order follows the order of addFragment calls: past first, then upcoming.
        ordersAdapter.addFragment(pastOrdersFragment, "Past ");
        ordersAdapter.addFragment(upcomingOrdersFragment, "Upcoming");
        pager.setOffscreenPageLimit(2);
        pager.addOnPageChangeListener(ordersAdapter);
        // The tabs were linked to the pager earlier and pick up the adapter when it is set here.
        pager.setAdapter(ordersAdapter);
        // The payment screens re-set this adapter (reloading both lists) only once the tabs exist.
        tabsReady = true;
        return myOrdersView;
    }

    // Lifecycle callback with nothing to do beyond the base flag
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
    }

}
