/*
 * Shows help content fetched from the server as HTML and loads its inline images in the
 * background. onCreateView builds a HelpHolder, shows a CommonLoader and sends a GET to the help
 * endpoint with this fragment as the callback. onResult reads "helpcontent" from the JSON and
 * renders it with Html.fromHtml, passing this fragment as the image getter. Each image tag reaches
 * getDrawable, which returns an empty LevelListDrawable at once and starts an ImageLoadTask. When
 * the bitmap arrives, the task adds it to that drawable and sets the text again so the image gets
 * laid out.
 */
package app.address

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.api.ApiRequester
import app.api.ItemCallback
import app.ui.helpers.ApiConfig
import app.ui.helpers.CommonLoader
import app.ui.helpers.FontLoader
import com.eldetec.foodplus.R
import org.json.JSONObject
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL

class HelpFragment : Fragment(), View.OnClickListener, Html.ImageGetter, ItemCallback {
    lateinit var holder: HelpHolder
    lateinit var commonApiCallBack: ItemCallback
    lateinit var commonApiFile: ApiRequester
    lateinit var customLoader: CommonLoader

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        holder = HelpHolder(R.layout.help_page);
        customLoader = CommonLoader(activity)
        commonApiFile = ApiRequester()
        commonApiCallBack = this
        holder.backIcon.setOnClickListener(this)
        customLoader.show()
        // The reply arrives in onResult, which closes the loader shown above.
        commonApiFile.get(activity, "getHelp", ApiConfig.baseUrl + "help", 0, commonApiCallBack)
        return holder.root
    }

    override fun getDrawable(source: String?): Drawable {

        val levelDrawable = LevelListDrawable()
        // Placeholder bounds of 550×366 reserve room in the text until the real bitmap replaces
        // them.
        levelDrawable.setBounds(0, 0, 550, 366)
        ImageLoadTask().execute(source, levelDrawable)
        return levelDrawable
    }

    /**
     * An inner class, so onPostExecute can reach holder to refresh the text.
     */
    inner class ImageLoadTask : AsyncTask<Any?, Any?, Any?>() {

        var drawable: LevelListDrawable? = null

        /**
         * The params arrive as the source URL string, then the drawable. The method returns the
         * decoded Bitmap, or null after any of the caught errors.
         */
        override fun doInBackground(vararg params: Any?): Any? {
            val source: String = params[0] as String
            drawable = params[1] as LevelListDrawable
            Log.d("", "doInBackground $source")
            try {
                val input: InputStream = URL(source).openStream()
                try {
                    return BitmapFactory.decodeStream(input)
                } finally {
                    // The finally block closes the stream whether decoding returns or throws.
                    input.close()
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Runs on the main thread; a null bitmap leaves the placeholder empty at level 0.
         */
        override fun onPostExecute(result: Any?) {
            val bitmap: Bitmap? = result as Bitmap?
            Log.d("", "onPostExecute drawable " + drawable!!)
            if (bitmap != null) {
                val bitmapDrawable = BitmapDrawable(bitmap)
                drawable!!.addLevel(1, 1, bitmapDrawable)
                // The bounds switch to the bitmap's real size, e.g. 550×366 becomes 800×600.
                drawable!!.setBounds(0, 0, bitmap.width, bitmap.height)
                drawable!!.level = 1
                val content: CharSequence = holder.contentText.text
                // Assigning the same text again makes the TextView lay out once more and pick up
                // the new drawable size.
                holder.contentText.text = content
            }
        }

    }

    inner class HelpHolder(layout: Int) {

        val root: View =
                LayoutInflater.from(activity).inflate(layout, null)
        val contentText: TextView = root.findViewById(R.id.contentTxt)
        val backIcon: TextView = root.findViewById(R.id.backIcon)

        init {
            backIcon.typeface = FontLoader.getTypeface(activity,
                    "fonts/fontawesome-webfont.ttf")
        }
    }

    override fun onResult(tag: String, response: String, id: Int) {
        // The loader is closed through CommonLoader's static dialog, not through customLoader.
        CommonLoader.dialog.dismiss()
        val responseJson = JSONObject(response)
        // getString throws JSONException if the key is absent.
        val contentDesc: String? = responseJson.getString("helpcontent")
        var content: CharSequence = Html.fromHtml(contentDesc, this, null )
        holder.contentText.text = content
    }

    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.backIcon -> activity!!.supportFragmentManager.popBackStack()
        }
    }
}
