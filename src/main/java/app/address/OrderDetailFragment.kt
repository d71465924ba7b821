/*
 * Shows one order's details and lets the user rate, cancel, edit or reorder it. When its view is
 * created it fetches the order from the server, and onResult parses the reply into orderDetail and
 * orderDetailList, which fill the labels, rating bars and item list. Every request passes this
 * fragment as its callback, so all replies come back through onResult, which branches on the tag
 * string sent with each request. A successful reorder reply stores temp_id and starts a background
 * thread. connectSocket and readSocketResponse then send that id to the dispatch host and watch
 * the replies for "next_step". On "next_step", processSocketMessage polls order/loading, and that
 * reply decides between the payment and unavailable dialogs. orderNo, paymentMethod, order and
 * itemRemoveListener must be set before the view is created, because onCreateView reads them.
 */
package app.address

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiRequester
import app.api.ItemCallback
import app.callback.ChangeCallback
import app.callback.ItemRemovalListener
import app.cart.OrderDetailAdapter
import app.model.AddOnModel
import app.model.Order
import app.model.OrderData
import app.model.OrderDetail
import app.ui.helpers.AlertDialog2
import app.ui.helpers.ApiConfig
import app.ui.helpers.CommonLoader
import app.ui.helpers.FontLoader
import app.ui.helpers.LoadingDialog
import app.ui.helpers.NetworkUtils
import com.eldetec.foodplus.R
import com.eldetec.foodplus.Utils.App
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import de.hdodenhof.circleimageview.CircleImageView
import java.io.DataOutputStream
import java.io.IOException
import java.net.Socket
import java.util.Timer
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own click listener for every clickable view and as the ItemCallback for every API
 * request it makes, so there is one onClick and one onResult for the whole screen.
 */
@SuppressLint("StaticFieldLeak")
@Suppress("NAME_SHADOWING")
class OrderDetailFragment: Fragment(), View.OnClickListener, ItemCallback {
        /**
         * Built in onCreateView on the main thread, so its callback runs there whatever thread
         * sends the message. Any message to it shows acceptDasherLoader.
         */
        lateinit var openHandler: Handler
        /**
         * Also built on the main thread; any message dismisses acceptDasherLoader, and the message
         * code (0 or 1 below) is ignored.
         */
        lateinit var closeHandler: Handler
        lateinit var iconFont: Typeface
        /**
         * Used both as the request tag for the detail fetch and as the tag onResult matches to
         * parse that reply.
         */
        val logTag: String = "OrderDetail"
        /**
         * Put into the detail URL and sent as re_order_no. An empty value yields a URL ending in
         * "order/detail//".
         */
        @JvmField var orderNo:String = ""
        /**
         * Sent unchanged as payment_method with a reorder.
         */
        @JvmField var paymentMethod = "3"
        /**
         * Holds the order fields parsed from the detail reply; the rating replies later update it.
         * Rated flags are the strings "true" and "false", and a missing field leaves null, which
         * matches neither.
         */
        @JvmField var orderDetail = OrderData("sample")
        // Set when opened for an upcoming order: cancel and edit are offered, and a cancel removes it from the list
        var itemRemoveListener: ItemRemovalListener? = null
        /**
         * Only tested for null here: non-null shows cancel and edit and enables the
         * delivered-order redirect in onResult.
         */
        var order: Order? = null
        var addCallBack: ChangeCallback? = null
        lateinit var commonApiFile : ApiRequester
        lateinit var customLoader: CommonLoader
        lateinit var commonApiCallBack: ItemCallback
        lateinit var acceptDasherLoader : LoadingDialog
        /**
         * Replaced by a fresh Thread on every successful reorder reply.
         */
        lateinit var thread : Thread
        /**
         * Set only from a successful re_order reply. The socket code reads it, so it must be
         * assigned before that code runs, or the lateinit access throws.
         */
        lateinit var tempId : String
        /**
         * Assigned by connectSocket; processSocketMessage closes it.
         */
        lateinit var socket : Socket
        /**
         * Only ever cancelled, in onDestroy.
         */
        lateinit var timer : Timer
        lateinit var orderDetailItemAdapter : OrderDetailAdapter
        /**
         * Only appended to; it is created empty in onCreateView, so each new view starts from an
         * empty list, and the adapter shows this list.
         */
        lateinit var orderDetailList : ArrayList<OrderDetail>

