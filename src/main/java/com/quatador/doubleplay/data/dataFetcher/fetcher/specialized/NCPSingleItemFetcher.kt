/*
 * Fetches one NCP content item, either from the local cache or with a network request, and reports
 * the outcome to the shared handler. refresh makes the choice. A deeplink request that is not a
 * prefetch ends early when isCacheValidSuspend finds a fresh cache. Any other request goes through
 * fetchData to the content_view endpoint, with this object as the response handler. handle then
 * passes the result to handleResponse, which filters the items, saves them when prefetching, logs
 * tracking and signals the handler. The deeplink and prefetch flags are set only by buildCacheKey,
 * so refresh sees them only after that has run.
 */
package com.quatador.doubleplay.data.dataFetcher.fetcher.specialized

import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.quatador.doubleplay.data.common.BaseDataFetcher
import com.quatador.doubleplay.data.dataFetcher.model.ncp.NCPContentResponse
import com.quatador.doubleplay.data.dataFetcher.model.ncp.NCPStreamItem
import com.quatador.doubleplay.muxer.FetchStatus
import com.quatador.doubleplay.muxer.config.NetworkConfiguration
import com.quatador.doubleplay.muxer.fetcher.generic.FetchResult
import com.quatador.doubleplay.muxer.fetcher.generic.ResponseHandler
import com.quatador.doubleplay.muxer.interfaces.DataFetcherConfiguration
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.muxer.interfaces.ResponseStatus
import com.quatador.doubleplay.tracking.TrackingUtils
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient

/**
 * Fetcher for NCP single content items.
 */
