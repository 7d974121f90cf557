/*
 * Acts as an ad fetcher that needs no network. An availability check or a refresh just switches
 * its handler off and reports a successful status, and its items are always one new placeholder
 * ad. Its position is the hash of the tag set in configure, so configure must run before position
 * is read.
 */
package com.quatador.doubleplay.data.dataFetcher.ads

import com.quatador.doubleplay.ads.model.PlaceholderAd
import com.quatador.doubleplay.data.common.BaseDataFetcher
import com.quatador.doubleplay.muxer.interfaces.DataFetcherConfiguration
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.muxer.interfaces.ResponseStatus
import java.net.HttpURLConnection
import kotlinx.coroutines.coroutineScope

class SMAdFetcher : BaseDataFetcher() {

    override fun configure(dataFetcherConfiguration: DataFetcherConfiguration) {
        this.tag = "SMAdFetcher"
        super.configure(dataFetcherConfiguration)
    }

    override val position: Int
        get() = tag.hashCode()

    override val isLoading: Boolean
        get() = true

    override val isEnabled: Boolean
        get() = true

    override val isActive: Boolean
        get() = true

    override suspend fun checkAvailability(): Boolean {
        coroutineScope { refresh() }
        return true
    }

    override suspend fun refresh() {
        // Inside run, isEnabled resolves to the handler's property, so this turns the handler off,
        // not the fetcher.
        handler?.run { isEnabled = false }
        handler?.onStateChanged(
            ResponseStatus(true, HttpURLConnection.HTTP_OK, ""))
    }

    override fun reset() {
    }

    override val items: List<Identifiable> get() {
        val placeholderAdsList =
            mutableListOf<Identifiable>()
        placeholderAdsList.add(PlaceholderAd())
        return placeholderAdsList
    }

}
