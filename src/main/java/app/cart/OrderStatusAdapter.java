/*
 * Lists a user's orders with number, address, time, total, status and restaurant image, and
 * removes an order on request. The adapter is its own ItemRemovalListener. Each row's
 * OrderStatusClickListener receives the adapter and the row position, and onRemove deletes the
 * order at selectedPosition and refreshes the whole list. The constructor keeps the caller's list
 * itself, so a removal here also removes the order from that list.
 */
package app.cart;

import com.squareup.picasso.RequestCreator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.foodplus.R;
import com.eldetec.foodplus.Utils.App;

import app.callback.ItemRemovalListener;
import app.model.Order;
import app.ui.helpers.ApiConfig;
import app.ui.helpers.RoundedCornersTransformation;
import app.ui.helpers.FontLoader;

import java.util.ArrayList;

public final class OrderStatusAdapter extends RecyclerView.Adapter implements ItemRemovalListener {

    public ArrayList<Order> orders;
    public Context context;
    public ItemRemovalListener listener;
    /**
     * Stays at -1 until a click sets it; onRemove while it is still -1 throws an
     * IndexOutOfBoundsException.
     */
    public int selectedPosition;

    @Override
    public void onRemove() {
        // notifyDataSetChanged rebinds every row so each click listener gets its shifted position;
        // for example, after row 1 is removed, the old row 2 is rebound as row 1.
        orders.remove( selectedPosition );
        notifyDataSetChanged();
    }

    public final class OrderStatusViewHolder extends RecyclerView.ViewHolder {

        public TextView orderId;
        public TextView orderAddress;
        public TextView createdTime;
        public TextView totalAmount;
        public ImageView orderImage;
        public TextView arrowIcon;
        public TextView statusText;
        public TextView orderIdTitle;

        public OrderStatusViewHolder( View view ) {

            super( view );

            orderId = view.findViewById( R.id.orderId );
            orderAddress = view.findViewById( R.id.orderAddress );
            createdTime = view.findViewById( R.id.createdTime );
            totalAmount = view.findViewById( R.id.totalAmount );

            orderImage = view.findViewById( R.id.orderImg );

            arrowIcon = view.findViewById( R.id.right_arrow_icon );
            // Uses the adapter's context, so the icon font is requested again each time a row
            // holder is created.
            arrowIcon.setTypeface( FontLoader.getTypeface( context, "fonts/fontawesome-webfont.ttf" ) );

            statusText = view.findViewById( R.id.status );

            orderIdTitle = view.findViewById( R.id.orderIdTitle );

        }

    }


    @NonNull
    @Override public OrderStatusViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType ) {
        if( parent == null ) {
            throw new NullPointerException();
        }

        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.order_list_repeat_item, null );
        OrderStatusViewHolder holder = new OrderStatusViewHolder( view );

        return holder;
    }


    @Override public void onBindViewHolder( @NonNull RecyclerView.ViewHolder holder, int position ) {
        OrderStatusViewHolder orderStatusViewHolder = (OrderStatusViewHolder) holder;

        if( holder == null ) {
            throw new NullPointerException();
        }

        orderStatusViewHolder.orderAddress.setText( " " + orders.get( position ).userAddress );
        orderStatusViewHolder.orderId.setText( "#" + orders.get( position ).orderNo );
        orderStatusViewHolder.totalAmount.setText( ApiConfig.currencySymbol + " " + orders.get( position ).totalAmount );
        // Joins date and time with a space and starts the text with one more; for example, date D
        // and time T give " D T".
        orderStatusViewHolder.createdTime.setText( " " + orders.get( position ).createdDate + " " + orders.get( position ).createdTime );
        orderStatusViewHolder.statusText.setText( orders.get( position ).status );

        orderStatusViewHolder.orderIdTitle.setText( orders.get( position ).restaurantName );

        // Same style as the order detail thumbnails but smaller: 70 by 70 pixels, centre-cropped,
        // with rounded corners and gray shown while loading and on failure.
        RequestCreator request = App.getPicasso().load( orders.get( position ).restaurantImage );
        request.resize( 70, 70 );
        request.centerCrop();
        request.placeholder( R.color.gray_color );
        request.error( R.color.gray_color );
        request.transform( new RoundedCornersTransformation( 10, 0 ) );
        request.into( orderStatusViewHolder.orderImage, null );

        // An exact, case-sensitive match: only "Delivered" turns the status green, and anything
        // else, including "delivered" or a null status, is red.
        if( "Delivered".equals( orders.get( position ).status ) ) {
            orderStatusViewHolder.statusText.setTextColor( context.getResources().getColor( R.color.colorGreen ) );
        } else {
            orderStatusViewHolder.statusText.setTextColor( context.getResources().getColor( R.color.colorRed ) );
        }

        orderStatusViewHolder.itemView.setOnClickListener( new OrderStatusClickListener( this, position )
        );

    }


    public OrderStatusAdapter( Context context, ArrayList<Order> orders ) {
        this.context = context;
        this.orders = new ArrayList<>();
        selectedPosition = -1;
        // listener points at the adapter itself, so removal calls made through it reach onRemove
        // above.
        listener = this;
        this.orders = orders;
    }


    @Override public int getItemCount() {
        return orders.size();
    }


}
