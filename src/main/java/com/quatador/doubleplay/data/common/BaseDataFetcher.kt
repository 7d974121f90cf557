package com.quatador.doubleplay.data.common

import android.database.sqlite.SQLiteDatabaseCorruptException
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.quatador.doubleplay.DoublePlayCore
import com.quatador.doubleplay.data.dataFetcher.model.common.Meta
import com.quatador.doubleplay.data.dataFetcher.model.common.MoreItems
import com.quatador.doubleplay.data.dataFetcher.model.common.MoreResultItem
import com.quatador.doubleplay.data.dataFetcher.model.common.SlideshowItem
import com.quatador.doubleplay.data.dataFetcher.model.common.StoryItem
import com.quatador.doubleplay.data.dataFetcher.model.common.VideoItem
import com.quatador.doubleplay.data.dataFetcher.model.StreamResponseWithMeta
import com.quatador.doubleplay.data.store.DBHelper
import com.quatador.doubleplay.muxer.SourceHandler
import com.quatador.doubleplay.muxer.config.NetworkConfiguration
import com.quatador.doubleplay.muxer.event.ContentItem
import com.quatador.doubleplay.muxer.FetchStatus
import com.quatador.doubleplay.muxer.fetcher.generic.FetchResult
import com.quatador.doubleplay.muxer.fetcher.generic.HttpFetcher
import com.quatador.doubleplay.muxer.fetcher.generic.ResponseHandler
import com.quatador.doubleplay.muxer.interfaces.DataFetcherConfiguration
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.muxer.interfaces.ResponseStatus
import com.quatador.doubleplay.muxer.interfaces.StreamConfig
import com.quatador.doubleplay.muxer.interfaces.StreamController
import com.quatador.doubleplay.muxer.interfaces.StreamEndPoint
import com.quatador.doubleplay.tracking.TrackingUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.crashmanager.YCrashSeverity
import java.net.HttpURLConnection
import java.util.Collections
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.RequestBody

abstract class BaseDataFetcher : StreamController {
    protected var tag: String = "BaseDataFetcher"
    /**
     * One random id per fetcher instance, sent with every request and error log.
     */
    val uuid: UUID = UUID.randomUUID()
    private lateinit var streamConfig: StreamConfig

    /**
     * Hash of the query key, used as the cache position of this fetcher
     */
    private var queryHash = 0

    /**
     * Pagination model: 1 = start uuid, 2 = cursor, 3 = uuid list, 4 = none
     */
    var paginationType: Int = 2

    /**
     * cursor for pagination
     */
    var cursor = "__BOS__"

    /**
     * Keeps track when this fetcher fetches data for the first time
     */
    private var isFirstRequest = true

    /**
     * Keeps track number of items fetched per page, will be overwritten by the end point configuration
     */
    private var pageSize = 20

    /**
     * uuids of more items
     */
    private var pendingUuids: MutableList<String> = mutableListOf()

    /**
     * Keeps track if the stream wrapper has available items
     */
    override val isEnabled: Boolean
        get() = when (paginationType) {
            // The uuid-list mode stays enabled only while uuids are left to send.
            3 ->
                pendingUuids.isNotEmpty()
            // The cursor modes stay enabled until the cursor is empty or reaches "__EOS__". Every
            // other mode, including 4, is never enabled.
            1, 2 ->
                !TextUtils.isEmpty(cursor) && cursor != "__EOS__"
            else -> false
        }

    /**
     * Flag to indicate if the fetcher is busy loading the next page of items
     */
    var isLoadingNext = false

    /**
     * The entry point for the fetcher configuration
     */
    var fetchConfig: StreamEndPoint? = null

    /**
     * Stays empty until configure runs.
     */
    private var queryKey: String = ""

    /**
     * Whether the cached data is younger than the given expiry in ms
     */
    fun isCacheFresh(expiry: Int): Boolean {
        // Streams that always request fresh data never count as fresh.
        if (!config.requestsFreshData) {
            // Without stored metadata the cache is not fresh. For example, with expiry 60000 the
            // cache is fresh while the latest write is at most 60 s old.
            return (System.currentTimeMillis() - (DoublePlayCore.dataDao.getTimestampByFetcher(position) ?: return false).latest) <= expiry
        }
        return false
    }

