/*
 * Lists the device's images in a four-column grid so one can be picked through MediaAdapter, and
 * pops itself off the back stack when the back icon is tapped. Each time the view is built,
 * onCreateView empties mediaItems and the shared imageUris, then queries MediaStore's external
 * images ordered by _ID. On Android 10 (Q) and later it keeps an image by its stored SIZE alone;
 * earlier releases read each file's pixel dimensions and on-disk length instead. The kept items go
 * to a MediaAdapter together with imageListener, which the caller must set before the view is
 * built.
 */
package app.address

import android.content.ContentUris
import android.database.Cursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cart.MediaAdapter
import app.callback.ImageListener
import app.model.MediaItem
import app.ui.helpers.FontLoader
import com.eldetec.foodplus.R
import java.io.File

class GalleryFragment : Fragment(), View.OnClickListener {

    /**
     * imageUris lives in the companion, so every instance shares one list, and any instance
     * building its view clears it.
     */
    companion object {
        @JvmField
        val NONE: GalleryFragment? = null
        @JvmField
        var imageUris = ArrayList<Uri>()
    }

    lateinit var rootView: View
    lateinit var medias_list: RecyclerView
    /**
     * The list stays on the fragment across view re-creation, which is why onCreateView empties it
     * first instead of appending to old entries.
     */
    var mediaItems: ArrayList<MediaItem> = ArrayList()

    lateinit var adapter: MediaAdapter
    lateinit var imageListener: ImageListener
    lateinit var backIcon: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // This local is the same list object as the field, so clearing or filling it changes the
        // field too.
        var mediaItems: ArrayList<MediaItem> = this.mediaItems
        // A view made again lists the images afresh.
        mediaItems.clear()
        // Inflating with a null parent means the layout root gets no layout params from a
        // container.
        rootView = inflater.inflate(R.layout.external_file_media, null)
        medias_list = rootView.findViewById(R.id.medias_list)
        val gridLayoutManager: GridLayoutManager
        gridLayoutManager = GridLayoutManager(activity, 4)

        medias_list.layoutManager = gridLayoutManager

        imageUris.clear()
        backIcon = rootView.findViewById(R.id.backIcon)
        // The back icon's text is drawn with this icon font, so its characters show as glyphs.
        backIcon.typeface = FontLoader.getTypeface(activity,
                "fonts/fontawesome-webfont.ttf")
        backIcon.setOnClickListener(this)

        var cursor: Cursor? = null
        // From Q on, the filter uses only the SIZE column and no file is opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // query external storage
            val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val projections = arrayOf(
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.ORIENTATION,
                    MediaStore.Images.Media.SIZE
            )

            val order = MediaStore.Images.Media._ID

            cursor = activity!!.contentResolver.query(collection, projections, null, null, order)
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE))
                    // Integer division floors: up to 205,823 bytes gives kb 200 and is kept, while
                    // 205,824 bytes gives 201 and is dropped.
                    val kb = size / 1024
                    if (kb <= 200) {
                        val id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                        // Builds a content URI from the row id, e.g. id 42 appends /42 to the
                        // external images URI.
                        val image: Uri? = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                        mediaItems.add(MediaItem(image!!, false))
                    }
                }
            }
        } else {
            // Before Q, each row's DATA file path is read and checked on disk.
            val projections = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID)
            val order = MediaStore.Images.Media._ID
            cursor = activity!!.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projections, null, null, order)
            var pngIndex = -1
            var realPath = ""
            if (cursor != null) {
                var largeEnough: Boolean
                while (cursor.moveToNext()) {
                    realPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                    val baseFile: Uri? = Uri.parse(realPath)
                    // The search ignores case and looks anywhere in the path, so "/a/b.PNG" is
                    // skipped entirely, with no size checks.
                    pngIndex = baseFile.toString().indexOf(".png", 0, false)
                    if (pngIndex < 0) {
                        val uri: Uri? = Uri.parse("file://$realPath")
                        val options = BitmapFactory.Options()
                        // Only the bounds are decoded, so the pixels are never loaded just to
                        // learn the size.
                        options.inJustDecodeBounds = true
                        BitmapFactory.decodeFile(File(uri!!.path).absolutePath, options)
                        var imageHeight = -1
                        var imageWidth = -1
                        imageHeight = options.outHeight
                        imageWidth = options.outWidth
                        // Both sides must reach 500 pixels: a 600×499 image is dropped.
                        largeEnough = imageHeight >= 500 && imageWidth >= 500
                        if (largeEnough) {
                            val file = File(uri.path)
                            // The same floored 200 KB cap as the Q branch, here taken from the
                            // file's length on disk.
                            val kb = file.length() / 1024
                            if (kb <= 200) {
                                mediaItems.add(MediaItem(uri, false))
                            }
                        }
                    }
                }
            }
        }

        cursor!!.close()

        // imageListener must be assigned before this view is created, or the lateinit access
        // throws.
        adapter = MediaAdapter(imageListener, activity!!, mediaItems)
        medias_list.adapter = adapter
        return rootView
    }

    override fun onClick(v: View) {
        if (v.id == R.id.backIcon) {
            activity!!.supportFragmentManager.popBackStack()
        }
    }
}
