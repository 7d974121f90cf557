/*
 * Renders one native ad unit inside a frame layout inflated from XML, and acts as the
 * AdViewController that the feedback popup calls back into. initViews looks up the child views
 * once and builds an AdFeedbackView with its popup, its radio options and its window container.
 * bindAd fills the text, call-to-action, app-install, feedback and media views from the ad unit,
 * but only when the unit's id changes. It also stores a media aspect ratio that onMeasure later
 * uses to size the media view to the available width. Click listeners forward taps to the ad
 * unit's notify methods; they are attached on bind and on attach, and removed on detach.
 */
package com.quatador.doubleplay.ads.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.flurry.android.common.util.NetworkUtils
import com.flurry.android.internal.AdParams
import com.flurry.android.internal.YahooNativeAdUnit
import com.flurry.android.ymadlite.widget.gif.GifImageView
import com.flurry.android.ymadlite.widget.video.VideoNativeAdController
import com.quatador.doubleplay.AppResources
import com.quatador.doubleplay.DoublePlay
import com.quatador.doubleplay.ads.AdFeedbackView
import com.quatador.doubleplay.ads.AdFeedbackView.BackKeyLayout
import com.quatador.doubleplay.ads.AdFeedbackView.DismissClickListener
import com.quatador.doubleplay.ads.AdFeedbackView.FeedbackInfoClickListener
import com.quatador.doubleplay.ads.AdFeedbackView.FeedbackInfoTapListener
import com.quatador.doubleplay.ads.AdFeedbackView.FeedbackOptionCheckListener
import com.quatador.doubleplay.ads.AdFeedbackView.HideIconClickListener
import com.quatador.doubleplay.ads.AdFeedbackView.SubmitClickListener
import com.quatador.doubleplay.ads.AdViewController
import com.quatador.doubleplay.ui.common.image.loadImg
import com.quatador.doubleplay.ui.common.util.FontProvider
import com.quatador.doubleplay.util.DisplayUtils

@Suppress("NAME_SHADOWING")
open class BaseAdView : FrameLayout, AdViewController {

    /**
     * Read in several places: the value 2 is passed to the AdFeedbackView constructor in
     * initViews, and the value 1 makes bindAd and updateAspectRatio prefer the 627x627 image and
     * turns off full-screen video. Because of this it must be set before initViews and bindAd run.
     */
    protected var displayType: Int = 0
    private var adContainer: View? = null
    protected var sponsoredTextView: TextView? = null
    private var sponsoredIconView: ImageView? = null
    protected var titleTextView: TextView? = null
    protected var learnMoreTextView: TextView? = null
    private var cpcWrapper: View? = null
    private var cpiWrapper: View? = null
    protected var installTextView: TextView? = null
    private var appIconView: ImageView? = null
    protected var appNameTextView: TextView? = null
    protected var downloadsTextView: TextView? = null
    private var ratingBar: VectorRatingBar? = null
    protected var categoryTextView: TextView? = null
    protected var sponsorTextView: TextView? = null
    private var mediaImageView: ImageView? = null
    private var videoContainer: FrameLayout? = null
    private var assetContainer: FrameLayout? = null
    protected var summaryTextView: TextView? = null
    private var feedbackIconView: View? = null
    private var feedbackManager: AdFeedbackView? = null
    private var videoController: VideoNativeAdController? = null
    /**
     * Guards initViews so that the lookups, the popup inflation and the radio button creation
     * happen only once per view, even though bindAd calls initViews on every bind.
     */
    private var initialized = false

    /**
     * Passed to AdParams.buildStreamImpression on every click and to loadVideoAdView; bindAd
     * updates it only when a new ad id is bound.
     */
    protected var position: Int = 0
    /**
     * Null until the first bindAd, so until then every click listener does nothing. Its id is
     * compared on each bind to skip rebinding the same ad.
     */
    protected var nativeAdUnit: YahooNativeAdUnit? = null
        protected set
    /**
     * Media height divided by width, set through setMediaAspectRatio during bindAd and multiplied
     * by the media width in onMeasure; it stays 1 until the first bind.
     */
    protected var aspectRatio: Float = 1f

    /**
     * While true, onMeasure recomputes the media view's layout size. It is set when an image URL
     * is bound and on configuration changes.
     */
    private var needsMediaResize = true