    /**
     * Loads cached items and reports whether the cache is still fresh
     */
    private fun fetchFromCache(fetcher: BaseDataFetcher): Boolean {
        val pagePos = fetcher.position
        // The busy flag is cleared before the cache is read, so it is cleared even if the read
        // fails.
        fetcher.handler?.isBusy = false
        var isCacheFresh = false

        try {
            fetcher.streamItems = loadCachedItems(pagePos, 300)
            isCacheFresh = fetcher.isCacheFresh(60000)
            if (isCacheFresh) {
                fetcher.handler?.isEnabled = false
            }
        } catch (e: SQLiteDatabaseCorruptException) {
            YCrashManager.logException(e, YCrashSeverity.ERROR)
            e.printStackTrace()
        }

        // Both statuses are always sent, even after a failed cache read, so the handler always
        // gets an answer.
        fetcher.handler?.setStatus(FetchStatus(true, isCacheFresh))
        fetcher.handler?.onStateChanged(ResponseStatus(true, 1, null))

        return isCacheFresh
    }

    override val isLoading: Boolean get() {
        return false
    }

    /**
     * List of stream items, fetched from service or loaded from cache
     */
    var streamItems: List<Identifiable>? = null

    /**
     * payload data from hell cache
     */
    protected val store: DBHelper = DBHelper

    /**
     * reference to the source handler
     */
    var handler: SourceHandler? = null

    override fun reset() {
        isLoadingNext = false
        // After a reset, isPaginated reads false until a request carries a pagination param.
        isFirstRequest = true
        pendingUuids = mutableListOf()
        // Going back to "__BOS__" makes the next request fetch the first page again.
        cursor = "__BOS__"
        streamItems = emptyList()
    }

    /**
     * Whether a request beyond the initial one has been made
     */
    val isPaginated: Boolean
        get() = !isFirstRequest

    override val position: Int
        get() = queryHash

    /**
     * Resolve base url using fetchConfig if path is available
     * @param defaultBaseUrl the default base url
     * @return returns the resolved base url
     */
    private fun resolveBaseUrl(defaultBaseUrl: String): String {
        return if (TextUtils.isEmpty(fetchConfig?.baseUrl)) {
            defaultBaseUrl
        } else {
            // The elvis only satisfies nullability after the isEmpty check above.
            fetchConfig?.baseUrl ?: throw IllegalArgumentException("Invalid baseUrl")
        }
    }

    /**
     * Resolve path using fetchConfig if path is available
     * @param defaultPath the default path
     * @return returns the resolved path
     */
    open fun resolvePath(defaultPath: String): String {
        // A blank path, even whitespace only, falls back to the default. baseUrl falls back only
        // when it is null or empty.
        return if (fetchConfig?.path.isNullOrBlank()) {
            defaultPath
        } else {
            fetchConfig?.path ?: throw IllegalArgumentException("Invalid path")
        }
    }

    /**
     * Resolve morePath using fetchConfig if path is available
     * @param defaultMorePath the default path
     * @return returns the resolved path
     */
    protected fun resolveMorePath(defaultMorePath: String): String {
        return if (fetchConfig?.morePath.isNullOrBlank()) {
            defaultMorePath
        } else {
            fetchConfig?.morePath ?: throw IllegalArgumentException("Invalid morePath")
        }
    }

    override val items: List<Identifiable>
        get() {
            streamItems?.let {
                // Callers get a read-only view. A later assignment to streamItems does not change
                // a view handed out earlier.
                return Collections.unmodifiableList(it)
            } ?: run { return emptyList() }
        }

    final override val config: StreamConfig
        get() = streamConfig

    final override fun setRequest(handler: SourceHandler) {
        this.handler = handler
    }

    final override fun start() {
        handler = null
    }

    override val isActive: Boolean get() {
        return false
    }

    final override fun release() {
        streamItems = emptyList()
    }

    open fun saveState() {
        handler?.let {
            // The last argument is true only while no paginated request has been made.
            store.saveItems(it.fetchItems(), position, !isPaginated)
        }
    }