class NCPSingleItemFetcher(private val networkConfiguration: NetworkConfiguration,
                           private val okHttpClient: OkHttpClient
) : BaseDataFetcher(), ResponseHandler<Any?> {

    private var prefetch: Boolean = false
    private var deeplink: Boolean = false
    /**
     * Set at construction and again by each network refresh; handle subtracts it from the current
     * time to get the request's elapsed milliseconds for tracking.
     */
    private var lastFetchTime: Long = 0
    private val endpoint = "/api/v1/gql/content_view"

    override fun configure(dataFetcherConfiguration: DataFetcherConfiguration) {
        tag = "NCPSingleItemFetcher"
        super.configure(dataFetcherConfiguration)
    }

    init {
        lastFetchTime = System.currentTimeMillis()
    }

    /**
     * Reads the flags from fetchConfig's query map, not from the argument. For example, the map
     * {id=deeplink, uuids=a,b} makes the key the base key plus "_a,b".
     */
    override fun buildCacheKey(queryMap: HashMap<String,String>): String {
        val cacheKey = super.buildCacheKey(queryMap)
        if (fetchConfig?.queryMap != null) {
            deeplink = fetchConfig?.queryMap?.get("id") == "deeplink"
            // The prefetch marker is removed as it is read, so a later call sees no marker and
            // resets prefetch to false. If the map is not a MutableMap, the cast yields null and
            // prefetch stays false.
            prefetch = (fetchConfig?.queryMap as? MutableMap<String, String>)?.remove("doubleplay_prefetch") == "true"
        }
        return if (deeplink && queryMap.containsKey("uuids")) cacheKey + "_" + queryMap["uuids"] else cacheKey
    }

    /**
     * Stores the handler's current items at this position, keyed by the query's uuids, or by an
     * empty string when there are none.
     */
    override fun saveState() { handler?.let {
                store.saveNcpItems(it.fetchItems(), position, true, true, fetchConfig?.queryMap?.get("uuids") ?: "")
    } }

    /**
     * Loads up to config.maxCount cached items into streamItems whether or not they are fresh. The
     * handler is disabled only when isCacheFresh(86400) passes. Success is always reported, with
     * status 1, and the return value is the freshness alone.
     */
    override suspend fun isCacheValidSuspend(): Boolean {
        handler?.isBusy = false
        val fetchFromCache = loadCachedItems(position, config.maxCount)
        val cachedFresh = isCacheFresh(86400)
        if (cachedFresh) {
            handler?.isEnabled = false
        }
        val streamId = config.streamKey
        if (streamId != null) {
            fetchFromCache.forEach { o: Identifiable -> o.streamId = streamId }
        }
        streamItems = fetchFromCache
        handler?.setStatus(FetchStatus(true, cachedFresh))
        handler?.onStateChanged(ResponseStatus(true, 1, null))
        return cachedFresh
    }

    /**
     * Return the availability of a resource from some other source such as the network.
     *
     * @return result_type  Boolean, true if the resource is available, else false.
     */
    override suspend fun checkAvailability() = false

    override suspend fun refresh(): Unit = coroutineScope {
        // Only a non-prefetch deeplink consults the cache. A prefetch always goes to the network
        // so that handleResponse can save new items.
        if (deeplink && !prefetch && isCacheValidSuspend()) {
            return@coroutineScope
        }
        // Re-enables the handler, which isCacheValidSuspend may have disabled when it found a
        // fresh cache.
        handler?.isEnabled = true
        lastFetchTime = System.currentTimeMillis()
        super.refresh()
        fetchData<NCPContentResponse>(networkConfiguration, okHttpClient, resolvePath(endpoint), this@NCPSingleItemFetcher, NCPContentResponse::class.java, Gson())
    }

    /**
     * A null list gives an empty result. Null entries are skipped, and reporting is retried on
     * each one until reportInvalidItems returns true. Entries that are not NCPStreamItem are
     * dropped silently. Kept items need a non-empty id and non-null content.
     */
    override fun filterValidItems(list: List<Identifiable?>?): List<Identifiable> {
        if (list != null) {
            val filteredItems: MutableList<Identifiable> = ArrayList()
            var exceptionLogged = false
            for (`object` in list) {
                if (`object` == null) {
                    if (!exceptionLogged) {
                        exceptionLogged = reportInvalidItems(tag, "single item NCP", networkConfiguration.defaultBaseUrl, null)
                    }
                    continue
                } else {
                    val newsItem: NCPStreamItem = `object` as? NCPStreamItem
                            ?: continue
                    if (!TextUtils.isEmpty(newsItem.id) && newsItem.content != null) {
                        filteredItems.add(newsItem)
                    }
                }
            }
            return filteredItems
        }
        return emptyList()
    }

    override suspend fun handle(result: Any?, isSuccessful: Boolean, statusCode: Int, message: String?, errorBody: String?, contentType: MediaType?, headers: Headers?) = withContext(Dispatchers.IO) {
        val elapsed = System.currentTimeMillis() - lastFetchTime
        handleResponse(elapsed, result as FetchResult<*>?, isSuccessful, statusCode, message, errorBody)
    }

    private fun handleResponse(elapsed: Long, result: FetchResult<*>?, isSuccessful: Boolean, statusCode: Int, message: String?, errorBody: String?) {
        // Disables the handler before any branch, so both success and failure leave it off.
        handler?.isEnabled = false
        val response = result?.data as NCPContentResponse?
        if (isSuccessful && response != null) {
            // A missing contents list becomes an empty item list rather than a failure.
            streamItems = filterValidItems(response.dataList.contentsList ?: emptyList<Identifiable?>())
            if (prefetch) {
                saveState()
            }
            TrackingUtils.logRequestAction("load_single", uuid.toString(), streamItems?.size, 0, "stream", elapsed)
            // Once one load succeeds, later errors are logged as "load_next" instead of
            // "load_initial".
            isLoadingNext = true
            handler?.onStateChanged(ResponseStatus(isSuccessful, statusCode, message))
        } else {
            if (!TextUtils.isEmpty(errorBody)) {
                var finalStatusCode = statusCode
                var errorRespMsg = message
                // Error bodies are only parsed below 500. The first error's internalCode replaces
                // the HTTP status, and its message, or else the "error" field, replaces the
                // message.
                if (finalStatusCode < HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    try {
                        val obj = JsonParser().parse(errorBody)
                        val errorResp = Gson().fromJson(obj, NCPContentResponse::class.java)
                        if (errorResp.errorList != null && errorResp.errorList.isNotEmpty()) {
                            // For example, a 400 whose first error has internalCode 4001 is
                            // reported as 4001. Without an internalCode, the 400 is kept.
                            finalStatusCode = if (errorResp.errorList.get(0).errorExtensions?.internalCode != null) errorResp.errorList.get(0).errorExtensions!!.internalCode!! else finalStatusCode
                            errorRespMsg = if (errorResp.errorList.get(0).message != null) errorResp.errorList.get(0).message else (obj.asJsonObject.get("error").toString())
                        }
                    } catch (e: Exception) {
                        // On a parse failure, the HTTP status and message are kept.
                        Log.e(tag, "+++ unable to parse error $errorBody")
                    }
                }
                // With an error body, only the original status 504 counts as a timeout, even when
                // finalStatusCode was replaced.
                val isTimeout = statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT
                TrackingUtils.logRequestError(if (isLoadingNext) "load_next" else "load_initial", uuid.toString(), 0, isTimeout, finalStatusCode.toString(), errorRespMsg, "stream", "stream_retrieval_failure")
                handler?.onStateChanged(ResponseStatus(false, finalStatusCode, errorRespMsg, errorBody ?: ""))
            } else {
                // Without an error body, only 408 counts as a timeout. The handler then receives
                // 408, and any other status is reported as 503; for example, a 500 with an empty
                // body becomes 503.
                val isTimeout = statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT
                Log.e(tag, " +++ failure $statusCode $message, isTimeout: $isTimeout")
                TrackingUtils.logRequestError(if (isLoadingNext) "load_next" else "load_initial", uuid.toString(), 0, isTimeout, "" + statusCode, message, "stream", "stream_retrieval_failure")
                handler?.onStateChanged(ResponseStatus(false, if (isTimeout) HttpURLConnection.HTTP_CLIENT_TIMEOUT else HttpURLConnection.HTTP_UNAVAILABLE, message))
            }
        }

    }
}
