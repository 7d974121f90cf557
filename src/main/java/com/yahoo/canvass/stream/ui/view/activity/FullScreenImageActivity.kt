/*
 * Shows one image from a URL full screen on a black background, loading it through
 * GlideImageLoader into a zoomable PhotoView. The URL and mime type come from intent extras. A
 * Glide listener removes the progress spinner once loading succeeds or fails. Gifs get a
 * transparent placeholder; other images are cached on disk as decoded resources and skip the
 * memory cache. Orientation is left unlocked so the image follows device rotation.
 */
package com.yahoo.canvass.stream.ui.view.activity

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.yahoo.canvass.R2
import com.yahoo.canvass.stream.utils.glide.GlideImageLoader
import uk.co.senab.photoview.PhotoView

/**
 * Activity for showing an image full screen
 */
internal class FullScreenImageActivity : BaseActivity() {
    private var requestListener: RequestListener<Drawable>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without extras the activity returns before any layout is set, so nothing is shown.
        if (intent == null || intent.extras == null) {
            return
        }

        setContentView(R2.layout.canvass_full_screen_picture)
        val color = ColorDrawable(Color.BLACK)
        findViewById<FrameLayout>(R2.id.full_screen_image_view_container).background = color

        val extras = intent.extras!!
        //Extract the picture url
        val pictureUrl = extras.getString("key_image_url")

        //Extract the mime type
        val mimeType = extras.getString("key_mime_type")

        // Kept as a field so onStop can drop it. Both overrides hide the loading spinner and
        // return false.
        requestListener = object : RequestListener<Drawable> {

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?,
                                         dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                findViewById<ProgressBar>(R2.id.image_loading_progress)?.visibility = View.GONE
                // Returning false lets Glide go on and put the drawable into the PhotoView; true
                // would mean the listener had handled it.
                return false
            }

            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                findViewById<ProgressBar>(R2.id.image_loading_progress)?.visibility = View.GONE
                // False here also lets Glide apply its normal failure handling to the target.
                return false
            }
        }

        when (mimeType) {
            // With no mime type nothing is loaded and the status bar keeps its color, although the
            // black background is already set.
            null -> {
                return
            }
            else -> {
                val requestOptions = RequestOptions()
                // Any value other than exactly "image/gif" takes the else branch.
                when (mimeType) {
                    "image/gif" -> requestOptions.placeholder(android.R.color.transparent)
                    else -> requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE).skipMemoryCache(true)
                }
                GlideImageLoader(this).loadUrl(pictureUrl,
                        findViewById<PhotoView>(R2.id.full_screen_image_view),
                        requestOptions, requestListener)

                // statusBarColor exists only from API 21.
                if (Build.VERSION.SDK_INT >= 21) {
                    val window = window
                    window.statusBarColor = Color.BLACK
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onStop() {
        super.onStop()
        requestListener = null
    }

    override fun applyOrientation() {
        super.applyOrientation()
        // Set after super, so it replaces whatever orientation the base class requested.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    companion object
}
