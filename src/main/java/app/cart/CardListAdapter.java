/*
 * Lists the user's saved cards and receives the server results for the card actions started from
 * its rows. Row listeners share state through its public fields: DeleteCardClickListener records
 * selectedPosition and posts a deleteCard request, and PayClickListener posts makePayment for
 * orderNo. Both pass this adapter as the callback. onResult then either finishes a payment,
 * dismissing the details dialog and moving home navigation to the orders screen, or removes the
 * deleted card from the list.
 */
package app.cart;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.foodplus.Activity.HomeActivity;
import com.eldetec.foodplus.R;

import app.address.OrdersFragment;
import app.api.ApiRequester;
import app.api.ItemCallback;
import app.model.Card;
import app.ui.helpers.AppPreferences;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.FontLoader;
import app.ui.helpers.NetworkUtils;

import java.util.ArrayList;

public class CardListAdapter extends RecyclerView.Adapter implements ItemCallback {

    public Context context;
    public ArrayList<Card> cards;
    public ApiRequester apiClient;
    public ItemCallback callback;
    public String orderNo;
    /**
     * Holds the details dialog of the last tapped card. CardDetailsClickListener creates it, and
     * it is dismissed here after a payment.
     */
    public Dialog dialog;
    public TextView emptyView;
    public CommonLoader loadingHelper;
    /**
     * Marks the row to drop when a deleteCard result arrives. DeleteCardClickListener writes it
     * before the request is sent.
     */
    public int selectedPosition;

    public class CardViewHolder extends RecyclerView.ViewHolder {

        public TextView payText;
        public TextView cardNumberText;
        public TextView deleteIcon;
        public TextView detailIcon;
        public LinearLayout deleteLayout;
        public LinearLayout detailsLayout;

        public CardViewHolder(View itemView) {
            super(itemView);
            payText = itemView.findViewById(R.id.txtPay);
            cardNumberText = itemView.findViewById(R.id.txtCardNum);
            detailIcon = itemView.findViewById(R.id.icnDetail);
            deleteIcon = itemView.findViewById(R.id.icnDelete);
            deleteLayout = itemView.findViewById(R.id.deleteCardLay);
            detailsLayout = itemView.findViewById(R.id.detailsCardLay);
            detailIcon.setTypeface(FontLoader.getTypeface(context, "fonts/fontawesome-webfont.ttf"));
            deleteIcon.setTypeface(FontLoader.getTypeface(context, "fonts/fontawesome-webfont.ttf"));
        }
    }

    public CardListAdapter(Context context, TextView emptyView, ArrayList<Card> cards, String orderNum) {
        this.context = context;
        apiClient = new ApiRequester();
        callback = this;
        orderNo = orderNum;
        // The context must be an AppCompatActivity, because it is cast here and again when a
        // payment clears the back stack.
        loadingHelper = new CommonLoader((AppCompatActivity)context);
        this.cards = cards;
        this.emptyView = emptyView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_list_repeat_item, null);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CardViewHolder myHolder = (CardViewHolder) holder;

        // order number "123" means there is no order to pay, cards are only shown
        if(orderNo.equals("123")){
            myHolder.payText.setText("Details");
        }
        myHolder.deleteLayout.setOnClickListener(new DeleteCardClickListener(this, position));
        myHolder.detailsLayout.setOnClickListener(new CardDetailsClickListener(this, position));
        myHolder.cardNumberText.setText(cards.get(position).cardNumber);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public void onResult(String tag, String json, int code) {

        // The loader dialog is closed for every result, whatever its tag.
        CommonLoader.dialog.dismiss();

        if(tag.equals("makePayment")){

            NetworkUtils.showMessage(context,"Payment Sucessfully done",false);

            // popBackStack only queues a pop, so the count read on each pass stays the same. One
            // pop is queued per entry, which empties the back stack.
            for (int i = 0; i < ((AppCompatActivity) context).getSupportFragmentManager().getBackStackEntryCount(); i++) {
                ((AppCompatActivity) context).getSupportFragmentManager().popBackStack();
            }

            dialog.dismiss();

            // When the orders tabs already exist, their pager adapter is set again so the pages
            // are rebuilt. In both branches home moves to index 2, and afterwards the orders pager
            // moves to index 1.
            if(OrdersFragment.tabsReady)
            {
                System.out.println("Come inside true ");
                HomeActivity.viewPager.setCurrentItem(2);
                HomeActivity.bottomNavigation.setCurrentItem(2);
                OrdersFragment.pager.setAdapter(OrdersFragment.ordersAdapter);
            }
            else
            {
                System.out.println("Come inside false");
                HomeActivity.viewPager.setCurrentItem(2);
                HomeActivity.bottomNavigation.setCurrentItem(2);

            }
            OrdersFragment.pager.setCurrentItem(1);
            HomeActivity.floatingLayout.setVisibility(View.GONE);
            // Clears the stored order-placed flag once the payment result is handled.
            AppPreferences.getInstance(context).setOrderPlaced(false);
        }
        else {
            // Every other tag is taken as a deletion result. For example, with three cards and
            // selectedPosition 1, the middle card is removed. When the last card goes, the empty
            // view is shown.
            cards.remove(selectedPosition);
            if (cards.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
            notifyDataSetChanged();
        }
    }

}
