/*
 * Fetches sports videos from a fixed endpoint and passes each parsed response to the base class's
 * completion handling. `configure` sets the pagination type and tag, hands the rest to the base
 * class, then takes a "next" cursor from the query map. `refresh` enables the handler, stamps the
 * start time, runs the base `refresh` and calls `fetchData` with this object as the response
 * handler and a Gson that decodes content items by their "type" field. `handle` works out how long
 * the fetch took from that stamp and forwards everything to `handleLegacyDataFetchComplete`.
 */
package com.quatador.doubleplay.data.dataFetcher.fetcher.specialized

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.quatador.doubleplay.data.common.BaseDataFetcher
import com.quatador.doubleplay.data.common.adapter.PolymorphicTypeAdapterFactory
import com.quatador.doubleplay.data.dataFetcher.model.StreamResponseWithMeta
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
 * Acts as its own `ResponseHandler`, so the result of the fetch started in `refresh` comes back
 * through `handle` on this same instance.
 */
internal class VideoDataFetcher(private val networkConfiguration: NetworkConfiguration,
                                private val okHttpClient: OkHttpClient):
        BaseDataFetcher(), ResponseHandler<FetchResult<StreamResponseWithMeta>> {

    private val endpointPath = "/v3/sports_videos"
    /**
     * Set at construction and reset on each `refresh`; `handle` subtracts it from the current time
     * to get the fetch duration.
     */
    private var lastFetchTime = System.currentTimeMillis()

    override fun configure(dataFetcherConfiguration: DataFetcherConfiguration) {
        paginationType = 2
        tag = "VideoDataFetcher"
        super.configure(dataFetcherConfiguration)
        // resume from the "next" cursor carried in the request parameters
        fetchConfig?.queryMap?.let { map ->
            val cursor = map["next"]
            // `TextUtils.isEmpty` counts null as empty, so a missing or empty "next" value keeps
            // the current cursor; the elvis default only satisfies the nullable type.
            if (!TextUtils.isEmpty(cursor)) {
                this.cursor = cursor ?: DEFAULT_CURSOR
            }
        }
    }

    override fun defaultQueryParams(): HashMap<String, String> {
        // Starts from the base defaults and adds fixed video filters; any key already in the base
        // map is overwritten by these values.
        return super.defaultQueryParams().apply {
            this["leagues"] = "nba_video"
            this["stream_type"] = "league"
            this["video"] = "1"
            this["region"] = "US"
            this["lang"] = "en-US"
            this["device_os"] = "2"
        }
    }

    override suspend fun refresh() {
        coroutineScope {
            handler?.isEnabled = true
            lastFetchTime = System.currentTimeMillis()
            super.refresh()
            // Passing this fetcher as the handler sends the result to handle.
            fetchData(networkConfiguration,
                    okHttpClient,
                    resolvePath(endpointPath),
                    this@VideoDataFetcher,
                    StreamResponseWithMeta::class.java,
                    createGson())
        }
    }

    override suspend fun handle(responseData: FetchResult<StreamResponseWithMeta>?,
                                             successful: Boolean,
                                             responseCode: Int,
                                             message: String?,
                                             errorBody: String?,
                                             mediaType: MediaType?,
                                             responseHeaders: Headers?) {
        // For example, a refresh stamped at 1000 ms and a response at 1350 ms give 350 ms; the
        // leading true is passed the same way for every response.
        val timeToFetch = System.currentTimeMillis() - lastFetchTime
        this.handleLegacyDataFetchComplete(true, timeToFetch, responseData, successful, responseCode,  message, errorBody)
    }

    private fun createGson(): Gson {
        // Gson reads each `ContentItem`'s "type" field and builds a `VideoItem` when the value is
        // "cavideo".
        val factory = PolymorphicTypeAdapterFactory.of(ContentItem::class.java,
                "type")
                .registerSubtype(VideoItem::class.java, "cavideo")
        return GsonBuilder()
                .registerTypeAdapterFactory(factory)
                .create()
    }

    companion object {
        private const val DEFAULT_CURSOR = "0"
    }
}