    /**
     * Clears the current stream items
     */
    override suspend fun refresh() {
        streamItems = emptyList()
    }

    protected open suspend fun isCacheValidSuspend(): Boolean {
        return fetchFromCache(this)
    }

    open override suspend fun checkAvailability(): Boolean {
        // coroutineScope returns only after the cache check and any child coroutines it starts
        // have finished.
        val stream = coroutineScope { isCacheValidSuspend() }
        return stream
    }

    open fun configure(dataFetcherConfiguration: DataFetcherConfiguration) {
        this.fetchConfig = dataFetcherConfiguration.streamEndPoint
        streamConfig = dataFetcherConfiguration.streamConfig
        this.paginationType = dataFetcherConfiguration.paginationModel
        // A missing count falls back to 20.
        pageSize = dataFetcherConfiguration.streamEndPoint?.count ?: 20
        // The cache key comes from the configured query map when there is one, and from the
        // default params otherwise.
        queryKey = fetchConfig?.queryMap?.let { buildCacheKey(HashMap(it)) } ?: buildCacheKey(defaultQueryParams())
        // The key's String.hashCode is this fetcher's cache position. Two keys with the same hash
        // share one cache slot.
        queryHash = queryKey.hashCode()
    }

    var queryParams: HashMap<String, String> = HashMap()

    /**
     * Builds the cache key for the fetcher from its query map
     * @param queryMap: HashMap<String, String>
     * @return queryKey: String
     */
    protected open fun buildCacheKey(queryMap: HashMap<String, String>): String {
        // Only map values are joined, in HashMap iteration order. For example, tag
        // "BaseDataFetcher" with {count=20} gives "BaseDataFetcher_20". Maps whose values match
        // but whose keys differ produce the same key.
        return queryMap.run {
            var result = tag
            if (isNotEmpty()) {
                result += "_"
            }
            result += values.joinToString("_")
            result
        }
    }

    protected open fun defaultQueryParams(): HashMap<String, String> {
        return HashMap<String, String>().also {
            // Calling this also replaces queryParams as a side effect.
            it["count"] = "20"
            queryParams = it
        }
    }

    protected fun buildQueryParams(): Map<String, String> {
        val streamEndPoint = fetchConfig
        val queryMap: HashMap<String, String> = streamEndPoint?.queryMap?.let {
            HashMap(it)
        } ?: defaultQueryParams()

        var startUuid = ""

        // "__BOS__" means no page has been requested yet, so no pagination param is added and
        // isFirstRequest stays true.
        when (paginationType) {
            2 ->
                // If we have a cursor and it is not BOS — add the cursor param
                if (cursor != "__EOS__" && cursor != "__BOS__") {
                    queryMap["next"] = cursor
                    isFirstRequest = false
                }

            1 ->
                if (cursor != "__EOS__" && cursor != "__BOS__") {
                    startUuid = cursor
                    queryMap["start_uuid"] = startUuid
                    isFirstRequest = false
                }

            // The uuid-list mode consumes pendingUuids. A queue shorter than pageSize is sent
            // whole and then emptied.
            3 -> {
                val uuidsQueue = pendingUuids
                if (uuidsQueue.size < pageSize) {
                    startUuid = joinUuids(pendingUuids)
                    uuidsQueue.clear()
                } else {
                    val subListForBuilding = ArrayList(pendingUuids.subList(0, pageSize))
                    startUuid = joinUuids(subListForBuilding)
                    // The uuids not sent are kept as a fresh list for the next page.
                    pendingUuids = ArrayList(pendingUuids.subList(subListForBuilding.size, pendingUuids.size))
                }

                // An empty queue joins to an empty string, so no uuids param is added and the
                // request still counts as the first one.
                if (!TextUtils.isEmpty(startUuid)) {
                    queryMap["uuids"] = startUuid
                    isFirstRequest = false
                }
            }
            // This mode adds no query param, but any cursor other than blank or "__BOS__" still
            // marks the request as paginated.
            4 -> {
                // No pagination param is added; only mark the request as paginated
                if (!cursor.isNullOrBlank() && cursor != "__BOS__") {
                    isFirstRequest = false
                }
            }
        }

        // Bucket ids are added after the pagination param whatever the mode. For example,
        // bucketInfo [a, b] gives bucketId=a,b.
        addBucketIds(queryMap)
        // The final map is kept so reportInvalidItems can include it in its message.
        queryParams = queryMap
        return queryMap
    }

