/*
 * Holds the shared SDK state and builds content streams from it. initialize must run first: it
 * fills the lateinit fields, picks the OkHttp client, opens the Room DAO and starts ad
 * prefetching. Each create method then builds a list of StreamController fetchers. Every fetcher
 * gets an endpoint and a MuxerRequestConfig carrying its stream id, priority, start position and
 * interval. The list goes through createMuxer to StreamFactory.create. Any create call made before
 * initialize reads an unset lateinit property and throws UninitializedPropertyAccessException,
 * including the default arguments of createDataStream, which read dataConfiguration.
 */
package com.quatador.doubleplay

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import androidx.room.Room
import com.quatador.doubleplay.ads.fetch.NativeAdSource
import com.quatador.doubleplay.config.LocaleManager
import com.quatador.doubleplay.data.common.CategoryFilters
import com.quatador.doubleplay.data.dataFetcher.ads.SMAdFetcher
import com.quatador.doubleplay.data.dataFetcher.ads.StreamAdFetcher
import com.quatador.doubleplay.data.dataFetcher.fetcher.specialized.ArticleDataFetcher
import com.quatador.doubleplay.data.dataFetcher.fetcher.specialized.FantasySportsDataFetcher
import com.quatador.doubleplay.data.dataFetcher.fetcher.specialized.FinanceDataFetcher
import com.quatador.doubleplay.data.dataFetcher.fetcher.specialized.NCPFetcher
import com.quatador.doubleplay.data.dataFetcher.fetcher.specialized.NCPSingleItemFetcher
import com.quatador.doubleplay.data.dataFetcher.fetcher.specialized.NewsDataFetcher
import com.quatador.doubleplay.data.dataFetcher.fetcher.specialized.SportsNewDataFetcher
import com.quatador.doubleplay.data.dataFetcher.fetcher.specialized.VideoDataFetcher
import com.quatador.doubleplay.data.store.CacheDao
import com.quatador.doubleplay.data.store.DPDatabase
import com.quatador.doubleplay.muxer.config.DataConfiguration
import com.quatador.doubleplay.muxer.config.MuxerRequestConfig
import com.quatador.doubleplay.muxer.fetcher.generic.GenericDataFetcher
import com.quatador.doubleplay.muxer.interfaces.DataFetcherConfiguration
import com.quatador.doubleplay.muxer.interfaces.FeedSource
import com.quatador.doubleplay.muxer.interfaces.Keyed
import com.quatador.doubleplay.muxer.interfaces.StreamController
import com.quatador.doubleplay.muxer.interfaces.StreamEndPoint
import com.quatador.doubleplay.muxer.stream.StreamExecutor
import com.quatador.doubleplay.muxer.stream.StreamFactory
import com.quatador.doubleplay.stream.cache.ContentCache
import com.quatador.doubleplay.tracking.TrackingUtils
import com.quatador.doubleplay.util.CommonUtils
import com.yahoo.android.yconfig.YConfig
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

internal object DoublePlayCore {

    /**
     * Assigned the StreamExecutor object itself in initialize and handed to every muxer built by
     * createMuxer.
     */
    lateinit var streamThreadPoolExecutor: StreamExecutor

    /**
     * Read by the default arguments of createDataStream, so those defaults are only safe to
     * evaluate after initialize.
     */
    lateinit var dataConfiguration: DataConfiguration

    /**
     * One ad source is shared by all streams: initialize prefetches into it, and both
     * StreamAdFetcher and StreamFactory.create receive this same instance.
     */
    lateinit var adDataFetcher: NativeAdSource

    /**
     * Room DAO opened in initialize; nothing else in this object reads it.
     */
    lateinit var dataDao: CacheDao

    /**
     * Filled from CommonUtils.buildUserAgent(context) during initialize.
     */
    lateinit var deviceId: String

    lateinit var bucketInfo: List<String>

    /**
     * The Keyed passed to initialize, which may be null; the private setter means only this object
     * can replace it.
     */
    var callback: Keyed? = null
        private set

    /**
     * Cached client shared by every fetcher that takes one; initialize copies the configured
     * client here, and getHttpClient builds and stores one when it is still null.
     */
    private var httpClient: OkHttpClient? = null

