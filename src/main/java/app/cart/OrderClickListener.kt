/*
 * On a tap, records the row as the adapter's selection. It then replaces R.id.container with an
 * OrderDetailFragment that carries the tapped order, its number and the adapter's remove and click
 * callbacks. The transaction joins the back stack, so Back returns to the list.
 */
package app.cart

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.address.OrderDetailFragment
import com.eldetec.foodplus.R

class OrderClickListener(private val adapter: OrderListAdapter, private val position: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.selectedPosition = position

        // orderNo must be non-null, or this throws before any fragment is created.
        val orderNumber = adapter.orders[position].orderNo!!

        val selectedOrder = adapter.orders[position]

        val removeListener = adapter.itemRemoveListener
        val callback = adapter.clickListener

        val detailFragment = OrderDetailFragment()
        detailFragment.itemRemoveListener = removeListener
        detailFragment.order = selectedOrder
        detailFragment.addCallBack = callback
        detailFragment.orderNo = orderNumber
        val fragmentManager = (adapter.context as AppCompatActivity).supportFragmentManager
        fragmentManager.beginTransaction().also {
            it.replace(R.id.container, detailFragment)
            it.addToBackStack(null)
            it.commitAllowingStateLoss()
        }
        // Runs the queued replace immediately, so the detail fragment is in place before onClick
        // returns.
        detailFragment.fragmentManager!!.executePendingTransactions()
    }
}
