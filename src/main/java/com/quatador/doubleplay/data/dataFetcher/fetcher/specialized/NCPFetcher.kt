/*
 * Fetches a stream of items from a GraphQL stream-view endpoint, turns each response into
 * NCPStreamItem lists, drops invalid entries and saves the result. The first request goes through
 * fetchData with no body; a successful response sets isLoadingNext, so later refreshes send a JSON
 * body carrying the pagination returned by the previous response. The base-class fetch calls hand
 * responses to handle, which moves to the IO dispatcher and delegates to the companion's
 * handleFetchResult. That function updates nextPageUuids, pagination, cursor, requestId and
 * totalFetchedCount, which isEnabled and buildRequestHeaders read on the next round. configure
 * must run before any fetch, header build or filtering, because dataFetcherConfiguration is
 * lateinit.
 */
package com.quatador.doubleplay.data.dataFetcher.fetcher.specialized

import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quatador.doubleplay.DoublePlayCore
import com.quatador.doubleplay.data.common.BaseDataFetcher
import com.quatador.doubleplay.data.dataFetcher.model.ncp.NCPPagination
import com.quatador.doubleplay.data.dataFetcher.model.ncp.NCPStreamItem
import com.quatador.doubleplay.data.dataFetcher.model.ncp.NCPStreamWithInfo
import com.quatador.doubleplay.muxer.FetchStatus
import com.quatador.doubleplay.muxer.config.NetworkConfiguration
import com.quatador.doubleplay.muxer.fetcher.generic.FetchResult
import com.quatador.doubleplay.muxer.fetcher.generic.ResponseHandler
import com.quatador.doubleplay.muxer.interfaces.DataFetcherConfiguration
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.muxer.interfaces.ResponseStatus
import com.quatador.doubleplay.tracking.TrackingUtils
import com.quatador.doubleplay.util.JsonParser
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * A data fetcher using the GraphQL stream view API
 */
