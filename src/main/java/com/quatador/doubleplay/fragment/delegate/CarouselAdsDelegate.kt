/*
 * Binds the outer carousel card for a StreamAdItem that holds a CarouselAd. onCreateViewHolder
 * inflates the card and asks the DelegateFactory for the "carouselAdItem" delegate, the key
 * CarouselAdDelegate declares as its dataType, to drive the inner pages. onBindViewHolder copies
 * the item and position into the container and its adapter, derives delegateScale from the ads'
 * media sizes, sizes the container from the first ad's interaction and layout types, and returns
 * to page 0. The whole bind is skipped when the holder's label already equals the item id.
 */
package com.quatador.doubleplay.fragment.delegate

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quatador.doubleplay.AppResources
import com.quatador.doubleplay.card.CardFlags
import com.quatador.doubleplay.card.CardViewDelegate
import com.quatador.doubleplay.ads.model.CarouselAd
import com.quatador.doubleplay.ads.model.StreamAdItem
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.stream.view.card.CarouselAdsViewHolder
import com.quatador.doubleplay.ui.common.callback.BundleCallback
import com.quatador.doubleplay.util.DisplayUtils

class CarouselAdsDelegate(
    override var clickHandler: BundleCallback?,
    private val viewDelegateManagerCallback: DelegateFactory
) : CardViewDelegate {

    override val itemViewType = 5
    override val dataType = "carouselAd"
    private var cardLayoutId = AppResources.LayoutResources.dp_carousel_ads_card

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val itemView: View = inflater.inflate(cardLayoutId, parent, false)
        val adapter = viewDelegateManagerCallback.createDelegate("carouselAdItem")
        return CarouselAdsViewHolder(itemView, adapter)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        item: Identifiable,
        position: Int,
        flags: CardFlags?,
        extras: StreamClickTracker?
    ) {
        val carouselAdsViewHolder = holder as? CarouselAdsViewHolder ?: return

        val id: String = (item as? StreamAdItem)?.id ?: ""
        // Binding the same id again does nothing, so scrolling back to a card keeps its current
        // page, scale and height; only a new id resets them.
        if (!(TextUtils.equals(carouselAdsViewHolder.label, id))) {
            carouselAdsViewHolder.label = id
            carouselAdsViewHolder.carouselAdsContainer?.apply {
                adSection = position
                currentItem = item
                val carouselAdsAdapter = adapter
                carouselAdsAdapter?.apply {
                    adStream = item
                    carouselUnit = (item as StreamAdItem).adItem as CarouselAd
                    this.position = position
                    val ads = carouselUnit?.ads
                    // Reset before the loop so the scale is computed fresh for each new item. It
                    // ends as the largest short-to-long side ratio among the ads, or as 1 as soon
                    // as any ad is square.
                    delegateScale = 0f
                    if (ads != null) {
                        for (adUnit in ads) {
                            var carouselAdWidth = 0
                            var carouselAdHeight = 0
                            var currentRatio = 0F
                            // Media type 1 takes its size from the video section; every other type
                            // takes it from an image.
                            if (adUnit.getMediaType() == 1) {
                                adUnit.videoSection.let { adVideo ->
                                    carouselAdHeight = adVideo.height
                                    carouselAdWidth = adVideo.width
                                }
                            } else {
                                adUnit.get627By627Image()
                                    .let {
                                        if (it == null) adUnit.get1200By627Image()
                                        else adUnit.get627By627Image()
                                    }
                                    .let { adImage ->
                                        carouselAdHeight = adImage.height
                                        carouselAdWidth = adImage.width
                                    }
                            }

                            // An ad with a zero or negative side leaves currentRatio at 0, which
                            // cannot raise the running maximum. Dividing the shorter side by the
                            // longer keeps the ratio in (0, 1]: a 1200x627 image gives 627/1200 ≈
                            // 0.52 and an 800x600 one gives 0.75, so two such ads end with
                            // delegateScale 0.75.
                            if (carouselAdHeight > 0 && carouselAdWidth > 0) {
                                if (carouselAdHeight == carouselAdWidth) {
                                    // A square ad already gives the largest possible ratio, so the
                                    // loop can stop early.
                                    delegateScale = 1f
                                    break
                                }

                                currentRatio = when {
                                    carouselAdHeight < carouselAdWidth -> carouselAdHeight.toFloat() / carouselAdWidth.toFloat()
                                    else -> carouselAdWidth.toFloat() / carouselAdHeight.toFloat()
                                }
                            }

                            // Keep the largest ratio across the ads
                            delegateScale = maxOf(delegateScale, currentRatio)
                        }
                    }

                    // All pages are rebound against the new carouselUnit and position.
                    notifyDataSetChanged()
                }

                (currentItem as? StreamAdItem)?.let {
                    (it.adItem as? CarouselAd)?.ads?.let { ads ->
                        if (ads.isNotEmpty()) {
                            val adar = ads[0]
                            val carouselAdsInteractionType = adar.interactionTypeVal
                            val adLayoutType = adar.layoutType
                            // Interaction types other than 1 and 2 leave the height at 0. For
                            // example, interaction type 2 with layout type 6 gives 330 dp, and any
                            // other layout type gives 350 dp, before conversion to pixels.
                            var adContainerHeight = 0
                            if (carouselAdsInteractionType == 2) {
                                adContainerHeight = if (adLayoutType == 6) {
                                    330
                                } else {
                                    350
                                }
                            } else if (carouselAdsInteractionType == 1) {
                                adContainerHeight = if (adLayoutType == 6) {
                                    330
                                } else {
                                    350
                                }
                            }

                            defaultHeight =
                                DisplayUtils.dpToPx(context, adContainerHeight)

                            // The minimum height is pinned to the same pixel value, so the
                            // container does not shrink below it.
                            minimumHeight = defaultHeight
                        }
                    }
                }

                // Runs for every new id, so a recycled container never opens on a page left over
                // from the previous item.
                scrollToPage(0, false, false)
            }
        }
    }

    override fun dispose() {
        clickHandler = null
    }
}
