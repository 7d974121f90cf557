/*
 * Fetches a news stream over HTTP, using the newsfeed path on a first fetch and the newsitems path
 * when loading more. refresh picks the path and calls doFetchData, which stamps the start time and
 * sends the request with this object as the response handler. The response is parsed into typed
 * content items, and handle reports the outcome along with the time since doFetchData began.
 */
package com.quatador.doubleplay.data.dataFetcher.fetcher.specialized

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
 *
 * A [BaseDataFetcher] class to fetch the initial and subsequent data for News or "All Stories".
 *
 */
internal class NewsDataFetcher(
    private var networkConfiguration: NetworkConfiguration,
    private var okHttpClient: OkHttpClient
) : BaseDataFetcher(), ResponseHandler<FetchResult<StreamResponseWithMeta>> {
    private val newsfeedPath = "/v2/all-stories/newsfeed"
    private val newsItemsPath = "/v2/all-stories/newsitems"
    /**
     * Start time of the latest request; handle subtracts it from the current time to get the
     * request's duration.
     */
    private var lastFetchTime = System.currentTimeMillis()

    override fun configure(dataFetcherConfiguration: DataFetcherConfiguration) {
        // With paginationType 3, refresh chooses the path from isLoadingNext; any other value
        // always fetches the newsfeed path.
        paginationType = 3
        tag = "NewsDataFetcher"
        super.configure(dataFetcherConfiguration)
    }

    /**
     * Fetches data for this stream type.
     *
     * @param isFirstFetch true if this is the first fetch for the stream, false otherwise. This will determine if
     *        the newsfeed or the newsitems path is used.
     */
    private suspend fun doFetchData(isFirstFetch: Boolean) {
        // This must be set before the request starts; for example, a start at 1000 ms and a
        // response at 1350 ms gives a reported duration of 350.
        lastFetchTime = System.currentTimeMillis()
        super.refresh()

        val urlPath = if (isFirstFetch) resolvePath(
            newsfeedPath
        ) else resolveMorePath(newsItemsPath)

        // Each item's "type" field selects the class it is parsed into: "story", "cavideo" or
        // "slideshow".
        val gson = GsonBuilder().registerTypeAdapterFactory(
            PolymorphicTypeAdapterFactory.of(ContentItem::class.java, "type")
                .registerSubtype(StoryItem::class.java, "story")
                .registerSubtype(VideoItem::class.java, "cavideo")
                .registerSubtype(SlideshowItem::class.java,"slideshow")
        ).create()

        return fetchData(
            networkConfiguration,
            okHttpClient,
            urlPath,
            this,
            StreamResponseWithMeta::class.java,
            gson
        )
    }

    override suspend fun handle(
        result: FetchResult<StreamResponseWithMeta>?,
        success: Boolean,
        responseCode: Int,
        errorMessage: String?,
        errorBody: String?,
        mediaType: MediaType?,
        headers: Headers?
    ) {
        // Every response, whether success or failure, ends up here along with its elapsed time.
        handleLegacyDataFetchComplete(
            true,
            System.currentTimeMillis() - lastFetchTime,
            result,
            success,
            responseCode,
            errorMessage,
            errorBody
        )
    }

    override suspend fun refresh() {
        coroutineScope {
            handler?.isEnabled = true
            // When isLoadingNext is false, this is a first fetch from newsfeed; when it is true,
            // more items come from newsitems.
            if (paginationType == 3) {
                doFetchData(!isLoadingNext)
            } else {
                doFetchData(true)
            }
        }
    }
}
