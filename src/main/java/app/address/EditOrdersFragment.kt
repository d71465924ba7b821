/*
 * Lets a user change the items of a placed order and pay the difference. On the first view
 * creation it posts order_no with choice "0" to the edit cart endpoint. The reply is parsed into
 * CartItem rows shown through EditOrderListAdapter, which reports price changes back through
 * updateTotal. The plus icon opens RestaurantDetailFragment, whose picks come back through
 * onCartItemUpdated, and returning to this page rebuilds the view from the kept lists. Pay asks
 * for a new estimate, then a pre-payment with temp_edit_id, and every reply is sent on by its tag
 * in onResult.
 */
package app.address

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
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
import app.api.ApiRequester
import app.api.ItemCallback
import app.cart.EditOrderListAdapter
import app.callback.ActionListener
import app.callback.CartItemListener
import app.model.CartItem
import app.ui.helpers.ApiConfig
import app.ui.helpers.CommonLoader
import app.ui.helpers.NetworkUtils
import app.ui.helpers.FontLoader
import com.eldetec.foodplus.R
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own ItemCallback, ActionListener and CartItemListener; the fields below hold this
 * same instance in those roles so it can be handed to ApiRequester, the adapter and
 * RestaurantDetailFragment.
 */
class EditOrdersFragment : Fragment(), View.OnClickListener, ItemCallback, ActionListener, CartItemListener {
    /**
     * Kept across view recreation because the fragment instance stays on the back stack;
     * onCreateView reads the old value before replacing it.
     */
    private lateinit var holder: ViewHolder
    private lateinit var editOrdersAdapter: EditOrderListAdapter
    /**
     * Rows from the order reply plus items added through onCartItemUpdated; it is created anew
     * only when onCreateView takes the network path.
     */
    private lateinit var editListItems: ArrayList<CartItem>
    private lateinit var customLoader: CommonLoader
    private lateinit var commonApiFile: ApiRequester
    private lateinit var commonApiCallBack: ItemCallback
    private lateinit var totalListener: ActionListener
    private lateinit var editCartReloadCallBack: CartItemListener



    /**
     * Must be assigned before the first onCreateView, which reads it for the list request;
     * lateinit throws if it is still unset.
     */
    lateinit var orderNo: String
    private var choice: String? = null
    /**
     * Read only when the plus icon is tapped, to open the restaurant page.
     */
    lateinit var restaurantId: String
    /**
     * Set from the list reply's temp_edit_id and null until such a reply arrives; onClick stops
     * the payment path while it is null.
     */
    private var tempEditId: String? = null

    /**
     * Shared with EditOrderListAdapter. Its entries are checked for quantity changes alongside
     * editListItems when payment is made.
     */
    private val cartListItems = ArrayList<CartItem>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Captured before holder is replaced so the old view's label texts can be copied across.
        val earlier = if (::holder.isInitialized) holder else null
        holder = ViewHolder(R.layout.edit_orders_list)

        commonApiCallBack = this
        commonApiFile = ApiRequester()
        editCartReloadCallBack = this
        customLoader = CommonLoader(activity)
        totalListener = this

        // Set click listeners
        holder.makePaymentButton.setOnClickListener(this)
        holder.moreIcon.setOnClickListener(this)
        holder.backIcon.setOnClickListener(this)
        holder.makePaymentButton.setOnClickListener(this)

        // Made again, back from the restaurant page: the lines as edited and added stay, with
        // their totals, instead of the order's list being read anew.
        if (earlier != null && ::editOrdersAdapter.isInitialized) {
            holder.subtotalPriceText.text = earlier.subtotalPriceText.text
            holder.deliveryPriceText.text = earlier.deliveryPriceText.text
            holder.totalPriceText.text = earlier.totalPriceText.text
            holder.restaurantNameText.text = earlier.restaurantNameText.text
            // A new adapter is needed because the RecyclerView is new; it gets the same
            // editListItems and cartListItems, so earlier edits stay visible.
            editOrdersAdapter = EditOrderListAdapter(activity!!, editListItems, holder.recyclerView, totalListener, cartListItems)
            holder.recyclerView.adapter = editOrdersAdapter
            return holder.rootView
        }
        // From here on it is a fresh load, which includes the case where the earlier reply had no
        // items and so no adapter was made. Any kept rows are dropped.
        editListItems = ArrayList()
        choice = "0"

