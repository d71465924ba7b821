/*
 * Binds the shopping cart's rows in a RecyclerView and handles the server reply to a cart-item
 * delete. Each bind fills a CartViewHolder from a CartItem and attaches per-row click listeners.
 * Those listeners receive this adapter, the holder and the position at bind time, and they reach
 * back into public fields such as cartItems, dialog, deletePosition and totalUpdater. In the
 * delete flow, DeleteItemClickListener stores deletePosition and sends the request with this
 * adapter as callback. onResult then removes the row, lowers the stored cart count, recomputes the
 * total and switches between the list and the empty view.
 */
package app.cart;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.foodplus.R;
import com.eldetec.foodplus.Utils.App;
import com.squareup.picasso.RequestCreator;

import app.api.ApiRequester;
import app.api.ItemCallback;
import app.callback.ActionListener;
import app.callback.CartCallback;
import app.model.CartItem;
import app.ui.helpers.ApiConfig;
import app.ui.helpers.AppPreferences;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.FontLoader;
import app.ui.helpers.NetworkUtils;
import app.ui.helpers.RoundedCornersTransformation;

import java.util.ArrayList;

public class CartListAdapter extends RecyclerView.Adapter implements ItemCallback {
    public RecyclerView recyclerView;
    public CartCallback cartCallback;
    public RelativeLayout summaryLayout;
    /**
     * Reassigned on every onBindViewHolder call, so after a bind it refers to the holder bound
     * most recently, not to any particular item.
     */
    public CartViewHolder currentHolder;
    /**
     * Index of the row whose delete request is in flight; DeleteItemClickListener sets it before
     * sending and onResult reads it when the reply arrives.
     */
    public int deletePosition;
    public ArrayList<CartItem> cartItems;
    /**
     * Shared add-ons dialog; each AddOnsClickListener click replaces it and AddOnsDismissListener
     * dismisses whatever it holds at that moment.
     */
    public Dialog dialog;
    public   Activity activity;
    public CommonLoader progressHelper;
    public ApiRequester apiRequester;
    public ItemCallback deleteResponseListener;
    public ActionListener totalUpdater;
    public String logTag = "CartListAdapter";
    public TextView totalText;
    public TextView footerTotalText;
    public TextView emptyView;
    public Button checkoutButton;

    public CartListAdapter(final CartCallback cartCallback,
                            Activity activity,
                            ArrayList<CartItem> cartItems,
                            RecyclerView recyclerview,
                            RelativeLayout summaryLayout,
                            TextView emptyView,
                            Button checkoutButton,
                            ActionListener totalUpdater,
                            TextView footerTotalText,
                            TextView totalText) {
        this.cartCallback     = cartCallback;
        this.activity         = activity;
        this.cartItems        = cartItems;
        this.recyclerView     = recyclerview;
        this.summaryLayout    = summaryLayout;
        this.emptyView        = emptyView;
        this.checkoutButton   = checkoutButton;
        this.progressHelper   = new CommonLoader(activity);
        // The adapter is its own ItemCallback, so replies to requests sent with
        // deleteResponseListener arrive at onResult below.
        this.deleteResponseListener = this;
        this.apiRequester     = new ApiRequester();
        this.totalUpdater     = totalUpdater;
        this.footerTotalText  = footerTotalText;
        this.totalText       = totalText;
    }

