/*
 * Shows a sponsored moments ad in a frame whose ad container stays collapsed until the ad library
 * reports a result. A placement is assigned from outside, and its callbacks reach this view
 * through WeakSponsoredMomentsListener. onLoaded then takes the placement's ad view, sizes the
 * container to the screen height and shows it, while onFailed collapses and hides it. fillScreen
 * and footerHeight decide whether the floating footer's height is taken off that size.
 */
package com.quatador.doubleplay.article.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import com.quatador.doubleplay.article.AppResources
import com.quatador.mobile.ads.sponsoredmoments.config.AdLayoutParams
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement
import java.lang.ref.WeakReference

class ArticleSponsoredMomentsView(
  context: Context,
  @LayoutRes layoutId: Int,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr), AdLayoutParams.AdCallback {

  internal var adContainer: FrameLayout? = null
  internal var adShown = false
  var adPlacement: SMAdPlacement? = null
  var adListener: WeakSponsoredMomentsListener? = null
  var footerHeight = 0
  var fillScreen = true

  init {
    footerHeight = context.resources.getDimensionPixelOffset(AppResources.DimenIds.dpsdk_floating_footer_height)
    val layoutView = if (layoutId == -1)
      inflate(context, AppResources.LayoutIds.dp_art_article_sponsored_moments, this) as? FrameLayout
    else inflate(context, layoutId, this) as? FrameLayout
    adContainer = findViewById<FrameLayout>(AppResources.Id.dp_art_sm_ad_container)
    // Starts at zero height, so no space is reserved until onLoaded() sizes it.
    adContainer?.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 0)
  }

  /**
   * Forwards ad callbacks through a weak reference, so holding this listener does not keep the
   * view from being collected; once the view is gone, callbacks do nothing.
   */
  class WeakSponsoredMomentsListener(view: ArticleSponsoredMomentsView): AdLayoutParams.AdCallback {
    var viewRef: WeakReference<ArticleSponsoredMomentsView>? = WeakReference(view)
    override fun onLoaded() {
      viewRef?.get()?.onLoaded()
    }

    override fun onFailed(errorCode: Int) {
      viewRef?.get()?.onFailed(errorCode)
    }
  }

  override fun onLoaded() {
    val adView = adPlacement?.getAdView(adContainer)
    // Sized before the ad view is added, and any earlier child is removed, so repeated loads leave
    // only the newest ad view.
    adContainer?.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, getAdHeight())
    adContainer?.removeAllViews()
    adContainer?.addView(adView)
    adContainer?.visibility = View.VISIBLE
    adShown = true
  }

  override fun onFailed(errorCode: Int) {
    adContainer?.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 0)
    adContainer?.visibility = View.GONE
  }

  private fun getAdHeight(): Int {
    val displayMetrics = DisplayMetrics()
    // Requires the view's context to be an Activity, otherwise this cast throws. Example: a 2000
    // pixel display and a 150 pixel footer give 1850 with fillScreen true and 2000 with it false.
    val activity = context as Activity

    activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
    val height = displayMetrics.heightPixels

    return if(fillScreen) height - footerHeight
    else height
  }

}
