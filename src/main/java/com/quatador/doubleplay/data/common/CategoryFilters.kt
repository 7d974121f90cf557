/*
 * CategoryFilters describes one content stream request: a fetch type, a stream type, a sorted,
 * read-only list of typed filter values, optional NCP stream and ads placement configs, custom
 * query and header maps, and paging and URL fields. The companion factories build instances. Each
 * constructor sorts the caller's filter list in place, then calls init, which stores a read-only
 * view of it. toUrlParams and addFilterParams turn the filters into request parameters and merge
 * repeated team, league and player values into comma lists. toString builds a key from the
 * filters, the NCP config, the ads config and the current mapped locale, and equals and hashCode
 * compare only that key. writeToParcel and the private parcel constructor must read and write
 * fields in exactly the same order.
 */
package com.quatador.doubleplay.data.common

import android.os.Parcel
import android.os.Parcelable
import com.quatador.doubleplay.DoublePlayCore
import com.quatador.doubleplay.config.LocaleManager
import com.quatador.doubleplay.muxer.config.AdsPlacementConfig
import com.quatador.doubleplay.muxer.fetcher.generic.GenericHelper
import com.yahoo.mobile.client.share.util.SharedStringUtils
import java.util.Collections

/**
 * Parcelable description of one stream. Factories set the plain var fields such as priority,
 * maxCount, streamId, baseUrl and paging after construction, because no constructor takes them.
 */
class CategoryFilters : Parcelable {
    /**
     * Not part of toString, so two instances that differ only in streamType are equal and hash
     * alike.
     */
    var streamType: String = ""
    var fetchingType: FetchType = FetchType.FETCH_TYPE_HOMERUN_NEWS
    /**
     * A null map is written to a parcel as a count of 0 and read back as an empty map, so after a
     * round trip this is never null.
     */
    var customQueryMap: HashMap<String, String>? = null
    var customHeadersMap: HashMap<String, String>? = null
    var ncpConfig: NCPStreamConfig? = null
    var adsPlacementConfig: AdsPlacementConfig? = null
    /**
     * Both defaults are kept unless a factory assigns a value. createNcpFilter overrides them only
     * for non-null arguments.
     */
    var priority = 0
    var maxCount = -1
    var streamId: String? = null
    var baseUrl: String? = null
    var path: String? = null
    var morePath: String? = null
    var paginationModel: Int = 0

    /**
     * Set only by createCategoryFilterForGeneric here, and carried through the parcel as a
     * Parcelable.
     */
    var customObjectsProvider: GenericHelper? = null

    var alwaysRequestFreshdata: Boolean = false

    /**
     * Read-only access to the private list; it is null until a constructor has run init.
     */
    val categoryFilterList: List<CategoryFilter>?
        get() = mCategoryFilterList

    /**
     * Assigned only in init, as an unmodifiable view that is sorted by type and then by value. The
     * view is backed by the list the caller passed in.
     */
    private var mCategoryFilterList: List<CategoryFilter>? = null
    /**
     * Only adds the video parameter in toUrlParams. It is parcelled as a single byte.
     */
    private var isVideoStream: Boolean = false

    /**
     * True when any filter has the category type (0). A null or empty list gives false.
     */
    val isCategoryNews: Boolean
        get() {
            mCategoryFilterList?.forEach {
                if (FILTER_TYPE_CATEGORY == it.type) {
                    return true
                }
            }
            return false
        }

    /**
     * Needs a category-type filter whose value starts with "author-". For example, (0, "author-x")
     * matches, but (1, "author-x") does not.
     */
    val isCategoryAuthor: Boolean
        get() {
            mCategoryFilterList?.forEach {
                if (FILTER_TYPE_CATEGORY == it.type && it.value.startsWith(AUTHOR_PREFIX)) {
                    return true
                }
            }
            return false
        }

    /**
     * Only league, team and player filters (20, 21, 22) count. A sports video league filter (23)
     * alone gives false.
     */
    val isCategorySports: Boolean
        get() {
            mCategoryFilterList?.forEach {
                if ((FILTER_TYPE_TEAM == it.type ||
                                FILTER_TYPE_LEAGUE == it.type ||
                                FILTER_TYPE_PLAYERS == it.type)) {
                    return true
                }
            }
            return false
        }

    /**
     * Sorts the caller's list in place, so the caller sees its own list reordered. Headers are set
     * after init because init has no header parameter.
     */
    internal constructor(fetchingType: FetchType, streamType: String, categoryFilterList: List<CategoryFilter>, videoStream: Boolean, customQueryMap: HashMap<String, String>? = null, ncpConfig: NCPStreamConfig?, customHeadersMap: HashMap<String, String>? = null, adsPlacementConfig: AdsPlacementConfig? = null) {
        // Sorting makes toString, and so equals and hashCode, independent of input order. Teams
        // [b, a] and [a, b] both give "team-a,team-b".
        Collections.sort(categoryFilterList)
        init(fetchingType, streamType, categoryFilterList, videoStream, customQueryMap, ncpConfig, adsPlacementConfig)
        this.customHeadersMap = customHeadersMap
    }