    /**
     * Adds the bucketIds to the query map if they are available.
     *
     * @param queryMap, the current query map to add the bucket ids to
     */
    private fun addBucketIds(queryMap: MutableMap<String, String>) {
        // Get the bucket Ids
        val bucketIds: Collection<String>? = DoublePlayCore.bucketInfo
        // If nill or empty then return
        if (null == bucketIds || bucketIds.isEmpty()) return
        // Otherwise populate the value
        val resultIds = StringBuilder()
        // Append each Id to our resulting ids
        var isFirstId = true
        // Ids are joined with commas and no trailing comma. For example, [x] gives "x".
        for (bucketIdKey in bucketIds) {
            if (!isFirstId) {
                resultIds.append(",")
            }
            resultIds.append(bucketIdKey)
            isFirstId = false
        }

        // Add the bucket id quesry params
        queryMap["bucketId"] = resultIds.toString()
    }

    /**
     *
     * @param uuids: List<String>
     * @return String comma separated list of uuids
     */
    private fun joinUuids(uuids: List<String>?): String {
        val uuidList = mutableListOf<String>()
        if (!uuids.isNullOrEmpty()) {
            uuids.forEach { uuid ->
                uuidList.add(uuid)
            }
        }
        // A null or empty list gives an empty string.
        return TextUtils.join(",", uuidList)
    }

    /**
     * Load items from database into a list
     */
    protected fun loadCachedItems(position: Int, limit: Int = 300): List<Identifiable> {
        val content = DoublePlayCore.dataDao.getStreamItemsByFetcher(position) ?: emptyList()
        val items = mutableListOf<Identifiable>()

        for (metadata in content) {
            // A limit of 0 or less means no limit. Items that fail to deserialize are skipped and
            // do not count toward it.
            if (limit > 0 && items.size >= limit) {
                break // Early termination if we reach the limit
            }

            val item = store.deserializeItem(metadata.content, metadata.itemType)
            item?.let { items.add(it) }
        }
        return items
    }

    /**
     *
     * Keeps only stories, videos and slideshows that have an id
     *
     * @param items
     */
    protected open fun filterValidItems(items: List<Identifiable?>?): List<Identifiable> {
        // A null list gives an empty list. Items with an empty id are dropped, and so is any type
        // other than story, video or slideshow.
        return items?.filterNotNull()?.filter { item ->
            item is StoryItem && !TextUtils.isEmpty(item.id) ||
                item is VideoItem && !TextUtils.isEmpty(item.id) ||
                item is SlideshowItem && !TextUtils.isEmpty(item.id)
        } ?: emptyList()
    }

    /**
     * @return true if reported yCrash successfully
     */
    protected fun reportInvalidItems(fetcherName: String, streamName: String?, baseUrl: String, headersMap: Map<String, String>?): Boolean {
        // Any throwable while building the report gives false instead of propagating.
        return try {
            val errorMsg = StringBuilder()
                    .append(fetcherName)
                    .append("streamName: ").append(streamName).append("; ")
                    .append("baseUrl: ").append(resolveBaseUrl(baseUrl)).append("; ")
                    .append("queryParams:")
            for ((key, value) in queryParams) {
                errorMsg.append(key).append(":").append(value).append(",")
            }
            if (headersMap != null && !headersMap.isEmpty()) {
                errorMsg.append("; ").append("headersMap:")
                for ((key, value) in headersMap) {
                    errorMsg.append(key).append(":").append(value).append(",")
                }
            }

            val exception = Exception("Got ncp data list with null item: $errorMsg")
            YCrashManager.logHandledException(Exception(exception))
            exception.printStackTrace()
            true
        } catch (decorationExp: Throwable) {
            false
        }
    }

