/*
 * Shows an article's image slideshow in a ViewPager, with a heading, a page counter, a share
 * overlay and a caption that expands and collapses. onAttach copies the SlideshowLaunchInfo from
 * the arguments into fields. onCreateView then builds the adapter from those images and fills in
 * the initial page. Each onPageSelected resets the caption state and registers a one-shot layout
 * listener, which decides whether the "read more" control is shown. Tapping the caption resizes
 * its ScrollView with CaptionAnimation, between a measured collapsed height and the height of a
 * hidden full-text copy. A confirmed single tap on the pager hides or shows the heading and
 * footer, and scrolling cross-fades the two neighbouring page fragments.
 */
package com.quatador.doubleplay.article.slideshow

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.quatador.doubleplay.article.R
import com.quatador.doubleplay.article.interfaces.ArticleActionHandler
import com.quatador.doubleplay.article.viewmodel.ArticleData
import com.quatador.doubleplay.article.viewmodel.ArticleImage
import com.quatador.doubleplay.article.widgets.CaratRotation
import com.quatador.doubleplay.article.widgets.TextViewWithEllipsis
import com.quatador.doubleplay.ui.common.actions.ClickType
import com.yahoo.android.fonts.TextFontUtils

/**
 * Registers itself as the pager's page-change listener, so the caption and counter follow the
 * selected page.
 */
class SlideshowPagerFragment : Fragment(), ViewPager.OnPageChangeListener {
    private var pager: DoublePlaySlideshowPager? = null
    private var headingView: TextView? = null
    private var captionView: TextViewWithEllipsis? = null
    private var dummyCaptionView: TextViewWithEllipsis? = null
    private var captionHolder: ScrollView? = null
    private var pageNumberView: TextView? = null
    private var shareOverlay: ImageView? = null

    private var footer: RelativeLayout? = null
    private var captionContainer: LinearLayout? = null
    private var readMoreContainer: LinearLayout? = null
    private var readMoreSwitcher: TextSwitcher? = null
    private var readMoreCarat: ImageView? = null

    private var heading: String? = null
    /**
     * Starts empty so the adapter and onPageSelected still work when no launch info was supplied
     * and onAttach returned early.
     */
    private var images: List<ArticleImage> = ArrayList(0)

    private var articleUrl: String? = null
    private var articleId: String? = null
    private var sectionName: String? = null
    private var streamId: String? = null
    private var contentId: String? = null
    /**
     * Index into images that is selected when the view is created; comes from the launch info.
     */
    private var initialPage: Int = 0

