/*
 * Keeps a queue of ad items for one ad space and refills it through asynchronous native ad
 * requests. fillQueue starts a request only when none is in flight, and the shared listener turns
 * each returned unit list into a carousel or single ad and appends it to the queue. nextUnit hands
 * out the head item and asks for a refill once five or fewer remain. The queue and the fetching
 * flag are only touched under the instance's monitor, which the listener callbacks also take.
 * FetchCallback is a one-shot listener that sends converted units straight to a sink instead of
 * the queue.
 */
package com.quatador.doubleplay.ads.fetch

import android.content.Context
import android.util.Log
import com.flurry.android.internal.YahooNativeAd
import com.flurry.android.internal.YahooNativeAdUnit
import com.flurry.android.ymadlite.ad.YahooNativeAdManager
import com.quatador.doubleplay.ads.model.CarouselAd
import com.quatador.doubleplay.ads.model.BaseAdItem
import com.quatador.doubleplay.ads.model.SingleNativeAd
import com.quatador.doubleplay.muxer.config.AdSpace
import com.quatador.doubleplay.muxer.interfaces.ItemSink
import java.util.LinkedList
import java.util.Queue

class AdSpaceFetcher(private val adSpace: AdSpace, private val capacity: Int) {

    /** Unwrapped ad units **/
    private val queue: Queue<BaseAdItem> = LinkedList()

    /** Manages actual ad fetching **/
    internal val adManager: YahooNativeAdManager = YahooNativeAdManager.getInstance()

    /** Whether pre-fetching is in progress **/
    private var fetching = false

    /**
     * Used by every queue refill; it locks the fetcher so its updates never interleave with
     * nextUnit or fillQueue.
     */
    private val fetchListener = object : YahooNativeAd.FetchListener {
        override fun onFetched(ad: YahooNativeAd?) {
            synchronized (this@AdSpaceFetcher) {
                // A list with several units becomes one carousel, a list with one unit becomes a
                // single ad, and an empty list is skipped.
                ad?.adUnitsMap?.let { it.values.forEach { it: List<YahooNativeAdUnit> ->
                    if (it.size > 1) {
                        queue.add(CarouselAd(it))
                    } else if (it.size == 1) {
                        queue.add(SingleNativeAd(it[0]))
                    }
                } }

                // Cleared after every result so that the next fillQueue may start a new request.
                fetching = false
            }
        }

        override fun onError(ad: YahooNativeAd?, code: Int) {
            synchronized (this@AdSpaceFetcher) {
                fetching = false
                Log.e("YMadDataFetcher", "Ad Fetch Error: " + code)
            }
        }
    }

    fun nextUnit(context: Context) : BaseAdItem? {
        var result: BaseAdItem? = null
        synchronized (this@AdSpaceFetcher) {

            if (!queue.isEmpty()) {
                result = queue.remove()
            }
            // The refill check runs after removal, and fillQueue still does nothing while a
            // request is in flight or the queue holds more than capacity items.
            if (queue.size <= 5) {
                fillQueue(context)
            }
        }
        return result
    }

    fun prefetch(context: Context) {
        fillQueue(context)
    }

    private fun fillQueue(context: Context) {
        synchronized (this@AdSpaceFetcher) {
            if (queue.size <= capacity && !fetching) {
                fetching = true
                val adRequest: YahooNativeAd = YahooNativeAdManager.YahooNativeAdBuilder(context)
                        .setBucketIds(listOf())
                        .setAdUnitSections(buildBucketSections(capacity))
                        .setFetchListener(fetchListener)
                        .build()

                // A request that could not be started is reported with a local error code
                if (!adManager.fetchAd(adRequest)) {
                    fetchListener.onError(adRequest, 1337)
                }
            }
        }
    }

    internal fun buildBucketSections(count: Int) : List<String> {
        return mutableListOf<String>().apply {
            // Capped at capacity: with label "cardAdUnit", count 3 and capacity 2 this gives
            // cardAdUnit1 and cardAdUnit2, while a count of zero or less gives an empty list.
            val limit = if (count <= capacity) count else capacity
            (1..limit).forEach {
                add("${adSpace.label}$it")
            }
        }
    }

    /**
     * Appends converted units to the list it was given, which may already hold queued units, and
     * passes that whole list to the sink in one call.
     */
    internal class FetchCallback(private var adUnits: ArrayList<BaseAdItem>, private val listener: ItemSink) : YahooNativeAd.FetchListener {
        override fun onFetched(ad: YahooNativeAd?) {
            ad?.adUnitsMap?.also {
                for (entry in it) {
                    if (entry.value.size > 1) {
                        adUnits.add(CarouselAd(entry.value))
                    } else if (entry.value.size == 1) {
                        adUnits.add(SingleNativeAd(entry.value[0]))
                    }
                }
            }
            listener.addItems(adUnits)
        }

        override fun onError(ad: YahooNativeAd?, code: Int) {
            Log.e("YMadDataFetcher", "Ad Fetch Error: "+ code)
            // On error the units already taken from the queue are still delivered.
            listener.addItems(adUnits)
        }
    }
}