    @Override
    public int getItemCount() {
        return cartItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        currentHolder = (CartViewHolder) holder;

        // A recycled holder may still hold another item's add-on views, so all three columns are
        // emptied before this item's views are added.
        currentHolder.taxPriceLayout.removeAllViews();
        currentHolder.taxPercentLayout.removeAllViews();
        currentHolder.taxNameLayout.removeAllViews();
        currentHolder.taxNameLayout.invalidate();
        currentHolder.taxPercentLayout.invalidate();
        currentHolder.taxPriceLayout.invalidate();
        CartItem item = cartItems.get(position);

        String productName = item.productName;

        // Errors while building or starting the image request are printed and swallowed, so the
        // text fields below still bind.
        try {
            RequestCreator requestCreator = App.getPicasso().load(item.imageUrl);
            requestCreator.transform(new RoundedCornersTransformation(10, 0));
            requestCreator.resize(100, 100);
            requestCreator.placeholder(R.color.gray_color);
            requestCreator.error(R.color.gray_color);
            requestCreator.centerCrop();
            requestCreator.into(currentHolder.itemImage,  null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        currentHolder.restaurantNameText.setText( item.restaurantName );
        // Capitalises only the first character and lowercases the rest, so "cHEESE pizza" becomes
        // "Cheese pizza". The name must be non-empty, because substring(0, 1) throws on an empty
        // string.
        productName = productName.substring(0, 1).toUpperCase() + productName.substring(1, productName.length()).toLowerCase();
        currentHolder.productNameText.setText( productName );
        // QuantityDecreaseListener later parses this view's text as an int, so the quantity must
        // stay a plain integer string.
        currentHolder.productTotalText.setText( item.quantity );

        // The price line and the total line both show item.price after the currency symbol and a
        // space, so symbol "$" and price "24.0" give "$ 24.0".
        StringBuilder priceBuilder = new StringBuilder();
        priceBuilder.append( ApiConfig.currencySymbol );
        priceBuilder.append( " " );
        priceBuilder.append( item.price );
        currentHolder.priceText.setText( priceBuilder.toString() );

        StringBuilder totalBuilder = new StringBuilder();
        totalBuilder.append( activity.getResources().getString( R.string.cart_item_totalTxt) );
        totalBuilder.append( ApiConfig.currencySymbol );
        totalBuilder.append( " " );
        totalBuilder.append( item.price );
        currentHolder.totalText.setText( totalBuilder.toString() );

        // Both branches set visibility because holders are recycled, and a reused row must not
        // keep an earlier item's status label.
        if( !item.available )
        {
            currentHolder.statusText.setText( "UNAVAILABLE" );
            currentHolder.statusText.setVisibility( View.VISIBLE );
        }
        else {
            currentHolder.statusText.setVisibility( View.GONE );
        }

        // The add-ons control is shown only when the item has at least one add-on view to display.
        if( item.taxNameTxtArray.size() > 0) {
            currentHolder.addonsButton.setVisibility( View.VISIBLE );
        }
        else {
            currentHolder.addonsButton.setVisibility( View.GONE );
        }

        // Each listener captures the position from this bind, so after cartItems changes the rows
        // must be rebound for these indexes to match the list again. onResult does this with
        // notifyDataSetChanged.
        currentHolder.plusButton.setOnClickListener( new QuantityIncrementListener(this,currentHolder, position, cartItems.get(position)) );

        currentHolder.minusButton.setOnClickListener( new QuantityDecreaseListener(this,currentHolder, position, cartItems.get(position)) );

        currentHolder.addonsButton.setOnClickListener( new AddOnsClickListener(this,cartItems.get(position)) );

        currentHolder.deleteButton.setOnClickListener(new DeleteItemClickListener(this,position));

        int index = 0;

        // Moves each add-on's three TextViews from their current parent, an earlier row or the
        // add-ons dialog, into this row's columns. The detach comes first because addView throws
        // IllegalStateException for a child that still has a parent. The percent and price arrays
        // are read at the same index as the name array, so they must be at least as long.
        while (index < cartItems.get(position).taxNameTxtArray.size()) {
            System.out.println("tax name Linear " + currentHolder.taxNameLayout.getChildCount());
            if(cartItems.get(position).taxNameTxtArray.get(index).getParent() != null) {
                ((ViewGroup) cartItems.get(position).taxNameTxtArray.get(index).getParent()).removeView(cartItems.get(position).taxNameTxtArray.get(index));
            }
            currentHolder.taxNameLayout.addView(cartItems.get(position).taxNameTxtArray.get(index));

            if(cartItems.get(position).taxPercentTxtArray.get(index).getParent() != null) {
                ((ViewGroup) cartItems.get(position).taxPercentTxtArray.get(index).getParent()).removeView(cartItems.get(position).taxPercentTxtArray.get(index));
            }
            currentHolder.taxPercentLayout.addView(cartItems.get(position).taxPercentTxtArray.get(index));

            if(cartItems.get(position).taxPriceTxtArray.get(index).getParent() != null) {
                ((ViewGroup) cartItems.get(position).taxPriceTxtArray.get(index).getParent()).removeView(cartItems.get(position).taxPriceTxtArray.get(index));
            }
            currentHolder.taxPriceLayout.addView(cartItems.get(position).taxPriceTxtArray.get(index));
            index++;
        }
        currentHolder.removeButton.setOnClickListener( new NoOpClickListener(this) );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_list_item, parent, false);
        return new CartViewHolder(view);
    }

    @Override
    public void onResult(String url, String response, int requestCode) {
        // Closes the loader shown before the request was sent. The response body is only logged,
        // and its content does not change what follows.
        CommonLoader.dialog.dismiss();
        Log.i(logTag, "Delete Response : " + response);
        // Both values are read before the removal below, while deletePosition still points at the
        // deleted item. For example, total text "$ 25.5" with "$" removed is " 25.5", which
        // parseFloat trims to 25.5, and an item price of "10.5" leaves 15.0.
        float newTotal = Float.parseFloat(totalText.getText().toString().replace(ApiConfig.currencySymbol, "")) -
                         Float.parseFloat(cartItems.get(deletePosition).price);

        cartItems.remove(deletePosition);

        // The stored cart count goes down by one, and the badge is then refreshed from the new
        // value.
        int cartCount = AppPreferences.getInstance(activity).getCartItemCount();
               cartCount -= 1 ;
        AppPreferences.getInstance(activity).setCartItemCount(cartCount);
        NetworkUtils.refreshCartBadge(activity);

        cartCallback.onCartChanged();
        // An empty cart hides the list, the summary and the checkout button and shows the empty
        // view. Otherwise the new total is written to both total views and the list views are
        // shown again.
        if(cartItems.size() == 0)
        {
            recyclerView.setVisibility(View.GONE);
            summaryLayout.setVisibility(View.GONE);
            checkoutButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else{

            // Pads the total to two decimals when String.valueOf gives one digit after the point,
            // so 15.0 becomes "15.00" and 7.5 becomes "7.50". Two or more digits are left as they
            // are.
            String totalString = String.valueOf( newTotal );
            if(totalString.contains(".")) {
                if (totalString.substring(totalString.lastIndexOf(".") + 1).length() == 1) {
                    totalString = totalString + "0";
                }
            }else {
                totalString = totalString + ".00";
            }
            totalText.setText( ApiConfig.currencySymbol + " " + totalString );
            footerTotalText.setText(ApiConfig.currencySymbol + " " + totalString );

            recyclerView.setVisibility(View.VISIBLE);
            summaryLayout.setVisibility(View.VISIBLE);
            checkoutButton.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        NetworkUtils.showMessage(activity, "Item deleted successfully", false);
        // Rebinds every row so the positions captured by the row listeners match the shortened
        // list.
        notifyDataSetChanged();
    }

    public class CartViewHolder extends RecyclerView.ViewHolder {
        public  LinearLayout taxPercentLayout;
        public  LinearLayout taxNameLayout;
        public  LinearLayout taxPriceLayout;
        public TextView addonsButton;
        public ImageView itemImage;
        public TextView productTotalText;
        public TextView restaurantNameText;
        public TextView productNameText;
        public TextView quantityText;
        public TextView priceText;
        public TextView totalText;
        public TextView removeButton;
        public TextView plusButton;
        public TextView minusButton;
        public TextView statusText;
        public TextView deleteButton;

        /**
         * Looks up all row views once per holder, and sets the plus and minus controls to an icon
         * font loaded from the app's assets.
         */
        public CartViewHolder(View view) {
            super(view);

            this.productTotalText      = view.findViewById( R.id.productTotal );
            this.taxNameLayout         = view.findViewById( R.id.tax_name_linear );
            this.taxPercentLayout      = view.findViewById( R.id.tax_percent_linear );
            this.taxPriceLayout        = view.findViewById( R.id.tax_price_linear );
            this.itemImage             = view.findViewById(R.id.item_img);
            this.restaurantNameText    = view.findViewById(R.id.restaurant_name);
            this.productNameText       = view.findViewById(R.id.cart_item_product_name);
            this.quantityText          = view.findViewById(R.id.cart_quantity_val_txt);
            this.priceText             = view.findViewById(R.id.cart_price_val_txt);
            this.totalText             = view.findViewById(R.id.total_txt);
            this.removeButton          = view.findViewById(R.id.remove_cart_item);
            this.plusButton            = view.findViewById(R.id.plusIcon);
            this.minusButton           = view.findViewById(R.id.minusIcon);
            this.statusText            = view.findViewById(R.id.dish_status_txt);
            this.deleteButton          = view.findViewById(R.id.delete_btn);
            this.addonsButton          = view.findViewById(R.id.viewAddons_txt);

            this.minusButton.setTypeface(FontLoader.getTypeface(CartListAdapter.this.activity, "fonts/fontawesome-webfont.ttf"));
            this.plusButton.setTypeface(FontLoader.getTypeface(CartListAdapter.this.activity, "fonts/fontawesome-webfont.ttf"));
        }
    }
}