    /**
     * Stays null until setResolutions is called; unlike imageResolutions it has no default.
     */
    var videoResolutions: String? = null
        private set

    /**
     * Default image sizes used until setResolutions replaces the whole string.
     */
    var imageResolutions = "320x240,140x140,640x480"
        private set

    /**
     * Set to the StreamFactory object; createMuxer delegates all muxer creation to it.
     */
    lateinit var dataManager: StreamFactory

    /**
     * Supplies the mapped locale for createUuidStream, so that method needs initialize to have
     * run.
     */
    lateinit var localeManager: LocaleManager


    /**
     * Adds the SDK version as a crash reporting tag
     */
    fun addSdkVersionTags() {
        val tags = HashMap<String,String>()
        tags["doubleplay_sdk_ver"] = "22.2.0"
        YCrashManager.addTags(tags)
    }

    /**
     * set image and video resolutions for DP data
     * @param resolutions - pair of image res to video res - <"320x240,140x140,640x480", "320x240,140x140,640x480">
     */
    fun setResolutions(resolutions: Pair<String,String>){
        // The pair order matters: first is the image list and second the video list, and each
        // replaces the previous value outright rather than merging.
        imageResolutions = resolutions.first
        videoResolutions = resolutions.second
    }

    /**
     * Call this function as early as possible. Preferably in application class
     * @param dataConfiguration - the config object as created with the dataConfiguration builder
     * @param context - the host app's context, wherever available
     */
    fun initialize(dataConfiguration: DataConfiguration,
                   keyed: Keyed?,
                   context: Context) {

        // Taken before any setup so the cold-start log can measure how long initialize spends
        // before the content cache step.
        val initialAppStart = SystemClock.elapsedRealtime()
        val cacheEnabled = true
        // The flag is a constant true, so every initialize call enables the content cache.
        ContentCache.enableCache(cacheEnabled)
        DoublePlayCore.dataConfiguration = dataConfiguration
        val adsConfiguration = dataConfiguration.adsConfiguration

        // adsConfiguration is read with ?. elsewhere in this object, so it may be null; it is
        // passed through here unchanged.
        adDataFetcher = NativeAdSource(adsConfiguration)
        // Application context is used because this object lives for the whole process and must not
        // keep an Activity alive.
        localeManager = LocaleManager(context.applicationContext, dataConfiguration.defaultLocaleEnabled)
        streamThreadPoolExecutor = StreamExecutor

        callback = keyed
        // Whatever client the configuration holds is cached as is; when it is null, getHttpClient
        // later builds a default one on first use.
        val client = dataConfiguration.networkConfiguration.okHttpClient
        httpClient = client
        dataManager = StreamFactory
        // deviceId is built here from the user agent helper, not from a hardware identifier.
        deviceId = CommonUtils.buildUserAgent(context)
        // Variant list captured once here; later changes in YConfig are not reflected until
        // initialize() runs again.
        bucketInfo = YConfig.getInstance(context.applicationContext).keys
        // Room Persistence
        dataDao = Room
                .databaseBuilder(context.applicationContext, DPDatabase::class.java, "dp-db")
                .fallbackToDestructiveMigration()
                .build().contentDao()
        // Taken after the Room build, so the span from initialAppStart to here covers all the
        // setup above.
        val oldCacheStart = SystemClock.elapsedRealtime()

        TrackingUtils.logColdStartNoContent("DoublePlayCore", initialAppStart, oldCacheStart, context.applicationContext, null)
        // Prefetching starts last, after the configuration, locale manager and client are in
        // place.
        adDataFetcher.prefetchAll(context)
    }

