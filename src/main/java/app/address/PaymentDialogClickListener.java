package app.address;

import android.view.View;

import com.eldetec.foodplus.Activity.HomeActivity;
import com.eldetec.foodplus.R;

import app.ui.helpers.AppPreferences;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.NetworkUtils;

/**
 * Handles the confirm button on the payment dialog. For payment method "3" it opens the card list
 * for the transaction; any other method finishes the order and jumps to the orders tab.
 */
public final class PaymentDialogClickListener implements g.a.a.g_2.d {
    public final  OrderDetailFragment fragment;
    public final  l.g.b.c transactionIdHolder;

    @Override
    public final void a(g.a.a.g_2 alertDialog2, g.a.a.b dialogButton) {
        if (alertDialog2 == null) {
            l.g.b.a.e("dialog");
            throw null;
        }
        if (dialogButton == null) {
            l.g.b.a.e("which");
            throw null;
        }
        OrderDetailFragment fragment = this.fragment;
        // Holder filled elsewhere with the payment transaction id. It is checked as non-null
        // before use.
        String transaction = (String) this.transactionIdHolder.b;
        l.g.b.a.b(transaction, "payment_transaction_id");
        if (!fragment.paymentMethod.equals("3")) {
            // Clears the order-placed flag and then reads it back. The floating layout's
            // visibility follows what was actually stored.
            AppPreferences.getInstance(fragment.q()).setOrderPlaced(Boolean.FALSE);
            boolean isOrderPlaced = AppPreferences.getInstance(fragment.q()).isOrderPlaced();
            if (isOrderPlaced) {
                HomeActivity.floatingLayout.setVisibility(View.VISIBLE);
            }else{
                HomeActivity.floatingLayout.setVisibility(View.GONE);
            }
            NetworkUtils.showSuccessMessage(fragment.q(), "Order sucessfully done", false);


            f.l.a.e_2 activity = fragment.q();
            if (activity == null) {
                l.g.b.a.d();
                throw null;
            }
            l.g.b.a.b(activity, "activity!!");
            f.l.a.j_2 fragmentManager = activity.o();
            l.g.b.a.b(fragmentManager, "activity!!.supportFragmentManager");
            // Pops the back stack once for each entry counted beforehand, so the stack ends empty.
            int count = fragmentManager.d();
            if (count > 0) {
                int i = 0;
                do {
                    f.l.a.e_2 activity2 = fragment.q();
                    if (activity2 == null) {
                        l.g.b.a.d();
                        throw null;
                    }
                    l.g.b.a.b(activity2, "activity!!");
                    activity2.o().f();
                } while (++i < count);
            }
            if (fragment.customLoader == null) {
                l.g.b.a.f("customLoader");
                throw null;
            }
            CommonLoader.dialog.dismiss();

            // When the orders tabs are ready, the adapter is set again so the lists are rebuilt.
            // Either way the home view moves to tab 2.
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
            // Runs in both branches, so OrdersFragment.pager must already exist here.
            OrdersFragment.pager.setCurrentItem(1);
        }
        // Card payment: the transaction id is passed on so the card screen can finish the payment.
        if (fragment.paymentMethod.equals("3")) {

            /** Open the card list fragment **/
                if (fragment.customLoader == null) {
                    l.g.b.a.f("customLoader");
                    throw null;
                }
                CommonLoader.dialog.dismiss();
                CardListFragment cardFragment = CardListFragment.newInstance(transaction);
                l.g.b.a.b(cardFragment, "CardListsFragment.newIns\u2026nce(paymentTransactionId)");
                f.l.a.e_2 activity = fragment.q();
                if (activity == null) {
                    l.g.b.a.d();
                    throw null;
                }
                l.g.b.a.b(activity, "activity!!");
                f.l.a.k_2 fragmentMan = (f.l.a.k_2) activity.o();
                f.l.a.a transactionRecord = new f.l.a.a(fragmentMan);
                l.g.b.a.b(transactionRecord, "activity!!.supportFragme\u2026anager.beginTransaction()");
                // Uses the same enter/exit animations for push and pop, and adds to the back stack
                // so back returns to the order detail.
                transactionRecord.h(R.anim.enter, R.anim.exit, R.anim.enter, R.anim.exit);
                transactionRecord.b(R.id.container, cardFragment);
                transactionRecord.d(null);
                transactionRecord.k();
        }
    }

    public PaymentDialogClickListener(OrderDetailFragment fragment, l.g.b.c transactionIdHolder) {
        OrderDetailFragment fragment2 = fragment;
        this.fragment = fragment2;
        this.transactionIdHolder = transactionIdHolder;
    }
}
