package app.cart

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.address.OrderDetailFragment
import com.eldetec.foodplus.R

class AddItemClickListener(private val adapter: OrderListAdapter, private val position: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.selectedPosition = position

        // A null orderNo throws here, before any fragment is created.
        val uniqueID = adapter.orders[position].orderNo!!

        val ord = adapter.orders[position]

        val listener = adapter.itemRemoveListener
        val listener1 = adapter.clickListener

        // The fields are set before the transaction, so they are present when the fragment starts.
        val myFragment = OrderDetailFragment()
        myFragment.itemRemoveListener = listener
        myFragment.order = ord
        myFragment.addCallBack = listener1
        myFragment.orderNo = uniqueID
        val fragmentManager = (adapter.context as AppCompatActivity).supportFragmentManager
        fragmentManager.beginTransaction().also {
            it.replace(R.id.container, myFragment)
            it.addToBackStack(null)
            // This avoids IllegalStateException after the activity saved its state, but the
            // transaction can be lost on restore.
            it.commitAllowingStateLoss()
        }
        // Runs the replace now instead of on a later main-loop pass. It throws if fragmentManager
        // is still null.
        myFragment.fragmentManager!!.executePendingTransactions()
    }
}
