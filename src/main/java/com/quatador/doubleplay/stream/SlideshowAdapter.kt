/*
 * Supplies slideshow slides from a list of image URLs. Each getView inflates or reuses a slide
 * layout, sets a default background color and then loads the image for that position. It also logs
 * a swipe through TrackingUtils whenever the requested position differs from the one last shown.
 * lastPosition carries that state between calls.
 */
package com.quatador.doubleplay.stream

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.quatador.doubleplay.R
import com.quatador.doubleplay.fragment.delegate.StreamClickTracker
import com.quatador.doubleplay.tracking.TrackingUtils
import com.quatador.doubleplay.ui.common.image.loadImg

class SlideshowAdapter(context: Context, resource: Int, private val uuid: String, private val streamPosition: Int, private val delegate: StreamClickTracker?) : ArrayAdapter<String>(context, resource) {

    private var imageView: ImageView? = null
    var lastPosition = 0
    private var imageCount: Int = 0

    private var viewCount: Int = 0
    private val inflater: LayoutInflater

    init {
        viewCount = 0
        inflater = LayoutInflater.from(context)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val imgUrl = getItem(position)
        viewCount++
        var view: View? = convertView
        if (convertView == null) {
            view = inflater.inflate(R.layout.dp_art_slideshow_slide, parent, false)
        }
        view?.let { imageView = it.findViewById<View>(R.id.ivSlideshowSlide) as ImageView? }
        imageView?.let {
            // Example: with lastPosition 0, a request for position 2 logs a swipe from 0 to 2 and
            // then sets lastPosition to 2. A repeat request for 2 logs nothing.
            if (lastPosition != position) {
                // user swiped to another image in the slideshow
                delegate?.let { delegate ->
                    TrackingUtils.logSlideshowSwipe(
                        delegate.streamType,
                        lastPosition,
                        position,
                        uuid,
                        streamPosition,
                        delegate.params as Map<String, Any>?
                    )
                }
            }
            // The default drawable is set first, so a reused view stops showing the previous
            // slide's image before loading starts.
            it.setImageDrawable(ContextCompat.getDrawable(context, R.color.stream_image_default_background_color))
            loadImg(it, imgUrl, null)
            it.visibility = View.VISIBLE
            lastPosition = position
        }
        return view!!
    }

    /**
     * Appends to the items already held rather than replacing them, then refreshes the views.
     */
    fun setImageUrls(imageUrl: ArrayList<String>) {
        imageCount = imageUrl.size
        for (i in 0 until imageUrl.size) {
            this.add(imageUrl[i])
        }

        notifyDataSetChanged()
    }
}
