/*
 * Hands the tapped item's uri to the adapter's imageListener, then pops the top fragment back
 * stack entry.
 */
package app.cart

import android.view.View
import androidx.appcompat.app.AppCompatActivity

class MediaItemClickListener(private val adapter: MediaAdapter, private val position: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        val listener = adapter.imageListener
        listener.onImageSelected(adapter.mediaItems[position].uri)

        // The adapter's context must be an AppCompatActivity, or this cast throws.
        val fragmentManager = (adapter.context as AppCompatActivity).supportFragmentManager
        fragmentManager.popBackStack()
    }
}