    /**
     * The ncpConfig passed here is this instance's own property, which is still null from its
     * initializer. Instances built this way start with no NCP config and no headers.
     */
    internal constructor(fetchingType: FetchType, streamType: String, categoryFilterList: List<CategoryFilter>, videoStream: Boolean, customQueryMap: HashMap<String, String>? = null, adsPlacementConfig: AdsPlacementConfig? = null) {
        Collections.sort(categoryFilterList)
        init(fetchingType, streamType, categoryFilterList, videoStream, customQueryMap, ncpConfig, adsPlacementConfig)
    }

    /**
     * Builds a new map on every call. For sorted filters (20,"nfl"), (21,"t1"), (21,"t2") the
     * result is leagues=nfl and teams=t1,t2, plus region, lang and device_os.
     */
    fun toUrlParams(): HashMap<String, String> {
        // The locale is read from DoublePlayCore on each call, so the result follows the current
        // locale setting.
        val mappedLocale = DoublePlayCore.localeManager.getMappedLocale()
        val region = LocaleManager.extractRegion(mappedLocale)
        val params = HashMap<String, String>()
        mCategoryFilterList?.forEach {
            // Because the list is sorted by type, a sports video league (23) comes after any
            // league (20) and replaces the comma list under "leagues". A later category or entity
            // also replaces an earlier one.
            when (it.type) {
                FILTER_TYPE_TEAM -> putCommaSeparated(params, PARAM_TEAMS, it.value)
                FILTER_TYPE_LEAGUE -> putCommaSeparated(params, PARAM_LEAGUES, it.value)
                FILTER_TYPE_PLAYERS -> putCommaSeparated(params, PARAM_PLAYERS, it.value)
                FILTER_TYPE_CATEGORY -> params[PARAM_CATEGORY] = it.value
                FILTER_TYPE_ENTITY -> params[PARAM_ENTITY] = it.value
                FILTER_TYPE_SPORTS_VIDEO_LEAGUE -> params[PARAM_LEAGUES] = it.value
            }
        }
        // Region, language and device OS are always present, even when the filter list is null or
        // empty.
        params[PARAM_REGION] = region
        params[PARAM_LANG] = mappedLocale
        params[PARAM_DEVICE_OS] = DEVICE_OS_NUM_ANDROID
        // The video parameter is only added when the flag is set; otherwise the key is absent
        // rather than set to another value.
        if (isVideoStream) {
            params[PARAM_VIDEO] = VIDEO_STREAM_ON
        }

        return params
    }

    /**
     * Uses the same filter-to-key mapping as toUrlParams, but writes into the caller's map without
     * locale, device or video keys. An existing "teams" entry such as "x" becomes "x,t1".
     */
    fun addFilterParams(params: HashMap<String, String>) {
        mCategoryFilterList?.let {
            for (categoryFilter in it) {
                when (categoryFilter.type) {
                    FILTER_TYPE_TEAM -> putCommaSeparated(params, PARAM_TEAMS, categoryFilter.value)
                    FILTER_TYPE_LEAGUE -> putCommaSeparated(params, PARAM_LEAGUES, categoryFilter.value)
                    FILTER_TYPE_PLAYERS -> putCommaSeparated(params, PARAM_PLAYERS, categoryFilter.value)
                    FILTER_TYPE_CATEGORY -> params[PARAM_CATEGORY] = categoryFilter.value
                    FILTER_TYPE_ENTITY -> params[PARAM_ENTITY] = categoryFilter.value
                    FILTER_TYPE_SPORTS_VIDEO_LEAGUE -> params[PARAM_LEAGUES] = categoryFilter.value
                }
            }
        }
    }

    /**
     * Reads a count, then that many key and value string pairs, matching writeMapToParcel. A count
     * of 0 or less gives an empty map, never null.
     */
    private fun buildMapFromParcel(inParcel: Parcel): HashMap<String, String> {
        val returnMap = HashMap<String, String>()
        val count = inParcel.readInt()
        var inKey: String?
        var inValue: String?
        if (count > 0) {
            for (i in 1..count) {
                inKey = inParcel.readString()
                // A null key is not paired with a value read, and a null value drops its key. In
                // both cases the pair is left out of the map.
                if (inKey != null) {
                    inValue = inParcel.readString()
                    if (inValue != null) {
                        returnMap[inKey] = inValue
                    }
                }
            }
        }
        return returnMap
    }

    /**
     * Writes the entry count first, using 0 for a null map, then each key followed by its value.
     */
    private fun writeMapToParcel(params: HashMap<String, String>?, outParcel: Parcel) {
        outParcel.writeInt(params?.size ?: 0)
        params?.let {
            for ((key, value) in params.entries) {
                outParcel.writeString(key)
                outParcel.writeString(value)
            }
        }
    }

