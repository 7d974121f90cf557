/*
 * Shows one sponsored-moments ad placement as a row in the stream. With a placement config, and
 * with AdManager allowing ads, onCreateViewHolder builds an SMAdPlacement with a weakly held
 * callback and computes adHeight; otherwise it returns an empty holder. The placement, adHeight
 * and smAdReady are shared by every holder of this delegate and exist only after such a call. A
 * load only sets smAdReady, and the next bind then adds the ad view at full width and adHeight, or
 * collapses the row to 0x0 while no ad is ready.
 */
package com.quatador.doubleplay.fragment.delegate

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.quatador.doubleplay.card.CardFlags
import com.quatador.doubleplay.card.CardViewDelegate
import com.quatador.doubleplay.config.SMAdPlacementConfigWrapper
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.ui.common.callback.BundleCallback
import com.quatador.mobile.ads.sponsoredmoments.config.AdLayoutParams
import com.quatador.mobile.ads.sponsoredmoments.manager.AdManager
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement
import java.lang.ref.WeakReference

/**
 * Delegate for Sponsored Moments Ads.
 */
open class SMAdsViewDelegate(
    override var clickHandler: BundleCallback?,
    private val mSponsorMomentPlacementConfig: SMAdPlacementConfigWrapper?
) : CardViewDelegate {

    override val dataType = "smAd"
    override val itemViewType: Int = 8

    private var smAdPlacement: SMAdPlacement? = null

    // Cached and reused ad view height
    private var adHeight = -1
    /**
     * Kept so that dispose can cut the callback's link back to this delegate.
     */
    private var smAdsCb: SMAdCallback? = null

    // Indicates whether ad was loaded properly
    private var smAdReady = false

    fun getStreamImageViewDimensions(view: View): ImageViewDimensions? {
        // Image width and height aren't used with Ad card.
        return null
    }

    fun setLayout(layOutId: Int) {
        // Not used
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val frameLayout = FrameLayout(parent.context)
        // Starts at 0x0 so nothing shows until a bind finds a ready ad.
        frameLayout.layoutParams = FrameLayout.LayoutParams(0, 0)

        // If Ad can be shown then creates Ad view placement and returns ViewHolder
        if (mSponsorMomentPlacementConfig != null && AdManager.getInstance().shouldShowAd()) {
            // Each accepted call replaces the shared placement and callback, so every bind shows
            // the most recently built placement.
            initSMAdPlacementConfig(parent.context)
            Log.i(TAG, "+++ onCreateViewHolder SM Ad card canAdBeShown(), ok")
            return SMAdViewHolder(frameLayout)
        }

        // If Ad cannot be shown returns empty view
        Log.w(TAG, "+++ onCreateViewHolder Ad cannot be shown")
        val holder = EmptyViewHolder(parent, View(parent.context))
        Log.e(TAG, "+++ VIEW_ITEM_TYPE_SM_AD, new holder: $holder")
        return holder
    }

    fun isForDataType(item: Identifiable): Boolean {
        return item.type == "smAd"
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        item: Identifiable,
        position: Int,
        flags: CardFlags?,
        extras: StreamClickTracker?
    ) {
        // Padding is cleared for both holder kinds, including the empty one.
        holder.itemView.setPadding(0, 0, 0, 0)
        if (holder is SMAdViewHolder) {
            val fl = holder.adLayout
            // Reset state of the recycled Ad view with previous loaded Ad
            // If Ad was loaded then show it otherwise hide it.
            if (smAdReady) {
                // Clears any view added by an earlier bind, so the recycled frame holds only the
                // current placement's ad view.
                fl.removeAllViews()
                fl.addView(smAdPlacement?.getAdView(fl))
                Log.i(TAG, "== onBindViewHolder(), Showing SM Ad VH, position: $position")
                fl.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight)
            } else {
                Log.w(TAG, "== onBindViewHolder(), Hiding SM Ad VH position: $position")
                fl.layoutParams = FrameLayout.LayoutParams(0, 0)
            }
        }
    }

    /**
     * Null until onCreateViewHolder has built a placement.
     */
    fun getAdPlacement() = smAdPlacement

    /**
     * Tries to refresh the ad.
     */
    fun refresAd() {
        // Does nothing while no placement has been built.
        val ap = smAdPlacement
        ap?.refreshAd()
    }

    fun onAdReady() {
        smAdReady = true
    }

    /**
     * Only logs, and smAdReady keeps its value, so an ad that loaded earlier still shows on later
     * binds.
     */
    fun onAdError(errorCode: Int) {
        Log.e(TAG, "+++ Got onAdError() callback: $errorCode")
    }

    private fun initSMAdPlacementConfig(context: Context) {
        smAdPlacement = SMAdPlacement(context)
        smAdsCb = SMAdCallback(WeakReference(this))
        val pc = mSponsorMomentPlacementConfig
        val builder = AdLayoutParams.Builder()
        builder.setListener(smAdsCb)
        // The caller has already checked that the config is non-null, but initialPosition must
        // also be set, or this line throws.
        builder.setPosition(pc!!.initialPosition!!)
        builder.setHeight(pc.repeatInterval)

        val margins = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val mp = pc.ctaMarginParams
        if (mp != null) {
            margins.setMargins(mp.marginStart, mp.marginTop, mp.marginEnd, mp.marginBottom)
        }
        builder.setMargins(margins)
        builder.setFullscreen(pc.ctaEnabled)
        smAdPlacement?.bindConfig(builder.build())
        // The return value is ignored; the call is made only to store adHeight.
        getAdHeight(context)
    }

    private fun getAdHeight(context: Context): Int {
        val metrics = DisplayMetrics()
        // The parent's context must be an Activity, or this cast throws.
        val windowManager = (context as Activity).windowManager as WindowManager
        windowManager.defaultDisplay.getMetrics(metrics)
        if (metrics.heightPixels < metrics.widthPixels) {
            // The height is a percentage of the screen height taken from maxAds, with integer
            // truncation: a screen 2000 px tall and maxAds 45 give 2000*45/100 = 900 px.
            adHeight = metrics.heightPixels * mSponsorMomentPlacementConfig!!.maxAds / 100
        } else {
            adHeight = metrics.heightPixels * mSponsorMomentPlacementConfig!!.maxAds / 100
        }
        return adHeight
    }

    override fun dispose() {
        clickHandler = null
        // Clearing the callback's reference makes any later onLoaded or onFailed call from the
        // placement do nothing.
        if (smAdsCb != null) {
            smAdsCb!!.delegateRef = null
        }
        smAdsCb = null
    }


    class SMAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val adLayout: FrameLayout = itemView as FrameLayout

        init {
            adLayout.layoutParams = FrameLayout.LayoutParams(0, 0)
        }
    }

    // Empty holder returned when the ad cannot be shown
    class EmptyViewHolder(private val parent: ViewGroup, view: View) : RecyclerView.ViewHolder(view)

    /**
     * Holds the delegate through a WeakReference, so the placement's listener does not keep it
     * reachable; once the reference is cleared or collected, callbacks are ignored.
     */
    internal class SMAdCallback(var delegateRef: WeakReference<SMAdsViewDelegate>?) : AdLayoutParams.AdCallback {
        override fun onLoaded() {
            delegateRef?.get()?.onAdReady()
        }

        override fun onFailed(errorCode: Int) {
            delegateRef?.get()?.onAdError(errorCode)
        }
    }

    companion object {
        private const val TAG = "SMAdsViewDelegate"
    }
}