        // View
        lateinit var backIcon: TextView
        lateinit var cart_img: TextView
        lateinit var thanks_img: TextView
        lateinit var delivery_address_img: TextView
        lateinit var total_val_txt: TextView
        lateinit var delivery_address_val: TextView
        lateinit var ordered_items_list: RecyclerView
        lateinit var restaurant_show_rating: SimpleRatingBar
        lateinit var reOrderLay: RelativeLayout
        lateinit var rateReviewCard: CardView
        lateinit var rateReviewCardDasher: CardView
        lateinit var rateOrderTxt: TextView
        lateinit var restaurant_show_rating_dasher: SimpleRatingBar
        lateinit var restaurant_name:TextView


        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val view: View = inflater.inflate(R.layout.order_detail_layout, container, false)
            // activity!! throws if the fragment is detached; onCreateView runs while it is
            // attached.
            customLoader = CommonLoader(activity!!)
            commonApiFile = ApiRequester()
            // Every request below passes this, so each reply lands in onResult.
            commonApiCallBack = this
            timer = Timer()
            openHandler = Handler(openCallback)
            closeHandler = Handler(closeCallback)
            restaurant_name = view.findViewById(R.id.restaurant_name)
            acceptDasherLoader = LoadingDialog(activity!!)
            orderDetailList = ArrayList()
            restaurant_show_rating_dasher = view.findViewById(R.id.restaurant_show_rating_dasher)
            reOrderLay = view.findViewById(R.id.reOrderLay)
            rateOrderTxt = view.findViewById(R.id.rateOrderTxt)
            backIcon = view.findViewById(R.id.backIcon)
            cart_img = view.findViewById(R.id.cart_img)
            thanks_img = view.findViewById(R.id.thanks_img)
            delivery_address_img = view.findViewById(R.id.delivery_address_img)
            total_val_txt = view.findViewById(R.id.total_val_txt)
            delivery_address_val = view.findViewById(R.id.delivery_address_val)
            ordered_items_list = view.findViewById(R.id.ordered_items_list)
            rateReviewCard = view.findViewById(R.id.rateReviewCard)
            restaurant_show_rating = view.findViewById(R.id.restaurant_show_rating)
            val orderedItemsListLayoutManager = LinearLayoutManager(activity)
            ordered_items_list.layoutManager = orderedItemsListLayoutManager
            // Turns off the RecyclerView's part in nested scrolling, so the item list does not
            // scroll separately.
            ordered_items_list.isNestedScrollingEnabled = false
            rateOrderTxt.setOnClickListener(this)
            reOrderLay.setOnClickListener(this)
            backIcon.setOnClickListener(this)
            rateReviewCardDasher = view.findViewById(R.id.rateReviewCardDasher)
            rateReviewCardDasher.setOnClickListener(this)
            thread = Thread(HandlerPoster(this))
            // Cancel and edit exist only for orders opened with an Order object; otherwise they
            // keep their layout visibility and have no listener.
            if (order != null) {
                view.findViewById<TextView>(R.id.cancelOrderTxt).apply { visibility = View.VISIBLE; setOnClickListener(this@OrderDetailFragment) }
                view.findViewById<TextView>(R.id.editOrderTxt).apply { visibility = View.VISIBLE; setOnClickListener(this@OrderDetailFragment) }
            }

            iconFont = FontLoader.getTypeface(activity, FontLoader.FONTAWESOME)
            val font = Typeface.createFromAsset(activity!!.assets, "Ubuntu-R.ttf")

            backIcon.typeface = iconFont
            delivery_address_img.typeface = iconFont
            thanks_img.typeface = iconFont
            cart_img.typeface = iconFont

