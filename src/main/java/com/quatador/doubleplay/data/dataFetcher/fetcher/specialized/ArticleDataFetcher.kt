/*
 * Fetches a stream of content items over the network and reports the outcome along with how long
 * the whole request took. A refresh re-enables the handler, records the start time and runs the
 * base refresh. It then starts fetchData with this object as the ResponseHandler and a Gson that
 * picks the concrete item class from each item's "type" field. When the response arrives, handle
 * subtracts the recorded start time from the current time and passes the elapsed milliseconds, the
 * raw result and the HTTP details to handleLegacyDataFetchComplete. refresh has to run before
 * handle for the measured time to belong to that request.
 */
package com.quatador.doubleplay.data.dataFetcher.fetcher.specialized

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.quatador.doubleplay.data.common.BaseDataFetcher
import com.quatador.doubleplay.data.common.adapter.PolymorphicTypeAdapterFactory
import com.quatador.doubleplay.data.dataFetcher.model.StreamResponseWithMeta
import com.quatador.doubleplay.data.dataFetcher.model.common.SlideshowItem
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

/**
 * A data fetcher that requests with the extra query parameter "all_content=1".
 */
class ArticleDataFetcher(
    private val networkConfiguration: NetworkConfiguration,
    private val okHttpClient: OkHttpClient
) : BaseDataFetcher(), ResponseHandler<FetchResult<StreamResponseWithMeta>> {

    /**
     * Set at construction and overwritten on every refresh, so handle always measures from the
     * most recent refresh.
     */
    private var lastFetchTimeMillis: Long = System.currentTimeMillis()

    companion object

    // Deserializes content items by their "type" field
    private fun createGson(): Gson {
        // When read as ContentItem, items whose "type" is "story", "cavideo" or "slideshow" become
        // StoryItem, VideoItem or SlideshowItem.
        val interfaceAdapterFactory = PolymorphicTypeAdapterFactory
            .of(ContentItem::class.java, "type")
            .registerSubtype(StoryItem::class.java, "story")
            .registerSubtype(VideoItem::class.java, "cavideo")
            .registerSubtype(SlideshowItem::class.java, "slideshow")

        return GsonBuilder()
            .registerTypeAdapterFactory(interfaceAdapterFactory)
            .create()
    }

    override fun configure(dataFetcherConfiguration: DataFetcherConfiguration){
        // Assigned before delegating to super.configure, so the value is already in place while
        // that call runs.
        tag = "ArticleDataFetcher"
        super.configure(dataFetcherConfiguration)
    }

    override fun defaultQueryParams(): HashMap<String, String> {
        val defaultQueryParams = super.defaultQueryParams()

        // Added after the base map is built, so it replaces any "all_content" value the base class
        // supplied.
        defaultQueryParams["all_content"] = "1"

        return defaultQueryParams
    }

    override suspend fun refresh() = coroutineScope {
        handler?.isEnabled = true
        lastFetchTimeMillis = System.currentTimeMillis()
        super.refresh()

        // A new Gson is built on every refresh, and an empty path string is passed when
        // fetchConfig or its path is null.
        fetchData(
            networkConfiguration,
            okHttpClient,
            fetchConfig?.path ?: "",
            this@ArticleDataFetcher,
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
        // A refresh recorded at 1000 ms and a response handled at 1350 ms gives 350 ms.
        val entireRequestTimeMillis = System.currentTimeMillis() - lastFetchTimeMillis
        handleLegacyDataFetchComplete(false, entireRequestTimeMillis,
            result, isResponseSuccess, httpCode, httpStatus, errorBody)
    }
}
