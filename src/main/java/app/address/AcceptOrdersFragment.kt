/*
 * Shows an order's items and totals from a JSON reply and lets the user go on to payment. The
 * creator sets response and paymentMethod; onCreateView then builds the ViewHolder, parses
 * response into CartItem rows for the RecyclerView, takes the item count off the stored cart count
 * once, and posts a delayed dialog on handler. Both fields are lateinit, so they must be set
 * before the view is built. The payment button either clears the back stack and moves the home
 * screen to its orders tabs, or, when paymentMethod is "3", opens a CardListFragment with
 * paymentTransactionId.
 */
package app.address

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cart.AcceptOrderListAdapter
import app.ui.helpers.AlertDialog2
import app.ui.helpers.AlertDialog2.DialogButton
import app.ui.helpers.FontLoader
import app.model.CartItem
import app.ui.helpers.ApiConfig
import app.ui.helpers.NetworkUtils
import app.ui.helpers.AppPreferences
import com.eldetec.foodplus.Activity.HomeActivity
import com.eldetec.foodplus.R
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

/**
 * Handles its own clicks, so onClick tells the payment button and back icon apart by view id.
 */
class AcceptOrdersFragment : Fragment(), View.OnClickListener {

    /**
     * Built first in onCreateView; its init also sets font, which styleTextView needs for the
     * add-on rows.
     */
    lateinit var holder: ViewHolder
    lateinit var response: String
    lateinit var paymentMethod: String
    /**
     * Read from the reply's payment_transaction_id, or "" when that key is absent; passed on only
     * in the "3" payment branch.
     */
    lateinit var paymentTransactionId: String
    lateinit var font: Typeface
    /**
     * Stays null when the reply has no cart items or parsing fails before the adapter is made.
     */
    var cartAdapter: AcceptOrderListAdapter? = null
    lateinit var acceptListItems: ArrayList<CartItem>
    /**
     * Created with no looper argument, so it posts to the thread that creates the fragment;
     * onDestroyView removes its pending posts.
     */
    var handler = Handler()
    /** Set once this order's items have been taken off the stored cart count. */
    var cartCountTaken = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The system recreates the fragment without the fields its creator set: they come back here.
        if (savedInstanceState != null) {
            response = savedInstanceState.getString("response")!!
            paymentMethod = savedInstanceState.getString("paymentMethod")!!
            // Saved with the other two so that a recreated view does not take the order's items
            // off the cart count a second time.
            cartCountTaken = savedInstanceState.getBoolean("cartCountTaken")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("response", response)
        outState.putString("paymentMethod", paymentMethod)
        outState.putBoolean("cartCountTaken", cartCountTaken)
    }