    /**
     * Returns the cached client when one exists. Otherwise it builds one from the configured
     * interceptors and fixed timeouts and stores it in httpClient, so all later fetchers reuse the
     * same client and connection pool.
     */
    private fun getHttpClient(): OkHttpClient  {

        return httpClient?.let { it } ?: OkHttpClient.Builder().run {
            // Application interceptors are added first and network interceptors second; a null
            // list on either side simply adds none.
            dataConfiguration.networkConfiguration.interceptors?.let { interceptors->
                interceptors.forEach {
                    addInterceptor(it)
                }
            }

            dataConfiguration.networkConfiguration.networkInterceptors?.let { networkInterceptors ->
                networkInterceptors.forEach {
                    addNetworkInterceptor(it)
                }
            }

            // Read and connect timeouts are both 60 seconds, and writes keep the OkHttp default.
            readTimeout(60, TimeUnit.SECONDS)
            connectTimeout(60, TimeUnit.SECONDS)
            // ConnectionPool(8, 3, MINUTES) keeps up to 8 idle connections, each for up to 3
            // minutes.
            connectionPool(ConnectionPool(8, 3, TimeUnit.MINUTES))
            build()
        }.apply {
            // apply runs on the returned client, which is either the cached one or the newly built
            // one, so storing it is harmless in the first case and caches it in the second.
            httpClient = this
        }

    }

