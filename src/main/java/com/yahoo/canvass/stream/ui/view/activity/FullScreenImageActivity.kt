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
import com.bumptech.glide.e.a.j
import com.bumptech.glide.e.e_2
import com.bumptech.glide.e.f_2
import com.yahoo.canvass.R2
import com.yahoo.canvass.stream.utils.glide.GlideImageLoader
import uk.co.senab.photoview.PhotoView

/**
 * Activity for showing an image full screen
 */
internal class FullScreenImageActivity : BaseActivity() {
    private var requestListener: e_2<Drawable>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no intent or no extras, the method returns before any layout is set.
        if (intent == null || intent.extras == null) {
            return
        }

        setContentView(R2.layout.canvass_full_screen_picture)
        val color = ColorDrawable(Color.BLACK)
        findViewById<FrameLayout>(R2.id.full_screen_image_view_container).background = color

        // Cannot be null here because of the check above.
        val extras = intent.extras!!
        //Extract the picture url
        val pictureUrl = extras.getString("key_image_url")

        //Extract the mime type
        val mimeType = extras.getString("key_mime_type")

        // Kept as a field so onStop can drop it. The first override hides the loading spinner and
        // returns false.
        requestListener = object : e_2<Drawable> {

            override fun a(resource: Drawable?, model: Any?, target: j<Drawable>?,
                                         dataSource: com.bumptech.glide.load.a_2?, isFirstResource: Boolean): Boolean {
                findViewById<ProgressBar>(R2.id.image_loading_progress)?.visibility = View.GONE
                return false
            }

            override fun a(): Boolean {
                return false
            }
        }

        // A missing mime type leaves the black container showing and starts no load.
        when (mimeType) {
            null -> {
                return
            }
            else -> {
                val requestOptions = f_2()
                // GIFs get different request options from all other image types.
                when (mimeType) {
                    "image/gif" -> requestOptions.a(android.R.color.transparent)
                    else -> requestOptions.a(com.bumptech.glide.load.b.j.d).b(true)
                }
                GlideImageLoader(this).loadUrl(pictureUrl,
                        findViewById<PhotoView>(R2.id.full_screen_image_view),
                        requestOptions, requestListener)

                // Window.statusBarColor exists only from API 21 onward.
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

    /**
     * Runs the base orientation logic first, then lets the image screen rotate freely.
     */
    override fun applyOrientation() {
        super.applyOrientation()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    companion object
}
