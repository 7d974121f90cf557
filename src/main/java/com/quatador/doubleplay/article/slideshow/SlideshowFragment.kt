/*
 * Shows one slideshow image in a TouchImageView sized to the full screen. onCreate reads the
 * ArticleImage that SlideshowPagerAdapter stores under SLIDESHOW_ELEMENTS, and onCreateView
 * inflates and sizes the view. onStart loads the image URL and onStop clears the view, so the
 * image is shown only while the fragment is started. DoublePlaySlideshowPager reads the internal
 * imageView to check whether the image is at its bounds.
 */
package com.quatador.doubleplay.article.slideshow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import androidx.fragment.app.Fragment
import com.quatador.doubleplay.article.R
import com.quatador.doubleplay.article.viewmodel.ArticleImage
import com.quatador.doubleplay.article.widgets.TouchImageView
import com.quatador.doubleplay.ui.common.image.clear
import com.quatador.doubleplay.ui.common.image.loadImg
import com.quatador.doubleplay.ui.common.util.DisplayUtil

class SlideshowFragment : Fragment() {
    internal var imageView: TouchImageView? = null
    private lateinit var mImage: ArticleImage
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment has no arguments; SlideshowPagerAdapter.getItem always sets them.
        mImage = arguments!!.getParcelable("SLIDESHOW_ELEMENTS")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dp_art_fragment_slideshow, null)
        imageView = view.findViewById(R.id.ivSlide)

        // fix margins to show entire image
        val width = DisplayUtil.getDisplayMetrics(context!!).widthPixels
        val screenContext = context!!
        var height = DisplayUtil.getDisplayMetrics(screenContext).heightPixels
        // Before KitKat the status bar height is subtracted so the image fits below it: for
        // example, 1920 px with a 75 px bar gives 1845.
        if (!DisplayUtil.isKitKatOrLater(null)) {
            height -= DisplayUtil.getStatusBarHeight(screenContext.resources)
        }
        imageView?.let {
            val params = it.layoutParams
            params.height = height
            params.width = width
        }

        return view
    }

    /**
     * Sets an AlphaAnimation on the current slide relaying the alpha change.  This method does nothing
     * if the image view of this SlideshowFragment has not been created.
     *
     * @param alpha the desired opaqueness of the view.
     */
    fun fadeImage(alpha: Float) {
        imageView?.let {
            val anim = AlphaAnimation(alpha, alpha)
            // A zero-length animation with fillAfter applies the alpha at once and keeps it after
            // the animation ends.
            anim.duration = 0
            anim.fillAfter = true
            it.startAnimation(anim)
        }
    }

    override fun onStart() {
        // Nothing loads if the view was not created or the image has no URL.
        imageView?.let {
            mImage.url?.apply {
                it.loadImg(url = this)
            }
        }

        super.onStart()
    }

    override fun onStop() {
        imageView?.clear()
        super.onStop()
    }

    companion object
}