    /**
     * Turns each category filter, in list order, into one fetcher, then optionally appends a
     * sponsored-moments fetcher and a native-ad fetcher. A null filter list yields a stream made
     * only of ad fetchers, and a fetch type without a branch adds nothing. The ad defaults come
     * from adsConfiguration, falling back to start 1, interval 3 and priority 0.
     */
    fun createDataStream(
        categoryFilters: List<CategoryFilters>?,
        sponsoredMomentsEnabled: Boolean? = null,
        sponsoredMomentsPriority: Int = 0,
        sponsoredMomentsStartPos: Int = 0,
        adsEnabledInStream: Boolean? = null,
        adStartPosInStream: Int = dataConfiguration.adsConfiguration?.startPositionInStream ?: 1,
        adIntervalInStream: Int = dataConfiguration.adsConfiguration?.intervalInStream ?: 3,
        adPriority: Int = dataConfiguration.adsConfiguration?.priority ?: 0,
        ncpBaseUrl: String = "https://content-gateway.example",
        streamLimit: Int = -1,
        previewEnabled: Boolean = false,
        loopEnabled: Boolean = true
    ): FeedSource {

        var adInterval = adIntervalInStream
        // A non-positive interval is replaced by 3; for example 0 or -2 both become 3, so ads are
        // never placed with a zero interval.
        if (adInterval <= 0) {
            adInterval = 3
        }

        // These are vars because enabling sponsored moments overrides both the start position and
        // the priority passed in.
        var adStartPos = adStartPosInStream
        var adsRequestPriority = adPriority

        // An explicit argument wins; only null falls back to the configuration flag.
        val isSponsoredMomentsEnabled =
            sponsoredMomentsEnabled ?: dataConfiguration.isSponsorMomentAdEnabled

        // These default values are for Display Ads, if not found, leave it
        val isAdsEnabled = adsEnabledInStream ?: dataConfiguration.adsConfiguration?.enabled ?: false

        val dataFetchers = ArrayList<StreamController>(0)

        categoryFilters?.forEach { filters ->
            when(filters.fetchingType) {

                // Sports headlines use stream id 600 and start at position 1; query params come
                // from buildHeadlineParams.
                CategoryFilters.Companion.FetchType.FETCH_TYPE_SPORTS_NEWS -> {
                    val endPoint = StreamEndPoint(
                        "https://sports-feed.example/",
                        buildHeadlineParams(filters),
                        count = 20
                    )
                    val requestConfig = MuxerRequestConfig(
                        streamId = "600",
                        isSponsoredStream = false,
                        priority = 1,
                        startPosition = 1,
                        interval = 0,
                        maxCount = filters.maxCount,
                        endpointStreamId = filters.streamId,
                        adsPlacement = filters.adsPlacementConfig
                    )
                    val dataFetcherConfig =DataFetcherConfiguration(
                        endPoint,
                        requestConfig,
                        3
                    )
                    val sportsNewsDataFetcher =
                        SportsNewDataFetcher(dataConfiguration.networkConfiguration, getHttpClient())
                    sportsNewsDataFetcher.configure(dataFetcherConfig)
                    dataFetchers.add(sportsNewsDataFetcher)

                }
                // Identical endpoint and params to the sports branch; only stream id 800 and start
                // position 0 differ.
                CategoryFilters.Companion.FetchType.FETCH_TYPE_FANTASY_SPORTS_NEWS -> {
                    val endPoint = StreamEndPoint(
                        "https://sports-feed.example/",
                        buildHeadlineParams(filters),
                        count = 20
                    )
                    val requestConfig = MuxerRequestConfig(
                        streamId = "800",
                        isSponsoredStream = false,
                        priority = 1,
                        startPosition = 0,
                        interval = 0,
                        maxCount = filters.maxCount,
                        endpointStreamId = filters.streamId,
                        adsPlacement = filters.adsPlacementConfig
                    )
                    val dataFetcherConfig =DataFetcherConfiguration(
                        endPoint,
                        requestConfig,
                        3
                    )
                    val fantasySportsDataFetcher =
                        FantasySportsDataFetcher(dataConfiguration.networkConfiguration, getHttpClient())
                    fantasySportsDataFetcher.configure(dataFetcherConfig)
                    dataFetchers.add(fantasySportsDataFetcher)

                }


                CategoryFilters.Companion.FetchType.FETCH_TYPE_SPORTS_VIDEO_NEWS -> {

                    // Params merge in this order: filter URL params, then stream_type when
                    // non-empty, then customQueryMap, then video=1 and count=20. Later puts win,
                    // so a custom stream_type replaces the filter one, while custom video or count
                    // values are always overwritten.
                    val endPoint = StreamEndPoint("https://sports-feed.example/",  (filters?.toUrlParams() ?: HashMap()).apply {
                        run {
                            filters?.streamType?.let { streamType ->
                                if (!TextUtils.isEmpty(streamType)) {
                                    this["stream_type"] = streamType
                                }
                            }
                            filters?.customQueryMap?.let { map ->
                                if (map.size > 0) {
                                    this.putAll(map)
                                }
                            }
                        }
                    }.also {
                        it.apply {
                            if (filters == null) {
                                put("region", "US")
                                put("lang", "en-US")
                                put("device_os", "2")
                                put("next", "0")
                                put("leagues", "nba_video")
                                put("stream_type", "league")
                            }
                            put("video", "1")
                            put("count", "20")
                        }
                    } ,count = 20)

                    // Video stream id 100 starts at position 1 and carries the filter's max count,
                    // stream id and ad placement.
                    val dataRequestConfig = MuxerRequestConfig(
                        streamId = "100",
                        isSponsoredStream = false,
                        priority = 1,
                        startPosition = 1,
                        interval = 0,
                        maxCount = filters.maxCount,
                        endpointStreamId = filters.streamId,
                        adsPlacement = filters.adsPlacementConfig
                    )

                    val dataFetcherConfiguration = DataFetcherConfiguration(
                        endPoint,
                        dataRequestConfig,
                        2
                    )
                    val videoDataFetcher =
                        VideoDataFetcher(dataConfiguration.networkConfiguration, getHttpClient())
                    videoDataFetcher.configure(dataFetcherConfiguration)
                    dataFetchers.add(videoDataFetcher)
                }

                CategoryFilters.Companion.FetchType.FETCH_TYPE_FINANCE_NEWS -> {
                    // Finance params take the filter URL params and customQueryMap, then force
                    // all_content=1 last; no stream_type is added.
                    val requestParams = (filters?.toUrlParams() ?: HashMap()).apply {
                        run {
                            filters?.customQueryMap?.let { map ->
                                if (map.size > 0) {
                                    this.putAll(map)
                                }
                            }
                        }
                    }.also {
                        it.apply {
                            if (filters == null) {
                                put("region", "US")
                                put("lang", "en-US")
                                put("device_os", "2")
                                put("category","generalnews")
                                put("count","20")
                            }
                            put("all_content",
                                "1")
                        }
                    }
                    val endPoint = StreamEndPoint("https://finance-feed.example/",requestParams,count = 20)

                    // Unlike the other branches, maxCount, endpointStreamId and adsPlacement are
                    // not passed, so the finance fetcher gets MuxerRequestConfig's defaults for
                    // them.
                    val dataRequestConfig = MuxerRequestConfig(
                        streamId = "500",
                        isSponsoredStream = false,
                        priority = 1,
                        startPosition = 1,
                        interval = 0
                    )

                    val dataFetchConfig = DataFetcherConfiguration(
                        endPoint,
                        dataRequestConfig,
                        1
                    )

                    val financeDataFetcher = FinanceDataFetcher(dataConfiguration.networkConfiguration, getHttpClient())
                    financeDataFetcher.configure(dataFetchConfig)
                    dataFetchers.add(financeDataFetcher)
                }

                CategoryFilters.Companion.FetchType.FETCH_TYPE_HOMERUN_NEWS ->{
                    // A fetcher is added only when categoryFilterList holds an entry of type 0;
                    // without one, or with a null list, this filter contributes nothing to the
                    // stream.
                    filters.categoryFilterList?.find { it.type == 0 }?.let { catValue ->

                        val category = catValue.value
                        // customQueryMap is not merged here, unlike the sports, video and finance
                        // branches; all_content=1 and count=20 are always set.
                        val requestParams = (filters?.toUrlParams() ?: HashMap()).also {
                            it.apply {
                                if (filters == null) {
                                    put("region", "US")
                                    put("lang", "en-US")
                                    put("device_os", "2")
                                    put("category", category)
                                }
                                put("all_content",
                                    "1")
                                put("count", "20")
                            }
                        }


                        val endPoint =
                            StreamEndPoint("https://news-feed.example/", requestParams, count = 20)

                        // Stream id 700 is also used by the generic branch below.
                        val homeRunRequestConfig = MuxerRequestConfig(
                            streamId = "700",
                            isSponsoredStream = false,
                            priority = 1,
                            startPosition = 1,
                            interval = 0,
                            maxCount = filters.maxCount,
                            endpointStreamId = filters.streamId,
                            adsPlacement = filters.adsPlacementConfig
                        )

                        val dataFetcherConfig = DataFetcherConfiguration(
                            endPoint,
                            homeRunRequestConfig,
                            3
                        )

                        val newsFetcher = NewsDataFetcher(dataConfiguration.networkConfiguration, getHttpClient())
                        newsFetcher.configure(dataFetcherConfig)

                        dataFetchers.add(newsFetcher)
                    }
                }

                CategoryFilters.Companion.FetchType.FETCH_TYPE_NCP -> {
                    // A non-empty per-filter ncpConfig.baseUrl wins; a null or empty one falls
                    // back to the ncpBaseUrl argument.
                    val streamBaseUrl = filters.ncpConfig?.baseUrl
                    val nanooBaseUrl =  if (!streamBaseUrl.isNullOrEmpty()) streamBaseUrl else ncpBaseUrl
                    dataFetchers.add(
                        createNcpFetcher(
                            categoryFilters = filters,
                            baseUrl = nanooBaseUrl
                        )
                    )
                }

                // Base URL, path, query, headers, priority and pagination all come from the
                // filter. The fetcher takes its configuration through the constructor and gets no
                // shared OkHttp client from here.
                CategoryFilters.Companion.FetchType.FETCH_TYPE_GENERIC -> {
                    val endPoint = StreamEndPoint(
                        baseUrl = filters.baseUrl,
                        queryMap = filters.customQueryMap,
                        headerMap = filters.customHeadersMap,
                        path = filters.path,
                        morePath = filters.morePath,
                        count = 20
                    )

                    val requestConfig = MuxerRequestConfig(
                        streamId = "700",
                        isSponsoredStream = false,
                        priority = filters.priority,
                        startPosition = 0,
                        interval = 0,
                        maxCount = filters.maxCount,
                        endpointStreamId = filters.streamId,
                        adsPlacement = filters.adsPlacementConfig
                    )

                    val dataFetcherConfig =DataFetcherConfiguration(
                        endPoint = endPoint,
                        config = requestConfig,
                        paginationModel = filters.paginationModel,
                        customName = null
                    )

                    dataFetchers.add(
                        GenericDataFetcher(
                        dataFetcherConfiguration = dataFetcherConfig,
                        customObjectsProvider = filters.customObjectsProvider
                    ))

                }
            }
        }

        // Sponsored moments use stream id 1001 with interval 1. Enabling them shifts native ads to
        // start two slots later at one priority lower: with start 0 and priority 0, ads start at 2
        // with priority 1, replacing adStartPosInStream and adPriority.
        if(isSponsoredMomentsEnabled){
            val requestConfig = MuxerRequestConfig(
                streamId = "1001",
                isSponsoredStream = true,
                priority = sponsoredMomentsPriority,
                startPosition = sponsoredMomentsStartPos,
                interval = 1
            )

            val dataFetcherConfig = DataFetcherConfiguration(
                endPoint = null,
                config = requestConfig,
                paginationModel = 0,
                customName = ""
            )

            val sponsoredMomentsAdFetcher = SMAdFetcher()
            sponsoredMomentsAdFetcher.configure(dataFetcherConfig)
            dataFetchers.add(sponsoredMomentsAdFetcher)

            adStartPos = sponsoredMomentsStartPos+2
            adsRequestPriority = sponsoredMomentsPriority + 1
        }

        // Native ads use stream id 1000 and the shared ad source; their start, priority and
        // interval reflect any adjustments made above.
        if(isAdsEnabled){
            val requestConfig = MuxerRequestConfig(
                streamId = "1000",
                isSponsoredStream = false,
                priority = adsRequestPriority,
                startPosition = adStartPos,
                interval = adInterval
            )

            val dataFetcherConfig = DataFetcherConfiguration(
                endPoint = null,
                config = requestConfig,
                paginationModel = 0,
                customName = ""
            )

            val nativeAdDataFetcher = StreamAdFetcher(adDataFetcher, dataConfiguration)
            nativeAdDataFetcher.configure(dataFetcherConfig)
            dataFetchers.add(nativeAdDataFetcher)
        }

        // Fetchers reach the muxer in the order added: filter fetchers first, then sponsored
        // moments, then native ads.
        return createMuxer(dataFetchers, streamLimit, previewEnabled, loopEnabled)
    }

