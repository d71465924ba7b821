/*
 * Binds a list of MediaItem entries to a RecyclerView. Each row is inflated from
 * external_media_repeat_item, and the item's uri is loaded into the row's image through
 * App.getPicasso(). Taps are handled by MediaItemClickListener, which reads imageListener, context
 * and mediaItems back from this adapter, so those public fields are state shared with it. The row
 * count always equals mediaItems.size.
 */
package app.cart

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callback.ImageListener
import app.model.MediaItem
import app.ui.helpers.FontLoader
import com.eldetec.foodplus.R
import com.eldetec.foodplus.Utils.App

/**
 * Shows media thumbnails. Tapping one sends its URI to imageListener.
 */
class MediaAdapter(var imageListener: ImageListener, var context: Context?, var mediaItems: ArrayList<MediaItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Being an inner class lets it use the adapter's context to load the icon font.
     */
    inner class MediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mediaImage: ImageView
        var tickIcon: TextView
        init {
            mediaImage = itemView.findViewById<ImageView>(R.id.media_image)
            val selectImage = itemView.findViewById<CheckBox>(R.id.media_select)
            tickIcon = itemView.findViewById<TextView>(R.id.tick_icon)
            // Renders tickIcon with the fontawesome face loaded by FontLoader, so its text shows
            // as an icon glyph.
            tickIcon.setTypeface(FontLoader.getTypeface(context, "fonts/fontawesome-webfont.ttf"))
            val selectLayout = itemView.findViewById<RelativeLayout>(R.id.selectLay)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val mediaHolder = viewHolder as MediaViewHolder
        // Placeholder and error use the same gray color, so a pending load and a failed load look
        // alike; noFade skips the fade-in when the image arrives.
        val requestCreator = App.getPicasso().load(mediaItems[position].uri)
        requestCreator.noFade()
        requestCreator.placeholder(R.color.gray_color)
        requestCreator.error(R.color.gray_color)
        requestCreator.into(mediaHolder.mediaImage, null)

        // A new listener is attached on every bind, holding the position from this bind; on a tap,
        // that index is read from mediaItems.
        mediaHolder.mediaImage.setOnClickListener(MediaItemClickListener(this, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The parent is passed for layout params only, with attach set to false, because
        // RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(context).inflate(R.layout.external_media_repeat_item, parent, false)
        return MediaViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mediaItems.size
    }
}
