/*
 * Gathers items from several StreamController fetchers into one paged feed, posts each page to
 * LiveData and reports request status. start() wraps every fetcher in a RequestHandler, which
 * registers itself in fetchDataRequestMap, then launches a fetch on an IO coroutine scope. Each
 * finished fetch round goes through onFetchedDataReady, which fills the MuxerSession cache
 * (directly for one fetcher, or through prioritize and StreamMuxer.mergeAdsAndData for several).
 * It then hands cache.pickNext() to handleUpdatedData, and DataPostQueue fills empty ad slots
 * before postFetchedData publishes the list. refresh() and reload() are throttled by
 * nextFetchTime, and all shared state is guarded by the single lock object, which the cache and
 * DataPostQueue also use.
 */
package com.quatador.doubleplay.muxer.stream

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.quatador.doubleplay.muxer.event.OneTimeValue
import com.quatador.doubleplay.muxer.SourceHandler
import com.quatador.doubleplay.muxer.MuxerSession
import com.quatador.doubleplay.muxer.FetchStatus
import com.quatador.doubleplay.muxer.StreamMuxer
import com.quatador.doubleplay.muxer.config.DataConfiguration
import com.quatador.doubleplay.muxer.interfaces.AdPlacement
import com.quatador.doubleplay.muxer.interfaces.Labeled
import com.quatador.doubleplay.muxer.interfaces.ContentRepository
import com.quatador.doubleplay.muxer.interfaces.FeedSource
import com.quatador.doubleplay.muxer.interfaces.FeedState
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.muxer.interfaces.ItemHolder
import com.quatador.doubleplay.muxer.interfaces.ItemSink
import com.quatador.doubleplay.muxer.interfaces.ResponseStatus
import com.quatador.doubleplay.muxer.interfaces.StreamController
import com.quatador.doubleplay.muxer.interfaces.IContent
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.LinkedList
import java.util.Queue
import java.util.SortedMap
import java.util.TreeMap
import java.util.UUID

/**
 *  StreamDataRequest:
 *  1. Coordinate all SourceHandler(per request fetching thread)
 *  2. Manage the Fetched Stream cache
 *  3. Handle the pagination logic
 */
