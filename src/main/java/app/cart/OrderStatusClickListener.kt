/*
 * Opens an OrderDetailFragment for the tapped order in R.id.container and adds it to the back
 * stack. Only the order number is passed: no order object or callbacks.
 */
package app.cart

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.address.OrderDetailFragment
import com.eldetec.foodplus.R

class OrderStatusClickListener(private val adapter: OrderStatusAdapter, private val position: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.selectedPosition = position

        val orderNumber = adapter.orders[position].orderNo

        val fragment = OrderDetailFragment()
        // A null orderNo throws here, before the transaction starts.
        fragment.orderNo = orderNumber!!
        val fragmentManager = (adapter.context as AppCompatActivity).supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.container, fragment)
        fragmentTransaction.addToBackStack(null)
        // A plain commit throws IllegalStateException if the activity has already saved its state.
        fragmentTransaction.commit()
    }
}
