package com.quatador.doubleplay.ads

import android.content.res.Configuration
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quatador.doubleplay.card.CardViewDelegate
import com.quatador.doubleplay.fragment.delegate.CarouselAdDelegate
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.ads.model.CarouselAd
import com.quatador.doubleplay.ads.model.StreamAdItem
import java.lang.ref.WeakReference

/**
 * RecyclerView adapter for the ads of a carousel ad unit.
 */
class CarouselAdsAdapter(cardViewDelegate: CardViewDelegate?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class EmptyAdViewHolder(private val parent: ViewGroup,
                            itemView: View) : RecyclerView.ViewHolder(itemView)
    class DelegateFallbackViewHolder(private val parent: ViewGroup,
                                     itemView: View) : RecyclerView.ViewHolder(itemView)

    /** Saved reference to the delegate. **/
    private val delegate : CarouselAdDelegate? = cardViewDelegate as? CarouselAdDelegate

    /** Aspect ratio handed to the delegate before binding. **/
    var delegateScale : Float = 0f

    /** Stream item that holds the carousel ad unit **/
    var adStream : Identifiable? = null

    /** Carousel unit whose ads are listed **/
    var carouselUnit : CarouselAd? = null

    var itemMargin: Int = 0
    var listenerRef: WeakReference<FeedbackActionListener>? = null
    var position: Int = 0

    /** the calculated width of each carousel item **/
    var itemWidth : Int = 0

    companion object CarouselAdsAdapterCompanion {
        const val NO_AD : Int = -1
    }

    override fun getItemCount(): Int {
        carouselUnit?.let {
            return it.ads?.size ?: 0
        }
        return 0
    }

    /**
     * This function is responsible for providing the layout blueprint for each CardView or tile
     * in the RecyclerView.
     * */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // getItemViewType returns NO_AD for a null ad, so the ad gets an empty placeholder view
        // rather than a delegate view.
        if (viewType == NO_AD) {
            return EmptyAdViewHolder(parent, View(parent.context)).also({
                Log.w("DPCarouselAdsAdapter", "Carousel Ad is null")
        })
        }
        // Without a CarouselAdDelegate a blank holder is used; the delegate calls in
        // onBindViewHolder then do nothing.
        return delegate?.onCreateViewHolder(parent) ?: DelegateFallbackViewHolder(parent, View(parent.context)).also({
            Log.w("DPCarouselAdsAdapter","Carousel Ad Item View Delegate is null")
        })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        adStream?.also {
            var view: View = holder.itemView
            // Computed once and cached: 80% of the screen width in portrait, 50% otherwise, e.g.
            // 1080 px in portrait gives 864.
            if (itemWidth <= 0) {
                itemWidth = (view.context.resources.displayMetrics.widthPixels * if (view.context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 0.8 else 0.5).toInt()
            }
            // A width still at zero falls back to MATCH_PARENT.
            var itemWidth = if (itemWidth == 0) ViewGroup.LayoutParams.MATCH_PARENT else itemWidth
            view.layoutParams = RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT)

            delegate?.aspectRatio = delegateScale
            delegate?.onBindViewHolder(holder, it, position, null, null)
            // Requires adStream to be a StreamAdItem whose adItem is a CarouselAd; reports
            // this carousel's position and the ad's index within it.
            this.listenerRef?.get()?.onFeedbackAction(((it as StreamAdItem).adItem as CarouselAd).ads[position], this.position, position)

            // Read after the delegate has bound, so a margin it sets is picked up; cached once
            // positive.
            if (itemMargin <= 0) {
                itemMargin = (holder.itemView.layoutParams as RecyclerView.LayoutParams).leftMargin
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every non-null ad shares view type 6.
        return if (carouselUnit?.ads?.get(position) != null) 6 else NO_AD
    }
}