    /**
     * Builds a stream with a single article fetcher requesting one item under stream id 1200. When
     * baseUrl is null or empty (TextUtils.isEmpty covers both), the endpoint is built without one,
     * so StreamEndPoint's own default applies.
     */
    fun createPathStream(params : Map<String,String>?, path: String, baseUrl:String?): FeedSource {
        val dataFetchers = ArrayList<StreamController>(0)

        val endPoint = when {
            !TextUtils.isEmpty(baseUrl) -> StreamEndPoint(baseUrl, queryMap = params, path = path, count = 1)
            else -> StreamEndPoint(queryMap = params, path = path, count = 1)
        }


        val dataRequestConfig = MuxerRequestConfig(
            streamId = "1200",
            isSponsoredStream = false,
            priority = 1,
            startPosition = 1,
            interval = 0
        )

        val dataFetcherConfiguration = DataFetcherConfiguration(
            endPoint,
            dataRequestConfig,
            3
        )

        val articleFetcher =
            ArticleDataFetcher(dataConfiguration.networkConfiguration, getHttpClient())
        articleFetcher.configure(dataFetcherConfiguration)
        dataFetchers.add(articleFetcher)

        // A limit of -1 is passed, and the createMuxer defaults give no rotation and duplicate
        // removal.
        return createMuxer(dataFetchers, streamLimit = -1)

    }

