/*
 * Fetches content items from the fixed "/v2/sports_news" path and reports the outcome together
 * with the total request time. configure sets the tag and pagination type before the base
 * configuration runs. refresh re-enables the handler, records the start time, runs the base
 * refresh, resolves the path and starts fetchData with this object as the ResponseHandler. handle
 * turns the recorded time into elapsed milliseconds and forwards them, with the result and HTTP
 * details, to handleLegacyDataFetchComplete, passing true as the first argument.
 */
package com.quatador.doubleplay.data.dataFetcher.fetcher.specialized

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.quatador.doubleplay.data.common.BaseDataFetcher
import com.quatador.doubleplay.data.common.adapter.PolymorphicTypeAdapterFactory
import com.quatador.doubleplay.data.dataFetcher.model.StreamResponseWithMeta
import com.quatador.doubleplay.data.dataFetcher.model.common.StoryItem
import com.quatador.doubleplay.data.dataFetcher.model.common.VideoItem
import com.quatador.doubleplay.muxer.config.NetworkConfiguration
import com.quatador.doubleplay.muxer.event.ContentItem
import com.quatador.doubleplay.muxer.fetcher.generic.FetchResult
import com.quatador.doubleplay.muxer.fetcher.generic.ResponseHandler
import com.quatador.doubleplay.muxer.interfaces.DataFetcherConfiguration
import kotlinx.coroutines.coroutineScope
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient

class FantasySportsDataFetcher(
        private val networkConfiguration: NetworkConfiguration,
        private val okHttpClient: OkHttpClient
) : BaseDataFetcher(), ResponseHandler<FetchResult<StreamResponseWithMeta>> {

    // Deserializes content items by their "type" field
    private fun createGson(): Gson {
        // Only "story" and "cavideo" are mapped here, to StoryItem and VideoItem.
        val interfaceAdapterFactory = PolymorphicTypeAdapterFactory
                .of(ContentItem::class.java, "type")
                .registerSubtype(StoryItem::class.java, "story")
                .registerSubtype(VideoItem::class.java, "cavideo")

        return GsonBuilder()
                .registerTypeAdapterFactory(interfaceAdapterFactory)
                .create()
    }

    /**
     * Passed through resolvePath on each refresh instead of being used as is.
     */
    private val path = "/v2/sports_news"

    /**
     * Reset on each refresh and read by handle to compute the elapsed time.
     */
    private var lastFetchTimeMillis: Long = System.currentTimeMillis()

    override fun configure(dataFetcherConfiguration: DataFetcherConfiguration) {
        tag = "FantasySportsDataFetcher"
        // Both fields are set before super.configure, so they hold these values during that call.
        paginationType = 2
        super.configure(dataFetcherConfiguration)
    }

    override suspend fun refresh() = coroutineScope {
        handler?.isEnabled = true
        lastFetchTimeMillis = System.currentTimeMillis()
        super.refresh()

        val entityPath = resolvePath(path)
        fetchData(
                networkConfiguration,
                okHttpClient,
                entityPath,
                this@FantasySportsDataFetcher,
                StreamResponseWithMeta::class.java, createGson())
    }

    override suspend fun handle(
            result: FetchResult<StreamResponseWithMeta>?,
            isResponseSuccess: Boolean,
            httpCode: Int,
            httpStatus: String?,
            errorBody: String?,
            mediaType: MediaType?,
            headers: Headers?
    ) {
        // A start recorded at 5000 ms and a response handled at 5800 ms passes 800 ms on.
        val entireRequestTimeMillis = System.currentTimeMillis() - lastFetchTimeMillis
        handleLegacyDataFetchComplete(true, entireRequestTimeMillis,
                result, isResponseSuccess, httpCode, httpStatus, errorBody)
    }
}
