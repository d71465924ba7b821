/*
 * Binds a list of Order records into RecyclerView rows and removes a chosen order on request.
 * onCreateViewHolder inflates a row, and OrderViewHolder looks up eight views and styles the arrow
 * and the status once. onBindViewHolder formats the address, order number, total, creation time,
 * restaurant name, status and image, then attaches an OrderClickListener that receives this
 * adapter and the row position. Removal depends on selectedPosition holding the chosen row before
 * onRemove runs.
 */
package app.cart;

import com.squareup.picasso.RequestCreator;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.foodplus.R;
import com.eldetec.foodplus.Utils.App;

import app.callback.ChangeCallback;
import app.callback.ItemRemovalListener;
import app.model.Order;
import app.ui.helpers.ApiConfig;
import app.ui.helpers.FontLoader;
import app.ui.helpers.RoundedCornersTransformation;

import java.util.ArrayList;

/**
 * Lists upcoming orders; the adapter is its own ItemRemovalListener, so removal always goes through
 * onRemove on this instance.
 */
public final class OrderListAdapter extends RecyclerView.Adapter implements ItemRemovalListener {
    public Context context;
    public ItemRemovalListener itemRemoveListener;
    public ArrayList<Order> orders;
    public ChangeCallback clickListener;
    /**
     * Index of the order to remove; it starts at -1 and must be set to a valid index before
     * onRemove.
     */
    public int selectedPosition;

    /**
     * Removes the order at selectedPosition, then rebinds all rows so each row's click listener
     * gets its new position. At the initial -1, or any index out of range, remove throws
     * IndexOutOfBoundsException.
     */
    @Override
    public void onRemove() {
        orders.remove(selectedPosition);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        OrderViewHolder holder = (OrderViewHolder) viewHolder;
        // A null holder passes through the cast and reaches this throw null, which raises
        // NullPointerException.
        if (holder == null) {
            throw null;
        }
        TextView addressView = holder.addressText;
        // The address is shown after a single leading space.
        StringBuilder addressBuilder = new StringBuilder(" ");
        addressBuilder.append(orders.get(position).userAddress);
        addressView.setText(addressBuilder.toString());
        TextView orderIdView = holder.orderIdText;
        // The order number gets a hash prefix, so orderNo 1042 shows as "#1042".
        StringBuilder orderIdBuilder = new StringBuilder("#");
        orderIdBuilder.append(orders.get(position).orderNo);
        orderIdView.setText(orderIdBuilder.toString());
        TextView totalView = holder.totalAmountText;
        StringBuilder totalBuilder = new StringBuilder();
        totalBuilder.append(ApiConfig.currencySymbol);
        totalBuilder.append(" ");
        totalBuilder.append(orders.get(position).totalAmount);
        totalView.setText(totalBuilder.toString());
        TextView timeView = holder.createdTimeText;
        // The creation text is a space, the date, a space and the time, in that order.
        StringBuilder timeBuilder = new StringBuilder(" ");
        timeBuilder.append(orders.get(position).createdDate);
        timeBuilder.append(" ");
        timeBuilder.append(orders.get(position).createdTime);
        timeView.setText(timeBuilder.toString());
        // The restaurant name goes into the view looked up as orderIdTitle, and the order number
        // goes into orderId.
        holder.orderIdTitleText.setText(orders.get(position).restaurantName);
        holder.statusText.setText(orders.get(position).status);
        // Loads a 70 by 70 center-cropped image through a rounded-corner transformation, with gray
        // shown while loading and when the load fails.
        RequestCreator requestCreator = App.getPicasso().load(orders.get(position).restaurantImage);
        requestCreator.resize(70, 70);
        requestCreator.centerCrop();
        requestCreator.placeholder(R.color.gray_color);
        requestCreator.error(R.color.gray_color);
        requestCreator.transform(new RoundedCornersTransformation(10, 0));
        requestCreator.into(holder.orderImage, null);
        // The listener captures the position at bind time, and the notifyDataSetChanged in
        // onRemove rebinds rows so these positions stay in step with the list.
        holder.itemView.setOnClickListener(new OrderClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent ends in throw null, a NullPointerException, before anything is inflated.
        if (parent == null) {
            throw null;
        }
        // With a null root the row's root layout attributes are dropped, and RecyclerView supplies
        // default layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_repeat_item, null);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…er_list_repeat_item,null)");
        return new OrderViewHolder(view);
    }

    public OrderListAdapter(Context context, ArrayList<Order> orders, ChangeCallback clickListener) {
        this.context = context;
        this.orders = orders;
        // No order is selected at first.
        this.selectedPosition = -1;
        this.itemRemoveListener = this;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public final class OrderViewHolder extends RecyclerView.ViewHolder {
        public TextView addressText;
        public ImageView orderImage;
        public TextView orderIdText;
        public TextView totalAmountText;
        public TextView arrowIcon;
        public TextView orderIdTitleText;
        public TextView statusText;
        public TextView createdTimeText;

        /**
         * Each lookup is checked, so a row layout missing one of these ids fails here with the
         * lookup named in the message.
         */
        public OrderViewHolder(View v) {
            super(v);
            View findViewById = v.findViewById(R.id.orderId);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.orderId)");
            this.orderIdText = (TextView) findViewById;
            View findViewById2 = v.findViewById(R.id.orderAddress);
            Intrinsics.checkExpressionValueIsNotNull(findViewById2, "itemView.findViewById(R.id.orderAddress)");
            this.addressText = (TextView) findViewById2;
            View findViewById3 = v.findViewById(R.id.createdTime);
            Intrinsics.checkExpressionValueIsNotNull(findViewById3, "itemView.findViewById(R.id.createdTime)");
            this.createdTimeText = (TextView) findViewById3;
            View findViewById4 = v.findViewById(R.id.totalAmount);
            Intrinsics.checkExpressionValueIsNotNull(findViewById4, "itemView.findViewById(R.id.totalAmount)");
            this.totalAmountText = (TextView) findViewById4;
            View findViewById5 = v.findViewById(R.id.orderImg);
            Intrinsics.checkExpressionValueIsNotNull(findViewById5, "itemView.findViewById(R.id.orderImg)");
            this.orderImage = (ImageView) findViewById5;
            View findViewById6 = v.findViewById(R.id.right_arrow_icon);
            Intrinsics.checkExpressionValueIsNotNull(findViewById6, "itemView.findViewById(R.id.right_arrow_icon)");
            this.arrowIcon = (TextView) findViewById6;
            View findViewById7 = v.findViewById(R.id.orderIdTitle);
            Intrinsics.checkExpressionValueIsNotNull(findViewById7, "itemView.findViewById(R.id.orderIdTitle)");
            this.orderIdTitleText = (TextView) findViewById7;
            View findViewById8 = v.findViewById(R.id.status);
            Intrinsics.checkExpressionValueIsNotNull(findViewById8, "itemView.findViewById(R.id.status)");
            this.statusText = (TextView) findViewById8;
            // The arrow's icon font and the status colour are set once per holder here and are not
            // set again on bind.
            this.arrowIcon.setTypeface(FontLoader.getTypeface(OrderListAdapter.this.context, "fonts/fontawesome-webfont.ttf"));
            this.statusText.setTextColor(OrderListAdapter.this.context.getResources().getColor(R.color.home_cutlery_img_bg));
        }
    }
}