    /**
     * Create a Uuid match stream
     */
    fun createUuidStream(uuid: String, baseURL: String, isArticle: Boolean, count: Int): FeedSource {
        val dataFetchers = ArrayList<StreamController>(1)

        // Region and lang both come from the mapped locale, and doubleplay_prefetch is the string
        // "true".
        val queryParams = HashMap<String, String>().apply {
            val currentLocale = localeManager.getMappedLocale()
            put("uuids", uuid)
            put("region", LocaleManager.extractRegion(currentLocale))
            put("lang", currentLocale)
            put("doubleplay_prefetch", true.toString())
        }
        // The query map is wrapped in a deeplink filter in the sports namespace and sent through
        // the same NCP path as createDataStream.
        val params = CategoryFilters.createDeeplinkFilter(queryParams, adsPlacementConfig = null, nameSpace = "sports")
        dataFetchers.add(createNcpFetcher(params, baseURL))

        return createMuxer(dataFetchers, streamLimit = -1)
    }

    /**
     * A streamType of exactly "single" selects NCPSingleItemFetcher, and anything else, including
     * null, selects NCPFetcher. Both use stream id 900, start 0 and pagination model 4. ncpConfig
     * must be set on the filter, or the !! throws NullPointerException.
     */
    private fun createNcpFetcher(categoryFilters: CategoryFilters, baseUrl: String): StreamController {
        val streamType = categoryFilters.streamType
        val ncpConfig = categoryFilters.ncpConfig!!
        val isNCPSingleItem = (streamType == "single")

        val queryParams = buildNcpParams(categoryFilters)
        val customHeaders  = categoryFilters.customHeadersMap
        val endPoint = StreamEndPoint(baseUrl, count = 20, queryMap = queryParams, headerMap = customHeaders)
        val requestConfig = MuxerRequestConfig(
            streamId = "900",
            isSponsoredStream = false,
            priority = categoryFilters.priority,
            startPosition = 0,
            interval = 0,
            maxCount = categoryFilters.maxCount,
            endpointStreamId = categoryFilters.streamId,
            adsPlacement = categoryFilters.adsPlacementConfig,
            alwaysRequestFreshdata = categoryFilters.alwaysRequestFreshdata
        )

        val dataFetcherConfig = DataFetcherConfiguration(
            endPoint = endPoint,
            config = requestConfig,
            paginationModel = 4,
            customName = ncpConfig.streamName
        )
        return when(isNCPSingleItem) {
            true -> NCPSingleItemFetcher(dataConfiguration.networkConfiguration, getHttpClient())
            else -> NCPFetcher(dataConfiguration.networkConfiguration, getHttpClient())
        }.apply { configure(dataFetcherConfig) }
    }

