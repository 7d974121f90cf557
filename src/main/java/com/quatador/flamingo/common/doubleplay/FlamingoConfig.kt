/*
 * Holds the app's fixed news-stream settings and helpers for the DoublePlay library. initialize
 * combines the caller's video and network values with fixed refresh, scrolling, ads and article
 * settings into one DPConfiguration and passes it to DoublePlay. createFilters builds the category
 * filter for one stream. buildFlagMap maps card keys to one shared DefaultFlags instance, and
 * isVideoCategory tests an id against a fixed list.
 */
package com.quatador.flamingo.common.doubleplay

import android.content.Context
import com.quatador.doubleplay.DoublePlay
import com.quatador.doubleplay.article.config.ArticleConfiguration
import com.quatador.doubleplay.config.DPConfiguration
import com.quatador.doubleplay.config.VideoConfiguration
import com.quatador.doubleplay.data.common.CategoryFilters
import com.quatador.doubleplay.data.common.NCPStreamConfig
import com.quatador.doubleplay.card.CardFlags
import com.quatador.doubleplay.muxer.config.AdsConfiguration
import com.quatador.doubleplay.muxer.config.NetworkConfiguration

/**
 * Represents static configurations for this application
 */
object FlamingoConfig {

    /**
     * One instance is shared by every map entry that buildFlagMap returns.
     */
    private val defaultFlags = DefaultFlags(
            privateNews = true,
            isPublisherEnabled = true,
            followEnabled = true)

    fun initialize(appContext: Context, videoSiteId: String, flattenedCcode: Int,
                   videoDevType: String, ncpNewsBaseUrl: String) {

        val videoConfig = VideoConfiguration(videoSiteId, flattenedCcode, videoDevType, 2.0f, 1)
        val articleConfig = ArticleConfiguration(2.0f, 1, false, false, false)
        // Pull-to-refresh, infinite scroll and auto-refresh are all on, with a 300-second refresh
        // interval.
        val config = DPConfiguration.Builder()
                .context(appContext)
                .networkConfig(NetworkConfiguration(ncpNewsBaseUrl))
                .videoConfig(videoConfig)
                .enablePullToRefresh(true)
                .refreshIntervalSeconds(300)
                .enableInfiniteScroll(true)
                .enableAutoRefresh(true)
                .adsConfiguration(AdsConfiguration(false))
                .articleConfiguration(articleConfig)
                .enableArticleView(true)
                .build()

        DoublePlay.initialize(appContext, config)
    }

    //Setup filters
    fun createFilters(streamId: String, count: Int? = null,
                      offset: Int? = null, isFeatured: Boolean = false): CategoryFilters {

        val ncpConfig = NCPStreamConfig("entertainment", "news-tab",
                "v1", "mainStream", "320x240,140x140,640x480")
        // An empty streamId leaves the map empty, so no tagKey is sent; "abc" gives {tagKey=abc}.
        val filter = HashMap<String, String>().apply {
            if (streamId.isNotEmpty()) {
                put("tagKey", streamId)
            }
        }

        return CategoryFilters.createNcpFilter(
                ncpConfig,
                filter,
                null,
                offset,
                count,
                streamId,
                null,
                "",
                isFeatured)
    }

    fun buildFlagMap(flagsToOverride: List<Int>? = null): Map<Int, CardFlags> {
        // Keys 9, 10 and 11 are always present.
        val map = mutableMapOf(
                9 to defaultFlags,
                10 to defaultFlags,
                11 to defaultFlags
        )

        // Each listed key is added or overwritten with the same shared flags, so listOf(3, 9)
        // yields keys 9, 10, 11 and 3. A null list keeps the three defaults.
        flagsToOverride?.forEach {
            map[it] = defaultFlags
        }

        return map
    }

    /**
     * Exact, case-sensitive match against four ids; any other string, including an empty one,
     * returns false.
     */
    fun isVideoCategory(categoryId: String): Boolean {
        return categoryId.equals("yahoomusic-us") || categoryId.equals("yahootv-us") ||
                categoryId.equals("yahoocelebrity-us") || categoryId.equals("yahoomovies-us")
    }
}//Make sure that object can not be instantiated anywhere