    /**
     * Walks the sorted filters. Category, entity, sports video and unknown types replace the text
     * so far, while league, team and player append. For league "nfl" and team "t1", with no
     * configs and mapped locale en-US, the result is "league-nfl,team-t1,en-US".
     */
    override fun toString(): String {
        var filterString = ""
        mCategoryFilterList?.forEach {
            when (it.type) {
                FILTER_TYPE_CATEGORY -> filterString = "$NEWS_PREFIX${it.value}"
                FILTER_TYPE_ENTITY -> filterString = "$ENTITY_PREFIX${it.value}"
                FILTER_TYPE_LEAGUE -> filterString = appendFilterValue(filterString, "$LEAGUE_PREFIX${it.value}")
                FILTER_TYPE_TEAM -> filterString = appendFilterValue(filterString, "$TEAM_PREFIX${it.value}")
                FILTER_TYPE_PLAYERS -> filterString = appendFilterValue(filterString, "$PLAYER_PREFIX${it.value}")
                FILTER_TYPE_SPORTS_VIDEO_LEAGUE -> filterString = "$VIDEO_PREFIX${it.value}"
                else -> filterString = it.value
            }
        }
        // The NCP config is appended using its own toString, so its textual form decides whether
        // two configs make instances differ.
        ncpConfig?.let {
            filterString = appendFilterValue(filterString, ncpConfig!!.toString())
        }
        adsPlacementConfig?.let {
            filterString = appendFilterValue(filterString, adsPlacementConfig!!.toString())
        }
        // The locale is appended last, so the key changes, and with it the hash of an existing
        // instance, whenever the mapped locale changes.
        filterString = appendFilterValue(filterString,
                DoublePlayCore.localeManager.getMappedLocale())
        return filterString
    }

    /**
     * The result is 31 + toString().hashCode(). It is recomputed on each call, including the
     * locale lookup inside toString.
     */
    override fun hashCode(): Int {
        val prime = 31
        var result = 1
        // The hash comes from the same string that equals compares.
        result = prime * result + toString().hashCode()
        return result
    }

    /**
     * Fetch type, stream type, priority, maxCount, the video flag and the query and header maps
     * are not compared. Two category filters for "top" with different fetch types are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is CategoryFilters) {
            return false
        }
        return toString() == other.toString()
    }

    /**
     * The only place that sets the filter list and the video flag. Both constructor paths and the
     * parcel constructor go through it.
     */
    private fun init(fetchingType: FetchType, streamType: String, categoryFilterList: List<CategoryFilter>, videoStream: Boolean, customQueryMap: HashMap<String, String>?, ncpConfig: NCPStreamConfig?, adsPlacementConfig: AdsPlacementConfig? = null) {
        this.mCategoryFilterList = Collections.unmodifiableList(categoryFilterList)
        isVideoStream = videoStream
        this.fetchingType = fetchingType
        this.streamType = streamType
        this.customQueryMap = customQueryMap
        this.ncpConfig = ncpConfig
        this.adsPlacementConfig = adsPlacementConfig
    }

    /**
     * Must read in the exact order writeToParcel writes. Any shift mis-assigns every later field.
     */
    private constructor(inParcel: Parcel) {
        val tempCategoryFilterList = ArrayList<CategoryFilter>()
        // Fills a mutable list using CategoryFilter's class loader. The order is kept as written,
        // which was already sorted, and this path does not sort again.
        inParcel.readList(tempCategoryFilterList, CategoryFilter::class.java.classLoader)
        // Any positive byte reads as true, matching the 1 or 0 that writeToParcel writes.
        val tempIsVideoStream = inParcel.readByte() > 0
        // A null name becomes "", and FetchType.valueOf("") throws IllegalArgumentException, so a
        // missing fetch type fails the read.
        val tempFetchingType = FetchType.valueOf(inParcel.readString().orEmpty())
        val tempStreamType = inParcel.readString().orEmpty()
        val tempNcpStreamConfig = inParcel.readParcelable<NCPStreamConfig>(NCPStreamConfig::class.java.classLoader)
        val tempAdsPlacementConfig = inParcel.readParcelable<AdsPlacementConfig>(AdsPlacementConfig::class.java.classLoader)
        priority = inParcel.readInt()
        maxCount = inParcel.readInt()
        paginationModel = inParcel.readInt()
        baseUrl = inParcel.readString()
        path = inParcel.readString()
        morePath = inParcel.readString()
        customObjectsProvider = inParcel.readParcelable(GenericHelper::class.java.classLoader)

        // The query map is read before the header map, matching the write order. Both are non-null
        // afterwards.
        val tempCustomQueryMap = buildMapFromParcel(inParcel)
        val tempCustomHeadersMap = buildMapFromParcel(inParcel)
        init(tempFetchingType, tempStreamType, tempCategoryFilterList, tempIsVideoStream, tempCustomQueryMap, tempNcpStreamConfig, tempAdsPlacementConfig)
        this.customHeadersMap = tempCustomHeadersMap
    }