    /**
     * Starts from ncpConfig.buildParams(), or an empty map when ncpConfig is null, then lets the
     * filter add its own params. Thumbnail and logo sizes follow, and customQueryMap is applied
     * last, so a custom thumbnailSizes key replaces the ncpConfig value.
     */
    private fun buildNcpParams(categoryFilters: CategoryFilters): MutableMap<String, String> {
        val params = categoryFilters.ncpConfig?.buildParams() ?: HashMap()

        categoryFilters.addFilterParams(params)
        categoryFilters.ncpConfig?.thumbnailSizes?.let {
            params["thumbnailSizes"] = it
        }
        categoryFilters.ncpConfig?.logoSizes?.let {
            params["logoSizes"] = it
        }
        categoryFilters.customQueryMap?.let {
            if (it.size > 0) {
                params.putAll(it)
            }
        }

        return params
    }

    // private methods
    private fun createMuxer(dataFetchers: ArrayList<StreamController>,
                            streamLimit: Int,
                            rotateInfinitely: Boolean = false,
                            removeDuplicates: Boolean = true
                            ) = dataManager.create(dataConfiguration,ContentCache.instance,adDataFetcher, streamThreadPoolExecutor, dataFetchers, streamLimit, rotateInfinitely, removeDuplicates)


    /**
     * Builds the params for headline stream
     * @param filters - the category filters set for this fetcher
     * @return - the params in a map of key to values [stream_type -> "headlines", leagues -> "sports"]
     */
    private fun buildHeadlineParams(filters: CategoryFilters?): Map<String,String>{
        // With a filter, the map is its URL params plus a non-empty stream_type, then
        // customQueryMap on top. With null, fixed US/en-US defaults are used. count=20 is put last
        // in both cases, so a custom count never survives.
        val params = (filters?.toUrlParams() ?: HashMap()).apply {
            run {
                filters?.streamType?.let { streamType ->
                    if (!TextUtils.isEmpty(streamType)) {
                        this["stream_type"] = streamType
                    }
                }
                filters?.customQueryMap?.let { map ->
                    if (map.size > 0) {
                        this.putAll(map)
                    }
                }
            }
        }.also {
            it.apply {
                if (filters == null) {
                    put("region", "US")
                    put("lang", "en-US")
                    put("device_os", "2")
                    put("stream_type", "headlines")
                    put("leagues", "sports")
                }
                put("count","20")
            }
        }
        return params
    }

}