    suspend fun <T> fetchData(
        networkConfig: NetworkConfiguration,
        client: OkHttpClient,
        path: String,
        responseHandler: ResponseHandler<FetchResult<T>>,
        responseClass: Class<T>?,
        gson: Gson?
    ) {
        val baseUrl = resolveBaseUrl(networkConfig.defaultBaseUrl)

        // set up headers
        val headersMap: HashMap<String, String> = HashMap()

        // set up query params
        val queryParams = buildQueryParams() as HashMap<String, String>

        // start fetching data using http fetcher
        HttpFetcher(client, gson).fetch(
                baseUrl,
                path,
                headersMap,
                queryParams,
                responseHandler,
                responseClass)
    }

    protected suspend fun <T> fetchDataWithBody(
        networkConfig: NetworkConfiguration,
        client: OkHttpClient,
        path: String,
        headersMap: HashMap<String, String>?,
        body: RequestBody,
        responseHandler: ResponseHandler<FetchResult<T>>,
        responseClass: Class<T>?,
        gson: Gson?
    ) {
        val baseUrl = resolveBaseUrl(networkConfig.defaultBaseUrl)

        // Null headers are replaced by an empty map.
        val headers: HashMap<String, String> = headersMap ?: HashMap()
        // set up query params
        val queryParams = buildQueryParams() as HashMap<String, String>

        // start fetching data using http fetcher
        HttpFetcher(client, gson).fetch(
                baseUrl,
                path,
                headers,
                queryParams,
                body,
                responseHandler,
                responseClass)
    }

    /**
     * Handles the data fetching complete ( success + error ).
     * @param shouldUpdateCursor: Boolean
     * @param latency time to fetch data in ms
     * @param result: current fetch result which contains data
     * @param isSuccess: returns true or false if API call was a success or failure
     * @param statusCode: returns status code of failed request
     * @param statusMessage: returns the fail message if API call was a failure
     * @param error: error returned by API call if an error is occurred
     */
    protected suspend fun handleLegacyDataFetchComplete(
        shouldUpdateCursor: Boolean,
        latency: Long,
        result: FetchResult<StreamResponseWithMeta>?,
        isSuccess: Boolean,
        statusCode: Int,
        statusMessage: String?,
        error: String?
    ) {

        // Runs on the IO dispatcher because saveState writes to the database.
        withContext(Dispatchers.IO) {
            // The handler is disabled on every outcome: success, reported error or generic
            // failure.
            handler?.isEnabled = false
            val response = result?.data
            if (isSuccess && response != null) {
                // Update the cursor is the result is successful
                if (shouldUpdateCursor) {
                    // The cursor is advanced before the items are replaced, so the next
                    // buildQueryParams asks for the following page.
                    updateCursor(response)
                }

                // update the request stream items
                streamItems = response.items.result ?: emptyList()
                //we have streamItem List here ready for filtering
                streamItems = filterValidItems(streamItems)
                //attach comment count for non-ads
                attachCommentInfo(response, streamItems)
                val mode = if (isLoadingNext) "load_next" else "load_initial"
                val loggerUuid = uuid.toString()
                // Log the request
                TrackingUtils.logRequestAction(mode, loggerUuid, streamItems?.size ?: 0, 0, "stream", latency)
                // Finished loading, save items to hell cache
                isLoadingNext = true
                // Only the filtered items, with comment info attached, reach the cache.
                saveState()
                // Sets the handler status
                handler?.onStateChanged(ResponseStatus(isSuccess, statusCode, statusMessage))
            } else if (!TextUtils.isEmpty(error)) {
                // Report the error
                val isTimeout = statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT
                Log.e(tag, " +++ failure $statusCode $statusMessage, isTimeout: $isTimeout")
                val mode = if (isLoadingNext) "load_next" else "load_initial"
                val loggerUuid = uuid.toString()
                // Log the error
                TrackingUtils.logRequestError(mode, loggerUuid, 0, isTimeout, statusCode.toString(), statusMessage,
                        "stream", "stream_retrieval_failure")
                // Report stream error
                handler?.onStateChanged(ResponseStatus(false, statusCode, statusMessage))
            } else {
                // Log fail error
                val isTimeout = HttpURLConnection.HTTP_CLIENT_TIMEOUT == statusCode
                Log.e(tag, " +++ failure $statusCode $statusMessage, isTimeout: $isTimeout")
                val mode = if (isLoadingNext) "load_next" else "load_initial"
                val loggerUuid = uuid.toString()
                // Log the legacy request error
                TrackingUtils.logRequestError(mode, loggerUuid, 0, isTimeout, "$statusCode", statusMessage, "stream", "stream_retrieval_failure")
                // Report stream error
                handler?.onStateChanged(
                        ResponseStatus(false, if (isTimeout) HttpURLConnection.HTTP_CLIENT_TIMEOUT else HttpURLConnection.HTTP_UNAVAILABLE, statusMessage)
                )
            }
        }


    }