class StreamDataRequest private constructor(private val config: DataConfiguration,
                                            private var contentStore: ContentRepository?,
                                            private var adLoader: AdPlacement?,
                                            fetchPolicy: StreamExecutor?,
                                            private val dataFetchers: ArrayList<StreamController>,
                                            private var maxRequests: Int,
                                            private var autoFetch: Boolean,
                                            isFirst: Boolean) : FeedSource {

    /**
     * Priority-ordered view of fetchDataRequestMap, built by getSortedRequestMap and reused; it is
     * rebuilt only while uninitialized or after reset() has emptied it.
     */
    private lateinit var sortedDataRequestMap: SortedMap<UUID, SourceHandler>
    /**
     * Epoch millis before which shouldRefresh answers false. start, refresh, reload and
     * resetRequests move it 5000 ms ahead; for example, a start at t=1000 blocks refreshes until
     * t=6000. onFetchedDataReady pulls it back to 200 ms ahead once fetching settles.
     */
    private var nextFetchTime : Long = 0

    /**
     * Key under which this instance is kept in StreamFactory.streams and under which content is
     * stored in, and later removed from, the ContentRepository.
     */
    private val requestId = "${System.currentTimeMillis()}-${UUID.randomUUID()}"
    /**
     * Single monitor shared with the MuxerSession and DataPostQueue, so the cache, the handler
     * maps and the post queue change only while it is held.
     */
    private val lock = Any()

    /**
     * Holds the merged items; pickNext hands them out page by page, and hasMorePicks tells refresh
     * and isLoading whether a page can be served without fetching. pickCount is the Builder's
     * maxCount, which defaults to -1.
     */
    private val cache = MuxerSession(lock,
        pickCount = maxRequests,
        nextPagePickup = autoFetch
    )

    /**
     * Passed as the last flag to mergeAdsAndData; taken from the sponsored-moment ad setting.
     */
    private val cacheEnabled = config.isSponsorMomentAdEnabled
    /**
     * False when the configuration has no ads section at all.
     */
    private val adsEnabled = config.adsConfiguration?.enabled ?: false

     val publisher = StreamMuxer()
    /**
     * Falls back to the StreamExecutor object itself when the Builder gives none.
     */
    private var fetchPolicy: StreamExecutor = fetchPolicy ?: StreamExecutor

    /**
     * Parent of every coroutine launched here, so the scope.cancel() in reset() stops all running
     * fetches at once.
     */
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.IO + job)
    /**
     * Any uncaught failure in a launched fetch disables every handler, emits a failed status with
     * code -1 and the exception message, and reports it to the crash manager instead of crashing.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        //reset isEnabled on all requests
        fetchDataRequestMap.forEach {
            it.value.isEnabled = false
        }
        emitState(ResponseStatus(false, -1, exception.message))
        Log.e(STATUS_TAG, "+++ !!! exception in coroutineExceptionHandler($exception)")
        YCrashManager.logHandledException(exception)
    }

    /**
     * Only instances built with the Builder's isEnabled left true are registered in
     * StreamFactory.streams; reset() removes them again.
     */
    init {
        if(isFirst){
            StreamFactory.streams[requestId] = this
        }
    }

    /**
     * Created eagerly, set to null by reset(), and recreated on demand by handleUpdatedData.
     */
    private var postQueue : DataPostQueue? = DataPostQueue(
        this,
        config.context,
        adLoader
    )

    /**
     * One entry per fetcher, filled by RequestHandler's init when start() attaches handlers.
     */
    private val fetchDataRequestMap =  HashMap<UUID, SourceHandler>()

    /**
     * postValue is used on both LiveData objects because they are written from IO-dispatcher
     * threads.
     */
    private val fetchedStreamLiveData = MutableLiveData<List<Identifiable>?>()
    private val requesterStateLiveData = MutableLiveData<OneTimeValue<ResponseStatus>>()

    companion object {
        private const val STATUS_TAG = "StreamDataRequest"
    }

    /**
     * Defaults: no ad loader, no store, maxCount -1, no auto fetch, and isEnabled true, which
     * becomes the constructor's isFirst.
     */
    class Builder(dataConfig: DataConfiguration) {
        var adLoader: AdPlacement? = null
        var contentStore: ContentRepository? = null
        var fetchPolicy: StreamExecutor? = null
        private var dataConfiguration: DataConfiguration = dataConfig
        var dataFetchers = ArrayList<StreamController>()
        var maxCount: Int = -1
        var autoFetch = false
        var isEnabled = true

        fun build(): StreamDataRequest = StreamDataRequest(dataConfiguration, contentStore, adLoader,
            fetchPolicy, dataFetchers, maxCount, autoFetch, isEnabled)
    }

    /**
     * hasPrioritizedData is true only when at least one non-ad handler has items; ad handlers
     * alone never set it.
     */
    class PrioritizedData(
        val hasPrioritizedData: Boolean,
        val prioritizedDataList: ArrayList<SourceHandler>,
        val prioritizedAdsList: ArrayList<SourceHandler>
    )

    /**
     * Each handler registers itself under its uuid while holding the lock, so the fetch routines
     * see it as soon as start() has set it on its fetcher.
     */
    inner class RequestHandler(fetcher : StreamController) : SourceHandler(fetcher)  {

        init {
            synchronized(lock, { fetchDataRequestMap[this.uuid] = this })
        }

        /**
         * On success the handler pulls the fetcher's items through fetchItems. On failure the
         * error code is stored in the cache, where handleUpdatedData reports it if a pick comes
         * back empty. The new state is assigned last, after both branches.
         */
        override fun onStateChanged(status: ResponseStatus) {
            synchronized(lock) {
                super.onStateChanged(status)
                if(status.success) {
                    this.fetchItems()
                } else {
                    Log.e(STATUS_TAG, "==== +++ Request failed with error : $status")
                    cache.errorCode = status.errorCode
                }
                this.state = status
            }
        }
    }

    /**
     * Each call to repository builds a new holder, but all of them expose the same two LiveData
     * objects.
     */
    inner class LiveDataHolder(private val fetchedStreamLiveData : MutableLiveData<List<Identifiable>?>,
                               private val requesterStateLiveData: MutableLiveData<OneTimeValue<ResponseStatus>>): FeedState {
        override val itemsLiveData: MutableLiveData<List<Identifiable>?> get() {
            return fetchedStreamLiveData
        }

        override val resultLiveData: MutableLiveData<OneTimeValue<ResponseStatus>> get() {
            return requesterStateLiveData
        }

    }

    /**
     * Keeps one list in flight at a time while its ad slots are filled asynchronously. Lists
     * arriving meanwhile wait in pendingDataQueue and go out in arrival order. reset() detaches
     * the owner and marks the queue stopped.
     */
    class DataPostQueue internal constructor(owner: StreamDataRequest?, context: Context, adLoader: AdPlacement?) {

        internal var hasPendingData : Boolean = false
        internal var isStopped = false

        internal var owner: StreamDataRequest? = owner
        private var context: Context? = context
        internal var adLoader: AdPlacement? = adLoader
        internal var pendingDataQueue: Queue<List<Identifiable>> = LinkedList()

        //fill the empty ad slots of the data before posting it
        internal fun insertAdsAndPost(data: List<Identifiable>) {
            if (owner != null) {
                synchronized(owner!!.lock) {
                    val missingAds = data.filter { it is ItemHolder && it.getItem() == null }
                    // Without empty slots, an ad loader or a context, the list is posted
                    // unchanged.
                    if (missingAds.isNotEmpty() && adLoader != null && context != null) {
                        adLoader?.let {
                            it.canShowAd(1, missingAds.size, object : ItemSink {
                                override fun addItems(adUnits: List<Labeled>) {
                                    if (owner != null) {
                                        synchronized(owner!!.lock) {
                                            val filled = ArrayList<Identifiable>()
                                            var adIndex = 0
                                            data.forEach { item ->
                                                var keep = true
                                                if (item is ItemHolder && item.getItem() == null) {
                                                    // Units are assigned to empty slots in list order;
                                                    // slots beyond the number of units returned are left
                                                    // out of the posted list.
                                                    if (adIndex < adUnits.size) {
                                                        item.setItem(adUnits[adIndex])
                                                        adIndex++
                                                    } else {
                                                        keep = false
                                                    }
                                                }
                                                if (keep) {
                                                    filled.add(item)
                                                }
                                            }
                                            postAndDequeue(filled)
                                        }
                                    }
                                }

                                // When the loader supplies no ads, every still-empty slot is
                                // removed before posting.
                                override fun clear() {
                                    if (owner != null) {
                                        synchronized(owner!!.lock) {
                                            val withoutEmptyAds = data.filterNot { it is ItemHolder && it.getItem() == null }
                                            postAndDequeue(withoutEmptyAds)
                                        }
                                    }
                                }
                            }, context!!)
                        }
                    } else {
                        postAndDequeue(data)
                    }
                }
            }
        }

        //post the data, then continue with the next queued data if any
        private fun postAndDequeue(data: List<Identifiable>) {
            owner?.postFetchedData(data)
            var posted = false
            if (pendingDataQueue.isNotEmpty()) {
                val next = pendingDataQueue.remove()
                if (next.isNotEmpty()) {
                    posted = true
                    hasPendingData = true
                    insertAdsAndPost(next)
                }
            }
            if (!posted) {
                hasPendingData = false
            }
        }
    }

    /**
     * Every launch shares exceptionHandler, so failures turn into a status on
     * requesterStateLiveData.
     */
    private fun launchInScope(block: suspend CoroutineScope.() -> Unit): Job {
        return scope.launch(exceptionHandler, block = block)
    }

    /**
     * Tears the instance down: the cancelled scope is not recreated, fetchers are released and
     * forgotten, and the cache is emptied. The post queue loses its owner, so ad callbacks still
     * in flight post nothing.
     */
    override fun reset() {
        synchronized(lock) {
            scope.cancel()
            StreamFactory.streams.remove(requestId)

            dataFetchers.forEach { it.release() }
            dataFetchers.clear()

            fetchDataRequestMap.clear()
            if (::sortedDataRequestMap.isInitialized) {
                sortedDataRequestMap.clear()
            }

            cache.muxedStream.clear()

            this.postQueue?.let {
                if(!it.isStopped){
                    it.owner = null
                    it.pendingDataQueue.clear()
                    it.adLoader = null
                }
                it.isStopped = true
            }
            postQueue = null

            contentStore?.removeRequester(requestId)
            contentStore = null
            adLoader = null
        }
    }

    /**
     * includeHidden is ignored; the cache is always asked with true.
     */
    override fun getStreamList(includeHidden: Boolean) : List<Identifiable> {
        return cache.getStreams(true)
    }

    override val count : Int get() {
        // cache.loadCount is incremented in postFetchedData once for each list posted.
        return cache.loadCount
    }

    private fun emitState(status: ResponseStatus) {
        this.requesterStateLiveData.postValue(OneTimeValue(status))
    }

    /**
     * Attaches a new RequestHandler to every fetcher, which fills fetchDataRequestMap before the
     * coroutine launched here reads it, and blocks refreshes for 5 s.
     */
    override fun start() : FeedState {
        nextFetchTime = Date().time + 5000L
        dataFetchers.forEach { fetcher ->
            fetcher.setRequest(RequestHandler(fetcher))
        }
        launchInScope { doFetch() }
        return repository
    }

    override val repository: FeedState get() {
        return LiveDataHolder(this.fetchedStreamLiveData,
            this.requesterStateLiveData)
    }

    /**
     * True while the cache still has picks. Otherwise it is true if any fetcher of a non-ad,
     * non-sponsored-moments handler reports isEnabled. Ad streams never count as loading.
     */
    override val isLoading: Boolean get() {
        synchronized(lock) {
            var busy = cache.hasMorePicks()
            if (!busy) {
                fetchDataRequestMap.forEach {
                    if (!it.value.config.isDisplayAdStream && !it.value.config.isSponsoredMomentsStream) {
                        val isBusy = it.value.fetcher.isEnabled
                        busy = busy || isBusy
                    }
                }
            }
            return busy
        }
    }

    /**
     * Called with the lock held. It is false with no fetchers, false while any handler is still
     * enabled, and otherwise false until nextFetchTime has passed.
     */
    private fun shouldRefresh(): Boolean {
        if(dataFetchers.isEmpty()) return false

        //check is any data request enabled
        fetchDataRequestMap.forEach{
            if(it.value.isEnabled) return false
        }

        return (Date().time >= nextFetchTime)
    }

    /**
     * Cached picks are served first without fetching. With none left and the throttle open,
     * fetchers that still report isEnabled get their next page. When none do, a success status is
     * emitted and nextFetchTime is set to now, so the next call passes the throttle at once.
     */
    override fun refresh(): Boolean {
        synchronized(lock) {
            if (!cache.hasMorePicks()) {
                if (!shouldRefresh()) {
                    return false
                } else {
                    return if(isLoading) {
                        // Closed here, not in the fetch's coroutine: a second call before that
                        // coroutine runs (a drag's settling right after its dragging) would fetch
                        // the same page again
                        nextFetchTime = Date().time + 5000L
                        launchInScope { doFetchMore() }
                        true
                    } else {
                        emitState(ResponseStatus(true, 200, ""))
                        nextFetchTime = Date().time
                        false
                    }
                }
            } else {
                launchInScope { handleUpdatedData(cache.pickNext()) }
                return true
            }
        }
    }

    /**
     * This is the explicit reload.
     * Completely reset the stream(cache or request) and start from the beginning
     */
    override fun reload(): Boolean {
        // Reset and fetch run in one coroutine, so every handler is cleared and restarted before
        // any fresh refresh begins.
        synchronized(lock) {
            if(shouldRefresh()) {
                nextFetchTime = Date().time + 5000L
                launchInScope {
                    resetRequests()
                    fetchFreshData()
                }
                return true
            } else {
                return false
            }
        }
    }

    /**
     * A fresh fetch happens only when fetchCachedData did not confirm that every fetcher already
     * has data.
     */
    private suspend fun doFetch() {
        if(!fetchCachedData()){
            fetchFreshData()
        }
    }

    /**
     * Asks every fetcher's checkAvailability in parallel and answers true only if all say true
     * within 3000 ms. An exception counts as false and is reported. CancellationException is
     * rethrown so cancellation still propagates. An empty handler map answers false without
     * waiting.
     */
    private suspend fun fetchCachedData() : Boolean {
        var result: Boolean? = fetchDataRequestMap.size > 0
        if(result == true) {
            val requestMap = fetchDataRequestMap.values.toList()
            val jobs = requestMap.map {
                 scope.async(exceptionHandler, CoroutineStart.DEFAULT) {
                     when {
                         this.isActive -> try {
                             it.fetcher.checkAvailability()
                         } catch (e: CancellationException) {
                             throw e
                         } catch (e: Exception) {
                             YCrashManager.logHandledException(e)
                             false
                         }
                         else -> false
                     }
                 }
            }
            result = withTimeoutOrNull(3000L) {
                try {
                    jobs.awaitAll().all { it == true }
                } catch (e: Throwable) {
                    false
                }
            }

            // A timeout gives null and cancels the checks. Any completed answer, even false, runs
            // onFetchedDataReady here; when it was false, doFetch then fetches fresh and
            // onFetchedDataReady runs once more.
            if (result != null) {
                onFetchedDataReady()
            } else {
                jobs.forEach { it.cancelChildren() }
            }
        }
        return result == true
    }

    /**
     * coroutineScope waits for every launched refresh to finish, so onFetchedDataReady sees all
     * results of this round.
     */
    private suspend fun fetchFreshData() {
        coroutineScope {
            val requests = ArrayList(fetchDataRequestMap.values)
            while(this.isActive && requests.size > 0) {
                val req = requests.removeAt(0)
                val fetcher = req.fetcher
                req.reset()
                launch { fetcher.refresh() }
            }
        }
        onFetchedDataReady()
    }

    /**
     * Marks the cache exhausted so onFetchedDataReady appends the new page instead of
     * invalidating. Each handler's old items are dropped so only the new page is merged. Handlers
     * whose fetcher is no longer enabled are only marked busy and fetch nothing.
     */
    private suspend fun doFetchMore() {
        coroutineScope {
            cache.isExhausted = true
            val requests = ArrayList(fetchDataRequestMap.values)

            while(this.isActive && requests.size > 0) {
                val req = requests.removeAt(0)
                val fetcher = req.fetcher
                req.items = emptyList()
                // The fetcher keeps its place (its cursor, its next page): a reset would fetch the
                // first page again
                val enabled = fetcher.isEnabled
                when (enabled){
                    true -> {
                        req.reset()
                        launch {
                            fetcher.refresh()
                        }
                    }
                    false -> req.isBusy = true
                }
            }
        }
        onFetchedDataReady()
    }

    /**
     * With one fetcher, its items are appended to the cache directly. With several, handlers are
     * ordered by priority, split into data and ads, and merged by the publisher. The pick is
     * launched as a child of withContext, so this call returns only after handleUpdatedData has
     * run.
     */
    private suspend fun onFetchedDataReady() {
        withContext<Unit>(Dispatchers.IO) {
            synchronized(lock) {
                if (dataFetchers.size == 1) {
                    fetchDataRequestMap.values.firstOrNull()?.let { handler ->
                        if (!cache.isExhausted) {
                            invalidateEntries()
                        }
                        cache.muxedStream.addAll(handler.items)
                        launch { handleUpdatedData(cache.pickNext()) }
                        // A short 200 ms throttle keeps a refresh fired by the same scroll from
                        // fetching again right away.
                        nextFetchTime = Date().time + 200L
                    }
                } else {
                    if (!cache.isExhausted) {
                        invalidateEntries()
                    }
                    val sortedRequests = getSortedRequestMap(fetchDataRequestMap)
                    val prioritized = prioritize(sortedRequests)
                    if (!prioritized.hasPrioritizedData) {
                        launch { handleUpdatedData(cache.pickNext()) }
                    } else {
                        publisher.mergeAdsAndData(prioritized.prioritizedDataList, prioritized.prioritizedAdsList,
                            cache, adsEnabled, cacheEnabled)
                        launch { handleUpdatedData(cache.pickNext()) }
                    }
                    // The launched pick waits for this lock, so it sees 200 here and reports
                    // success for this round even if a handler recorded a failure code.
                    cache.errorCode = 200
                    if (fetchDataRequestMap.none { it.value.isEnabled }) {
                        nextFetchTime = Date().time + 200L
                    }
                }
            }
        }
    }

    /**
     * Called only from reload's coroutine. It clears the cache and each handler's items, indexes
     * and status, then restarts its fetcher.
     */
    private fun resetRequests() {
        nextFetchTime = Date().time + 5000L
        cache.clear()
        fetchDataRequestMap.forEach {
            val req = it.value
            val fetcher = req.fetcher
            req.items = ArrayList()
            req.itemIndex = -1
            req.lastPickPosition = -1
            req.isBusy = false
            req.setStatus(FetchStatus(false, false))
            fetcher.start()
        }
    }

    /**
     * Reuses the map built on an earlier call, so handlers added after it was built appear only
     * once reset() has emptied it.
     */
    fun getSortedRequestMap(fetchDataRequestMap: HashMap<UUID, SourceHandler>): SortedMap<UUID, SourceHandler> {
        synchronized(lock){
            //Build the sorted map only when it doesn't exist yet or has been cleared
            if (::sortedDataRequestMap.isInitialized) {
                if (sortedDataRequestMap.isEmpty()) {
                    sortedDataRequestMap = toSortedMap(fetchDataRequestMap)
                }
            } else {
                sortedDataRequestMap = toSortedMap(fetchDataRequestMap)
            }
            return sortedDataRequestMap
        }
    }

    /**
     * Orders handlers by ascending requestPriority; for example, priorities 1 and 3 give 1-3=-2,
     * so the first sorts ahead. Equal priorities return -1 instead of 0, so the TreeMap keeps both
     * handlers rather than merging them under one key.
     */
    private fun toSortedMap(requests: HashMap<UUID, SourceHandler>): SortedMap<UUID, SourceHandler> {
        synchronized(lock) {
            //The comparator is: if both map[key1] and map[key2] are in the map, compare their priority, otherwise -1
            val comparator = Comparator<UUID> { t1, t2 ->
                val req1 = requests[t1]
                val req2 = requests[t2]
                when(req1 != null && req2 != null){
                    true -> (req1.config.requestPriority - req2.config.requestPriority).let{
                        when {
                            it == 0 -> -1
                            else -> it
                        }
                    }
                    else -> -1
                }
            }
            val apps = TreeMap<UUID, SourceHandler>(comparator)
            apps.putAll(requests)
            return apps
        }
    }

    /**
     * A null id or a missing store gives null.
     */
    override fun getContentById(contentId : String?) : IContent? {
        return contentId?.let { contentStore?.getContent(it) }
    }

    /**
     * With store caching on, items with a uuid have their content string cleared before posting.
     * Every call increments loadCount once and posts the list. With a store whose caching is off,
     * each item with a uuid is stored under requestId. Non-content items other than the four ad
     * types are reported.
     */
    private fun postFetchedData(data : List<Identifiable>) {
        if(this.contentStore?.isCacheEnabled == true){
            synchronized(lock){
                if (data.isNotEmpty()) {
                    data.forEach {
                        (it as? IContent)?.let{ iContent ->
                            if(TextUtils.isEmpty(iContent.uuid())){
                                return@forEach
                            }
                            iContent.clearContentString()
                        }
                    }
                }
            }
        }

        cache.loadCount ++
        fetchedStreamLiveData.postValue(data)
        this.contentStore?.let {
            if(!it.isCacheEnabled){
                data.forEach {
                    //iContent could be null
                    val iContent = (it as? IContent)
                    when{
                        iContent == null || TextUtils.isEmpty(iContent.uuid()) -> {
                            if(it.type != "streamAd" &&
                                it.type != "smAd" &&
                                it.type != "carouselAd" &&
                                it.type != "carouselAdItem" ){
                                YCrashManager.logHandledException(Exception("doPostToLiveData(), weird List<IData> has item is NOT IContent: " + it.id + ", it.getType(): " + it.type))
                            }
                        }
                        else -> { contentStore?.putContent(iContent.uuid(), iContent, requestId) }
                    }
                }
            }
        }
    }

    /**
     * A non-empty pick goes out at once, or waits in the queue while another list is still having
     * its ad slots filled. An empty pick only emits a status: a recorded code above 200, such as
     * 500, gives a failure with that code, and anything else gives success with 200.
     */
    private fun handleUpdatedData(data: List<Identifiable>) {
        synchronized(lock) {
            when {
                data.isNotEmpty() -> {
                    if (postQueue == null) {
                        postQueue = DataPostQueue(this, config.context, adLoader)
                    }
                    postQueue?.let {
                        if (!it.hasPendingData) {
                            it.hasPendingData = true
                            it.insertAdsAndPost(data)
                        } else {
                            it.pendingDataQueue.add(data)
                        }
                    }
                }
                cache.errorCode > 200 -> emitState(ResponseStatus(false , cache.errorCode, ""))
                else -> emitState(ResponseStatus(true, 200, ""))
            }
        }
    }

    /**
     * Only active fetchers get their pick positions rewound and are marked busy; the others keep
     * their positions.
     */
    private fun invalidateEntries(){
        synchronized(lock) {
            cache.clear()
            fetchDataRequestMap.forEach {
                if(it.value.fetcher.isActive){
                    it.value.itemIndex = -1
                    it.value.lastPickPosition = -1
                    it.value.isBusy = true
                }
            }
        }
    }

    //split the requests that have items into data requests and ad requests
    private fun prioritize(requests: SortedMap<UUID, SourceHandler>): PrioritizedData {
        val dataList = ArrayList<SourceHandler>()
        val adsList = ArrayList<SourceHandler>()
        requests.forEach {
            val handler = it.value
            val handlerConfig = handler.config
            if (handler.items.isNotEmpty()) {
                if (!handlerConfig.isDisplayAdStream && !handlerConfig.isSponsoredMomentsStream) {
                    dataList.add(handler)
                } else {
                    adsList.add(handler)
                }
            }
        }
        return PrioritizedData(dataList.isNotEmpty(), dataList, adsList)
    }
}