    /**
     * Field order here defines the parcel layout that the parcel constructor reads back.
     */
    override fun writeToParcel(outParcel: Parcel, flags: Int) {
        outParcel.writeList(mCategoryFilterList)
        outParcel.writeByte((if (isVideoStream) 1 else 0).toByte())
        outParcel.writeString(fetchingType.name)
        outParcel.writeString(streamType)
        outParcel.writeParcelable(ncpConfig, flags)
        outParcel.writeParcelable(adsPlacementConfig, flags)
        outParcel.writeInt(priority)
        outParcel.writeInt(maxCount)
        outParcel.writeInt(paginationModel)
        outParcel.writeString(baseUrl)
        outParcel.writeString(path)
        outParcel.writeString(morePath)
        outParcel.writeParcelable(customObjectsProvider, flags)

        writeMapToParcel(customQueryMap, outParcel)
        writeMapToParcel(customHeadersMap, outParcel)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * One typed filter value. Its ordering, equality and hash all use type and value together,
     * which keeps sorting and hashing consistent.
     */
    class CategoryFilter(val type: Int = 0, var value: String = "") : Parcelable, Comparable<CategoryFilter> {

        /**
         * Reads the type, then the value, with a null value turned into "". This mirrors
         * writeToParcel below.
         */
        private constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString().orEmpty())

        /**
         * Orders by type first, then by String.compareTo on value. (21,"a") vs (20,"z") gives 1
         * because the type wins.
         */
        override fun compareTo(other: CategoryFilter): Int {
            val compare: Int
            val typeDiff = this.type - other.type
            if (typeDiff != 0) {
                compare = if (typeDiff < 0) -1 else 1
            } else {
                compare = this.value.compareTo(other.value)
            }
            return compare
        }

        override fun toString(): String {
            return "type = $type, value = $value"
        }

        /**
         * Equal when compareTo returns 0, that is, when the types match and the values are equal
         * strings.
         */
        override fun equals(other: Any?): Boolean {
            if (other == null || other !is CategoryFilter) {
                return false
            }
            return compareTo(other) == 0
        }

        override fun writeToParcel(outParcel: Parcel, flags: Int) {
            outParcel.writeInt(type)
            outParcel.writeString(value)
        }

        /**
         * Consistent with equals. Type 21 with value "" gives 31*21 + 0 = 651.
         */
        override fun hashCode(): Int {
            val prime = 31
            return prime * this.type + this.value.hashCode()
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CategoryFilter> = object : Parcelable.Creator<CategoryFilter> {
                override fun createFromParcel(parcel: Parcel): CategoryFilter {
                    return CategoryFilter(parcel)
                }

                // Fills the array with default (0, "") filters instead of leaving nulls.
                override fun newArray(size: Int): Array<CategoryFilter?> {
                    val array = arrayOfNulls<CategoryFilter>(size)
                    for (i in 0 until size) {
                        array[i] = CategoryFilter()
                    }
                    return array
                }
            }
        }
    }

