/*
 * Builds an app intro screen of five pages, each pairing a caption with a screenshot. onCreate
 * fills two ViewPagers: main_pager with five text layers and inside_pager with five image layers,
 * in matching order so index i of one belongs with index i of the other. The main pager is then
 * linked to the image pager, and the back and next buttons and page changes are handed to listener
 * objects that receive this activity. Every view field is lateinit and assigned only in onCreate,
 * so reading one before onCreate runs throws.
 */
package com.eldetec.foodplus.Activity

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.eldetec.foodplus.EssentialLibs.LinkedViewpager.ViewPager
import com.eldetec.foodplus.R

import androidx.appcompat.app.AppCompatActivity

import app.listeners.IntroNextClickListener
import app.listeners.IntroBackClickListener
import app.listeners.IntroPageChangeListener

import app.widgets.pager.ViewListPagerAdapter

class AppIntroActivity : AppCompatActivity() {
    lateinit var mainPager: ViewPager
    lateinit var insidePager: ViewPager
    lateinit var textLayers: ArrayList<View>
    lateinit var textPagerAdapter: ViewListPagerAdapter
    lateinit var imageLayers: ArrayList<View>
    lateinit var imagePagerAdapter: ViewListPagerAdapter
    lateinit var moveBack: TextView
    lateinit var moveNext: TextView
    lateinit var slideUpAnim: Animation
    lateinit var slideDownAnim: Animation
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.appintro)

        // loads the animation
        slideUpAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_up)
        slideDownAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_down)
        mainPager = findViewById<ViewPager>(R.id.main_pager)
        insidePager = findViewById<ViewPager>(R.id.inside_pager)

        moveBack = findViewById<TextView>(R.id.moveBack)
        moveNext = findViewById<TextView>(R.id.moveNext)
        // Both arrow buttons use the Font Awesome icon font from assets, so the characters in
        // their text are drawn as icon glyphs.
        moveBack.typeface = Typeface.createFromAsset(assets,
                "fonts/fontawesome-webfont.ttf")
        moveNext.typeface = Typeface.createFromAsset(assets,
                "fonts/fontawesome-webfont.ttf")
        textLayers = ArrayList()
        imageLayers = ArrayList()

        // With a null root the inflated layers have no parent yet and their root layout attributes
        // are not turned into layout params; the pager adapters place them later.
        val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val imgLayer1 = inflater.inflate(R.layout.transparent_layer_image, null)
        setLayerImage(imgLayer1, R.drawable.screenshot_1)
        val imgLayer2 = inflater.inflate(R.layout.transparent_layer_image, null)
        setLayerImage(imgLayer2, R.drawable.screenshot_2)
        val imgLayer3 = inflater.inflate(R.layout.transparent_layer_image, null)
        setLayerImage(imgLayer3, R.drawable.screenshot_3)
        val imgLayer4 = inflater.inflate(R.layout.transparent_layer_image, null)
        setLayerImage(imgLayer4, R.drawable.screenshot_4)
        val imgLayer5 = inflater.inflate(R.layout.transparent_layer_image, null)
        setLayerImage(imgLayer5, R.drawable.screenshot_5)
        // Insertion order is page order, so imgLayer1 is page 0 of the image pager.
        imageLayers.add(imgLayer1)
        imageLayers.add(imgLayer2)
        imageLayers.add(imgLayer3)
        imageLayers.add(imgLayer4)
        imageLayers.add(imgLayer5)
        imagePagerAdapter = ViewListPagerAdapter(imageLayers)
        insidePager.adapter = imagePagerAdapter

        // define the layers of pager
        val layer1 = inflater.inflate(R.layout.transparent_layer, null)
        setLayerText(layer1, "Fast, easy food delivery")
        val layer2 = inflater.inflate(R.layout.transparent_layer, null)
        setLayerText(layer2, "Food that's fresh, and just how you want it")
        val layer3 = inflater.inflate(R.layout.transparent_layer, null)
        setLayerText(layer3, "Order from hundreds of local restaurants")
        val layer4 = inflater.inflate(R.layout.transparent_layer, null)
        setLayerText(layer4, "See your food as it's on the way")
        val layer5 = inflater.inflate(R.layout.transparent_layer, null)
        setLayerText(layer5, "Keep track of your orders at ease")
        // Added in the same order as the screenshots, so caption n sits over screenshot n.
        textLayers.add(layer1)
        textLayers.add(layer2)
        textLayers.add(layer3)
        textLayers.add(layer4)
        textLayers.add(layer5)

        textPagerAdapter = ViewListPagerAdapter(textLayers)
        // Both pagers get their adapters before they are linked, so each already has its five
        // pages when the follow link is made.
        mainPager.adapter = textPagerAdapter
        // the image pager scrolls along with the text pager
        mainPager.setFollowViewPager(insidePager)
        // Each listener is given the activity itself rather than a single view, which lets it
        // reach the public pager and button fields.
        moveNext.setOnClickListener(IntroNextClickListener(this))
        moveBack.setOnClickListener(IntroBackClickListener(this))
        mainPager.setOnPageChangeListener(IntroPageChangeListener(this))
    }

    /**
     * Puts a drawable resource id on the layer's image view; the layer must contain a view with id
     * image, or the non-null ImageView assignment fails.
     */
    fun setLayerImage(layer: View, image: Int) {
        val imageView: ImageView = layer.findViewById(R.id.image)
        imageView.setImageResource(image)
    }

    /**
     * Reads the caption font from assets on each call, once per caption here; a null text leaves
     * the TextView empty.
     */
    fun setLayerText(layer: View, text: String?) {
        val tf = Typeface.createFromAsset(assets,
                "PROXIMANOVA-REGULAR-WEBFONT.TTF")
        val textView: TextView = layer.findViewById(R.id.text)
        textView.text = text
        textView.typeface = tf
    }
}