    /**
     * Parses response field by field: a missing key gives null, or "" for the transaction id and
     * false for dish availability. A malformed reply throws JSONException, which is only logged;
     * items parsed up to that point stay in acceptListItems, but no adapter is attached if the
     * throw comes before that step.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        holder = ViewHolder(R.layout.accept_orders_list)
        holder.backIconButton.setOnClickListener(this)
        holder.makePaymentButton.setOnClickListener(this)
        // A fresh list on each call, so a rebuilt view does not add the same rows twice.
        acceptListItems = ArrayList()
        try {
            val jsonObject = JSONObject(response)

            val orderId = if (jsonObject.has("id")) jsonObject.getString("id") else null
            val user = if (jsonObject.has("user")) jsonObject.getString("user") else null

            val grandTotal = if (jsonObject.has("grand_total")) jsonObject.getString("grand_total") else null
            paymentTransactionId = if (jsonObject.has("payment_transaction_id")) jsonObject.getString("payment_transaction_id") else ""
            val cartItemsArray = if (jsonObject.has("cart_items")) jsonObject.getJSONArray("cart_items") else null
            if (cartItemsArray != null && cartItemsArray.length() > 0) {
                val lengthCartItems = cartItemsArray.length()
                val cartCount = AppPreferences.getInstance(activity).getCartItemCount()
                // The server's item count is subtracted from the locally stored cart count. For
                // example, a stored count of 7 with 3 returned items leaves 4. No lower bound is
                // applied.
                // A view made again for the same order takes nothing more off.
                if (!cartCountTaken) {
                    val count= cartCount-lengthCartItems;
                    AppPreferences.getInstance(activity).setCartItemCount(count);
                    NetworkUtils.refreshCartBadge(activity)
                    cartCountTaken = true
                }

                // One CartItem per entry in cart_items, kept in the server's order.
                for (i in 0..lengthCartItems - 1) {
                    val orderNo = if (cartItemsArray.getJSONObject(i).has("order_no")) cartItemsArray.getJSONObject(i).getString("order_no") else null
                    val cart = if (cartItemsArray.getJSONObject(i).has("cart")) cartItemsArray.getJSONObject(i).getString("cart") else null
                    val restaurantItem = if (cartItemsArray.getJSONObject(i).has("restaurant_item")) cartItemsArray.getJSONObject(i).getString("restaurant_item") else null
                    val dishPrice = if (cartItemsArray.getJSONObject(i).has("dish_price")) cartItemsArray.getJSONObject(i).getString("dish_price") else null
                    val quantity = if (cartItemsArray.getJSONObject(i).has("quantity")) cartItemsArray.getJSONObject(i).getString("quantity") else null
                    val dish = if (cartItemsArray.getJSONObject(i).has("dish")) cartItemsArray.getJSONObject(i).getString("dish") else null
                    val specialInstruction = if (cartItemsArray.getJSONObject(i).has("special_instruction")) cartItemsArray.getJSONObject(i).getString("special_instruction") else null
                    val subTotal = if (cartItemsArray.getJSONObject(i).has("sub_total")) cartItemsArray.getJSONObject(i).getString("sub_total") else null
                    val isDishAvailable = if (cartItemsArray.getJSONObject(i).has("is_dish_available")) cartItemsArray.getJSONObject(i).getBoolean("is_dish_available") else false
                    val unitTotal = if (cartItemsArray.getJSONObject(i).has("unit_total")) cartItemsArray.getJSONObject(i).getString("unit_total") else null
                    val dishImage = if (cartItemsArray.getJSONObject(i).has("dish_image")) cartItemsArray.getJSONObject(i).getString("dish_image") else null
                    val taxesJsonArray = if (cartItemsArray.getJSONObject(i).has("taxes")) cartItemsArray.getJSONObject(i).getJSONArray("taxes") else null
                    val addOnsJsonArray = if (cartItemsArray.getJSONObject(i).has("add_on_name")) cartItemsArray.getJSONObject(i).getJSONArray("add_on_name") else null
                    val addOnNamesList = ArrayList<String>()
                    val addOnRatesList = ArrayList<String>()
                    val addOnQuantityList = ArrayList<String>()
                    val addOnNamesTxtList = ArrayList<TextView>()
                    val addOnRatesTxtList = ArrayList<TextView>()
                    val addOnQtyTxtList = ArrayList<TextView>()
                    // Each add_on_name entry is an inner array read by position: 0 is the name, 1
                    // the rate, 2 the quantity. For example ["Cheese","20","2"] becomes name
                    // "Cheese", rate text with the currency symbol before "20", and quantity "2".
                    if (addOnsJsonArray != null && addOnsJsonArray.length() > 0) {
                        for (j in 0..addOnsJsonArray.length() - 1) {
                            val addOnName = addOnsJsonArray.getJSONArray(j).getString(0)
                            val addOnRate = addOnsJsonArray.getJSONArray(j).getString(1)
                            val addOnQuantity = addOnsJsonArray.getJSONArray(j).getString(2)
                            addOnNamesList.add(addOnName)
                            addOnRatesList.add(addOnRate)
                            addOnQuantityList.add(addOnQuantity)

                            // Text views are made here with the activity context and carried
                            // inside the CartItem for the adapter to show.
                            val addOnNameTextView = TextView(activity)
                            addOnNameTextView.text = addOnName
                            val addOnRateTextView = TextView(activity)
                            addOnRateTextView.text = ApiConfig.currencySymbol + " " + addOnRate
                            val addOnQtyTextView = TextView(activity)
                            addOnQtyTextView.text = addOnQuantity
                            styleTextView(addOnNameTextView)
                            styleTextView(addOnRateTextView)
                            styleTextView(addOnQtyTextView)
                            addOnNamesTxtList.add(addOnNameTextView)
                            addOnRatesTxtList.add(addOnRateTextView)
                            addOnQtyTxtList.add(addOnQtyTextView)
                        }
                    }
                    // These come from the order-level grand_total, so every pass of the loop
                    // writes the same values; the delivery fee is fixed text.
                    holder.subtotalPriceText.text = ApiConfig.currencySymbol + " " + grandTotal
                    holder.deliveryPriceText.text = ApiConfig.currencySymbol + " 00.00"
                    holder.totalPriceText.text = ApiConfig.currencySymbol + " " + grandTotal
                    acceptListItems.add(CartItem(orderId, user, grandTotal, orderNo, cart, restaurantItem, dishPrice,
                            quantity, quantity, dish, specialInstruction, subTotal,
                            addOnNamesList, addOnRatesList, addOnQuantityList, false,
                            addOnNamesTxtList, addOnRatesTxtList, addOnQtyTxtList,
                            isDishAvailable, unitTotal, dishImage))
                }
                // The adapter also gets the RecyclerView itself along with the parsed list.
                cartAdapter = AcceptOrderListAdapter(activity!!, acceptListItems, holder.recyclerView)
                holder.recyclerView.adapter = cartAdapter
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // After five minutes, tell the user that nothing was paid
        handler.postDelayed(Runnable {
            val alertDialog = AlertDialog2.Builder(activity!!)

            alertDialog.setMessage("Sorry !!!It seems you have not paid anything!! Please try again later")
            alertDialog.setPositiveButtonText("OK")
            alertDialog.setPositiveButtonColor(activity!!.resources.getColor(R.color.home_cutlery_img_bg))
            alertDialog.setMessageColor(activity!!.resources.getColor(R.color.black))
            alertDialog.setListener(object : AlertDialog2.DialogListener {
                override fun onClick(dialog: AlertDialog2, which: DialogButton) {
                    // Pops once for each back stack entry counted at that moment, which returns
                    // the activity to its root screen.
                    for (i in 0 until activity!!.supportFragmentManager.backStackEntryCount)
                        activity!!.supportFragmentManager.popBackStack()
                }
            })
            alertDialog.show()
        }, 300000.toLong())

        return holder.rootView
    }

    override fun onDestroyView() {
        // Passing null removes every pending Runnable and message on this handler, including the
        // timeout dialog.
        handler!!.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * The back icon is hidden in ViewHolder, so in practice only the payment button reaches this
     * method unless its visibility is changed.
     */
    override fun onClick(view: View) {
        var i: Int
        when (view.id) {
            R.id.makePayment -> {
                                // Any payment method except "3" finishes here: the stored
                                // order-placed flag is cleared, and the home floating layout's
                                // visibility is then set from that stored flag.
                                if (paymentMethod != "3") {
                                    AppPreferences.getInstance(activity).setOrderPlaced(false)

                                    if (AppPreferences.getInstance(activity).isOrderPlaced) {
                                        HomeActivity.floatingLayout.visibility = View.VISIBLE
                                    } else {
                                        HomeActivity.floatingLayout.visibility = View.GONE
                                    }

                                    NetworkUtils.showMessage(activity, "Order sucessfully done", false)

                                    i = 0
                                    // The count is read once before popping; the loop pops that
                                    // many times so the whole stack is cleared.
                                    val backStackCount = activity!!.supportFragmentManager.backStackEntryCount
                                    while (i < backStackCount) {
                                        activity!!.supportFragmentManager.popBackStack()
                                        i++
                                    }

                                    // The orders pager is left alone until tabsReady is set. When
                                    // it is set, its adapter is assigned again before the pager
                                    // moves to page 1.
                                    if (OrdersFragment.tabsReady) {
                                        println("Come inside true ")
                                        // Home page index 2 is picked in both the view pager and
                                        // the bottom navigation, so the two stay in step.
                                        HomeActivity.viewPager.currentItem = 2
                                        HomeActivity.bottomNavigation.currentItem = 2
                                        OrdersFragment.pager.adapter = OrdersFragment.ordersAdapter
                                    } else {
                                        println("Come inside false")
                                        HomeActivity.viewPager.currentItem = 2
                                        HomeActivity.bottomNavigation.currentItem = 2
                                    }
                                    OrdersFragment.pager.currentItem = 1
                                }

                                if (paymentMethod == "3") {
                                    // Replaces the container with the card list and adds the
                                    // change to the back stack, so back returns to this screen;
                                    // the same animation pair is used for entering and for
                                    // popping.
                                    val cardListFragment = CardListFragment.newInstance(paymentTransactionId)
                                    val fragmentManager = (context as AppCompatActivity).supportFragmentManager
                                    val fragmentTransaction = fragmentManager.beginTransaction()
                                    fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.enter, R.anim.exit)
                                    fragmentTransaction.replace(R.id.container, cardListFragment)
                                    fragmentTransaction.addToBackStack(null)
                                    fragmentTransaction.commit()
                                }
            }

            R.id.backIcon -> activity!!.supportFragmentManager.popBackStack()
        }

    }

    /**
     * An inner class, so it reads the fragment's activity and paymentMethod and sets the
     * fragment's font field while it is built.
     */
    inner class ViewHolder(layout: Int) {
        val rootView: View
        val recyclerView: RecyclerView
        val subtotalPriceText: TextView
        val deliveryPriceText: TextView
        val totalPriceText: TextView
        val backIconButton: TextView
        val makePaymentButton: TextView
        val layoutManager: LinearLayoutManager
        val amountLayout: RelativeLayout

        init {
            // Inflated with no parent; onCreateView returns this root for the fragment to attach.
            rootView = LayoutInflater.from(activity).inflate(layout, null)
            recyclerView = rootView.findViewById<RecyclerView>(R.id.acceptOrdersRecycler)
            amountLayout = rootView.findViewById<RelativeLayout>(R.id.calculation_layout)

            val subtotalTxt = rootView.findViewById<TextView>(R.id.subtotal_txt)
            subtotalPriceText = rootView.findViewById<TextView>(R.id.subtotal_price_txt)
            deliveryPriceText = rootView.findViewById<TextView>(R.id.delivery_price_txt)
            val deliveryTxt = rootView.findViewById<TextView>(R.id.delivery_fee_txt)

            totalPriceText = rootView.findViewById<TextView>(R.id.total_price_txt)
            val totalTxt = rootView.findViewById<TextView>(R.id.total_txt)

            backIconButton = rootView.findViewById<TextView>(R.id.backIcon)
            makePaymentButton = rootView.findViewById<TextView>(R.id.makePayment)

            layoutManager = LinearLayoutManager(activity)
            recyclerView.layoutManager = layoutManager

            backIconButton.visibility = View.GONE

            // Nested scrolling is turned off, so the list moves with the screen's outer scroll.
            recyclerView.isNestedScrollingEnabled = false
            // The back icon uses an icon font, so its text shows a glyph.
            backIconButton.typeface = FontLoader.getTypeface(activity, "fonts/fontawesome-webfont.ttf")
            font = Typeface.createFromAsset(activity!!.assets, "Ubuntu-R.ttf")

            // Payment method "1" relabels the button to CONTINUE; other codes keep the layout's
            // label.
            if (paymentMethod == "1") {
                makePaymentButton.text = "CONTINUE"
            }

        }
    }

    /**
     * Shared by the three add-on text views of each row: a single line, centered, in the font
     * loaded by ViewHolder. The padding values are raw pixels: 25 on the left and 10 at the
     * bottom.
     */
    fun styleTextView(view: TextView) {
        view!!.textSize = 15f
        view.gravity = Gravity.CENTER
        view.typeface = font
        view.setTextColor(activity!!.resources.getColor(R.color.cart_category_color))
        view.isSingleLine = true
        view.maxLines = 1
        view.setPadding(25, 0, 0, 10)
    }
}
