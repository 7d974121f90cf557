package com.quatador.doubleplay.data.dataFetcher.fetcher.specialized

import com.google.gson.GsonBuilder
import com.quatador.doubleplay.DoublePlayCore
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
 *
 * A [BaseDataFetcher] class to fetch the initial and subsequent data for sports news.
 */
internal class SportsNewDataFetcher(
    private var networkConfiguration: NetworkConfiguration,
    private var okHttpClient: OkHttpClient
) : BaseDataFetcher(), ResponseHandler<FetchResult<StreamResponseWithMeta>> {
    private val headlinesPath = "/v3/sports_news"
    private val newsItemsPath = "/v3/news_items"

    // Headlines path used when the locale is not en-US.
    private val intlHeadlinesPath = "/v3/sports_news_intl"
    private var lastFetchTime = System.currentTimeMillis()

    override fun configure(dataFetcherConfiguration: DataFetcherConfiguration) {
        paginationType = 3
        tag = "SportsNewDataFetcher"
        super.configure(dataFetcherConfiguration)
    }

    /**
     * Also sets the pagination type to match the chosen edition.
     *
     * @return True if it should fetch the international edition. False if international edition should not be shown.
     */
    @Synchronized
    private fun isIntlEdition(): Boolean {
        // This stays false unless the query params mark a "headlines" stream and the locale tag is
        // anything other than "en-US".
        var  isIntl = false
        val intercepted = buildQueryParams()
        if (intercepted != null) {
            if ("headlines" == intercepted["stream_type"]) {
                isIntl =
                    "en-US" != DoublePlayCore.localeManager.getLocaleTag() // If not in US, show intl edition
            }
            // This is only updated when query params exist. The international edition uses
            // paginationType 2, so refresh() then always requests the first page.
            paginationType =
                if (isIntl) 2 else 3
        }
        return isIntl
    }

    /**
     * Fetches data for this stream type.
     *
     * @param isFirstFetch true if this is the first fetch, false otherwise. This will determine if the headlines
     * or the news items path is used.
     */
    private suspend fun doFetchData(isFirstFetch: Boolean) {
        // refresh() reads this flag. While it stays true under paginationType 3, later fetches
        // take the news items path.
        isLoadingNext = true
        lastFetchTime = System.currentTimeMillis()
        super.refresh()
        val urlPath =
            if (isFirstFetch) resolvePath(headlinesPath) else resolveMorePath(newsItemsPath)

        // Only the "story" and "cavideo" subtypes are registered for this stream, with no
        // slideshow type.
        val gson = GsonBuilder().registerTypeAdapterFactory(
            PolymorphicTypeAdapterFactory.of(ContentItem::class.java, "type")
                .registerSubtype(StoryItem::class.java, "story")
                .registerSubtype(VideoItem::class.java, "cavideo")
        ).create()

        return fetchData(networkConfiguration, okHttpClient, urlPath, this, StreamResponseWithMeta::class.java, gson)
    }

    /**
     * A non-blank configured path wins. Otherwise isIntlEdition() chooses between the
     * international and default headlines paths, and it may also change paginationType as a side
     * effect.
     */
    override fun resolvePath(defaultPath: String): String {
        return if (fetchConfig?.path.isNullOrBlank()) if (isIntlEdition()) intlHeadlinesPath else defaultPath else fetchConfig?.path ?: throw IllegalArgumentException("Invalid path")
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
        // The duration counts from the last doFetchData() start. For example, a start at 1000 ms
        // and a response at 1420 ms gives 420 ms.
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
            if (paginationType == 3) {
                doFetchData(!isLoadingNext)
            } else {
                doFetchData(true)
            }
        }
    }
}
