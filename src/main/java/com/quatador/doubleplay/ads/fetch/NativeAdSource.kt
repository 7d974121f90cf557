package com.quatador.doubleplay.ads.fetch

import android.content.Context
import com.flurry.android.internal.YahooNativeAd
import com.flurry.android.ymadlite.ad.YahooNativeAdManager
import com.quatador.doubleplay.ads.model.BaseAdItem
import com.quatador.doubleplay.muxer.config.AdSpace
import com.quatador.doubleplay.muxer.config.AdsConfiguration
import com.quatador.doubleplay.muxer.interfaces.AdPlacement
import com.quatador.doubleplay.muxer.interfaces.ItemSink

class NativeAdSource(config: AdsConfiguration?) : AdPlacement {

    /** Whether ads are enabled; false when the config is null **/
    private val enabled = config?.enabled ?: false

    /** The ad space configs for this DP **/
    private val configs = ArrayList<AdSpace>()

    /** Fetchers for the ad spaces **/
    val fetchers = HashMap<Int, AdSpaceFetcher?>()

    init { run init@{
        // When disabled, no spaces or fetchers are built, so prefetchAll and canShowAd never reach
        // a fetcher.
        if (!enabled) return@init
        config?.adSpaceList?.run {
            // A missing label is chosen by space id: 2 is the full card unit, 3 the pencil unit,
            // any other the card unit.
            configs.addAll(this.map { AdSpace(it.spaceId, it.label ?: when (it.spaceId) {
                2 -> "dpFullCardAdUnit"
                3 -> "pencilAdUnit"
                else -> "cardAdUnit"
            }) })
        }
        // A missing or empty space list falls back to spaces 1 and 2.
        if (configs.isEmpty()) {
            configs.add(AdSpace(1, "cardAdUnit"))
            configs.add(AdSpace(2, "dpFullCardAdUnit"))
        }

        // Build AdSpaceFetchers
        configs.forEach { adSpace ->
            fetchers?.run { put(adSpace.spaceId, AdSpaceFetcher(adSpace, adSpace.maxAds)) }
        }
    } }

    fun prefetchAll(context: Context) {
        if (!enabled) return
        configs.forEach { adSpace -> fetchers?.get(adSpace.spaceId)?.prefetch(context) }
    }

    override fun canShowAd(slot: Int, count: Int, items: ItemSink, context: Context): Boolean {
        // Reports success with an empty list so the caller goes on without ads.
        if (!enabled) {
            items.addItems(ArrayList())
            return true
        }
        // Ads are taken from space 1 only
        fetchers?.get(1)?.also { fetcher ->
            var adUnits : ArrayList<BaseAdItem> = arrayListOf()
            // Queued units are used first; the loop stops at the first empty queue.
            for (n in 0 until count) {
                val unit = fetcher.nextUnit(context) ?: break
                adUnits.add(unit)
            }
            // Only the shortfall is requested live, e.g. count 3 with 1 queued unit asks for 2
            // sections.
            val adRequest: YahooNativeAd = YahooNativeAdManager.YahooNativeAdBuilder(context)
                    .setBucketIds(listOf())
                    .setAdUnitSections(fetcher.buildBucketSections(count - adUnits.size))
                    .setFetchListener(AdSpaceFetcher.FetchCallback(adUnits, items))
                    .build()
            if (fetcher.adManager.fetchAd(adRequest)) {
                return true
            } else {
                // A request that could not be started hands over the queued units only; the sink
                // drops the slots left without an ad.
                items.addItems(adUnits)
                return true
            }
        }
        // Only reached when no fetcher exists for space 1.
        return false
    }
}
