/*
 * Ad fetcher that, on refresh, asks the shared native ad source to prefetch all ads, then switches
 * its handler off and reports an OK status. It reports itself inactive. Its items are rebuilt on
 * each read as one stream ad item around the next unit from the ad source passed in, so the list
 * can hold an item with no unit.
 */
package com.quatador.doubleplay.data.dataFetcher.ads

import com.quatador.doubleplay.DoublePlayCore
import com.quatador.doubleplay.ads.fetch.NativeAdSource
import com.quatador.doubleplay.ads.model.StreamAdItem
import com.quatador.doubleplay.data.common.BaseDataFetcher
import com.quatador.doubleplay.muxer.config.DataConfiguration
import com.quatador.doubleplay.muxer.interfaces.Labeled
import com.quatador.doubleplay.muxer.interfaces.DataFetcherConfiguration
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.muxer.interfaces.ResponseStatus
import java.net.HttpURLConnection
import kotlinx.coroutines.coroutineScope

class StreamAdFetcher(private val adDataFetcher: NativeAdSource, private val dataConfiguration: DataConfiguration)
    : BaseDataFetcher() {

    override fun configure(dataFetcherConfiguration: DataFetcherConfiguration) {
        this.tag = "StreamAdFetcher"
        super.configure(dataFetcherConfiguration)
    }

    override val position: Int
        get() = tag.hashCode()

    override val isLoading: Boolean
        get() = true

    override val isEnabled: Boolean
        get() = true

    override val isActive: Boolean
        get() = false

    override suspend fun checkAvailability(): Boolean {
        coroutineScope { refresh() }
        return true
    }

    override suspend fun refresh() {
        // Uses the ad source and context held by DoublePlayCore, not the ones passed to the
        // constructor.
        DoublePlayCore.adDataFetcher.prefetchAll(DoublePlayCore.dataConfiguration.context)
        handler?.run { isEnabled = false }
        handler?.onStateChanged(
            ResponseStatus(true, HttpURLConnection.HTTP_OK, ""))
    }

    override fun reset() {

    }

    override val items: List<Identifiable> get() {
        val list = mutableListOf<Identifiable>()
        // Takes entry 1 of the source's fetchers; if fetchers or the unit is null, the item gets
        // null, and a unit that is not Labeled makes the cast throw.
        val adUnitList = adDataFetcher.fetchers?.get(1)?.nextUnit(dataConfiguration.context) as Labeled?

        list.add(StreamAdItem(adUnitList))
        return list
    }

}
