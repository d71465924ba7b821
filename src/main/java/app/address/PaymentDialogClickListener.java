/*
 * Handles a button press on the payment dialog of an order, branching on the fragment's
 * paymentMethod. For "3" it opens a CardListFragment for the transaction id in the container, on
 * the back stack. For any other value it clears the order-placed preference and hides the floating
 * layout, shows a success message and pops every back-stack entry. Then it switches the home pager
 * and bottom navigation to tab 2 and the orders pager to page 1.
 */
package app.address;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eldetec.foodplus.Activity.HomeActivity;
import com.eldetec.foodplus.R;

import app.ui.helpers.AlertDialog2;
import app.ui.helpers.AppPreferences;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.NetworkUtils;

public final class PaymentDialogClickListener implements AlertDialog2.DialogListener {
    public final  OrderDetailFragment fragment;
    public final  String transactionId;

    @Override
    public final void onClick(AlertDialog2 alertDialog2, AlertDialog2.DialogButton dialogButton) {
        if (alertDialog2 == null) {
            throw null;
        }
        if (dialogButton == null) {
            throw null;
        }
        // The payment transaction id. It is checked as non-null before use.
        String transaction = this.transactionId;
        Intrinsics.checkExpressionValueIsNotNull(transaction, "payment_transaction_id");
        // A null paymentMethod throws here. The two checks on "3" are complementary, so exactly
        // one branch runs.
        if (!fragment.paymentMethod.equals("3")) {
            AppPreferences.getInstance(fragment.getActivity()).setOrderPlaced(Boolean.FALSE);
            // The flag is read back after being set to false, and the floating layout is shown
            // only if it still reads true.
            boolean isOrderPlaced = AppPreferences.getInstance(fragment.getActivity()).isOrderPlaced();
            if (isOrderPlaced) {
                HomeActivity.floatingLayout.setVisibility(View.VISIBLE);
            }else{
                HomeActivity.floatingLayout.setVisibility(View.GONE);
            }
            NetworkUtils.showMessage(fragment.getActivity(), "Order sucessfully done", false);


            FragmentActivity activity = fragment.getActivity();
            if (activity == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "activity!!.supportFragmentManager");
            // The count is taken once and one pop is queued per entry; with 3 entries, three
            // popBackStack calls empty the stack.
            int count = fragmentManager.getBackStackEntryCount();
            if (count > 0) {
                int i = 0;
                do {
                    FragmentActivity activity2 = fragment.getActivity();
                    if (activity2 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    Intrinsics.checkExpressionValueIsNotNull(activity2, "activity!!");
                    activity2.getSupportFragmentManager().popBackStack();
                } while (++i < count);
            }
            // Throws if the fragment's loader was never set, although the dismissal itself goes
            // through the static CommonLoader.dialog.
            if (fragment.customLoader == null) {
                Intrinsics.throwUninitializedPropertyAccessException("customLoader");
                throw null;
            }
            CommonLoader.dialog.dismiss();

            // When the orders tabs are ready, the pager's adapter is set again after the switch to
            // tab 2; in both cases the orders pager then moves to page 1.
            if (OrdersFragment.tabsReady) {
                System.out.println("Come inside true ");
                HomeActivity.viewPager.setCurrentItem(2);
                HomeActivity.bottomNavigation.setCurrentItem(2);
                OrdersFragment.pager.setAdapter(OrdersFragment.ordersAdapter);
            }else{
                System.out.println("Come inside false");
                HomeActivity.viewPager.setCurrentItem(2);
                HomeActivity.bottomNavigation.setCurrentItem(2);
            }
            OrdersFragment.pager.setCurrentItem(1);
        }
        if (fragment.paymentMethod.equals("3")) {

            /** Open the card list fragment **/
                if (fragment.customLoader == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("customLoader");
                    throw null;
                }
                CommonLoader.dialog.dismiss();
                // The transaction id, already checked as non-null, is the only data the card list
                // receives.
                CardListFragment cardFragment = CardListFragment.newInstance(transaction);
                Intrinsics.checkExpressionValueIsNotNull(cardFragment, "CardListsFragment.newIns\u2026nce(paymentTransactionId)");
                FragmentActivity activity = fragment.getActivity();
                if (activity == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
                FragmentManager fragmentMan = activity.getSupportFragmentManager();
                FragmentTransaction transactionRecord = fragmentMan.beginTransaction();
                Intrinsics.checkExpressionValueIsNotNull(transactionRecord, "activity!!.supportFragme\u2026anager.beginTransaction()");
                // The same enter and exit animations serve the pop as well, and addToBackStack
                // lets the back button return to the order screen.
                transactionRecord.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.enter, R.anim.exit);
                transactionRecord.replace(R.id.container, cardFragment);
                transactionRecord.addToBackStack(null);
                transactionRecord.commit();
        }
    }

    public PaymentDialogClickListener(OrderDetailFragment fragment, String transactionId) {
        this.fragment = fragment;
        this.transactionId = transactionId;
    }
}