    @Synchronized
    private fun nextUuidFromMeta(response: StreamResponseWithMeta?): String {
        val meta: Meta? = response?.meta
        // A missing meta, or an empty result list, yields "__EOS__", which makes isEnabled false
        // for cursor pagination.
        if (meta?.result != null && meta.result?.isNotEmpty() == true) {
            return meta.result!![0].next
        }
        return "__EOS__"
    }

    @Synchronized
    private fun extractMoreUuid(response: StreamResponseWithMeta?): String {
        val moreItems: MoreItems? = response?.moreResults
        // With no more-results entries the cursor becomes "__EOS__" and the fetcher stops
        // reporting itself as enabled.
        if (moreItems?.result?.isNotEmpty() == true) {
            moreItems.result?.let { resultMoreItems ->
                if (resultMoreItems.isNotEmpty()) {
                    val moreItem: MoreResultItem = resultMoreItems[0]
                    return moreItem.uuid
                }
            }
        }
        return "__EOS__"
    }

    @Synchronized
    private fun storeMoreUuids(response: StreamResponseWithMeta?) {
        val moreItems = response?.moreResults
        // clean up old uuids
        pendingUuids = mutableListOf()
        // cache currently-fetched uuids
        if (moreItems != null) {
            moreItems.result?.let {
                if (it.isNotEmpty()) {
                    for (uuid in it) pendingUuids.add(uuid.uuid)
                }
            }
        }
    }

    protected fun updateCursor(response: StreamResponseWithMeta?) {
        // Type 4 leaves the cursor untouched, and type 3 pages through pendingUuids instead of the
        // cursor.
        when (paginationType) {
            1 -> cursor = extractMoreUuid(response)
            2 -> cursor = nextUuidFromMeta(response)
            3 -> storeMoreUuids(response)
        }
    }

    companion object {
        /**
         * Copies comment count and commenting state onto the stream items with a matching context id
         */
        protected fun attachCommentInfo(
            response: StreamResponseWithMeta?,
            streamItems: List<Identifiable>?
        ) {
            // Both the comment info list and the response items must be present before any
            // matching is done.
            if (response?.commentInfoList?.result != null && response.items?.result != null) {

                //commentInfoList is not null, but the content can be null
                val commentInfoList =
                    response.commentInfoList?.result?.filterNotNull()
                //match the items and comment count by ctx id
                if (commentInfoList != null && streamItems != null) {
                    // Each comment info updates only the first item whose ctxId matches it,
                    // ignoring case. A later info with the same context id overwrites the values.
                    for (index in commentInfoList.indices) {
                        for (item in streamItems) {
                            // Every stream item must be a ContentItem, or this cast throws.
                            val contentItem = item as ContentItem

                            // Items and infos with an empty id are never matched.
                            if (!TextUtils.isEmpty(contentItem.ctxId)
                                &&
                                !TextUtils.isEmpty(commentInfoList[index].contextId)
                                &&
                                contentItem.ctxId.equals(
                                    commentInfoList[index].contextId,
                                    ignoreCase = true
                                )
                            ) {

                                contentItem.commentCount = commentInfoList[index].count
                                contentItem.commentingEnabled = commentInfoList[index].enabled
                                break
                            }
                        }
                    }
                }

            }
        }
    }
}