    companion object {
        private const val PARAM_CATEGORY = "category"
        private const val PARAM_ENTITY = "entity"
        private const val PARAM_LEAGUES = "leagues"
        private const val PARAM_TEAMS = "teams"
        private const val PARAM_PLAYERS = "players"
        private const val PARAM_LANG = "lang"
        private const val PARAM_REGION = "region"
        private const val PARAM_VIDEO = "video"
        private const val PARAM_DEVICE = "device"
        private const val PARAM_DEVICE_OS = "device_os"
        private const val PARAM_NAMESPACE = "namespace"
        private const val PARAM_VERSION = "version"
        private const val PARAM_WOE_ID = "woeid"
        private const val PARAM_DMA_ID = "dma_id"

        /**
         * Fixed parameter values written by toUrlParams for the video flag and the device OS.
         */
        private const val VIDEO_STREAM_ON = "1"
        private const val DEVICE_OS_NUM_ANDROID = "2"

        /**
         * Prefixes that toString puts before filter values to build the equality key.
         */
        private const val NEWS_PREFIX = "news-"
        private const val ENTITY_PREFIX = "entity-"
        private const val FEATURED_PREFIX = "featured-"
        private const val VIDEO_PREFIX = "video-"
        private const val AUTHOR_PREFIX = "author-"

        private const val TEAM_PREFIX = "team-"
        private const val LEAGUE_PREFIX = "league-"
        private const val PLAYER_PREFIX = "players-"

        /**
         * Filter type codes. Since the list is sorted by them, category < entity < league < team <
         * players < sports video league, and this order decides which values overwrite or append
         * in toString and toUrlParams.
         */
        private const val FILTER_TYPE_CATEGORY = 0
        private const val FILTER_TYPE_ENTITY = 1

        private const val FILTER_TYPE_LEAGUE = 20
        private const val FILTER_TYPE_TEAM = 21
        private const val FILTER_TYPE_PLAYERS = 22

        private const val FILTER_TYPE_SPORTS_VIDEO_LEAGUE = 23

        /**
         * A single filter of type 23. In toUrlParams it goes under "leagues", and in toString it
         * replaces earlier text with "video-" plus the value.
         */
        @JvmStatic
        fun createSportVideoCategoryFilter(fetchingType: FetchType, streamType: String, value: String, videoStream: Boolean, customQueryMap: HashMap<String, String>? = null, adsPlacementConfig: AdsPlacementConfig? = null): CategoryFilters {
            val filterList = ArrayList<CategoryFilter>()
            val leagueCategory = CategoryFilter(FILTER_TYPE_SPORTS_VIDEO_LEAGUE, value)
            filterList.add(leagueCategory)
            return CategoryFilters(fetchingType, streamType, filterList, videoStream, customQueryMap, adsPlacementConfig)
        }

        @JvmStatic
        fun createCategoryFilterForTeams(fetchingType: FetchType, streamType: String, teamCsnIds: List<String>, videoStream: Boolean, customQueryMap: HashMap<String, String>? = null, adsPlacementConfig: AdsPlacementConfig? = null): CategoryFilters {
            val filterList = ArrayList<CategoryFilter>()
            for (teamCsn in teamCsnIds) {
                val teamCategory = CategoryFilter(FILTER_TYPE_TEAM, teamCsn)
                filterList.add(teamCategory)
            }
            return CategoryFilters(fetchingType, streamType, filterList, videoStream, customQueryMap, adsPlacementConfig)
        }

        @JvmStatic
        fun createCategoryFilterForLeague(fetchingType: FetchType, streamType: String, league: String, videoStream: Boolean, customQueryMap: HashMap<String, String>? = null, adsPlacementConfig: AdsPlacementConfig? = null): CategoryFilters {
            val filterList = ArrayList<CategoryFilter>()
            val leagueCategory = CategoryFilter(FILTER_TYPE_LEAGUE, league)
            filterList.add(leagueCategory)
            return CategoryFilters(fetchingType, streamType, filterList, videoStream, customQueryMap, adsPlacementConfig)
        }

        @JvmStatic
        fun createCategoryFilterForPlayers(fetchingType: FetchType, streamType: String, player: String, videoStream: Boolean, adsPlacementConfig: AdsPlacementConfig? = null): CategoryFilters {
            val filterList = ArrayList<CategoryFilter>()
            val playerFilter = CategoryFilter(FILTER_TYPE_PLAYERS, player)
            filterList.add(playerFilter)
            return CategoryFilters(fetchingType, streamType, filterList, videoStream, ncpConfig = null, adsPlacementConfig = adsPlacementConfig)
        }

        @JvmStatic
        fun createMultipleCategoryFilterForSports(fetchingType: FetchType, streamType: String, leagueCsnIds: List<String>?, teamCsnIds: List<String>?, videoStream: Boolean, adsPlacementConfig: AdsPlacementConfig? = null): CategoryFilters {
            val filterList = ArrayList<CategoryFilter>()

            leagueCsnIds?.let {
                if (!leagueCsnIds.isEmpty()) {
                    for (league in leagueCsnIds) {
                        val leagueCategory = CategoryFilter(FILTER_TYPE_LEAGUE, league)
                        filterList.add(leagueCategory)
                    }
                }
            }

            teamCsnIds?.let {
                if (!teamCsnIds.isEmpty()) {
                    for (team in teamCsnIds) {
                        val teamCategory = CategoryFilter(FILTER_TYPE_TEAM, team)
                        filterList.add(teamCategory)
                    }

                }
            }
            return CategoryFilters(fetchingType, streamType, filterList, videoStream, ncpConfig = null, adsPlacementConfig = adsPlacementConfig)
        }

        /**
         * Forwards to createNcpFilter. Its defaults of -1 and 0 equal the property defaults, and
         * an explicit null leaves those defaults untouched.
         */
        @JvmStatic
        fun createNCPCategoryFilter(ncpConfig: NCPStreamConfig,
                                    customQueryMap: HashMap<String, String>? = null,
                                    customHeadersMap: HashMap<String, String>? = null,
                                    maxCount: Int? = -1,
                                    priority: Int? = 0,
                                    streamId: String? = null,
                                    adsPlacementConfig: AdsPlacementConfig? = null,
                                    streamType: String,
                                    alwaysRequestFreshData: Boolean?): CategoryFilters {
            return createNcpFilter(ncpConfig, customQueryMap, customHeadersMap,
                    maxCount, priority, streamId, adsPlacementConfig, streamType, alwaysRequestFreshData)
        }

        @JvmStatic
        fun createNCPDeeplinkArticleFetcher(customQueryMap: HashMap<String, String>?, adsPlacementConfig: AdsPlacementConfig?, nameSpace: String): CategoryFilters {
            return createDeeplinkFilter(customQueryMap, adsPlacementConfig, nameSpace)
        }

        @JvmStatic
        fun createNCPAll(adsPlacementConfig: AdsPlacementConfig?): CategoryFilters {
            val filterList = ArrayList<CategoryFilter>()
            return CategoryFilters(FetchType.FETCH_TYPE_NCP, "test_all", filterList, false, ncpConfig = null, adsPlacementConfig = adsPlacementConfig)
        }

        @JvmStatic
        fun createNCPPolitics(adsPlacementConfig: AdsPlacementConfig?): CategoryFilters {
            val filterList = ArrayList<CategoryFilter>()
            val ncpConfig = NCPStreamConfig("news",
                    "newsroom-politics", "v1", "listStream",
                    DoublePlayCore.imageResolutions, videoResolutions = DoublePlayCore.videoResolutions)
            return CategoryFilters(FetchType.FETCH_TYPE_NCP, "newsroom-politics", filterList, false, ncpConfig = ncpConfig, adsPlacementConfig = adsPlacementConfig)
        }

        @JvmStatic
        fun createNCPDigest(adsPlacementConfig: AdsPlacementConfig?): CategoryFilters {
            val filterList = ArrayList<CategoryFilter>()
            val ncpConfig = NCPStreamConfig("news",
                    "digest-360", "v1", "listStream",
                    DoublePlayCore.imageResolutions, videoResolutions = DoublePlayCore.videoResolutions)
            return CategoryFilters(FetchType.FETCH_TYPE_NCP, "digest-360", filterList, false, ncpConfig = ncpConfig, adsPlacementConfig = adsPlacementConfig)
        }

        @JvmStatic
        fun createNCPFun(adsPlacementConfig: AdsPlacementConfig?): CategoryFilters {
            val filterList = ArrayList<CategoryFilter>()
            val ncpConfig = NCPStreamConfig("news", "just-for-fun",
                    "v1", "listStream", DoublePlayCore.imageResolutions, videoResolutions = DoublePlayCore.videoResolutions)
            return CategoryFilters(FetchType.FETCH_TYPE_NCP, "just-for-fun", filterList, false, ncpConfig = ncpConfig, adsPlacementConfig = adsPlacementConfig)
        }

        @JvmStatic
        fun createNCPTrending(adsPlacementConfig: AdsPlacementConfig?): CategoryFilters {
            val filterList = ArrayList<CategoryFilter>()
            val ncpConfig = NCPStreamConfig("news",
                    "newsroom-trending", "v1", "listStream",
                    DoublePlayCore.imageResolutions, videoResolutions = DoublePlayCore.videoResolutions)
            return CategoryFilters(FetchType.FETCH_TYPE_NCP, "newsroom-trending", filterList, false, ncpConfig = ncpConfig, adsPlacementConfig = adsPlacementConfig)
        }

        @JvmStatic
        fun createNCPSports(streamType: String, adsPlacementConfig: AdsPlacementConfig?): CategoryFilters {
            val filterList = ArrayList<CategoryFilter>()
            val ncpConfig = NCPStreamConfig("sports",
                    "league", "v1", "mainStream",
                    DoublePlayCore.imageResolutions, videoResolutions = DoublePlayCore.videoResolutions)
            return CategoryFilters(FetchType.FETCH_TYPE_NCP, streamType, filterList, false, ncpConfig = ncpConfig, adsPlacementConfig = adsPlacementConfig)
        }

        @JvmStatic
        fun createNCPWorldNews(adsPlacementConfig: AdsPlacementConfig?): CategoryFilters {
            val filterList = ArrayList<CategoryFilter>()
            val ncpConfig = NCPStreamConfig("news",
                    "newsroom-worldnews", "v1", "listStream",
                    DoublePlayCore.imageResolutions, videoResolutions = DoublePlayCore.videoResolutions)
            return CategoryFilters(FetchType.FETCH_TYPE_NCP, "newsroom-worldnews", filterList, false, ncpConfig = ncpConfig, adsPlacementConfig = adsPlacementConfig)
        }

        @JvmStatic
        fun createNCPPaginationTest(adsPlacementConfig: AdsPlacementConfig?): CategoryFilters {
            val filterList = ArrayList<CategoryFilter>()
            val ncpConfig = NCPStreamConfig("ncpcore",
                    "multi-stream", "v2", "mainStream",
                    DoublePlayCore.imageResolutions, videoResolutions = DoublePlayCore.videoResolutions)
            return CategoryFilters(FetchType.FETCH_TYPE_NCP, "pagination_test", filterList, false, ncpConfig = ncpConfig, adsPlacementConfig = adsPlacementConfig)
        }

        @JvmStatic
        fun createNCPSingleViewFetcher(customQueryMap: HashMap<String, String>? = null, adsPlacementConfig: AdsPlacementConfig?): CategoryFilters {
            val filterList = ArrayList<CategoryFilter>()
            val ncpConfig = NCPStreamConfig("huffpost",
                    "life", "v1", "listStream",
                    DoublePlayCore.imageResolutions, videoResolutions = DoublePlayCore.videoResolutions)
            return CategoryFilters(FetchType.FETCH_TYPE_NCP, "single", filterList, false, customQueryMap, ncpConfig, adsPlacementConfig = adsPlacementConfig)
        }

        @JvmStatic
        fun createSportsNTKFilter(priority: Int, maxCount: Int, streamId: String? = null, adsPlacementConfig: AdsPlacementConfig?): CategoryFilters {
            val filterList = ArrayList<CategoryFilter>()
            val ncpConfig = NCPStreamConfig("sports",
                    "ntk", "v1", "editorialPackageList",
                    DoublePlayCore.imageResolutions, videoResolutions = DoublePlayCore.videoResolutions)
            val fetcher = CategoryFilters(FetchType.FETCH_TYPE_NCP, "ntk", filterList, false, ncpConfig = ncpConfig, adsPlacementConfig = adsPlacementConfig)
            fetcher.priority = priority
            fetcher.maxCount = maxCount
            fetcher.streamId = streamId

            return fetcher
        }

        @JvmStatic
        fun createSportsFavoriteTeamsFilter(priority: Int, maxCount: Int, streamId: String? = null, teamCsnIds: List<String>?, adsPlacementConfig: AdsPlacementConfig?): CategoryFilters {
            val filterList = ArrayList<CategoryFilter>()
            teamCsnIds?.let {
                if (!teamCsnIds.isEmpty()) {
                    for (team in teamCsnIds) {
                        val teamCategory = CategoryFilter(FILTER_TYPE_TEAM, team)
                        filterList.add(teamCategory)
                    }
                }
            }
            val ncpConfig = NCPStreamConfig("sports",
                    "favorites", "v1", "mainStream",
                    DoublePlayCore.imageResolutions, videoResolutions = DoublePlayCore.videoResolutions)
            val fetcher = CategoryFilters(FetchType.FETCH_TYPE_NCP, "favorites", filterList, false, ncpConfig = ncpConfig, adsPlacementConfig = adsPlacementConfig)
            fetcher.priority = priority
            fetcher.maxCount = maxCount
            fetcher.streamId = streamId
            return fetcher
        }

        @JvmStatic
        fun createSportsTopNewsFilter(priority: Int, maxCount: Int, streamId: String? = null, adsPlacementConfig: AdsPlacementConfig?): CategoryFilters {
            val filterList = ArrayList<CategoryFilter>()
            val customQueryMap = HashMap<String, String>().also {
                it.put("count","170")
            }
            val ncpConfig = NCPStreamConfig("sports",
                    "topnews", "v1", "topNewsStream",
                    DoublePlayCore.imageResolutions, videoResolutions = DoublePlayCore.videoResolutions)
            val fetcher = CategoryFilters(FetchType.FETCH_TYPE_NCP, "topNewsStream", filterList, false, customQueryMap, ncpConfig, adsPlacementConfig = adsPlacementConfig)
            fetcher.priority = priority
            fetcher.maxCount = maxCount
            fetcher.streamId = streamId
            return fetcher
        }

        @JvmStatic
        fun createCategoryFilterForGeneric(streamType: String,
                                           baseUrl: String,
                                           path: String,
                                           morePath: String?,
                                           customQueryMap: HashMap<String, String>? = null,
                                           customHeadersMap: HashMap<String, String>? = null,
                                           paginationModel: Int,
                                           customObjectsProvider: GenericHelper): CategoryFilters {
            val fetchType = FetchType.FETCH_TYPE_GENERIC
            val generic = CategoryFilters(fetchType, streamType, ArrayList<CategoryFilter>(), false,
                    customQueryMap, null, customHeadersMap)
            generic.baseUrl = baseUrl
            generic.path = path
            generic.morePath = morePath
            generic.paginationModel = paginationModel
            generic.customObjectsProvider = customObjectsProvider
            return generic
        }

        @JvmStatic
        fun createNewsCategoryFilter(fetchingType: FetchType, streamType: String, categoryFilter: String, customQueryMap: HashMap<String, String>? = null, adsPlacementConfig: AdsPlacementConfig? = null): CategoryFilters {
            return createFilter(fetchingType, streamType, categoryFilter, customQueryMap, adsPlacementConfig)
        }

        @JvmStatic
        fun createFinanceCategoryFilter(category: String, customQueryMap: HashMap<String, String>? = null): CategoryFilters {
            return createFilter(FetchType.FETCH_TYPE_FINANCE_NEWS, "", category, customQueryMap, null)
        }

        /**
         * Unlike CategoryFilter.CREATOR, newArray leaves the array slots null.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryFilters> = object : Parcelable.Creator<CategoryFilters> {
            override fun createFromParcel(inParcel: Parcel): CategoryFilters {
                return CategoryFilters(inParcel)
            }

            override fun newArray(size: Int): Array<CategoryFilters?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * An empty start returns just the new text; otherwise it adds a comma before it. ("", "a")
         * gives "a", and ("a", "b") gives "a,b".
         */
        internal fun appendFilterValue(oldString: String, newString: String): String {
            val filterValue = StringBuilder(oldString)
            if (SharedStringUtils.isEmpty(oldString)) {
                filterValue.append(newString)
            } else {
                filterValue.append(',').append(newString)
            }
            return filterValue.toString()
        }

        /**
         * Appends to an existing key with a comma. With teams=t1 present, adding t2 gives
         * teams=t1,t2; a missing key is simply set.
         */
        internal fun putCommaSeparated(params: MutableMap<String, String>, key: String, value: String) {
            if (params.containsKey(key)) {
                val oldValue = params[key]
                params[key] = "$oldValue,$value"
            } else {
                params[key] = value
            }
        }

        /**
         * Goes through the constructor without an NCP parameter, so the result has no NCP config
         * and no headers.
         */
        fun createFilter(fetchingType: FetchType, streamType: String, value: String, customQueryMap: HashMap<String, String>? = null, adsPlacementConfig: AdsPlacementConfig? = null): CategoryFilters {
            val filterList = ArrayList<CategoryFilter>()
            val categoryFilter = CategoryFilter(FILTER_TYPE_CATEGORY, value)
            filterList.add(categoryFilter)
            return CategoryFilters(fetchingType, streamType, filterList, false, customQueryMap, adsPlacementConfig)
        }

        /**
         * Only the namespace of the NCP config varies. The stream type is fixed to "single".
         */
        fun createDeeplinkFilter(customQueryMap: HashMap<String, String>? = null, adsPlacementConfig: AdsPlacementConfig? = null, nameSpace: String): CategoryFilters {
            val filterList = ArrayList<CategoryFilter>()
            val ncpConfig = NCPStreamConfig(nameSpace,
                    "deeplink", "v1", "listStream",
                    DoublePlayCore.imageResolutions, videoResolutions = DoublePlayCore.videoResolutions)
            return CategoryFilters(FetchType.FETCH_TYPE_NCP, "single", filterList, false, customQueryMap, ncpConfig, adsPlacementConfig = adsPlacementConfig)

        }

        /**
         * Each optional argument replaces its property only when non-null. For example, priority =
         * null keeps 0 and maxCount = null keeps -1.
         */
        fun createNcpFilter(ncpStreamConfig: NCPStreamConfig, customQueryMap: HashMap<String, String>? = null, customHeadersMap : HashMap<String, String>? = null, maxCount: Int? = null, priority: Int? = null, streamId: String? = null, adsPlacementConfig: AdsPlacementConfig? = null, streamType: String, alwaysRequestFreshdata: Boolean? = null): CategoryFilters {
            val filterList = ArrayList<CategoryFilter>()
            val fetchType = FetchType.FETCH_TYPE_NCP
            val ncpFilter = CategoryFilters(fetchType, streamType, filterList, false, customQueryMap, ncpStreamConfig, customHeadersMap, adsPlacementConfig)
            priority?.let { ncpFilter.priority = it }
            maxCount?.let { ncpFilter.maxCount = it }
            streamId?.let { ncpFilter.streamId = streamId }
            alwaysRequestFreshdata?.let { ncpFilter.alwaysRequestFreshdata = it }
            return ncpFilter
        }

        /**
         * Each value string equals its constant's name. The parcel stores name and restores it
         * with valueOf, not with value.
         */
        enum class FetchType(val value: String) {
            FETCH_TYPE_HOMERUN_NEWS("FETCH_TYPE_HOMERUN_NEWS"),
            FETCH_TYPE_SPORTS_NEWS("FETCH_TYPE_SPORTS_NEWS"),
            FETCH_TYPE_SPORTS_VIDEO_NEWS("FETCH_TYPE_SPORTS_VIDEO_NEWS"),
            FETCH_TYPE_FINANCE_NEWS("FETCH_TYPE_FINANCE_NEWS"),
            FETCH_TYPE_FANTASY_SPORTS_NEWS("FETCH_TYPE_FANTASY_SPORTS_NEWS"),
            FETCH_TYPE_NCP("FETCH_TYPE_NCP"),
            FETCH_TYPE_GENERIC("FETCH_TYPE_GENERIC")
        }
    }
}
