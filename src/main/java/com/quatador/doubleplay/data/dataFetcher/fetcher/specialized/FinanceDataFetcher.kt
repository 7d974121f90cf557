/*
 * Requests a news stream from a fixed endpoint and passes each response, with its elapsed time, on
 * to the shared fetch-completion logic of the base fetcher. A refresh re-enables the handler,
 * stamps a start time, runs the base refresh, then issues the request with this object as its own
 * response handler. The response is parsed with a Gson that picks content item subclasses by a
 * type field. The start time is the only state shared between refresh and handle.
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

/**
 * Fetches the stream from the newsfeed endpoint.
 */
class FinanceDataFetcher(
    private val networkConfiguration: NetworkConfiguration,
    private val okHttpClient: OkHttpClient
) : BaseDataFetcher(), ResponseHandler<FetchResult<StreamResponseWithMeta>> {
    /**
     * Relative path, turned into a full URL by resolvePath on every refresh.
     */
    private val endpointPath: String = "/dp/newsfeed"
    /**
     * Start time of the latest fresh fetch. Only refresh resets it, so results for later
     * pages are also timed from that start.
     */
    private var lastFetchTime: Long = System.currentTimeMillis()

    /**
     * Tag and pagination type are assigned before delegating, so both are already set when the
     * base configuration runs.
     */
    override fun configure(dataFetcherConfiguration: DataFetcherConfiguration) {
        tag = "FinanceDataFetcher"
        this.paginationType = 1
        super.configure(dataFetcherConfiguration)
    }

    /**
     * Adds all_content=1 to the base parameters; put replaces any value the base already gave that
     * key.
     */
    override fun defaultQueryParams(): HashMap<String, String> {
        return super.defaultQueryParams().apply {
            put("all_content", "1")
        }
    }

    /**
     * The time is reset before the base refresh and the request, so the elapsed time later
     * computed in handle covers the whole refresh.
     */
    override suspend fun refresh() {
        coroutineScope {
            handler?.isEnabled = true
            lastFetchTime = System.currentTimeMillis()
            super.refresh()

            val url: String = resolvePath(endpointPath)
            // Passes this fetcher as the response handler, so the result arrives in
            // handle.
            fetchData(
                networkConfiguration,
                okHttpClient,
                url,
                this@FinanceDataFetcher,
                StreamResponseWithMeta::class.java,
                createGson()
            )
        }
    }

    /**
     * Every outcome, successful or not, is forwarded with true as the first argument and the
     * elapsed milliseconds; a refresh started at 1000 and answered at 1450 reports 450.
     */
    override suspend fun handle(
        fetchResult: FetchResult<StreamResponseWithMeta>?,
        successful: Boolean,
        statusCode: Int,
        message: String?,
        errorBody: String?,
        mediaType: MediaType?,
        headers: Headers?
    ) {
        handleLegacyDataFetchComplete(
            true,
            System.currentTimeMillis() - lastFetchTime,
            fetchResult,
            successful,
            statusCode,
            message,
            errorBody
        )
    }

    /**
     * Built anew on each refresh; a ContentItem whose "type" field is "story" becomes a StoryItem,
     * and one whose type is "cavideo" becomes a VideoItem.
     */
    private fun createGson():Gson {
        val adapterFactory = PolymorphicTypeAdapterFactory.of(ContentItem::class.java, "type")
            .registerSubtype(StoryItem::class.java, "story")
            .registerSubtype(VideoItem::class.java, "cavideo")
        return GsonBuilder().registerTypeAdapterFactory(adapterFactory).create()
    }

    companion object
}