    /**
     * Each listener is created once and reused, so setClickListeners can detach and reattach the
     * same instances across attach, detach and rebind.
     */
    private val rootClickListener = AdRootClickListener()
    private val iconClickListener = AdIconClickListener()
    private val actionClickListener = AdActionClickListener()

    /**
     * Used by the learn-more and install buttons. When the ad offers a call action it reports a
     * call-to-action click; otherwise it reports a plain click. Both carry an impression built
     * from the current position.
     */
    private inner class AdActionClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            nativeAdUnit?.let {
                if (!it.isCallActionAvailable) {
                    it.notifyClicked(AdParams.buildStreamImpression(position))
                } else {
                    it.notifyCallToActionClicked(AdParams.buildStreamImpression(position))
                }
            }
        }
    }

    /**
     * Attached to the sponsored icon; it only forwards the tap to the bound ad unit.
     */
    private inner class AdIconClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            nativeAdUnit?.notifyAdIconClicked()
        }
    }

    /**
     * Handles taps on the whole ad view and branches on the ad unit's feedbackState. Any state
     * other than 2 and 3, including the 1 that bindAd sets, is reported as a normal click.
     */
    private inner class AdRootClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            nativeAdUnit?.let {
                when (it.feedbackState) {
                    // Feedback state 2 moves the footer popup into the feedback container and
                    // shows that container as its own dimmed overlay window. Nothing happens here
                    // when the layout had no feedback icon, because feedbackManager is then null.
                    2 -> {
                        val manager = feedbackManager
                        if (manager != null) {
                            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT)
                            // A view can have only one parent, and ViewGroup.addView throws
                            // IllegalStateException otherwise, so the footer is first detached
                            // from wherever a previous tap placed it.
                            if (manager.container != null) {
                                val feedbackView = manager.footerView!!
                                val parent = feedbackView.parent
                                if (parent is ViewGroup) {
                                    parent.removeView(manager.footerView)
                                }
                                manager.container!!.addView(manager.footerView, params)
                            }
                            // Configures a translucent window that dims what is behind it by half,
                            // uses the platform dialog animation and requests full screen.
                            val windowParams = WindowManager.LayoutParams()
                            windowParams.format = PixelFormat.TRANSLUCENT
                            windowParams.dimAmount = .5f
                            windowParams.windowAnimations = android.R.style.Animation_Dialog
                            windowParams.flags = windowParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                            windowParams.flags = windowParams.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                            // The container is likewise removed from any view parent before it is
                            // handed to the window manager.
                            val parent = manager.container!!.parent
                            if (parent is ViewGroup) {
                                parent.removeView(manager.container)
                            }
                            manager.windowManager.addView(manager.container, windowParams)
                        }
                    }
                    3 -> it.notifyFeedbackLearnMoreClicked(null)
                    else -> it.notifyClicked(AdParams.buildStreamImpression(position))
                }
            }
        }
    }

    /**
     * Constructor used when inflating the view from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Perform inflation from XML and apply a class-specific base style.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * The ids below are searched from rootView, the top of the hierarchy this view sits in, not
     * just from this view's children. A lookup that misses leaves its field null, and later uses
     * are null-safe, so a layout may omit any of these views.
     */
    fun initViews() {
        if (!initialized) {
            initialized = true
            adContainer = rootView.findViewById(AppResources.IdResources.dp_ad_container)
            sponsoredTextView = rootView.findViewById(AppResources.IdResources.dp_ad_sponsored_text)
            sponsoredIconView = rootView.findViewById(AppResources.IdResources.dp_ad_sponsored_icon)
            titleTextView = rootView.findViewById(AppResources.IdResources.dp_ad_title)
            learnMoreTextView = rootView.findViewById(AppResources.IdResources.dp_ad_cpc_cta)
            cpcWrapper = rootView.findViewById(AppResources.IdResources.dp_ad_cpc_wrapper)
            cpiWrapper = rootView.findViewById(AppResources.IdResources.dp_ad_cpi_wrapper)
            installTextView = rootView.findViewById(AppResources.IdResources.dp_ad_cpi_cta)
            appIconView = rootView.findViewById(AppResources.IdResources.dp_ad_app_icon)
            appNameTextView = rootView.findViewById(AppResources.IdResources.dp_ad_app_name)
            downloadsTextView = rootView.findViewById(AppResources.IdResources.dp_ad_app_downloads)
            ratingBar = rootView.findViewById(AppResources.IdResources.dp_ad_app_rating_bar)
            categoryTextView = rootView.findViewById(AppResources.IdResources.dp_ad_category)
            sponsorTextView = rootView.findViewById(AppResources.IdResources.dp_ad_sponsor_name)
            mediaImageView = rootView.findViewById(AppResources.IdResources.dp_ad_image)
            videoContainer = rootView.findViewById(AppResources.IdResources.dp_ad_video_container)
            assetContainer = rootView.findViewById(AppResources.IdResources.dp_ad_asset_container)
            summaryTextView = rootView.findViewById(AppResources.IdResources.dp_ad_summary)
            feedbackIconView = rootView.findViewById(AppResources.IdResources.dp_ad_feedback_icon)
            // The feedback machinery is built only when the layout has a feedback icon. Otherwise
            // feedbackManager stays null and the feedback branches of bindAd and the root click
            // listener do nothing.
            if (feedbackIconView != null) {
                feedbackManager = AdFeedbackView(displayType == 2, this, context)
                feedbackManager?.run feedback@{
                    adView = this@BaseAdView
                    anchorView = controller?.getFeedbackAnchorViewLeft()
                    feedbackLayout = this@BaseAdView.findViewById(AppResources.IdResources.double_play_ad_feedback_wrapper)
                    // Found under this view with the same id as feedbackIconView. Its clicks go to
                    // the feedback manager itself, which the feedback label refers to.
                    hideIcon = this@BaseAdView.findViewById(AppResources.IdResources.dp_ad_feedback_icon)
                    feedbackLayout?.let {
                        titleText = it.findViewById(AppResources.IdResources.double_play_ad_feedback_title)
                        subtitleText = it.findViewById(AppResources.IdResources.double_play_ad_feedback_subtitle)
                        feedbackIcon = it.findViewById(AppResources.IdResources.double_play_ad_feedback_more)
                    }
                    feedbackIcon?.setImageResource(AppResources.Drawables.double_play_ad_feedback_more)
                    hideIcon?.run {
                        setImageResource(AppResources.Drawables.double_play_down_arrow)
                        setOnClickListener(this@feedback)
                    }
                    // The layout must provide dp_ad_container as a RelativeLayout under this view,
                    // because this unchecked cast throws otherwise.
                    adContentLayout = this@BaseAdView.findViewById<View>(AppResources.IdResources.dp_ad_container) as RelativeLayout
                    // When contextRef yields no context, the popup and container below are not
                    // built. Each piece is created only if the manager does not already hold one.
                    contextRef.get()?.let { ctx ->
                        if (container == null) {
                            container = BackKeyLayout(ctx, ctx)
                            container!!.setOnClickListener(DismissClickListener(this@feedback))
                        }
                        if (feedbackView == null) {
                            // Inflated without a parent; it is attached elsewhere only when the
                            // popup is shown.
                            feedbackView = View.inflate(ctx, AppResources.LayoutResources.dp_ad_feedback_popup, null)
                        }
                        feedbackView?.run {
                            infoIcon = findViewById<View>(AppResources.IdResources.double_play_ad_feedback_peak) as ImageView
                            findViewById<View>(AppResources.IdResources.double_play_ad_feedback_policy_wrapper).setOnClickListener(FeedbackInfoTapListener(this@feedback))
                            findViewById<View>(AppResources.IdResources.double_play_ad_feedback_hide_wrapper).setOnClickListener(HideIconClickListener(this@feedback))
                            detailText = findViewById(AppResources.IdResources.double_play_feedback_policy_text_view)
                            closeIcon = findViewById(AppResources.IdResources.double_play_ad_feedback_policy_image)
                            headerText = findViewById(AppResources.IdResources.double_play_ad_feedback_hide_text_view)
                            arrowIcon = findViewById(AppResources.IdResources.double_play_ad_feedback_hide_image)

                            arrowIcon?.setImageResource(AppResources.Drawables.double_play_ad_hide)
                            closeIcon?.setImageResource(AppResources.Drawables.double_play_ad_info_popup)
                        }
                    }
                    contextRef.get()?.let { ctx ->
                        if (footerView == null) {
                            // The footer holds the feedback options. It is built once per manager,
                            // so the radio buttons are not added again on later calls.
                            footerView = View.inflate(ctx, AppResources.LayoutResources.dp_ad_feedback_action_popup, null)
                            footerView?.let { popupView ->
                                val rg = popupView.findViewById<View>(AppResources.IdResources.double_play_ad_feedback_group) as RadioGroup
                                val options = ctx.resources.getStringArray(AppResources.ArrayResources.dpsdk_ad_feedback_options)
                                val values = ctx.resources.getStringArray(AppResources.ArrayResources.double_play_ad_feedback_option_values)
                                // Labels and values are read from two parallel arrays by the same
                                // index, so the values array must be at least as long as the
                                // options array, or values[i] throws.
                                for (i in options.indices) {
                                    val option = options[i]
                                    val value = values[i]
                                    val button = RadioButton(ctx)
                                    button.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    button.setPadding(0, ctx.resources.getDimension(AppResources.Dimens.double_play_ad_feedback_option_padding).toInt(),
                                            0, ctx.resources.getDimension(AppResources.Dimens.double_play_ad_feedback_option_padding).toInt())
                                    button.text = option
                                    button.setTextColor(ContextCompat.getColor(ctx, AppResources.Colors.dp_ad_feedback_rg_text_color))
                                    button.typeface = FontProvider.getRegularFont(ctx)
                                    button.setButtonDrawable(AppResources.Drawables.double_play_ad_radio_button)
                                    // The machine value is kept in the tag, separate from the
                                    // visible label.
                                    button.tag = value
                                    // Replaces the left padding with 12 dp while keeping the
                                    // vertical padding set a few lines above.
                                    button.setPadding(DisplayUtils.dpToPx(ctx, 12), button.paddingTop,
                                            button.paddingRight, button.paddingBottom)
                                    rg.addView(button)
                                }
                                // Registered after all the buttons are added, so building the
                                // group fires no check events.
                                rg.setOnCheckedChangeListener(FeedbackOptionCheckListener(this@feedback, ctx))
                            }
                            footerView?.let {
                                submitButton = it.findViewById(AppResources.IdResources.double_play_ad_feedback_submit)
                                // The submit button starts with the disabled background.
                                submitButton!!.setBackgroundResource(AppResources.Drawables.double_play_ad_submit_disabled)
                                submitButton!!.setOnClickListener(SubmitClickListener(this@feedback))
                            }
                            if (footerView != null) {
                                footerView!!.findViewById<TextView>(AppResources.IdResources.double_play_ad_feedback_actions_info).setOnClickListener(FeedbackInfoClickListener(this@feedback))
                            }
                        }
                    }
                }
            }

            // Runs after the lookups because it sets fonts on the fields found above. It is open
            // so subclasses can choose other fonts.
            applyTypefaces()
        }
    }

    fun bindAd(yahooNativeAdUnit: YahooNativeAdUnit, position: Int) {
        initViews()
        // Rebinding the same id does nothing. For example, binding unit "a" at position 3 and then
        // unit "a" again at position 5 keeps position 3. TextUtils.equals treats two null ids as
        // equal.
        if (nativeAdUnit == null || !TextUtils.equals(nativeAdUnit!!.id, yahooNativeAdUnit.id)) {
            this.nativeAdUnit = yahooNativeAdUnit
            this.position = position
            sponsoredTextView?.let {
                val ad = yahooNativeAdUnit.sponsoredText
                // Falls back to the built-in sponsored label when the ad's text is null or empty.
                it.text = if (TextUtils.isEmpty(ad)) context.getString(AppResources.Strings.dpsdk_ad_sponsored) else ad
            }
            titleTextView?.let {
                val ad = yahooNativeAdUnit.headline
                it.text = ad
                it.visibility = if (TextUtils.isEmpty(yahooNativeAdUnit.headline)) View.GONE else View.VISIBLE
            }
            summaryTextView?.let {
                it.text = yahooNativeAdUnit.richSummary
                it.visibility = if (TextUtils.isEmpty(yahooNativeAdUnit.richSummary)) View.GONE else View.VISIBLE
            }
            // Interaction type 1 shows the cost-per-click wrapper and every other value hides it.
            // The second when handles type 2, so any other value hides both wrappers.
            when (yahooNativeAdUnit.interactionTypeVal) {
                1 -> {
                    cpcWrapper?.visibility = View.VISIBLE
                    learnMoreTextView?.let {
                        it.text = getLearnMoreText(yahooNativeAdUnit)
                        // Tile ads keep the button INVISIBLE rather than GONE, so it still takes
                        // up its layout space.
                        it.visibility = if (yahooNativeAdUnit.isTileAd) View.INVISIBLE else View.VISIBLE
                        // The background follows the same call-action test that
                        // AdActionClickListener uses to pick which click to report.
                        if (yahooNativeAdUnit.isCallActionAvailable) {
                            it.setBackgroundResource(AppResources.Drawables.double_play_ad_btn_c2c_install)
                        } else {
                            it.setBackgroundResource(AppResources.Drawables.double_play_ad_btn_install)
                        }
                    }
                }
                else -> {
                    cpcWrapper?.visibility = View.GONE
                }
            }
            when (yahooNativeAdUnit.interactionTypeVal) {
                2 -> {
                    cpiWrapper?.visibility = View.VISIBLE
                    appNameTextView?.text = yahooNativeAdUnit.appName ?: ""
                    downloadsTextView?.let {
                        // A count of 0 or less hides the downloads line instead of formatting it.
                        if (yahooNativeAdUnit.downloadCountValue > 0) {
                            it.visibility = View.VISIBLE
                            it.text = context.getString(AppResources.Strings.dpsdk_ad_app_download_count_format, yahooNativeAdUnit.downloadCountValue)
                        } else {
                            it.visibility = View.GONE
                        }
                    }
                    installTextView?.text = getInstallText(yahooNativeAdUnit)
                    val rating = yahooNativeAdUnit.ratingPercent
                    // At 0.8 or above, the rating bar is shown with the raw value and the category
                    // is hidden; for example 0.85 sets the rating to 0.85f. Below 0.8, for example
                    // 0.5, the rating bar is hidden and the category is shown only if it is
                    // non-empty.
                    if (rating.toDouble() >= .8) {
                        ratingBar?.run {
                            this.rating = rating.toFloat()
                            visibility = View.VISIBLE
                        }
                        categoryTextView?.visibility = View.GONE
                    } else {
                        categoryTextView?.let {
                            val category: CharSequence = yahooNativeAdUnit.category ?: ""
                            if (!TextUtils.isEmpty(category)) {
                                it.text = category
                                it.visibility = View.VISIBLE
                            } else {
                                it.visibility = View.GONE
                            }
                        }
                        ratingBar?.visibility = View.GONE
                    }
                    val appIcon = yahooNativeAdUnit.appIcon
                    val appIconUrl = appIcon?.getURL()
                    // The icon is shown and loaded with the RESOURCE disk cache strategy only when
                    // the ad has an icon URL; otherwise it is hidden.
                    if (appIconUrl != null) {
                        appIconView?.visibility = View.VISIBLE
                        appIconView?.let { it.loadImg(appIconUrl.toString(), DiskCacheStrategy.RESOURCE) }
                    } else {
                        appIconView?.visibility = View.GONE
                    }
                }
                else -> {
                    cpiWrapper?.visibility = View.GONE
                }
            }
            if (feedbackIconView != null) {
                // A fresh unit in state 0 is moved to 1 before it is handed to the feedback
                // manager. The root click listener then treats it as an ordinary click.
                if (yahooNativeAdUnit.feedbackState == 0) {
                    yahooNativeAdUnit.feedbackState = 1
                }
                feedbackManager?.bindAdUnit(yahooNativeAdUnit)
            }
            sponsorTextView?.text = yahooNativeAdUnit.sponsor ?: ""
            // Computed before the media loads, so the next onMeasure already uses the new ad's
            // ratio.
            updateAspectRatio(yahooNativeAdUnit)
            // Media type 0 takes the image path and 1 takes the video path. Any other value
            // changes neither the image view nor the video container.
            when (yahooNativeAdUnit.mediaType) {
                0 -> {
                    videoContainer?.visibility = View.GONE
                    mediaImageView?.let {
                        it.visibility = View.VISIBLE
                        // Display type 1 prefers the 627x627 URL and falls back to 1200x627,
                        // matching the image that updateAspectRatio measures. Other display types
                        // use only the 1200x627 image.
                        val url = if (displayType == 1) {
                            yahooNativeAdUnit.get627By627Image()?.getURL() ?: yahooNativeAdUnit.get1200By627Image()?.getURL()
                        } else {
                            yahooNativeAdUnit.get1200By627Image()?.getURL()
                        }
                        if (url != null) {
                            it.visibility = View.VISIBLE
                            var gifLoaded = false
                            // URL.path leaves out the query, so ".../a.gif?x=1" still counts as a
                            // GIF. A GIF is played only when the image view is a GifImageView;
                            // every other image goes through loadImg with rounded corners.
                            if (url.path.endsWith(".gif") && mediaImageView is GifImageView) {
                                if (it is GifImageView) {
                                    it.loadGifImage(url.toExternalForm())
                                    gifLoaded = true
                                }
                            }
                            if (!gifLoaded) {
                                it.loadImg(url.toString(), DiskCacheStrategy.RESOURCE, cornerRadius = 20)
                            }
                            needsMediaResize = true
                        } else {
                            it.visibility = View.GONE
                        }
                    }
                }
                1 -> {
                    mediaImageView?.let {
                        // Clears any image left from a previously bound ad before the view is
                        // hidden.
                        it.setImageDrawable(null)
                        it.visibility = View.GONE
                    }

                    setupVideoNativeAdController(yahooNativeAdUnit)
                }
            }

            // Attached after binding, so taps report the ad unit and position that were just set.
            setClickListeners(true)
        }
    }

    /**
     * Passing false removes all four listeners; passing true installs the shared instances.
     */
    private fun setClickListeners(enabled: Boolean) {
        if (!enabled) {
            setOnClickListener(null)
            sponsoredIconView?.setOnClickListener(null)
            learnMoreTextView?.setOnClickListener(null)
            installTextView?.setOnClickListener(null)
        } else {
            setOnClickListener(rootClickListener)
            sponsoredIconView?.setOnClickListener(iconClickListener)
            learnMoreTextView?.setOnClickListener(actionClickListener)
            installTextView?.setOnClickListener(actionClickListener)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setClickListeners(true)
    }

    /**
     * Removing the listeners on detach means a detached view reports no clicks until it is
     * attached or bound again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        setClickListeners(false)
    }

    /**
     * Precedence: the call-to-action text wins when the ad offers a call action or a dynamic CTA
     * and that text is non-empty. Otherwise the post-play overlay text is used, for video ads
     * only. Otherwise the default learn-more string is used.
     */
    private fun getLearnMoreText(yahooNativeAdUnit: YahooNativeAdUnit): String {
        var learnMoreText = context.getString(AppResources.Strings.dpsdk_ad_learn_more)
        if (yahooNativeAdUnit.mediaType == 1) {
            val postPlayText = yahooNativeAdUnit.videoSection?.getPostPlayOverlayString() ?: ""
            if (!TextUtils.isEmpty(postPlayText)) {
                learnMoreText = postPlayText
            }
        }
        if (yahooNativeAdUnit.isCallActionAvailable || yahooNativeAdUnit.isDynamicNonCallCTAAvailable) {
            val callToActionText = yahooNativeAdUnit.callToActionSection?.getCallToActionText() ?: ""
            if (!TextUtils.isEmpty(callToActionText)) {
                return callToActionText
            }
        }
        return learnMoreText
    }

    /**
     * Same precedence as getLearnMoreText, but the default is the install-now string.
     */
    private fun getInstallText(yahooNativeAdUnit: YahooNativeAdUnit): String {
        var installText = context.getString(AppResources.Strings.dpsdk_ad_install_now)
        if (yahooNativeAdUnit.mediaType == 1) {
            val postPlayText = yahooNativeAdUnit.videoSection?.getPostPlayOverlayString() ?: ""
            if (!TextUtils.isEmpty(postPlayText)) {
                installText = postPlayText
            }
        }
        if (yahooNativeAdUnit.isCallActionAvailable || yahooNativeAdUnit.isDynamicNonCallCTAAvailable) {
            val callToActionText = yahooNativeAdUnit.callToActionSection?.getCallToActionText() ?: ""
            if (!TextUtils.isEmpty(callToActionText)) {
                return callToActionText
            }
        }
        return installText
    }

    open fun applyTypefaces() {
        titleTextView?.typeface = FontProvider.getBoldFont(context)
        sponsorTextView?.typeface = FontProvider.getLightFont(context)
        sponsoredTextView?.typeface = FontProvider.getBoldFont(context)
        learnMoreTextView?.typeface = FontProvider.getMediumFont(context)
        installTextView?.typeface = FontProvider.getMediumFont(context)
        downloadsTextView?.typeface = FontProvider.getMediumFont(context)
        categoryTextView?.typeface = FontProvider.getLightFont(context)
        appNameTextView?.typeface = FontProvider.getMediumFont(context)
    }

    /**
     * The controller is created once and reused for later video binds of this view.
     */
    private fun setupVideoNativeAdController(yahooNativeAdUnit: YahooNativeAdUnit) {
        if (videoController == null) {
            videoController = VideoNativeAdController()
        }
        val autoPlayPreference = DoublePlay.getConfig()?.videoConfiguration?.videoAutoplay
        // 0 disables autoplay, 1 allows it only on Wi-Fi, 2 always allows it, and any other value
        // disables it. The !! throws if the config, its video configuration or the autoplay value
        // is null.
        val isAutoPlayEnabled: Boolean = when (autoPlayPreference!!) {
            0 -> false
            1 -> NetworkUtils.isWifiConnected(context)
            2 -> true
            else -> false
        }
        val isLoopEnabled = displayType == 1
        // Full screen is allowed only for non-tile ads that do not auto-loop and are not shown
        // with display type 1. The audio icon is shown exactly when full screen is off.
        val isFullScreenEnabled = !yahooNativeAdUnit.isTileAd && !yahooNativeAdUnit.videoSection.isAutoLoop && !isLoopEnabled
        val resources = context.resources
        val errorViewText = resources.getString(AppResources.Strings.dpsdk_ad_video_error)
        val replayText = resources.getString(AppResources.Strings.dpsdk_ad_video_replay)
        // The overlay action text follows the same interaction-type split that bindAd uses for its
        // buttons.
        val actionText = when (yahooNativeAdUnit.interactionTypeVal) {
            1 -> getLearnMoreText(yahooNativeAdUnit)
            2 -> getInstallText(yahooNativeAdUnit)
            else -> context.getString(AppResources.Strings.dpsdk_ad_learn_more)
        }
        // Without an asset container the controller is never given the ad, and the video container
        // stays as it was.
        assetContainer?.let {
            videoController?.run {
                setNativeVideoAd(yahooNativeAdUnit, it)
                        .setAudioEnabled(false)
                        .setAutoLoopEnabled(yahooNativeAdUnit.videoSection.isAutoLoop)
                        .setAutoPlayEnabled(isAutoPlayEnabled)
                        .setAudioIconVisible(!isFullScreenEnabled)
                        .setFullScreenEnabled(isFullScreenEnabled)
                        .setFullScreenIconVisible(isFullScreenEnabled)
                        .setDefaultOverlayProvider(replayText, errorViewText, actionText)
                // The video is loaded into the video container with the current position, and only
                // then is the container made visible.
                videoContainer?.run {
                    loadVideoAdView(this, position)
                    visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Updates the media aspect ratio from the video or image size of the given ad unit.
     * Called within [bindAd].
     *
     * @param yahooNativeAdUnit New ad unit to update the aspect ratio for, see [setMediaAspectRatio]
     */
    open fun updateAspectRatio(yahooNativeAdUnit: YahooNativeAdUnit) {
        // For video, the ratio is the short side divided by the long side, so it never exceeds 1.
        // Both 1920x1080 and 1080x1920 give 0.5625, and missing dimensions give 1.0.
        val ratio: Float = if (yahooNativeAdUnit.mediaType == 1) {
            val videoSection = yahooNativeAdUnit.videoSection
            if (videoSection.height > 0 && videoSection.width > 0) {
                val height = videoSection.height
                val width = videoSection.width
                if (width > height) {
                    height / width.toFloat()
                } else {
                    width / height.toFloat()
                }
            } else {
                1.0f
            }
        } else {
            // The ratio comes from the same image that bindAd displays, so displayType 1 uses the
            // 627x627 image when it has a URL. For example 627/1200 gives 0.5225. Without a usable
            // image it is 0, which makes onMeasure give the media a height of 0.
            val image = if (displayType == 1) {
                yahooNativeAdUnit.get627By627Image()?.takeIf { it.getURL() != null } ?: yahooNativeAdUnit.get1200By627Image()
            } else {
                yahooNativeAdUnit.get1200By627Image()
            }
            if (image != null && image.height > 0 && image.width > 0) {
                image.height.toFloat() / image.width.toFloat()
            } else {
                0.0f
            }
        }
        setMediaAspectRatio(ratio)
    }

    /**
     * Only stores the value; the media view is resized on the next measure pass.
     */
    private fun setMediaAspectRatio(aspectRatio: Float) {
        this.aspectRatio = aspectRatio
    }

    /**
     * We need to adjust the height of the ImageView to match the aspect ratio of the media image.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The asset container is preferred over the image view. Its layout params must be
        // RelativeLayout.LayoutParams, or the cast throws.
        val mediaView: View? = assetContainer ?: mediaImageView
        if (mediaView != null) {
            if (needsMediaResize) {
                val linearLayout = mediaView.layoutParams as RelativeLayout.LayoutParams
                // Available width is the spec size minus this view's padding, the media view's
                // margins, the subclass root margins and the media view's own padding. For
                // example, 1080 with 16 px margins on each side and nothing else gives 1048, and a
                // ratio of 0.5225 then gives a height of 547 after truncation.
                linearLayout.width = View.MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight -
                        linearLayout.leftMargin - linearLayout.rightMargin - rootViewMarginLeft -
                        rootViewMarginRight - mediaView.paddingLeft - mediaView.paddingRight
                linearLayout.height = (linearLayout.width * aspectRatio).toInt()
            }
            // Set on every measure whenever a media view exists, whether or not a resize happened.
            mediaImageView?.scaleType = ImageView.ScaleType.FIT_CENTER
        }

        // Make sure you call the super.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Providers should return the left margin of the adContainer view.
     *
     * @return the left margin in pixels
     */
    open val rootViewMarginLeft: Int
        get() = 0

    /**
     * Providers should return the right margin of the adContainer view.
     *
     * @return the right margin in pixels
     */
    open val rootViewMarginRight: Int
        get() = 0

    /**
     * A rotation or other configuration change alters the width, so the media size is recomputed
     * on the next measure.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        needsMediaResize = true
    }

    /**
     * Returns the laid-out height, which can differ from getAdViewMeasuredHeight before a layout
     * pass completes.
     */
    override fun getAdViewHeight(): Int {
        return height
    }

    override fun getAdViewMeasuredHeight(): Int {
        return measuredHeight
    }

    override fun getAdViewWidth(): Int {
        return width
    }

    /**
     * Returns null before initViews runs, or when the layout has no sponsored icon.
     */
    override fun getFeedbackAnchorViewLeft(): View? {
        return sponsoredIconView
    }

    /**
     * GONE hides the ad content and also removes it from layout, unlike INVISIBLE.
     */
    override fun setAdVisible(visible: Boolean) {
        adContainer?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Only triggers a redraw; it does not rebind the ad or clear any views.
     */
    override fun onFeedbackSubmitted() {
        invalidate()
    }

    override fun measureAdView(widthSpec: Int, heightSpec: Int) {
        measure(widthSpec,heightSpec)
    }

    /**
     * Requires the view to already have layout params, since they are changed in place.
     * refreshLayout must be called for the change to take effect.
     */
    override fun setAdViewLayoutParamsWidth(width: Int) {
        layoutParams.width = width
    }

    override fun setAdViewLayoutParamsHeight(height: Int) {
        layoutParams.height = height
    }

    override fun refreshLayout() {
        requestLayout()
    }

    /**
     * Runs the feedback animation on this view (View.startAnimation).
     */
    override fun startFeedbackAnimation(animation: AnimationSet) {
        // Runs the feedback animation set on this view.
        startAnimation(animation as Animation)
    }

    /**
     * For a video ad, hiding it tears down the video controller; for any other ad, or when no ad
     * is bound, nothing happens.
     */
    override fun onHideIconClicked() {
        if (nativeAdUnit != null && nativeAdUnit!!.mediaType == 1) {
            videoController?.destroy()
        }
    }

    companion object
}
