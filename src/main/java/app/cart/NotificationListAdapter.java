/*
 * Shows notifications in a RecyclerView, one row per NotificationItem. onCreateViewHolder inflates
 * a row and NotificationViewHolder looks up its six views. onBindViewHolder writes the message,
 * title and restaurant title into them, plus a date, a total amount and an image when the item has
 * them. Reads of the list, the context, the parent and the holder are guarded by Kotlin Intrinsics
 * calls that throw on null, so a null notifications list makes counting and binding fail rather
 * than show an empty list. Each optional field is set in both branches so recycled rows never keep
 * old values.
 */
package app.cart;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.foodplus.R;
import com.eldetec.foodplus.Utils.App;

import app.model.NotificationItem;
import app.ui.helpers.ApiConfig;
import app.ui.helpers.RoundedCornersTransformation;

import java.util.ArrayList;

import com.squareup.picasso.RequestCreator;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationListAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<NotificationItem> notifications;

    public final class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView createdTimeText;
        public ImageView imageView;
        public TextView messageText;
        public TextView restaurantTitleText;
        public TextView titleText;
        public TextView totalAmountText;

        /**
         * Each lookup is checked, so a row layout missing any of these ids fails here with a
         * message naming the lookup, not later during binding.
         */
        public NotificationViewHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(R.id.titleTxt);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.titleTxt)");
            this.titleText = (TextView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.messageTxt);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.messageTxt)");
            this.messageText = (TextView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.orderImg);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.orderImg)");
            this.imageView = (ImageView) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.res_title);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.res_title)");
            this.restaurantTitleText = (TextView) findViewById4;
            View findViewById5 = itemView.findViewById(R.id.total_amt);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.findViewById(R.id.total_amt)");
            this.totalAmountText = (TextView) findViewById5;
            View findViewById6 = itemView.findViewById(R.id.createdTime);
            Intrinsics.checkNotNullExpressionValue(findViewById6, "itemView.findViewById(R.id.createdTime)");
            this.createdTimeText = (TextView) findViewById6;
        }
    }

    public NotificationListAdapter(Context context, ArrayList<NotificationItem> listData) {
        this.context = context;
        this.notifications = listData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (parent != null) {
            // With a null root the row's own root layout attributes are ignored, and RecyclerView
            // gives the row default layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_repeat_item, null);
            Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(pare…on_list_repeat_item,null)");
            return new NotificationViewHolder(view);
        }
        // Reached only for a null parent; this call throws, so the throw null after it never runs.
        Intrinsics.checkNotNullParameter(parent, "parent");
        throw null;
    }

    @Override
    public int getItemCount() {
        ArrayList<NotificationItem> arrayList = this.notifications;
        if (arrayList != null) {
            return arrayList.size();
        }
        // A null list throws UninitializedPropertyAccessException instead of reporting zero rows.
        Intrinsics.throwUninitializedPropertyAccessException("notiList");
        throw null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            // The cast expects every holder to come from this adapter's onCreateViewHolder.
            NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
            ArrayList<NotificationItem> items = this.notifications;
            if (items != null) {
                Object entry = items.get(position);
                Intrinsics.checkNotNullExpressionValue(entry, "notiList[position]");
                NotificationItem notificationItem = (NotificationItem) entry;
                notificationViewHolder.messageText.setText(notificationItem.message);
                notificationViewHolder.titleText.setText(notificationItem.title);
                notificationViewHolder.restaurantTitleText.setText(notificationItem.restaurantTitle);
                // TextUtils.isEmpty is true for null or "", so such items hide the date view, and
                // items with a date show it again on a recycled row.
                if (TextUtils.isEmpty(notificationItem.date)) {
                    notificationViewHolder.createdTimeText.setVisibility(View.GONE);
                } else {
                    notificationViewHolder.createdTimeText.setVisibility(View.VISIBLE);
                    notificationViewHolder.createdTimeText.setText(notificationItem.date);
                }
                // The list is read again for each optional field, and each read throws in the same
                // way if the field has become null.
                ArrayList<NotificationItem> arrayList = this.notifications;
                if (arrayList != null) {
                    // With no amount the text is cleared, so a recycled row can't keep the amount
                    // from an item bound earlier.
                    if (!TextUtils.isEmpty(arrayList.get(position).totalAmount)) {
                        TextView totalAmountText = notificationViewHolder.totalAmountText;
                        StringBuilder b = new StringBuilder();
                        Context context = this.context;
                        if (context == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("context");
                            throw null;
                        }
                        // The amount line is the localised label, the currency symbol, a space and
                        // the raw amount, so symbol "$" and amount "18.50" end in "$ 18.50".
                        b.append(context.getResources().getString(R.string.notify_total_amt)).append(ApiConfig.currencySymbol).append(" ");
                        ArrayList<NotificationItem> amountList = this.notifications;
                        if (amountList != null) {
                            b.append(amountList.get(position).totalAmount);
                            totalAmountText.setText(b.toString());
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("notiList");
                            throw null;
                        }
                    } else {
                        notificationViewHolder.totalAmountText.setText("");
                    }
                    // Any exception in the image step, including the Intrinsics failure inside it,
                    // is caught and dropped, so the text already set stays in place.
                    try {
                        ArrayList<NotificationItem> imageList = this.notifications;
                        if (imageList != null) {
                            // With no URL the row's earlier load is cancelled and its image cleared, so it
                            // can't keep the previous image.
                            if (!TextUtils.isEmpty(imageList.get(position).restaurantImage)) {
                                // Loads a 70 by 70 center-cropped image through a rounded-corner
                                // transformation, showing the gray colour while loading and when
                                // the load fails.
                                RequestCreator requestCreator = App.getPicasso().load(notificationItem.restaurantImage);
                                requestCreator.resize(70, 70);
                                requestCreator.placeholder(R.color.gray_color);
                                requestCreator.error(R.color.gray_color);
                                requestCreator.centerCrop();
                                requestCreator.transform(new RoundedCornersTransformation(10, 0));
                                // Returning here skips the cancel-and-clear path used for rows
                                // that have no image URL.
                                requestCreator.into(notificationViewHolder.imageView, null);
                                return;
                            }
                            App.getPicasso().cancelRequest(notificationViewHolder.imageView);
                            notificationViewHolder.imageView.setImageDrawable(null);
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("notiList");
                        throw null;
                    } catch (Exception ignored) {
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("notiList");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("notiList");
                throw null;
            }
        } else {
            Intrinsics.checkNotNullParameter(holder, "holder");
            throw null;
        }
    }
}
