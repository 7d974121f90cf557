/*
 * Manages the feedback UI of a native ad. It binds an ad unit's feedback state, toggles the hide
 * icon and the feedback layout, and opens a dimmed overlay window just below the tapped hide icon.
 * It also animates the ad view from its content to the feedback form. The click and check
 * listeners pass user input to handleAction, which notifies the ad unit and the controller and
 * then binds the unit again. Shared state includes the last seen feedback state, the chosen
 * option's tag and text, and view sizes that are measured once and reused by the expand animation.
 */
package com.quatador.doubleplay.ads

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.flurry.android.internal.FeedbackEvent
import com.flurry.android.internal.InteractionContext
import com.flurry.android.internal.YahooNativeAdUnit
import com.quatador.doubleplay.R
import com.quatador.doubleplay.ads.view.BaseAdView
import com.quatador.doubleplay.util.DisplayUtils
import java.lang.ref.WeakReference

internal class AdFeedbackView(
        /**
         * Whether the compact layout is used. It selects a smaller right margin for the info icon
         * of the feedback overlay.
         */
        private val compact: Boolean, internal val controller: AdViewController?,
        context: Context
) : View.OnClickListener {
    /**
     * The unit held here is the one re-read by refreshFeedback and used by handleAction;
     * handleAction does nothing while it is null.
     */
    private var adUnit: YahooNativeAdUnit? = null
    /**
     * The feedback state seen by the last bindAdUnit call with a non-null unit, starting at 0;
     * updateFeedbackState skips its text updates when a unit reports this same value.
     */
    private var lastFeedbackState = 0

    internal var anchorView: View? = null
    internal var feedbackLayout: RelativeLayout? = null
    internal var hideIcon: ImageView? = null
    internal var titleText: TextView? = null
    internal var subtitleText: TextView? = null
    internal var feedbackIcon: ImageView? = null
    internal var detailText: TextView? = null
    internal var closeIcon: ImageView? = null
    internal var headerText: TextView? = null
    internal var arrowIcon: ImageView? = null
    internal var container: ViewGroup? = null
    internal var feedbackView: View? = null
    internal var infoIcon: ImageView? = null
    internal var adContentLayout: RelativeLayout? = null
    internal var footerView: View? = null
    internal var submitButton: TextView? = null
    internal var adView: BaseAdView? = null

    /**
     * The tag and text of the checked feedback option; SubmitClickListener submits only once both
     * are non-null, and both travel in the submit event.
     */
    private var selectedTag: String? = null
    private var selectedText: String? = null
    /**
     * The hide icon's measured width, measured the first time state 1 needs it; -1 means not yet
     * measured.
     */
    private var hideIconWidth = -1
    private var expandAnimation: Animation? = null
    private var fadeAnimation: Animation? = null
    /**
     * The ad view's height before the form is shown, and its measured height with the form in
     * place. Each is fetched only while it is still <= 0, and together they are the start and end
     * heights of AdExpandAnimation.
     */
    private var adViewHeight = 0
    private var adViewMeasuredHeight = 0

    /**
     * Held weakly; every method that needs a context returns early once it has been cleared.
     */
    internal var contextRef: WeakReference<out Context?> = WeakReference<Context?>(null)

    internal val windowManager: WindowManager = context.getSystemService(Activity.WINDOW_SERVICE) as WindowManager

    /**
     * Binds the feedback data of the given ad unit and updates the feedback UI for its feedback state.
     *
     * @param unit the ad feedback data. If this has a defined feedback status the given feedback UI
     * will be shown immediately.
     * @return true if the feedback layout has been shown, false otherwise.
     */
    fun bindAdUnit(unit: YahooNativeAdUnit?): Boolean {
        // updateFeedbackState runs before lastFeedbackState is overwritten below, so it compares
        // the new unit's state with the previous one.
        adUnit = unit
        updateFeedbackState(unit)
        var result = false
        if (unit != null) {
            lastFeedbackState = unit.feedbackState
            // Without the feedback fields the ad is reset to state 0 (ad shown, hide icon gone)
            // and false is returned.
            if (!hasFeedbackData(unit)) {
                applyFeedbackState(0)
                return result
            }
            // States 0 and 1 show the normal ad, with the hide icon hidden or shown. States 2 and
            // 3 replace the ad with the feedback layout, and the feedback icon is shown only for
            // 2. Any other value leaves the UI untouched and returns false.
            when (val fbState = unit.feedbackState) {
                0, 1 -> applyFeedbackState(fbState)
                2, 3 -> {
                    controller?.setAdVisible(false)
                    feedbackLayout?.visibility = View.VISIBLE
                    when (fbState) {
                        2 -> feedbackIcon?.visibility = View.VISIBLE
                        3 -> feedbackIcon?.visibility = View.GONE
                    }
                    result = true
                }
            }
        }
        return result
    }

    override fun onClick(view: View) {
        // The overlay opens only for the hide icon, and only while the bound unit has feedback
        // data and is in state 1.
        if (view == hideIcon && adUnit != null && hasFeedbackData(adUnit!!)
                && adUnit!!.feedbackState == 1) {
            val context = contextRef.get()
            if (context == null) return
            // True when the activity window is not fullscreen, so the status bar is shown
            val isDefaultInsertion = ((context as Activity).window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0
            val location = intArrayOf(0, 0)
            // Get the x, y location and store it in the location[] array
            // location[0] = x, location[1] = y.
            view.getLocationOnScreen(location)
            val iconY = location[1]
            // Right margin in dp: 8 for the compact layout, 12 otherwise.
            val marginRight = if (compact) 8 else 12
            val rightMargin = DisplayUtils.dpToPx(context, marginRight)
            val lp = infoIcon!!.layoutParams as RelativeLayout.LayoutParams
            lp.rightMargin = rightMargin
            infoIcon!!.layoutParams = lp
            // The screen y of the icon's bottom edge, minus its top padding. For example, an icon
            // at y=400 with height 48 and paddingTop 8 gives 440.
            val windowY = iconY - view.paddingTop + view.height
            var topMarginOffset = 0
            if (isDefaultInsertion) {
                topMarginOffset = DisplayUtils.getStatusBarHeight(context.getResources())
            }
            // The status bar height is subtracted only when the status bar is shown. For example,
            // 440 - 72 gives a 368 px top margin for the overlay content.
            val topMargin = windowY - topMarginOffset
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            params.topMargin = topMargin
            val padding = DisplayUtils.dpToPx(context, 10)
            params.leftMargin = padding
            params.rightMargin = padding
            if (container != null) {
                (feedbackView!!.parent as? ViewGroup)?.removeView(feedbackView)
                container!!.addView(feedbackView, params)
            }
            // The overlay window is translucent, dims what is behind it to half, and uses the
            // platform dialog animation.
            val wm = WindowManager.LayoutParams()
            wm.format = PixelFormat.TRANSLUCENT
            wm.dimAmount = 0.5f
            wm.windowAnimations = android.R.style.Animation_Dialog
            // Apply window manager flags
            wm.flags = wm.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            // Keep the overlay fullscreen when the activity window is fullscreen.
            if (!isDefaultInsertion) {
                wm.flags = wm.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            }
            (container!!.parent as? ViewGroup)?.removeView(container)
            windowManager.addView(container, wm)
        }
    }

    /**
     * Sets the title, subtitle and subtitle color for state 2 (hidden) or 3 (submitted); any other
     * state keeps the current texts. A null unit passes the first check but then stops at
     * hasFeedbackData.
     */
    private fun updateFeedbackState(unit: YahooNativeAdUnit?) {
        // Only update if the feedback state has changed.
        if (unit != null && unit.feedbackState == lastFeedbackState) return
        if (!hasFeedbackData(unit)) {
            // Don't do anything if we don't have feedback fields to show
            return
        }
        val context = contextRef.get()
        if (context == null) return
        val feedbackState = unit?.feedbackState
        if (feedbackState == 2) {
            titleText?.setText(R.string.dpsdk_ad_feedback_hidden_text)
            subtitleText?.setText(R.string.dpsdk_ad_feedback_hidden_subtext)
            subtitleText?.setTextColor(ContextCompat.getColor(context, R.color.dp_ad_feedback_sub_title_text_color))
        } else if (feedbackState == 3) {
            titleText?.setText(R.string.dpsdk_ad_feedback_submitted_text)
            subtitleText?.setText(R.string.dpsdk_ad_feedback_submitted_subtext)
            subtitleText?.setTextColor(ContextCompat.getColor(context, R.color.double_play_ad_feedback_submitted_text_color))
        }
    }

    private fun applyFeedbackState(status: Int) {
        // The ad is shown and the feedback layout hidden before the context is read, so this reset
        // happens even when the context is gone.
        controller?.setAdVisible(true)
        // Hide back to normal view
        feedbackLayout?.visibility = View.GONE
        val context = contextRef.get()
        if (context == null) return
        when (status) {
            // State 0 acts only if the hide icon is visible. It hides the icon and shrinks the
            // anchor's right margin back to the plain padding.
            0 -> if (hideIcon != null && hideIcon!!.visibility == View.VISIBLE) {
                hideIcon!!.visibility = View.GONE
                val lp = anchorView?.layoutParams as RelativeLayout.LayoutParams
                lp.rightMargin = context.getResources().getDimension(R.dimen.double_play_ad_feedback_padding_right).toInt()
                anchorView?.layoutParams = lp
            }
            // State 1 acts only if the hide icon is not yet visible. It shows the icon and widens
            // the anchor's right margin so the anchor does not overlap it.
            1 -> if (hideIcon != null && hideIcon!!.visibility != View.VISIBLE) {
                hideIcon!!.visibility = View.VISIBLE
                val lp = anchorView?.layoutParams as RelativeLayout.LayoutParams
                if (hideIconWidth <= 0) {
                    // The icon is measured unconstrained once, and the width is cached in
                    // hideIconWidth.
                    hideIcon!!.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    hideIconWidth = hideIcon!!.measuredWidth
                }
                // For example, a 48 px icon plus an 8 px margin plus 12 px padding gives a right
                // margin of 68 px.
                lp.rightMargin = (hideIconWidth + context.getResources().getDimension(R.dimen.double_play_ad_feedback_hide_icon_margin_left) + context.getResources().getDimension(R.dimen.double_play_ad_feedback_padding_right)).toInt()
                anchorView?.layoutParams = lp
            }
            else -> return
        }
    }

    private fun refreshFeedback() {
        // Re-reads the stored unit after it has been notified, so that the texts, the layout and
        // lastFeedbackState follow its current state.
        updateFeedbackState(adUnit)
        bindAdUnit(adUnit)
    }

    private fun hasFeedbackData(unit: YahooNativeAdUnit?): Boolean {
        // Feedback needs the beacon URL format, the info URL and the ad domain
        return unit != null && !TextUtils.isEmpty(unit.feedbackBeaconUrlFormat) && !TextUtils.isEmpty(unit.feedbackInfoUrl?.toString()) && !TextUtils.isEmpty(unit.adDomain)
    }

    /**
     * Clears the container and removes its window using a WindowManager fetched from the context;
     * it returns silently if the context is gone.
     */
    internal fun dismiss() {
        val context = contextRef.get()
        if (context == null) return
        container?.removeAllViews()
        (context
                .getSystemService(Activity.WINDOW_SERVICE) as WindowManager).removeView(container)
    }

    /**
     * Action 0 is the hide icon, 1 is the info link and 3 is submit. Other values, or a missing
     * bound unit, do nothing.
     */
    fun handleAction(action: Int, uxaType: Int) {
        val interactionContext = InteractionContext(SystemClock.elapsedRealtime(), 7)
        // Pass the action to the Flurry SDK
        if (adUnit != null) {
            when (action) {
                0 -> {
                    controller?.onHideIconClicked()
                    adUnit!!.notifyHideIconClicked(interactionContext)
                    // Cache the ad view height before the feedback form is shown
                    if (adViewHeight <= 0) {
                        adViewHeight = controller?.getAdViewHeight() ?: 0
                    }

                    refreshFeedback()
                    val adViewWidth = controller?.getAdViewWidth() ?: 0

                    // The width is fixed (EXACTLY) and the height is UNSPECIFIED, so the form's
                    // natural height is measured. For example, a 300 px ad can measure 180 px with
                    // the form.
                    if (adViewMeasuredHeight <= 0) {
                        // One-time measurement of the ad view height with the feedback form
                        // shown in place of the ad content.
                        feedbackLayout?.visibility = View.VISIBLE
                        adContentLayout?.visibility = View.GONE
                        controller?.measureAdView(View.MeasureSpec.makeMeasureSpec(adViewWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(adViewHeight, View.MeasureSpec.UNSPECIFIED))
                        adViewMeasuredHeight = controller?.getAdViewMeasuredHeight() ?: 0
                    }
                    if (expandAnimation == null) {
                        // Create the animation that resizes the ad view vertically
                        expandAnimation = AdExpandAnimation(this)
                        expandAnimation!!.duration = 400L
                    }
                    if (fadeAnimation == null) {
                        // Create the animation for fading to the feedback form
                        fadeAnimation = AdFadeAnimation(this)
                        fadeAnimation!!.duration = 200L
                    }
                    // Both layouts are made visible, with the content opaque and the form
                    // transparent, so the fade starts from the plain ad.
                    adContentLayout?.alpha = 1f
                    adContentLayout?.visibility = View.VISIBLE
                    feedbackLayout?.alpha = 0f
                    feedbackLayout?.visibility = View.VISIBLE
                    // With false, each child keeps its own interpolator: the 400 ms resize and the
                    // 200 ms fade start together.
                    val animSet = AnimationSet(false)
                    animSet.addAnimation(expandAnimation)
                    animSet.addAnimation(fadeAnimation)
                    controller?.startFeedbackAnimation(animSet)
                }
                3 -> {
                    // The event carries the option chosen in FeedbackOptionCheckListener;
                    // SubmitClickListener checks that both values are non-null before this runs.
                    val event = FeedbackEvent(
                            "fdb_submit",
                            adUnit!!.adDomain,
                            selectedTag,
                            selectedText,
                            adUnit!!
                    )
                    adUnit!!.notifyFeedback(event)
                    refreshFeedback()
                    controller?.onFeedbackSubmitted()
                }
                // Only the ad unit is notified; the layout and the controller are left unchanged.
                1 -> adUnit!!.notifyFeedbackInfoClicked(interactionContext)
            }
        }
    }

    /**
     * Layout that dismisses the feedback overlay when the back key is pressed
     */
    internal inner class BackKeyLayout(private val context: Context,
                                       ctx: Context?) : RelativeLayout(ctx) {

        /**
         * Both key down and key up of the back key dismiss the overlay and are consumed. Other
         * keys are dispatched to the children as usual.
         */
        override fun dispatchKeyEvent(event: KeyEvent): Boolean {
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
                return true //eat this event
            }

            return super.dispatchKeyEvent(event)
        }
    }

    internal class SubmitClickListener internal constructor(private val owner: AdFeedbackView) : View.OnClickListener {

        override fun onClick(v: View) {
            // Nothing happens until an option has been checked. After that the overlay is
            // dismissed before action 3 is handled.
            val tag = owner.selectedTag
            val text = owner.selectedText
            if (tag == null || text == null) return
            owner.dismiss()
            owner.handleAction(3, 7)
        }
    }

    internal class FeedbackOptionCheckListener internal constructor(private val owner: AdFeedbackView, private val context: Context) : RadioGroup.OnCheckedChangeListener {

        override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
            // Each radio button must carry a String tag and String text; the casts below depend on
            // it.
            val checkedRb = group.findViewById<View>(checkedId)
            owner.selectedTag = checkedRb.tag as String
            owner.selectedText = (checkedRb as RadioButton).text as String
            // Switches the submit button to its enabled background once any option has been
            // checked.
            owner.submitButton?.setBackgroundResource(R.drawable.double_play_ad_submit_enabled)
        }
    }

    internal class DismissClickListener internal constructor(private val owner: AdFeedbackView) : View.OnClickListener {

        override fun onClick(v: View) {
            owner.dismiss()
        }
    }

    internal class HideIconClickListener internal constructor(private val owner: AdFeedbackView) : View.OnClickListener {

        override fun onClick(v: View) {
            // Closes the overlay first, then starts the hide flow with its resize and fade
            // animation.
            owner.dismiss()
            owner.handleAction(0, 7)
        }
    }

    private class AdExpandAnimation internal constructor(private val owner: AdFeedbackView) : Animation() {

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            if (owner.controller == null) return
            // At the end, the fixed height is replaced by MATCH_PARENT width and WRAP_CONTENT
            // height, so the ad view sizes itself again.
            if (interpolatedTime == 1f) {
                // Restore the ad view's layout params once the animation ends
                owner.controller.setAdViewLayoutParamsWidth(RelativeLayout.LayoutParams.MATCH_PARENT)
                owner.controller.setAdViewLayoutParamsHeight(RelativeLayout.LayoutParams.WRAP_CONTENT)
                owner.controller.refreshLayout()
            } else {
                // The height is interpolated linearly from adViewHeight to adViewMeasuredHeight.
                // For example, with 300 and 180 at t = 0.5 it is 300 - 60 = 240.
                owner.controller.setAdViewLayoutParamsHeight(
                        owner.adViewHeight - ((owner.adViewHeight - owner.adViewMeasuredHeight) * interpolatedTime).toInt())
                owner.controller.refreshLayout()
            }
        }
    }

    private class AdFadeAnimation internal constructor(private val owner: AdFeedbackView) : Animation() {

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // At the end the ad content is hidden, and its alpha is reset to 1 so a later reshow
            // is opaque.
            if (interpolatedTime == 1f) {
                val adContentLayout = owner.adContentLayout
                adContentLayout?.visibility = View.GONE
                adContentLayout?.alpha = 1f
                val feedbackLayout = owner.feedbackLayout
                feedbackLayout?.visibility = View.VISIBLE
                feedbackLayout?.alpha = 1f
            } else {
                // A crossfade: the form's alpha rises as the content's alpha falls, and at every
                // step they sum to 1.
                val feedbackLayout = owner.feedbackLayout
                feedbackLayout?.alpha = interpolatedTime
                val adContentLayout = owner.adContentLayout
                adContentLayout?.alpha = 1f - interpolatedTime
            }
        }
    }

    internal class FeedbackInfoTapListener internal constructor(private val owner: AdFeedbackView) : View.OnClickListener {

        override fun onClick(v: View) {
            owner.handleAction(1, 7)
        }
    }

    internal class FeedbackInfoClickListener internal constructor(private val owner: AdFeedbackView) : View.OnClickListener {

        override fun onClick(v: View) {
            owner.handleAction(1, 7)
        }
    }

    init {
        // Only a weak reference to the context is kept, so this object does not hold the activity
        // alive.
        contextRef = WeakReference(context)
    }

}