            // The loader shown here is dismissed at the top of onResult. For example, orderNo
            // "1024" requests baseUrl + "order/detail/1024/".
            if (NetworkUtils.isNetworkAvailable(activity)){
                customLoader.show()
                val getOrderDetailsUrl = ApiConfig.baseUrl + "order/detail/" + orderNo + "/"
                commonApiFile.get(activity,logTag,getOrderDetailsUrl,0,commonApiCallBack)
            }else{
                // Without a network nothing is requested, so the labels keep their layout text and
                // orderDetail stays as constructed.
                NetworkUtils.showMessage(
                    activity,
                    activity!!.resources.getString(R.string.noNetworkText),
                    false
                )
            }
            return view
        }

        override fun onDestroy() {
            super.onDestroy()
            // Stops the timer's thread when the fragment is destroyed.
            timer.cancel()
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
        }

        @Suppress("NAME_SHADOWING")
        override fun onClick(view: View) {
            // Each branch is keyed by the clicked view's id; ids with no branch do nothing.
            when(view.id){
                R.id.backIcon ->{
                    activity!!.supportFragmentManager.popBackStack()
                }
                R.id.rateReviewCardDasher ->{
                    // The dialog opens only when dasherIsRated is exactly "false". A "true" value,
                    // or null before the detail reply arrives or when the field is absent, makes
                    // the tap do nothing.
                    if (orderDetail.dasherIsRated.equals("false")){
                        // Rate Dasher Code
                        val dialog = Dialog(activity!!)
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        dialog.setContentView(R.layout.dasher_rating_popup)
                        dialog.window!!.attributes.windowAnimations = R.style.DialogSlideAnim
                        dialog.window!!
                            .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                        val dasherImage : CircleImageView =
                            dialog.findViewById(R.id.userImage)
                        val userName : TextView =
                            dialog.findViewById(R.id.userName)

                        val cutlery_img = dialog.findViewById<TextView>(R.id.cutlery_img)
                        cutlery_img.typeface = FontLoader.getTypeface(activity, FontLoader.FONTAWESOME)
                        val rateText = dialog.findViewById<TextView>(R.id.rateText)
                        // A failed image load is swallowed, and the placeholder colour stays.
                        try {
                            App.getPicasso()
                                .load(orderDetail.dasherImage)
                                .placeholder(R.color.gray_color)
                                .error(R.color.gray_color)
                                .into(dasherImage, null)
                        }catch (e:Exception){
                        }

                        try {
                            userName.text = orderDetail.dasherName
                        }catch (e:Exception){}
                        val edtReview : TextView = dialog.findViewById(R.id.edtReview)
                        val simpleRatingBar = dialog.findViewById<SimpleRatingBar>(R.id.restaurant_rating)

                        val titleTxt = dialog.findViewById<TextView>(R.id.titleTxt)
                        titleTxt.text = "Rate & Review - Dasher"
                        val close_icon = dialog.findViewById<TextView>(R.id.close_icon)

                        //Setting up iconFonts
                        close_icon.typeface = FontLoader.getTypeface(activity, FontLoader.FONTAWESOME)
                        close_icon.setOnClickListener(DismissDialogListener(dialog))
                        val btnSubmit = dialog.findViewById<TextView>(R.id.btnSubmit)
                        if (!orderDetail.dasherIsRated.equals("false")){
                            rateText.text = "You already rated for this delivery"
                            try {
                                btnSubmit.visibility = View.GONE
                                simpleRatingBar.setIndicator(true)
                                val rate:Float = orderDetail.dasherRating!!.toFloat()
                                simpleRatingBar.rating = rate
                                edtReview.text = orderDetail.dasherReview
                                edtReview.isEnabled = false
                            }catch (e:Exception){
                                e.printStackTrace()
                            }
                        }
                        // Submission goes to DasherRatingSubmitListener with the review field,
                        // rating bar and dialog. A reply tagged "rateReviewDasher" then marks the
                        // dasher rated in onResult.
                        btnSubmit.setOnClickListener(
                            DasherRatingSubmitListener(
                                this@OrderDetailFragment,
                                edtReview,
                                simpleRatingBar,
                                dialog
                            )
                        )
                        // Back presses and outside taps do not close this dialog, unlike the
                        // restaurant dialog below, which allows both.
                        dialog.setCancelable(false)
                        dialog.show()
                    }
                }
                R.id.rateOrderTxt ->{
                    // Same gate as the dasher dialog, using the restaurant's isRated flag.
                    if (orderDetail.isRated.equals("false")){
                        // Rate Restaurant Code
                        val dialog = Dialog(activity!!)
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        dialog.setContentView(R.layout.rating_popup)
                        dialog.window!!.attributes.windowAnimations = R.style.DialogSlideAnim
                        dialog.window!!
                            .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                        dialog.setCancelable(true)
                        dialog.setCanceledOnTouchOutside(true)
                        val edtReview = dialog.findViewById<TextView>(R.id.edtReview)
                        val close_icon = dialog.findViewById<TextView>(R.id.close_icon)
                        val cutlery_img = dialog.findViewById<TextView>(R.id.cutlery_img)
                        cutlery_img.typeface = FontLoader.getTypeface(activity, FontLoader.FONTAWESOME)
                        val rateText = dialog.findViewById<TextView>(R.id.rateText)
                        //Setting up iconFonts
                        close_icon.typeface = FontLoader.getTypeface(activity, FontLoader.FONTAWESOME)
                        close_icon.setOnClickListener(DismissClickListener(dialog))
                        val btnSubmit = dialog.findViewById<TextView>(R.id.btnSubmit)
                        val simpleRatingBar = dialog.findViewById<SimpleRatingBar>(R.id.restaurant_rating)

                        val titleTxt = dialog.findViewById<TextView>(R.id.titleTxt)
                        titleTxt.text = "Rate & Review - Restaurant"
                        if (!orderDetail.isRated.equals("false")){
                            rateText.text = "You rated for the delivery"
                            btnSubmit.visibility = View.GONE
                            simpleRatingBar.setIndicator(true)
                            val rate:Float = orderDetail.rating!!.toFloat()
                            simpleRatingBar.rating = rate
                            val review:String? = if(orderDetail.review.equals("")){
                                "No Reviews....."
                            }else{
                                orderDetail.review
                            }
                            edtReview.text = review
                            edtReview.isEnabled = false
                        }
                        // A reply tagged "rateReview" is what sets isRated to "true" in onResult,
                        // so later taps stop opening this dialog.
                        btnSubmit.setOnClickListener(
                            RatingSubmitListener(
                                this@OrderDetailFragment,
                                edtReview,
                                simpleRatingBar,
                                dialog
                            )
                        )
                        dialog.show()
                    }
                }
                R.id.reOrderLay ->{
                    // The loader stays up until onResult dismisses it on the reply.
                    customLoader.show()
                    // Local copies shadow the fields; the request uses these values.
                    val orderNo = this.orderNo
                    val paymentMethod = this.paymentMethod
                    val reOrderDetailUrl = ApiConfig.baseUrl + "re/place/order/"
                    // With orderNo "1024" and the default method, the body is re_order_no=1024 and
                    // payment_method=3; the reply is tagged "re_order".
                    val reOrderParamsHashMap: HashMap<String, String> =
                        hashMapOf("re_order_no" to orderNo, "payment_method" to paymentMethod)
                    System.out.println("Payment Params " + paymentMethod)
                    commonApiFile.post(activity,"re_order",reOrderParamsHashMap,reOrderDetailUrl,0,commonApiCallBack)
                }
                R.id.cancelOrderTxt ->{
                    // Nothing is sent until the user confirms through CancelOrderClickListener. A
                    // reply tagged "cancelOrder" then removes the order from the list and closes
                    // this screen.
                    val builder = AlertDialog2.Builder(activity!!)
                    builder.message = "Are you sure want to cancel this order?"
                    builder.positiveText = "Yes"
                    builder.negativeText = "No"
                    builder.setListener(CancelOrderClickListener(this))
                    builder.show()
                }
                R.id.editOrderTxt ->{
                    // restaurantId!! throws if the detail reply has not arrived or lacked
                    // restaurant_id.
                    val editOrdersFragment = EditOrdersFragment()
                    editOrdersFragment.orderNo = orderNo
                    editOrdersFragment.restaurantId = orderDetail.restaurantId!!
                    // Added to the back stack, so pressing back returns to this screen.
                    activity!!.supportFragmentManager.beginTransaction().replace(R.id.container, editOrdersFragment).addToBackStack(null).commit()
                }
            }
        }

        /**
         * Acts only when the text equals "next_step", ignoring case; other text is ignored. The
         * reader passes everything received so far, so "next_step" must be the whole stream up to
         * that point.
         */
        fun processSocketMessage(content: String) {
            if (content.equals("next_step", ignoreCase = true)){
                try {
                    // Dismisses the dasher loader through the main-thread handler, because this
                    // method runs on the socket thread.
                    closeHandler.sendEmptyMessage(1)
                }catch (e:Exception){
                    e.printStackTrace()
                }
                try {
                    // Closing the socket makes the blocked read in readSocketResponse throw, which
                    // ends its loop.
                    socket.close()
                }catch (e:IOException){
                    e.printStackTrace()
                }
                val loadingUrl = ApiConfig.baseUrl + "order/loading/"
                // tempId ties the poll to the order created by the reorder; the reply is tagged
                // "orderUpdate".
                val loadingParams: HashMap<String, String> =
                    hashMapOf("temp_id" to tempId)
                commonApiFile.post(activity,"orderUpdate",loadingParams,loadingUrl,0,commonApiCallBack)
            }
        }

        /**
         * Returning true marks the message handled.
         */
        val openCallback = object :  Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                acceptDasherLoader.show()
                return true
            }
        }

        val closeCallback = Handler.Callback {
            acceptDasherLoader.dismiss()
            true
        }



        @SuppressLint("SetTextI18n")
        @Suppress("NAME_SHADOWING")
        override fun onResult(from: String?, response: String, index: Int) {
            // Every reply, whatever its tag, first dismisses the shared loader.
            CommonLoader.dialog.dismiss()
            Log.e(logTag, "Response : $response")
            if (from == logTag) {
                try {
                    // invoice_no is required: getString throws JSONException if it is absent, and
                    // the catch below abandons the rest of the parse.
                    val mainJson = JSONObject(response)
                    orderDetail.invoiceNo = mainJson.getString("invoice_no")

                    @Suppress("UNUSED_VALUE")
                    var customerName = if (mainJson.has("user_name")) {
                        mainJson.getString("user_name")
                    } else null

                    @Suppress("UNUSED_VALUE")
                    var customerEmail = if (mainJson.has("user_email")) {
                        mainJson.getString("user_email")
                    } else null

                    @Suppress("UNUSED_VALUE")
                    var customerPhone = if (mainJson.has("user_phone")) {
                        mainJson.getString("user_phone")
                    } else null
                    // The address is read into customerEmail and stored as userAddress; it is null
                    // when user_address is absent.
                    customerEmail = if (mainJson.has("user_address")) {
                        mainJson.getString("user_address")
                    } else null
                    orderDetail.userAddress = customerEmail

                    val dasherMainJson = mainJson.getJSONObject("dasher_details") // Dasher details

                    // Each dasher field is optional. A failure in the second block leaves the
                    // fields after the failing one unchanged. For example, an image that is not an
                    // array leaves the name unset.
                    try {
                        orderDetail.dasherReview = if(dasherMainJson.has("review")){
                            dasherMainJson.getString("review")
                        }else null
                    }catch (e:Exception){}

                    try {
                        orderDetail.dasherRating = if(dasherMainJson.has("rating")){
                            dasherMainJson.getString("rating")
                        }else null
                        orderDetail.dasherIsRated = if(dasherMainJson.has("is_rated")){
                            dasherMainJson.getString("is_rated")
                        }else null
                        orderDetail.dasherImage = if (dasherMainJson.has("image")){
                            // Only the first URL of the image array is kept.
                            dasherMainJson.getJSONArray("image").getString(0)
                        }else null
                        orderDetail.dasherName = if (dasherMainJson.has("name")){
                            dasherMainJson.getString("name")
                        }else null

                    }catch (e:Exception){}

                    // Expects a numeric rating whenever is_rated is "true"; for example, "4.5"
                    // sets the dasher bar to 4.5.
                    if (orderDetail.dasherIsRated.equals("true")){
                     restaurant_show_rating_dasher.rating = orderDetail.dasherRating!!.toFloat()
                    }

                    // items is required; its absence ends the parse in the catch below.
                    val dishDetails = mainJson.getJSONObject("items")

                    orderDetail.restaurantName = if (dishDetails.has("restaurant")) {
                        dishDetails.getString("restaurant")
                    } else null
                    orderDetail.restaurantId = if (dishDetails.has("restaurant_id")){
                        dishDetails.getString("restaurant_id")
                    }else null
                    orderDetail.isRated = if (dishDetails.has("is_rated")){
                        dishDetails.getString("is_rated")
                    }else null

                    val deliveryCharge = if (dishDetails.has("delivery_fee")) {
                        dishDetails.getString("delivery_fee")
                    } else null //Delivery fee
                    orderDetail.total = if (dishDetails.has("total")){
                        dishDetails.getString("total")
                    } else null
                    val reOrderId = if (dishDetails.has("re_order_id")){
                        dishDetails.getString("re_order_id")
                    } else null
                    restaurant_name.text = orderDetail.restaurantName
                    // The review object is optional. If it is missing, or the rating is null, the
                    // restaurant bar keeps its previous value, and the exception is only printed.
                    try {
                        orderDetail.review = if (dishDetails.getJSONObject("review").has("review")){
                            dishDetails.getJSONObject("review").getString("review")
                        }else null
                        orderDetail.rating = if (dishDetails.getJSONObject("review").has("rating")){
                            dishDetails.getJSONObject("review").getString("rating")
                        }else null
                        val rate:Float = orderDetail.rating!!.toFloat()
                        restaurant_show_rating.rating = rate
                    }catch (e:Exception){
                        e.printStackTrace()
                    }

                    delivery_address_val.text = orderDetail.userAddress
                    // For example, a symbol "$" and total "12.50" show "$ 12.50". A null total
                    // shows the text "null".
                    total_val_txt.text = ApiConfig.currencySymbol + " " + orderDetail.total
                    orderDetail.status = if (dishDetails.has("status")){
                        dishDetails.getString("status")
                    }else null

                    // item_detail_list is required. Each entry becomes an OrderDetail built with
                    // its index.
                    val items = dishDetails.getJSONArray("item_detail_list")
                    val dishesList: ArrayList<OrderDetail> = ArrayList()
                    for (k in 0 until items.length()){
                        // This local shadows the field, which is why the restaurant name below is
                        // read through this.orderDetail.
                        val orderDetail = OrderDetail(k)
                        //Get each menu item
                        val eachItem = items.getJSONObject(k)

                        @Suppress("UNUSED_VALUE")
                        val specialIns = if (eachItem.has("special_inst")) {
                            eachItem.getString("special_inst")
                        } else null
                        orderDetail.dishName = if (eachItem.has("dish_name")){
                            eachItem.getString("dish_name")
                        } else null
                        orderDetail.dishImage = if (eachItem.has("dish_image")){
                            eachItem.getString("dish_image")
                        } else null

                        @Suppress("UNUSED_VALUE")
                        val price = if (eachItem.has("unit_price")){
                            eachItem.getString("unit_price")
                        }else null

                        orderDetail.subTotal = if (eachItem.has("item_sub_total")){
                            eachItem.getString("item_sub_total")
                        } else null
                        orderDetail.quantity = if (eachItem.has("quantity")){
                            eachItem.getString("quantity")
                        }else null

                        @Suppress("UNUSED_VALUE")
                        val discount = if (eachItem.has("dish_disc")) {
                            eachItem.getString("dish_disc")
                        } else null
                        orderDetail.restaurant = this.orderDetail.restaurantName

                        // add_on is required for every item. Each add-on is a positional array of
                        // name, price and quantity: ["Cheese","1.00","2"] gives Cheese, 1.00, 2.
                        val addonsJsonArray = eachItem.getJSONArray("add_on")
                        val addOnsList = ArrayList<AddOnModel>()
                        for (l in 0 until addonsJsonArray.length()){
                            val addOnModel = AddOnModel(l)
                            addOnModel.name = addonsJsonArray.getJSONArray(l).getString(0)
                            addOnModel.price = addonsJsonArray.getJSONArray(l).getString(1)
                            addOnModel.quantity = addonsJsonArray.getJSONArray(l).getString(2)
                            addOnsList.add(addOnModel)
                        }
                        orderDetail.addons = addOnsList
                        orderDetailList.add(orderDetail)
                        // dishesList is filled alongside the field list, but only the field list
                        // reaches the adapter.
                        dishesList.add(orderDetail)
                    }

                    // The comparison is case-sensitive. The transaction does not stop the parse,
                    // so the adapter below is still attached to this fragment's list.
                    if (order != null && orderDetail.status.equals("Delivered") && orderDetail.dasherIsRated.equals("false")) {
                        // A delivered, unrated upcoming order is rated (dasher, then food) before anything else
                        val dasherRatingFragment = DasherRatingFragment()
                        dasherRatingFragment.orderNo = orderNo
                        dasherRatingFragment.restaurantId = orderDetail.restaurantId
                        activity!!.supportFragmentManager.beginTransaction().replace(R.id.container, dasherRatingFragment).addToBackStack(null).commit()
                    }
                    // A cancelled order hides both rating cards; any other status leaves them as
                    // laid out.
                    if(orderDetail.status.equals("Cancelled")){
                        rateReviewCard.visibility = View.GONE
                        rateReviewCardDasher.visibility = View.GONE
                    }
                    // A new adapter over the accumulated list is set on each detail reply.
                    orderDetailItemAdapter = OrderDetailAdapter(activity!!,orderDetailList)
                    ordered_items_list.adapter = orderDetailItemAdapter
                    orderDetailItemAdapter.notifyDataSetChanged()
                } catch (e: JSONException) {
                    // An error reply (the requester then shows its message), or one without the invoice
                    // or dasher fields.
                    e.printStackTrace()
                }
            }else if (from == "rateReview"){
                // This branch has no try block, so the reply must carry review and rating;
                // otherwise the JSONException leaves onResult.
                val ratingJson = JSONObject(response)
                orderDetail.isRated = "true"
                orderDetail.review = ratingJson.getString("review")
                orderDetail.rating = ratingJson.getString("rating")
                // For example, rating "3" sets the restaurant bar to 3.0.
                val rate:Float = orderDetail.rating!!.toFloat()
                restaurant_show_rating.rating = rate
            }else if (from == "rateReviewDasher"){
                val ratingJson = JSONObject(response)
                // After this, a dasher-card tap no longer opens the rating dialog.
                orderDetail.dasherIsRated = "true"
                orderDetail.dasherReview = ratingJson.getString("review")
                orderDetail.dasherRating = ratingJson.getString("rating")
                val rate:Float = orderDetail.dasherRating!!.toFloat()
                restaurant_show_rating_dasher.rating = rate
            }else if (from == "cancelOrder"){
                // Only upcoming orders have a listener, so only they are removed from the list
                // before the screen closes.
                itemRemoveListener?.onRemove()
                activity!!.supportFragmentManager.popBackStack()
            }else if (from == "re_order"){
                try {
                    val jsonObject = JSONObject(response)
                    CommonLoader.dialog.dismiss()
                    // status must be present; if it is missing, getString throws and the catch
                    // only prints. Any value other than "false" counts as success.
                    if (jsonObject.getString("status") != "false"){
                        // Must be stored before the thread starts, because the socket code sends
                        // it.
                        tempId = jsonObject.getString("temp_id")
                        // A thread starts only once, so each reorder gets a new one.
                        thread = Thread(HandlerPoster(this))
                        thread.start()
                    }else{
                        NetworkUtils.showMessage(activity,"There is no Available dasher \n please try again later !!! ",false)
                    }
                }catch (e:JSONException){
                    e.printStackTrace()
                }
            }else if (from == "orderUpdate"){
                Log.e("Loading API", "Response : $response")
                try {
                    val responseObj = JSONObject(response)
                    // A missing message becomes "", and then nothing below runs.
                    val message = if(responseObj.has("message")){
                        responseObj.getString("message")
                    }else ""
                    CommonLoader.dialog.dismiss()
                    if (!TextUtils.isEmpty(message)){
                        // "Success" dismisses the dasher loader both directly and through
                        // closeHandler. It then asks for payment, passing payment_transaction_id,
                        // or "" when absent.
                        if (message.equals("Success", ignoreCase = true)){
                            acceptDasherLoader.dismiss()
                            val paymentTransId = if (responseObj.has("payment_transaction_id")){
                                responseObj.getString("payment_transaction_id")
                            }else ""
                            closeHandler.sendEmptyMessage(0)
                            val builder = AlertDialog2.Builder(activity!!)
                            builder.message = "Your order is accepted.Please Make Payment"
                            builder.positiveText = "OK"
                            builder.setMessageColor(activity!!.resources.getColor(R.color.black))
                            builder.setPositiveButtonColor(activity!!.resources.getColor(R.color.home_cutlery_img_bg))
                            builder.setListener(PaymentDialogClickListener(this@OrderDetailFragment,paymentTransId))
                            builder.show()
                        }else if (message.equals("failed", ignoreCase = true)){
                            closeHandler.sendEmptyMessage(0)
                            val builder = AlertDialog2.Builder(activity!!)
                            builder.message = "Dashers are unavailable for delivery. Please try after sometime"
                            builder.positiveText = "OK"
                            builder.setMessageColor(activity!!.resources.getColor(R.color.black))
                            builder.setPositiveButtonColor(activity!!.resources.getColor(R.color.home_cutlery_img_bg))
                            builder.setListener(OrderDialogClickListener(0, this@OrderDetailFragment))
                            builder.show()
                        }else if (!message.equals("loading", ignoreCase = true)){
                            val builder = AlertDialog2.Builder(activity!!)
                            builder.message = "Dashers are unavailable for delivery. Please try after sometime"
                            builder.positiveText = "OK"
                            builder.setMessageColor(activity!!.resources.getColor(R.color.black))
                            builder.setPositiveButtonColor(activity!!.resources.getColor(R.color.home_cutlery_img_bg))
                            builder.setListener(OrderDialogClickListener(1, this@OrderDetailFragment))
                            builder.show()
                            CommonLoader.dialog.dismiss()
                            closeHandler.sendEmptyMessage(0)
                        }
                    }

                }catch (e: JSONException){
                    e.printStackTrace()
                }
            }
        }

        /**
         * Opens a blocking TCP connection to the dispatch host and port. Android forbids this on
         * the main thread, so it has to run on a background thread. The Socket constructor
         * connects or throws IOException, in which case nothing is read.
         */
        fun connectSocket() {
            try {
                socket = Socket(ApiConfig.dispatchHost, ApiConfig.dispatchPort)
                val connection = if (socket.isConnected) {
                    "Socket is connected"
                } else {
                    "Socket is not Connected"
                }
                println(connection)
                // Blocks this thread until the stream ends or the socket is closed.
                readSocketResponse()
            }catch (e:IOException){
                e.printStackTrace()
            }
        }

        /**
         * Sends tempId, then reads replies in chunks of up to 100 bytes until read returns -1. Any
         * read failure, including the one caused by processSocketMessage closing the socket, drops
         * silently into the outer catch.
         */
        fun readSocketResponse() {
            if (socket.isConnected) {
                try {
                    val out = DataOutputStream(socket.getOutputStream())
                    // toByteArray encodes the id as UTF-8.
                    out.write(tempId.toByteArray())
                    out.flush()

                    val buffer = ByteArray(100)
                    var count: Int
                    // Never reset between reads, so text split across reads still matches. For
                    // example, "next" then "_step" makes the second call see "next_step".
                    var message = ""
                    while ((socket.getInputStream().read(buffer)).also { count = it } > 0) {
                        try {
                            println("comes $count")
                            for (i in 0 until count) {
                                println("Data value " + buffer[i])
                                println("Characters are:" + buffer[i].toChar())
                                // Each byte becomes one char directly, without charset decoding.
                                val currentMessage = buffer[i].toChar().toString()
                                message += currentMessage
                            }
                            println("Socket Print content $message")
                            processSocketMessage(message)
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                }catch (e:Exception){
                }
            }
        }
}