    private val gestureListener = GestureTapListener()
    private var adapter: SlideshowPagerAdapter? = null
    /**
     * Incremented in onPageSelected for every selection of a position other than 0.
     */
    private var pageChangeCount: Int = 0
    /**
     * Kept across recreation through the "is_saved" key written in onSaveInstanceState.
     */
    private var isSaved: Boolean = false
    /**
     * Last angle the carat was rotated to: 0 for the "read more" orientation, 180 for "read less".
     * rotateCarat uses it to skip an animation that would land on the angle it already has.
     */
    private var arrowRotation: Float = 0.toFloat()
    /**
     * False from each page selection until the caption's first global layout, so ellipsis
     * callbacks before that point cannot update the button.
     */
    private var layoutDone: Boolean = false
    /**
     * Upper bound in pixels for the expanded caption holder, read from a dimension resource in
     * onCreateView.
     */
    private var captionMaxHeight: Int = 0
    /**
     * -1 means not yet measured; filled in on the first expand after a page selection and reset by
     * onPageSelected.
     */
    private var collapsedHeight: Int = -1
    /**
     * Same -1 convention as collapsedHeight, measured from dummyCaptionView on the first expand.
     */
    private var expandedHeight: Int = -1
    /**
     * Caption state that drives the read-more text and the direction of the next animation; every
     * page selection sets it back to true.
     */
    private var isCollapsed = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dp_art_slideshow_pager, container, false)
        pager = rootView.findViewById<DoublePlaySlideshowPager>(R.id.vpSlideshow)
        headingView = rootView.findViewById<TextView>(R.id.tvHeading)
        captionView = rootView.findViewById<TextViewWithEllipsis>(R.id.tvCaption)
        dummyCaptionView = rootView.findViewById<TextViewWithEllipsis>(R.id.tvDummyCaption)
        captionHolder = rootView.findViewById<ScrollView>(R.id.svCaptionHolder)
        pageNumberView = rootView.findViewById<TextView>(R.id.tvPageNumber)
        shareOverlay = rootView.findViewById<ImageView>(R.id.ivShareOverlay)
        footer = rootView.findViewById<RelativeLayout>(R.id.rlSlideshowFooter)
        captionContainer = rootView.findViewById<LinearLayout>(R.id.llCaptionContainer)

        readMoreContainer = rootView.findViewById<LinearLayout>(R.id.llReadMoreContainer)
        readMoreSwitcher = rootView.findViewById<TextSwitcher>(R.id.tsReadMore)
        readMoreCarat = rootView.findViewById<ImageView>(R.id.ivReadMoreCarat)

        val context = inflater.context
        // The pager is only wired up when a context, a host activity and the pager view all exist;
        // otherwise the slideshow stays empty.
        if (context != null && this.activity != null && pager != null) {
            val activity = this.activity
            adapter = SlideshowPagerAdapter(childFragmentManager, images)
            pager!!.adapter = adapter

            pager!!.setOnPageChangeListener(this)
            pager!!.offscreenPageLimit = 1

            // Fills in the caption and page counter for the initial page directly, instead of
            // waiting for a listener callback from setting currentItem.
            onPageSelected(initialPage)
            pager!!.currentItem = initialPage

            val detector = GestureDetector(context, gestureListener)
            pager!!.setGestureDetector(detector)

            // View pager margin of 32dp
            val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, resources.displayMetrics).toInt()
            pager!!.pageMargin = margin
        }

        val headingContext: Context = inflater.context
        if (headingView != null) {
            headingView!!.text = heading
            TextFontUtils.applyFontToView(headingContext, headingView!!, TextFontUtils.FontOption.ROBOTO_LIGHT)
        }

        val lContext: Context = inflater.context
        if (readMoreSwitcher != null) {
            readMoreSwitcher!!.setFactory(ReadMoreViewFactory(lContext))

            val inAnimation = AlphaAnimation(0f, 1f)
            val outAnimation = AlphaAnimation(1f, 0f)
            inAnimation.duration = 300
            outAnimation.duration = 300
            readMoreSwitcher!!.inAnimation = inAnimation
            readMoreSwitcher!!.outAnimation = outAnimation

            // The switcher starts on "read more", which matches the collapsed caption that
            // onPageSelected sets up.
            readMoreSwitcher!!.setText(resources.getString(R.string.dpsdk_read_more))
        }

        if (readMoreCarat != null) {
            readMoreCarat!!.setImageDrawable(resources.getDrawable(R.drawable.double_play_down_arrow))
        }

        // A caption whose full height is larger than this scrolls inside captionHolder once
        // expanded.
        captionMaxHeight = lContext.resources
                .getDimensionPixelSize(R.dimen.slideshow_caption_max_height)

        val captionListener = CaptionClickListener()
        captionContainer?.setOnClickListener(captionListener)
        captionView?.setOnClickListener(captionListener)
        // Ellipsis changes on the caption re-evaluate the read-more button once the layout has
        // settled.
        captionView?.listeners?.add(CaptionEllipsisListener(captionListener))
        shareOverlay?.setOnClickListener(MediaClickListener())

        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails fast at attach time, because the share overlay later passes clicks to the host as
        // an ArticleActionHandler.
        if (activity !is ArticleActionHandler) {
            throw ClassCastException("Hosting activity must implement IArticleElementClickListener")
        }

        // With no launch info, the fields keep their defaults: an empty image list, a null heading
        // and page 0.
        val launchInfo = arguments?.getParcelable<SlideshowLaunchInfo>("slideshowInfo") ?: return
        heading = launchInfo.heading
        images = launchInfo.images
        articleUrl = launchInfo.articleUrl
        articleId = launchInfo.articleId
        sectionName = launchInfo.sectionName
        initialPage = launchInfo.initialPage
        streamId = launchInfo.streamId
        contentId = launchInfo.contentId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            isSaved = savedInstanceState.getBoolean("is_saved")
        }

        // Keeps this instance, and with it the images and the measured heights, across
        // configuration changes; onAttach still runs again on each new host.
        retainInstance = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("is_saved", isSaved)
        super.onSaveInstanceState(outState)
    }

    /**
     * The pager forwards touches to this listener through its GestureDetector; only a confirmed
     * single tap reacts, so double taps do not toggle the chrome.
     */
    private inner class GestureTapListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            toggleChrome()
            return false
        }
    }

    /**
     * Toggles the caption between two lines and its full height, capped at captionMaxHeight, and
     * keeps the read-more text and carat in step with it.
     */
    private inner class CaptionClickListener : View.OnClickListener {

        override fun onClick(v: View) {

            // Falls back to 1 when there is no caption view, so the old-API branch below is
            // skipped.
            var lines = if (captionView != null) captionView!!.lineCount else 1

            // On API 15 and lower, a caption longer than two lines gets end ellipsizing
            // explicitly.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && captionView != null && lines > 2) {
                captionView!!.ellipsize = TextUtils.TruncateAt.END
            }

            // A collapsed caption that is not truncated has nothing more to reveal, so the click
            // does nothing.
            if (captionView == null || isCollapsed && !captionView!!.truncated) {
                return
            }

            // Captured before the flip below; it tells CaptionAnimation to grow the line limit
            // when expanding or to scroll back to the top when collapsing.
            val expand = isCollapsed
            val startHeight: Int
            val endHeight: Int
            if (isCollapsed) {
                // The collapsed height is measured once per page, from the caption as currently
                // laid out at two lines.
                if (collapsedHeight < 0) {
                    collapsedHeight = captionView!!.height
                }
                startHeight = collapsedHeight
                if (expandedHeight < 0) {
                    // The dummy copy holds the same text with no line limit and is INVISIBLE, so
                    // it is laid out at its full height. Adding the caption's bottom padding gives
                    // the expanded target, and the copy is then set GONE so it stops taking space.
                    val staticLayout = dummyCaptionView!!.height
                    expandedHeight = staticLayout + captionView!!.compoundPaddingBottom
                    dummyCaptionView!!.visibility = View.GONE
                }

                // For example, with expandedHeight 500 and captionMaxHeight 300 the holder grows
                // only to 300 and the rest scrolls.
                endHeight = if (expandedHeight > captionMaxHeight) captionMaxHeight else expandedHeight
            } else {
                // Collapsing starts from the holder's current fixed height, as set by the previous
                // expand.
                startHeight = captionHolder!!.layoutParams.height
                endHeight = collapsedHeight
            }

            // Flipped before animating so the finally block below updates the button for the new
            // state.
            isCollapsed = !isCollapsed

            try {
                val animation = CaptionAnimation(captionHolder!!,
                        captionView!!,
                        startHeight,
                        endHeight,
                        2,
                        Integer.MAX_VALUE,
                        expand)

                animation.setAnimationListener(CaptionAnimationListener())
                animation.duration = 300
                if (captionHolder != null) {
                    captionHolder!!.startAnimation(animation)
                }
            } catch (e: Exception) {
                Log.e("SlideshowPagerFragment", "Error trying to animate caption: " + e.message)
                lines = if (expand) Integer.MAX_VALUE else 2
                if (captionHolder != null) {
                    captionHolder!!.smoothScrollTo(captionHolder!!.scrollX, 0)
                    captionHolder!!.layoutParams.height = endHeight
                }
                if (captionView != null) {
                    captionView!!.maxLines = lines
                }
                if (captionHolder != null) {
                    captionHolder!!.requestLayout()
                }
            } finally {
                // Runs whether or not the animation worked. Passing isCollapsed as forceShow keeps
                // "read more" visible right after a collapse, even before truncation is measured
                // again.
                updateReadMoreButton(isCollapsed, true)
            }
        }

        private inner class CaptionAnimationListener : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {
                // Not Used
            }

            /**
             * Sets the final line limit from where the height ended up. A holder at or below
             * collapsedHeight goes back to two lines, otherwise the limit is removed.
             */
            override fun onAnimationEnd(animation: Animation) {
                if (captionHolder!!.layoutParams.height <= collapsedHeight) {
                    captionView!!.maxLines = 2
                } else {
                    captionView!!.maxLines = Integer.MAX_VALUE
                }
            }

            override fun onAnimationStart(animation: Animation) {
                // Not Used
            }
        }
    }

    /**
     * Builds the TextViews that the TextSwitcher swaps between, styled with the shadow, size and
     * colour resources.
     */
    private class ReadMoreViewFactory internal constructor(private val context: Context) : ViewSwitcher.ViewFactory {

        override fun makeView(): View? {
            val textView = TextView(context)

            val resources = context.resources
            textView.setShadowLayer(1f, 2f, 2f, resources.getColor(R.color.text_shadow))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.small_text_body))
            textView.setTextColor(resources.getColor(R.color.slideshow_read_more_text))
            return textView
        }
    }

    private inner class CaptionEllipsisListener internal constructor(private val listener: View.OnClickListener) : TextViewWithEllipsis.EllipsisListener {

        /**
         * Before the first layout of a page, the one-shot listener in onPageSelected handles the
         * button, so early ellipsis changes are ignored.
         */
        override fun onEllipsisChanged() {
            if (layoutDone) {
                updateReadMoreButton(false, false)
            }
        }
    }

    private inner class MediaClickListener : View.OnClickListener {
        /**
         * Packs the slideshow into ArticleData, with the article URL in category and the article
         * id in author, and sends it to the host as a MEDIA_CLICK.
         */
        override fun onClick(v: View) {
            val ctx = activity
            if (ctx != null && ctx is ArticleActionHandler) {
                val articleData = ArticleData()
                articleData.type = "slideshow"
                articleData.slug = heading
                articleData.category = articleUrl
                articleData.author = articleId
                ctx.showAction(ClickType.MEDIA_CLICK, articleData, ctx)
            }
        }
    }

    // Shows "read more" while collapsed (if the caption is long or forceShow is set), "read less" while expanded
    private fun updateReadMoreButton(forceShow: Boolean, animate: Boolean) {
        val readMore: String

        // While collapsed, both the caption and the container are needed to decide visibility;
        // while expanded, "read less" is always shown.
        if (isCollapsed) {
            if (captionView == null || readMoreContainer == null) {
                return
            }

            // For example, a caption laid out at three lines shows the control even if truncated
            // is not set. INVISIBLE rather than GONE keeps the footer layout from shifting.
            if (captionView!!.truncated || captionView!!.lineCount > 2 || forceShow) {
                readMoreContainer!!.visibility = View.VISIBLE
                readMore = resources.getString(R.string.dpsdk_read_more)
                setReadMoreText(readMore, animate)
                rotateCarat(true)
            } else {
                readMoreContainer!!.visibility = View.INVISIBLE
            }
        } else {
            readMoreContainer?.visibility = View.VISIBLE
            readMore = resources.getString(R.string.dpsdk_read_less)
            setReadMoreText(readMore, animate)
            rotateCarat(false)
        }
    }

    /**
     * A user-initiated change uses setText, which plays the fade animations; otherwise
     * setCurrentText swaps the text without animating.
     */
    private fun setReadMoreText(text: String, isUserInitiated: Boolean) {
        if (readMoreSwitcher == null) {
            return
        }

        if (isUserInitiated) {
            readMoreSwitcher!!.setText(text)
        } else {
            readMoreSwitcher!!.setCurrentText(text)
        }
    }

    /**
     * Rotates the carat between 180 and 0 degrees: true rotates to the "read more" angle 0, false
     * to 180. For example, on expand it runs from 0 to 180 around the image centre and stores 180.
     * fillAfter keeps the final angle visible after the animation ends.
     */
    private fun rotateCarat(direction: Boolean) {
        if (readMoreCarat == null || direction && arrowRotation == 0f || !direction && arrowRotation == 180f) {
            return
        }

        arrowRotation = if (direction) 0f else 180f

        val cStart = if (direction) 180f else 0f
        val cEnd = if (!direction) 180f else 0f

        val midW = readMoreCarat!!.width.toFloat() / 2f
        val midH = readMoreCarat!!.height.toFloat() / 2f

        val animation = CaratRotation(cStart, cEnd, midW, midH)
        animation.duration = 300
        animation.fillAfter = true
        animation.interpolator = AccelerateInterpolator()
        readMoreCarat!!.startAnimation(animation)
    }

    /**
     * Resets all caption state for the newly shown page, because the same caption views are reused
     * for every page.
     */
    override fun onPageSelected(position: Int) {
        var caption = ""
        layoutDone = false

        // A position outside the image list leaves the caption empty instead of throwing.
        if (!images.isEmpty() && position < images.size) {
            caption = images[position].caption ?: ""
        }

        captionView?.let {
            it.text = caption
            it.maxLines = 2
            TextFontUtils.applyFontToView(activity!!, it, TextFontUtils.FontOption.ROBOTO_LIGHT)
        }

        dummyCaptionView?.let {
            it.visibility = View.INVISIBLE
            it.text = caption
            // The hidden copy is measured with different line spacing and font from the visible
            // caption, and that measured height becomes expandedHeight.
            it.setLineSpacing(-4f, 1f)
            TextFontUtils.applyFontToView(activity!!, it, TextFontUtils.FontOption.ROBOTO_REGULAR)
        }

        captionHolder?.let {
            // Undoes any fixed height left by an earlier caption animation.
            it.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        isCollapsed = true
        // Forces both heights to be measured again for the new caption text.
        collapsedHeight = -1
        expandedHeight = -1

        pageNumberView?.let {
            // For example, position 0 with five images shows "1 of 5".
            val text = String.format("%d of %d", position + 1, images.size)
            it.text = text

            TextFontUtils.applyFontToView(activity!!, it, TextFontUtils.FontOption.ROBOTO_REGULAR)
        }

        if (position != 0) {
            pageChangeCount++
        }

        // lineCount and truncated are only meaningful after layout. This listener updates the
        // button once the new caption is laid out, then removes itself.
        captionView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            @SuppressLint("NewApi")
            override fun onGlobalLayout() {
                if (!layoutDone) {
                    updateReadMoreButton(false, false)
                    layoutDone = true
                    // Below Jelly Bean only the older removal method exists.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        captionView?.viewTreeObserver?.removeGlobalOnLayoutListener(this)
                    } else {
                        captionView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                }
            }
        })
    }

    /**
     * Hides the heading and footer only when both are visible; any other combination shows both.
     */
    private fun toggleChrome() {
        var show = true

        if (headingView == null || footer == null) return

        if (headingView!!.visibility == View.VISIBLE && footer!!.visibility == View.VISIBLE) {
            show = false
        }

        if (show) {
            headingView!!.visibility = View.VISIBLE
            footer!!.visibility = View.VISIBLE

            // The read-more state may have changed while the footer was hidden, so it is refreshed
            // on showing.
            updateReadMoreButton(false, false)
        } else {
            headingView!!.visibility = View.GONE
            footer!!.visibility = View.GONE
        }
    }

    /**
     * Launch arguments for the fragment, read in onAttach. writeToParcel and CREATOR must keep the
     * same field order.
     */
    class SlideshowLaunchInfo : Parcelable {
        var heading: String? = null
        var articleId: String? = null
        var sectionName: String? = null
        var images: MutableList<ArticleImage>
        var contentId: String? = null
        var streamId: String? = null
        var articleUrl: String? = null
        var initialPage: Int = 0

        init {
            images = ArrayList(0)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(heading)
            dest.writeString(articleId)
            dest.writeString(sectionName)
            dest.writeString(contentId)
            dest.writeString(streamId)
            dest.writeString(articleUrl)
            dest.writeInt(initialPage)
            // Images are written last, as a parcelable array.
            dest.writeParcelableArray(images.toTypedArray(), flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SlideshowLaunchInfo> = object : Parcelable.Creator<SlideshowLaunchInfo> {
                override fun createFromParcel(`in`: Parcel): SlideshowLaunchInfo {
                    val info = SlideshowLaunchInfo()
                    info.heading = `in`.readString()
                    info.articleId = `in`.readString()
                    info.sectionName = `in`.readString()
                    info.contentId = `in`.readString()
                    info.streamId = `in`.readString()
                    info.articleUrl = `in`.readString()
                    info.initialPage = `in`.readInt()

                    // A null array leaves info.images as the empty list from init.
                    val parcelImages = `in`.readParcelableArray(ArticleImage::class.java.classLoader)
                    if (parcelImages != null) {
                        info.images = ArrayList(parcelImages.size)
                        for (parcelImage in parcelImages) {
                            info.images.add(parcelImage as ArticleImage)
                        }
                    }
                    return info
                }

                override fun newArray(size: Int): Array<SlideshowLaunchInfo> {
                    // Fills the array with empty instances rather than nulls.
                    return Array(size) { SlideshowLaunchInfo() }
                }
            }
        }

    }

    /**
     * Changes the ScrollView's layout height step by step from startHeight to endHeight. While
     * expanding it raises the text's line limit; while collapsing it scrolls back to the top.
     */
    class CaptionAnimation constructor(private val scrollView: ScrollView,
                                       private val textView: TextView,
                                       private val startHeight: Int,
                                       private val endHeight: Int,
                                       minLines: Int,
                                       maxLines: Int,
                                       private val animateLines: Boolean) : Animation() {

        private val minLines = MIN_LINES
        private val maxLines = MAX_LINES
        private val startScrollY: Int

        init {
            // The scroll offset at construction is the point the collapse scrolls back from.
            this.startScrollY = scrollView.scrollY
        }

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // For example, a startHeight of 100, an endHeight of 300 and an interpolatedTime of
            // 0.5 give 200.
            val newHeight = (startHeight + (endHeight - startHeight) * interpolatedTime).toInt()
            if (animateLines) {
                // The limit rises from 2 toward Integer.MAX_VALUE, so any time above 0 already
                // removes the practical limit. At time 0.001 it is about 2.1 million lines.
                textView.maxLines = (this.minLines + (this.maxLines - this.minLines) * interpolatedTime).toInt()
            } else {
                // For example, a startScrollY of 120 at time 0.25 scrolls to 90, reaching 0 at the
                // end.
                scrollView.smoothScrollTo(scrollView.scrollX, (startScrollY - startScrollY * interpolatedTime).toInt())
            }
            scrollView.layoutParams.height = newHeight
            scrollView.requestLayout()
        }

        /**
         * Returning true tells the framework this animation changes the view's bounds, since it
         * rewrites the layout height on each frame.
         */
        override fun willChangeBounds(): Boolean {
            return true
        }

        override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
            super.initialize(width, height, parentWidth, parentHeight)
            // Set here, so this interpolator replaces any interpolator assigned before the
            // animation starts.
            interpolator = AccelerateInterpolator(1.5f)
        }

        companion object {
            private const val MIN_LINES = 2
            private const val MAX_LINES = Integer.MAX_VALUE
        }
    }

    /**
     * Cross-fades the two visible pages. At a positionOffset of 0.3 the current page fades to 0.7
     * and the next to 0.3.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val currentFragment = getPageFragment(position, pager)
        val nextFragment = getPageFragment(position + 1, pager)
        nextFragment?.fadeImage(positionOffset)
        currentFragment?.fadeImage(1f - positionOffset)
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Fetches the page fragment through the adapter, with startUpdate and finishUpdate around
     * instantiateItem. On the last page position + 1 clamps to the same fragment, so the later
     * fadeImage call wins.
     */
    private fun getPageFragment(position: Int, viewPager: ViewPager?): SlideshowFragment? {
        // Returns null for a negative position, a missing adapter or an empty slideshow.
        if (position < 0 || adapter == null || adapter!!.count == 0) {
            return null
        }
        val startAtPosition = if (position >= adapter!!.count) (adapter!!.count - 1) else position

        adapter!!.startUpdate(viewPager!!)
        val pageFragment = adapter!!.instantiateItem(viewPager, startAtPosition) as SlideshowFragment

        adapter!!.finishUpdate(viewPager)

        return pageFragment
    }

    companion object
}