        // Offline, no request is made and tempEditId stays null, so the pay button only repeats
        // the no-network message.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            customLoader.show()
            val params = hashMapOf(
                "order_no" to orderNo,
                "choice" to choice!!
            )
            // The reply comes to onResult under the tag editOrdersList, which no named branch
            // matches, so the else branch parses it.
            commonApiFile.post(
                activity,
                "editOrdersList",
                params,
                ApiConfig.baseUrl + "order/edit/cart/",
                0,
                commonApiCallBack
            )
        } else {
            NetworkUtils.showMessage(activity, activity!!.resources.getString(R.string.noNetworkText), false)
        }

        return holder.rootView
    }

    /**
     * Relies on editOrdersAdapter, which loadEditOrders creates only when the response has at
     * least one item. The new item's sub_total (price) is added to the shown subtotal through the
     * "1" branch of updateTotal.
     */
    override fun onCartItemUpdated(cartItem: CartItem) {
        editListItems.add(cartItem)
        updateTotal(cartItem.price.toDouble(), "1")
        // No adapter yet when the order's list came back empty or was never loaded.
        if (!::editOrdersAdapter.isInitialized) return
        editOrdersAdapter.notifyDataSetChanged()
    }

    override fun onResult(tag: String?, response: String, index: Int) {
        // Dismisses the loader that was shown before the request, whichever tag replied.
        CommonLoader.dialog.dismiss()
        when (tag) {
            "editOrdersLisWith1" -> loadEditOrders(response)
            "newEstimate" -> {
                // getString throws JSONException when a key is missing, and this method does not
                // catch it.
                val estimateJson = JSONObject(response)
                val updateCheckoutSubtotal = estimateJson.getString("current_item_price")
                val editAmount = estimateJson.getString("edit_amount")
                val params = hashMapOf(
                    "temp_edit_id" to tempEditId!!
                )
                customLoader.show()
                // Second step of payment: the estimate reply triggers the pre-payment call for the
                // same temp_edit_id.
                commonApiFile.post(
                    activity,
                    "prePayment",
                    params,
                    ApiConfig.baseUrl + "order/edit/pre/payment",
                    0,
                    commonApiCallBack
                )
            }
            "prePayment" -> {
                val jsonObject = JSONObject(response)
                // The comparison is case-sensitive, so only the exact text false takes the refusal
                // path; any other value, including False, opens card payment.
                if (jsonObject.getString("refund_status").equals("false", false)){
                    NetworkUtils.showMessage(activity, "Refund failed !! So, you cant change the order", false)
                    // Popping returns to the page before this one, and the edits made here are
                    // left behind.
                    activity!!.supportFragmentManager.popBackStack()
                }else {
                    val fragment = CardListFragment.newInstance(
                        jsonObject.getString("order_teransction_id")
                    )
                    openFragment(fragment)
                }
            }
            else -> {
                Log.e(" get Edit order list", "Response : $response")
                loadEditOrders(response)
            }
        }
    }

    override fun onClick(v: View) {
        when {
            v.id == R.id.backIcon -> {
                activity!!.supportFragmentManager.popBackStack()
            }
            v.id == R.id.makePayment -> {
                // Without a loaded edit (offline, or a list reply without temp_edit_id) there is nothing to pay.
                if (tempEditId == null) {
                    NetworkUtils.showMessage(activity, activity!!.resources.getString(R.string.noNetworkText), false)
                    return
                }
                customLoader.show()
                // Builds parallel comma lists of ids and quantities for each row whose quantity
                // differs from originalQuantity. For example, ids 7 and 9 with quantities 3 (was
                // 2) and 1 (was 1) give update_items 7, update_quantity 3 and update_no 1.
                var updateNo = 0
                var updateItems = ""
                var updateQuantity = ""
                for (item in editListItems) {
                    if (item.quantity != item.originalQuantity) {
                        updateItems += item.id + ","
                        updateQuantity += item.quantity + ","
                        updateNo++
                    }
                }

                // Rows the adapter holds in the shared cartListItems are checked the same way and
                // appended after those from editListItems.
                for (item in cartListItems) {
                    if (item.quantity != item.originalQuantity) {
                        updateItems += item.id + ","
                        updateQuantity += item.quantity + ","
                        updateNo++
                    }
                }

                // Drops the trailing comma. With no changes both strings stay empty and update_no
                // is 0, and the request is still sent.
                if (updateItems != "") {
                    updateItems = updateItems.substring(0, updateItems.length - 1)
                    updateQuantity = updateQuantity.substring(0, updateQuantity.length - 1)
                }
                println("Update No $updateNo")
                println("Update Items $updateItems")
                println("Updated Quantity$updateQuantity")

                // Setting Params
                val params = hashMapOf(
                    "temp_edit_id" to tempEditId!!,
                    "update_no" to updateNo.toString(),
                    "update_items" to updateItems,
                    "update_quantity" to updateQuantity
                )
                println("Params to String ${params.toString()}")

                commonApiFile.post(
                    activity,
                    "newEstimate",
                    params,
                    ApiConfig.baseUrl + "order/edit/new/estimate/",
                    0,
                    commonApiCallBack
                )
            }
            v.id == R.id.moreIcon -> {
                // Passes this fragment as the reload callback, so items picked on that page come
                // back through onCartItemUpdated.
                val fragment = RestaurantDetailFragment.newInstance(
                    editCartReloadCallBack,
                    "true",
                    null,
                    restaurantId,
                    true,
                    tempEditId
                )
                openFragment(fragment)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun loadEditOrders(response: String) {
        // JSON errors and the NullPointerException from the !! checks are caught and only logged.
        // Rows added before a failure stay in editListItems, but no adapter is attached.
        try {
            val jsonObject = JSONObject(response)

            // Retrieving Main Details
            val tempEditId = if (jsonObject.has("temp_edit_id")) jsonObject.getString("temp_edit_id") else null
            // Stored even when the items array is empty, so the pay button can still send a
            // request for that edit.
            this.tempEditId = tempEditId
            val grandTotal = if (jsonObject.has("grand_total")) jsonObject.getString("grand_total") else null
            val itemsList = if (jsonObject.has("items")) jsonObject.getJSONArray("items") else null

            Log.e("edit order list", "size : ${itemsList!!.length()}")
            // An empty array leaves the list without an adapter, so onCartItemUpdated skips its
            // notification later.
            if (itemsList.length() > 0) {
                var restaurantName = ""
                for (i in 0 until itemsList.length()) {
                    val item = itemsList.getJSONObject(i)
                    val id = if (item.has("id")) item.getString("id") else null // Product Id
                    val cart = if (item.has("cart")) item.getString("cart") else null
                    val restaurantItem = if (item.has("restaurant_item")) item.getString("restaurant_item") else null
                    // Each row overwrites it, so the header ends up showing the last item's
                    // restaurant_item.
                    restaurantName = restaurantItem!!
                    val dishPrice = if (item.has("dish_price")) item.getString("dish_price") else null // Price per Food item
                    val quantity = if (item.has("quantity")) item.getString("quantity") else null
                    val dish = if (item.has("dish")) item.getString("dish") else null // Product title
                    val specialInstruction = if (item.has("special_instruction")) item.getString("special_instruction") else null // Customer's descrptions
                    val subTotal = if (item.has("sub_total")) item.getString("sub_total") else null // Price per Food item * Quantity
                    val dishAvailable = if (item.has("is_dish_available")) item.getBoolean("is_dish_available") else false // Available/Not
                    val unitTotal = if (item.has("unit_total")) item.getString("unit_total") else null
                    val dishImage = if (item.has("dish_image")) item.getString("dish_image") else null // Product image

                    val taxes = if (item.has("taxes")) {
                        val taxesArray = item.getJSONArray("taxes")
                    } else {
                        null
                    }
                    val addOnNames = if (item.has("add_on_name")) item.getJSONArray("add_on_name") else null

                    val addonName = ArrayList<String>()
                    val addonPrice = ArrayList<String>()
                    val addonQty = ArrayList<String>()
                    val tvAddOnName = ArrayList<TextView>()
                    val tvAddOnPrice = ArrayList<TextView>()
                    val tvAddOnQty = ArrayList<TextView>()
                    if (addOnNames != null) {
                        if (addOnNames.length() > 0) {
                            for (j in 0 until addOnNames.length()) {
                                // Each add_on_name entry is itself an array read by position as
                                // name, price and quantity. For example, ["Cheese","1.50","2"]
                                // gives a price label of the currency symbol followed by 1.50.
                                val addOnName = addOnNames.getJSONArray(j).getString(0)
                                val addOnPrice = addOnNames.getJSONArray(j).getString(1)
                                val addOnQty = addOnNames.getJSONArray(j).getString(2)

                                addonName.add(addOnName)
                                addonPrice.add(addOnPrice)
                                addonQty.add(addOnQty)

                                // These TextViews are built with the fragment's activity and
                                // handed to CartItem for the adapter to place.
                                val tAddOnName = TextView(activity)
                                tAddOnName.text = addOnName
                                val tAddOnPrice = TextView(activity)
                                tAddOnPrice.text = "${ApiConfig.currencySymbol} $addOnPrice"
                                val tAddOnQty = TextView(activity)
                                tAddOnQty.text = addOnQty
                                styleTextView(tAddOnName)
                                styleTextView(tAddOnPrice)
                                styleTextView(tAddOnQty)

                                tvAddOnName.add(tAddOnName)
                                tvAddOnPrice.add(tAddOnPrice)
                                tvAddOnQty.add(tAddOnQty)
                            }
                        }
                    }
                    // Written on every pass with the same grand_total; delivery is shown as zero,
                    // and total equals subtotal.
                    holder.subtotalPriceText.text = "${ApiConfig.currencySymbol} $grandTotal"
                    holder.deliveryPriceText.text = "${ApiConfig.currencySymbol} 00.00"
                    holder.totalPriceText.text = "${ApiConfig.currencySymbol} $grandTotal"
                    // quantity is given in two argument positions, and any field absent from the
                    // reply goes in as null.
                    editListItems.add(
                        CartItem(
                            tempEditId,
                            "",
                            grandTotal,
                            id,
                            cart,
                            restaurantItem,
                            dishPrice,
                            quantity,
                            quantity,
                            dish,
                            specialInstruction,
                            subTotal,
                            addonName,
                            addonPrice,
                            addonQty,
                            false,
                            tvAddOnName,
                            tvAddOnPrice,
                            tvAddOnQty,
                            dishAvailable,
                            unitTotal,
                            dishImage
                        )
                    )
                }

                // totalListener is this fragment, so the adapter's total changes land in
                // updateTotal and edit the labels set above.
                editOrdersAdapter = EditOrderListAdapter(
                    activity!!,
                    editListItems,
                    holder.recyclerView,
                    totalListener,
                    cartListItems
                )
                holder.recyclerView.adapter = editOrdersAdapter
                holder.restaurantNameText.text = restaurantName
                Log.e("edit order list", "Adapter setted")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            // A reply without "items", or an item without "restaurant_item".
            e.printStackTrace()
        }
    }

    /**
     * Parses the shown subtotal after stripping ApiConfig.currencySymbol. Double parsing tolerates the
     * leftover space. item "1" adds and "2" subtracts: "12.5" with "1" and 3.0 gives "15.5". Any
     * other item value leaves updatedTotal empty, so the labels show only the currency.
     */
    override fun updateTotal(total: Double, item: String?) {
        // Reads the running subtotal back from the label itself, so the labels are the only place
        // the total is kept.
        val currentTotal = holder.subtotalPriceText.text.toString()
        val realTotal = currentTotal.replace(ApiConfig.currencySymbol, "").toDouble()
        var updatedTotal = ""
        when (item) {
            "1" -> updatedTotal = (realTotal + total).toString()
            "2" -> updatedTotal = (realTotal - total).toString()
        }

        holder.subtotalPriceText.text = "${ApiConfig.currencySymbol} $updatedTotal"
        holder.deliveryPriceText.text = "${ApiConfig.currencySymbol} 00.00"
        holder.totalPriceText.text = "${ApiConfig.currencySymbol} $updatedTotal"
    }

    private fun openFragment(fragment: Fragment) {
        // context is cast to AppCompatActivity. Replacing into R.id.container with addToBackStack
        // means Back or popBackStack returns here, and onCreateView runs again on this instance,
        // taking the restore branch.
        val transaction = (context as AppCompatActivity).supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.enter, R.anim.exit,
            R.anim.enter, R.anim.exit)
        transaction.replace(R.id.container, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    private inner class ViewHolder(res: Int) {
        /**
         * Inflated without a parent, so layout params declared on the layout's root are not
         * applied.
         */
        val rootView: View = LayoutInflater.from(activity).inflate(res, null)
        val recyclerView: RecyclerView = rootView.findViewById(R.id.acceptOrdersRecycler)
        val calculationLayout: RelativeLayout = rootView.findViewById(R.id.calculation_layout)
        val subtotalTxt: TextView = rootView.findViewById(R.id.subtotal_txt)
        val subtotalPriceText: TextView = rootView.findViewById(R.id.subtotal_price_txt)
        val deliveryPriceText: TextView = rootView.findViewById(R.id.delivery_price_txt)
        val deliveryFeeText: TextView = rootView.findViewById(R.id.delivery_fee_txt)
        val totalPriceText: TextView = rootView.findViewById(R.id.total_price_txt)
        val totalTxt: TextView = rootView.findViewById(R.id.total_txt)
        val makePaymentButton: TextView = rootView.findViewById(R.id.makePayment)
        var layoutManager: LinearLayoutManager
        val backIcon: TextView = rootView.findViewById(R.id.backIcon)
        val moreIcon: TextView = rootView.findViewById(R.id.moreIcon)
        val restaurantNameText: TextView = rootView.findViewById(R.id.restaurant_name)

        /**
         * Needs a non-null activity; holder is built only in onCreateView, while the fragment is
         * attached.
         */
        init {
            layoutManager = LinearLayoutManager(activity)
            recyclerView.layoutManager = layoutManager
            backIcon.visibility = View.VISIBLE
            // Nested scrolling is off so the list moves with any enclosing scroll container rather
            // than scrolling on its own.
            recyclerView.isNestedScrollingEnabled = false
            // Both icons use the bundled icon font so their string resources render as glyphs.
            backIcon.typeface = FontLoader.getTypeface(activity, "fonts/fontawesome-webfont.ttf")
            moreIcon.typeface = FontLoader.getTypeface(activity, "fonts/fontawesome-webfont.ttf")
            moreIcon.visibility = View.VISIBLE
            moreIcon.setText(activity!!.resources.getString(R.string.fa_plusIcon))
        }
    }

    @SuppressLint("ResourceAsColor")
    private fun styleTextView(textView: TextView) {
        // The size is in scaled pixels, while the padding values are raw pixels: 25 on the left
        // and 10 at the bottom.
        textView.textSize = 15f
        textView.gravity = Gravity.CENTER
        textView.setTextColor(activity!!.resources.getColor(R.color.cart_category_color))
        textView.setSingleLine(true)
        textView.maxLines = 1
        textView.setPadding(25, 0, 0, 10)
    }
}
