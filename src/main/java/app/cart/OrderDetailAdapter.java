/*
 * Lists the dishes of one order, one row per OrderDetail, showing name, quantity, the subtotal
 * with the currency symbol and a rounded thumbnail loaded through Picasso. A price-label toggle
 * shows only when the dish has add-ons, and its AddOnPopupListener receives this adapter and the
 * bound order. styleTextView gives any TextView this adapter's font, size, colour and padding.
 */
package app.cart;

import com.squareup.picasso.RequestCreator;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.foodplus.R;
import com.eldetec.foodplus.Utils.App;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import app.model.OrderDetail;
import app.ui.helpers.ApiConfig;
import app.ui.helpers.RoundedCornersTransformation;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;

public final class OrderDetailAdapter extends RecyclerView.Adapter {


    public ArrayList<OrderDetail> orderDetails;
    public Context context;
    public Dialog dialog;

    public Typeface font;

    public final class OrderDetailViewHolder extends RecyclerView.ViewHolder {
        //Views for order specific info
        public TextView quantityText, priceText;

        //Views for restaurant specific info
        public TextView restaurantName, taxToggle;

        //Views for item in the order
        public TextView productName;
        public ImageView itemImage;

        public OrderDetailViewHolder( View view ) {
            super( view );

            /*Order Specific information*/
            restaurantName = view.findViewById( R.id.restaurant_name );
            productName = view.findViewById( R.id.order_item_product_name );
            quantityText = view.findViewById( R.id.order_quantity_val_txt );
            priceText = view.findViewById( R.id.order_price_val_txt );
            TextView subtotalText = view.findViewById( R.id.subtotal_txt );


            /*Item Specific information*/
            itemImage = view.findViewById( R.id.item_img );

            /*Restaurant Specific information*/
            ViewGroup taxNameLayout = view.findViewById( R.id.tax_name_linear );
            ViewGroup taxPercentLayout = view.findViewById( R.id.tax_percent_linear );
            ViewGroup taxPriceLayout = view.findViewById( R.id.tax_price_linear );
            SimpleRatingBar ratingBar = view.findViewById( R.id.restaurant_rating );
            TextView addRatingText = view.findViewById( R.id.add_rating_txt );
            taxToggle = view.findViewById( R.id.order_price_txt );
        }

    }


    @NonNull
    @Override public OrderDetailViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType ) {
        if( parent == null ) {
            throw new NullPointerException();
        }

        View v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.order_detail_tax_item, null );
        return new OrderDetailViewHolder( v );
    }


    @Override public void onBindViewHolder( @NonNull RecyclerView.ViewHolder holder, int position ) {

        if( holder == null ) throw new NullPointerException();

        OrderDetailViewHolder orderDetailViewHolder = (OrderDetailViewHolder) holder;

        // The current OrderDetail is kept in an ObjectRef holder, and AddOnPopupListener receives
        // that same holder rather than the bare object.
        Ref.ObjectRef<OrderDetail> order = new Ref.ObjectRef<>();

        order.element = orderDetails.get( position );
        orderDetailViewHolder.productName.setText( order.element.dishName );
        orderDetailViewHolder.restaurantName.setText( order.element.restaurant );
        orderDetailViewHolder.restaurantName.setVisibility( View.GONE );
        orderDetailViewHolder.quantityText.setText( order.element.quantity );
        // Puts the currency symbol and a space before the subtotal; for example, symbol "$" and
        // subtotal "12.50" give "$ 12.50".
        orderDetailViewHolder.priceText.setText( ApiConfig.currencySymbol + " " + order.element.subTotal );


        // Gray shows while the image loads and if loading fails. The 100 by 100 pixel resize is
        // needed because Picasso's centerCrop throws when no target size has been set.
        RequestCreator request = App.getPicasso().load( order.element.dishImage );
        request.placeholder( R.color.gray_color );
        request.error( R.color.gray_color );
        request.transform( new RoundedCornersTransformation( 10, 0 ) );
        request.resize( 100, 100 );
        request.centerCrop();
        request.into( orderDetailViewHolder.itemImage, null );

        // A null add-on list is rejected with NullPointerException. An empty list hides the
        // toggle, while a list with, for example, two add-ons makes it visible.
        if( order.element.addons == null ) throw new NullPointerException();
        if( order.element.addons.size() != 0 ) {
            orderDetailViewHolder.taxToggle.setVisibility( View.VISIBLE );
        } else orderDetailViewHolder.taxToggle.setVisibility( View.GONE );

        // The listener is set even when the toggle is hidden; a view with GONE visibility receives
        // no clicks, so the popup opens only for dishes with add-ons.
        orderDetailViewHolder.taxToggle.setOnClickListener(
                new AddOnPopupListener( this, order ) );

    }


    @Override public int getItemCount() { return orderDetails.size(); }


    /**
     * A null list is rejected at once. The context must not be null either, because its assets
     * supply the Ubuntu-R.ttf font that styleTextView applies.
     */
    public OrderDetailAdapter(Context context, ArrayList<OrderDetail> orderDetailList) {
        if (orderDetailList == null) {
            throw new NullPointerException();
        }
        this.context = context;
        this.orderDetails = orderDetailList;
        this.font = Typeface.createFromAsset( context.getAssets(), "Ubuntu-R.ttf" );
    }


    /**
     * Size 15 is in scaled pixels, the default unit of setTextSize, while the padding is in plain
     * pixels: 25 on the left and 10 at the bottom. The single-line setting together with one max
     * line keeps long text on one row.
     */
    public final void styleTextView( TextView textView ) {


        textView.setTextSize( 15 );
        textView.setGravity( Gravity.CENTER );
        textView.setTypeface( font );
        if( context == null ) throw new NullPointerException();
        textView.setTextColor( context.getResources().getColor( R.color.cart_category_color ) );
        textView.setSingleLine( true );
        textView.setMaxLines( 1 );
        textView.setPadding( 25, 0, 0, 10 );

    }


}