class NCPFetcher(private val networkConfiguration: NetworkConfiguration,
                 private val okHttpClient: OkHttpClient,
                 private val userAgent: String? = null) : BaseDataFetcher(), ResponseHandler<Any?> {

    /**
     * Set from the last response's pagination uuids; null or empty turns isEnabled off.
     */
    private var nextPageUuids: String? = null
    private lateinit var dataFetcherConfiguration: DataFetcherConfiguration
    /**
     * Running sum of valid items across all responses, compared against config.maxCount.
     */
    private var totalFetchedCount = 0
    /**
     * Request id from the last successful response, sent back as the y-rid header on later page
     * requests.
     */
    private var requestId: String? = null
    /**
     * Pagination block of the last parsed response; its uuids and counts are copied into the
     * next-page request body.
     */
    private var pagination: NCPPagination? = null
    private val streamViewPath = "/api/v1/gql/stream_view"
    /**
     * Set at the start of each doFetchData; handleFetchResult subtracts it from the current time
     * to get the request duration.
     */
    private var lastFetchTime = System.currentTimeMillis()

    /**
     * With maxCount 20 and 20 items fetched this returns false, while a maxCount of 0 disables the
     * cap; otherwise it is true only once a response has supplied next-page uuids.
     */
    override val isEnabled: Boolean get() {
        if (config.maxCount > 0 && totalFetchedCount >= config.maxCount) {
            return false
        }
        return !TextUtils.isEmpty(nextPageUuids)
    }

    override fun configure(configuration: DataFetcherConfiguration) {
        super.configure(configuration)
        paginationType = 4
        tag = "NCPFetcher"
        dataFetcherConfiguration = configuration
    }

    /**
     * Re-enables the handler, then under paginationType 4 sends the initial request until a
     * success sets isLoadingNext and page requests after that; any other type always repeats the
     * initial request.
     */
    override suspend fun refresh() = coroutineScope<Unit> {
        handler?.isEnabled = true
        if (paginationType == 4)
            doFetchData(!isLoadingNext)
        else
           doFetchData(true)
    }
    /**
     * Starts from a copy of the endpoint's header map, so additions never touch the configured
     * map, and only adds User-Agent, Cookie and y-rid when the map lacks them, so configured
     * values win.
     */
    private fun buildRequestHeaders(): HashMap<String, String> {
        val headerMap: HashMap<String, String> = dataFetcherConfiguration.streamEndPoint?.headerMap?.let {
            HashMap(it)
        } ?: HashMap()

        // Only next-page requests carry a body, so only they get the JSON content type.
        if (isLoadingNext) {
            headerMap["Content-Type"] = "application/json"
        }

        if (userAgent != null && !headerMap.containsKey("User-Agent")) {
            headerMap["User-Agent"] = userAgent
        }

        // The cookie comes from the global callback's key and is skipped when that key is null.
        DoublePlayCore.callback?.let {
            val cookie = it.key
            if (cookie != null && !headerMap.containsKey("Cookie")) {
                headerMap["Cookie"] = cookie
            }
        }

        val rid = requestId
        if (rid != null && !headerMap.containsKey("y-rid")) {
            headerMap["y-rid"] = rid
        }
        return headerMap
    }

    /**
     * The body built for a next-page request has the shape {"gqlVariables": {<streamName>:
     * {"pagination": {"uuids", "requestedCount", "remainingCount"}}}}.
     */
    private suspend fun doFetchData(isInit: Boolean): Any? {
        lastFetchTime = System.currentTimeMillis()
        super.refresh()
        if (!isInit) {
            val paginationJson = JSONObject()
            paginationJson.put("uuids", pagination?.uuids)
            paginationJson.put("requestedCount", pagination?.requestedCount)
            paginationJson.put("remainingCount", pagination?.remainingCount)
            val paginationObject = JSONObject()
            paginationObject.put("pagination", paginationJson)
            val variableObject = JSONObject()
            variableObject.put(dataFetcherConfiguration.streamName, paginationObject)
            val postDataObject = JSONObject()
            postDataObject.put("gqlVariables", variableObject)
            val body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    postDataObject.toString())
            // Passing this as the response handler routes the result back into handle.
            return fetchDataWithBody<Any>(networkConfiguration, okHttpClient, resolvePath(streamViewPath), buildRequestHeaders(), body, this, null, Gson())
        } else {
            // The initial request sends neither a body nor the headers from buildRequestHeaders.
            return fetchData<Any>(networkConfiguration, okHttpClient, resolvePath(streamViewPath), this, null, Gson())
        }

    }

    @Suppress("UNCHECKED_CAST")
    override fun filterValidItems(items: List<Identifiable?>?): List<Identifiable> {
        return items?.let {
            var isInvalidDataRequested = false
            it.filter { post: Identifiable? ->
                post ?: run {
                    if (!isInvalidDataRequested) {
                        isInvalidDataRequested = reportInvalidItems(tag, dataFetcherConfiguration.streamName, networkConfiguration.defaultBaseUrl, buildRequestHeaders())
                    }
                }
                return@filter post != null
                        && !TextUtils.isEmpty(post.id)
                        && (post as? NCPStreamItem)?.content != null
            } as List<Identifiable>
        } ?: emptyList()
    }


    /**
     * Persists the handler's current items under this fetcher's position.
     */
    override fun saveState() {
        handler?.let {
            store.saveNcpItems(it.fetchItems(), position, !isPaginated)
        }
    }

    /**
     * Loads the cached items and treats them as fresh for 60 * 1000 ms, one minute; a fresh cache
     * disables the handler so no network fetch follows. The items are stamped with the stream key
     * and published, and the handler always gets a successful status with code 1, whether or not
     * the cache is fresh.
     */
    override suspend fun isCacheValidSuspend(): Boolean {
        // get items from cache
        handler?.isBusy = false
        val cachedItems: List<Identifiable> = loadCachedItems(position)
        val isValid = isCacheFresh(60 * 1000)
        if (isValid) {
            handler?.isEnabled = false
        }

        // update stream id
        val streamId = config.streamKey
        streamId?.let {
            for (item: Identifiable in cachedItems) {
                item.streamId = streamId
            }
        }

        streamItems = cachedItems
        handler?.setStatus(FetchStatus(true, isValid))
        handler?.onStateChanged(ResponseStatus(true, 1, null))
        return isValid
    }

    /**
     * Disables the handler until the next refresh re-enables it, then processes the result on the
     * IO dispatcher, using lastFetchTime as the start time.
     */
    override suspend fun handle(result: Any?, isSuccessful: Boolean, httpStatusCode: Int,
                                errorMessage: String?, errorBody: String?, contentType: MediaType?,
                                headers: okhttp3.Headers?): Any = withContext(Dispatchers.IO) {
        handler?.let {
            it.isEnabled = false
        }
        handleFetchResult(this@NCPFetcher, result as FetchResult<*>?,
                isSuccessful, httpStatusCode, errorMessage, errorBody, contentType, headers, lastFetchTime, true)
    }

    /**
     * The message comes from errorMessage unless the error body has an "error" member, whose JSON
     * text replaces it; errorJson receives the body's "errors" member. A GraphQL errors array
     * overrides both: its first entry's message is used and the status is forced to 500. Only 504
     * counts as a timeout here.
     */
    private fun handleError(errorBody: String?, httpStatusCode: Int, errorMessage: String?, errors: JSONArray?) {
        val isTimeout = HttpURLConnection.HTTP_GATEWAY_TIMEOUT == httpStatusCode
        var errorJson = ""
        var newHttpStatusCode: Int = httpStatusCode
        var newErrorMessage = errorMessage
        if (errorBody != null && !TextUtils.isEmpty(errorBody)) {
            try {
                val jsonParser = com.google.gson.JsonParser()
                val jsonElement = jsonParser.parse(errorBody)
                try {
                    if (jsonElement is JsonObject) {
                        val errorsArray = jsonElement["errors"]
                        errorJson = errorsArray.toString()
                    }
                } catch (ignored: Exception) {
                    Log.e(tag, " == unable to parse ncp error $errorBody")
                }
                // If the body is not a JSON object, this throws. The message then stays as
                // errorMessage.
                val errorObject = jsonElement.asJsonObject["error"]
                newErrorMessage = errorObject.toString()
            } catch (ignored: Exception) {
                Log.e(tag, " == unable to parse error $errorBody")
            }
        }

        if (errors != null) {
            val jsonObject = errors.optJSONObject(0)
            if (jsonObject != null) {
                newErrorMessage = jsonObject.optString("message")
                newHttpStatusCode = HttpURLConnection.HTTP_INTERNAL_ERROR
            }
        }

        // The tracked action depends on isLoadingNext at the moment of failure.
        TrackingUtils.logRequestError(if (isLoadingNext) "load_next" else "load_initial", uuid.toString(),
                0, isTimeout, newHttpStatusCode.toString() + "", newErrorMessage,
                "stream", "stream_retrieval_failure")
        Log.e(tag, " == error $newErrorMessage")
        handler?.onStateChanged(ResponseStatus(false, newHttpStatusCode, newErrorMessage, errorJson))
    }

    companion object {
        /**
         * Handles every response: parses the body, updates paging and request-id state, stamps and
         * saves the items, logs tracking, then reports a status to the handler. Any exception
         * along the way is reported as a failed status carrying the exception message.
         */
        internal fun handleFetchResult(fetcher: NCPFetcher, result: FetchResult<*>?, isSuccessful: Boolean, httpStatusCode: Int,
                                       errorMessage: String?, errorBody: String?, contentType: MediaType?,
                                       headers: okhttp3.Headers?, fetchStartTime: Long, isAsyncProcessing: Boolean = false) {
            try {
                val requestDurationMs = System.currentTimeMillis() - fetchStartTime
                // If payload is not a valid JSON (For example, response code = 200 and input stream is malformed)
                var invalidJson = false

                if (isSuccessful) {
                    val jsonObject = parseJsonResponse(result?.rawBody, contentType)

                    if (jsonObject == null) {
                        invalidJson = true
                    } else {
                        val data = jsonObject.optJSONObject("data")
                        val errorBlock = jsonObject.optJSONArray("errors")
                        // No data but a non-empty errors array counts as a failure and returns
                        // early, so no success status is sent. When data and errors are both
                        // present, the errors are only logged and the data is still used.
                        if (data == null && errorBlock != null && errorBlock.length() > 0) {
                            fetcher.handleError(null, httpStatusCode, errorMessage, errorBlock)
                            return
                        } else if (errorBlock != null) {
                            try {
                                YCrashManager.logHandledException(
                                        Exception("- For tracking error only and no user impact -. NCP data has both errors and data block, query params: ${fetcher?.queryParams}, $errorBlock"))
                            } catch (ignored: Throwable) {}
                        }
                        // The stream payload sits under data.<streamName> and is parsed again from
                        // its string form; if parsing yields null, the earlier pagination state
                        // stays as it was.
                        val streamStr = data?.optString(fetcher.dataFetcherConfiguration.streamName)
                        val withInfo = JsonParser.fromJson(streamStr, NCPStreamWithInfo::class.java)
                        if (withInfo != null) {
                            fetcher.nextPageUuids = withInfo.pagination?.uuids
                            fetcher.pagination = withInfo.pagination
                            // With no uuids the cursor becomes an empty string.
                            fetcher.cursor = fetcher.pagination?.uuids ?: ""
                        }

                        @Suppress("UNCHECKED_CAST")
                        fetcher.streamItems = withInfo?.items as List<Identifiable>?
                        if (fetcher.dataFetcherConfiguration.streamName.equals("editorialPackageList", ignoreCase = false)) {
                            if (fetcher.streamItems != null) {
                                fetcher.streamItems = unwrapEditorialContent(fetcher.streamItems as List<NCPStreamItem>)
                            }
                        }

                        fetcher.streamItems = fetcher.filterValidItems(fetcher.streamItems)

                        // The request id is returned in either the header or the response body.
                        // Header has a higher priority than body.
                        var rid: String? = null
                        if (headers != null) {
                            // Only the first y-rid value is used, cut at the first comma, so
                            // "abc,def" gives "abc".
                            rid = headers.toMultimap().let {
                                val ridHeaders = it["y-rid"]
                                if (ridHeaders != null && ridHeaders.size > 0) {
                                    val ridHeader = ridHeaders[0]
                                    val parts = ridHeader.split(",")
                                    return@let if (parts.isNotEmpty()) parts[0] else null
                                }
                                return@let null
                            }
                        }
                        // When the header gives no id, the body's streamMeta.requestId is used
                        // instead.
                        if (TextUtils.isEmpty(rid) && withInfo != null) {
                            val streamMeta = withInfo.streamMeta
                            if (streamMeta?.requestId != null) {
                                rid = streamMeta.requestId
                            }
                        }

                        // Each item's content gets the request id; the cast holds because the
                        // filter kept only NCPStreamItem entries.
                        if (!TextUtils.isEmpty(rid) && fetcher.streamItems != null) {
                            fetcher.streamItems?.forEach { item ->
                                (item as NCPStreamItem).let {
                                    it.content?.videoRequestId = rid
                                }
                            }
                        }
                        // Stored even when null, so an id from an earlier page is not sent again.
                        fetcher.requestId = rid
                    }

                    // filter out invalid items
                    if (jsonObject != null) {
                        fetcher.streamItems = fetcher.filterValidItems(fetcher.streamItems)
                        // A null list adds zero to the running total.
                        val size = fetcher.streamItems?.size ?: 0
                        fetcher?.let {
                            it.totalFetchedCount += size
                        }

                        // Set stream Id of each feed item
                        fetcher.streamItems?.let {
                            // An empty stream key leaves each item's existing streamId in place.
                            val streamId: String = fetcher.config.streamKey ?: ""
                            val streamName: String? = fetcher.dataFetcherConfiguration.streamName
                            for (item: Identifiable in it) {
                                if (streamId.isNotEmpty()) {
                                    item.streamId = streamId
                                }
                                if (streamName != null) {
                                    item.setStreamName(streamName)
                                }
                            }
                        }

                        fetcher.saveState() // save data with stream Id set
                    }
                    // The logged count is 0 when the body was not valid JSON.
                    TrackingUtils.logRequestAction(if (fetcher.isLoadingNext) "load_next" else "load_initial",
                            fetcher.uuid.toString(), if (jsonObject != null) fetcher.streamItems?.size ?: 0 else 0, 0, "stream",
                            requestDurationMs)
                    // Set on every successful response, even one with invalid JSON, so the next
                    // refresh sends a page request.
                    fetcher.isLoadingNext = true  // Prepare for loading next page if any
                }

                // A failure with a body goes to handleError, which sends its own status.
                if (!isSuccessful && !TextUtils.isEmpty(errorBody)) {
                    fetcher.handleError(errorBody, httpStatusCode, errorMessage, null)
                    return
                }

                if (!isSuccessful) {
                    // Only 408 counts as a timeout on this path, unlike the 504 check in
                    // handleError.
                    val isTimeout = HttpURLConnection.HTTP_CLIENT_TIMEOUT == httpStatusCode
                    Log.e(fetcher.tag, " == failure $httpStatusCode $errorMessage, isTimeout: $isTimeout")
                    TrackingUtils.logRequestError(if (fetcher.isLoadingNext) "load_next" else "load_initial",
                            fetcher.uuid.toString(), 0, isTimeout, httpStatusCode.toString() + "",
                            errorMessage, "stream", "stream_retrieval_failure")
                }

                // Invalid JSON still reports isSuccessful as true and only adds a note to the
                // message.
                fetcher.handler?.onStateChanged(ResponseStatus(isSuccessful, httpStatusCode, (errorMessage
                        ?: "") + if (invalidJson) " the response is not a valid json" else ""))
            } catch(e: Exception) {
                fetcher.handler?.onStateChanged(ResponseStatus(false, httpStatusCode, e.message))
            }
        }

        // If parsing failed, return null
        private fun parseJsonResponse(rawBody: String?, contentType: MediaType?): JSONObject? {
            // A null or empty body returns null without logging; a malformed body logs a handled
            // exception with the content type and raw body.
            try {
                rawBody?.let {
                    if (!TextUtils.isEmpty(it)) {
                        return JSONObject(it)
                    }
                }
            } catch (e: Exception) {
                val info = StringBuilder()
                        .append("response?.body()?.contentType: ${contentType}")
                        .append(", type: ${contentType?.type()}")
                        .append(", subType: ${contentType?.subtype()}")
                        .append(", response?.body()?.string(): $rawBody")

                val exception = Exception("Got ncp data which is not json string: $info")
                YCrashManager.logHandledException(Exception(exception))
                exception.printStackTrace()
            }

            return null
        }

        /**
         * Moves the inner content of each editorial wrapper to the item itself; for example, an
         * item whose editorialContent E holds content C ends up with content C, C.editorialContent
         * set to E, E.content null and item.editorialContent null. Items with no inner content are
         * left alone, and the list is changed in place and returned.
         */
        private fun unwrapEditorialContent(data: List<NCPStreamItem>): List<NCPStreamItem> {
            for (item in data) {
                var editorialContent = item.editorialContent
                if (editorialContent != null) {
                    val content = editorialContent.content
                    if (content != null) {
                        // Clearing E.content first keeps E and C from referring to each other.
                        editorialContent.content = null
                        content.editorialContent = editorialContent
                        item.content = content
                        item.editorialContent = null
                    }
                }
            }

            return data
        }
    }

}
