/*
 * Each wrapper chain of an ad is kept as an immutable record, and its subclass shows how far
 * loading got. All five stages override the same nine abstract values, so the chain's identity can
 * be read without knowing the stage. SessionCursorMiddleware reads a group's items from
 * AdState.itemById and treats the group as failed only when each of them is a VastError.
 */
package com.video.player.ads.vast.model

/**
 * One wrapper chain of an ad, through its stages: ItemWithSource (from the response),
 * ItemWithWrappers (requested, at time), ItemWithAds (wrappers followed), then VastMediaFile (an
 * inline ad found) or VastError.
 */
sealed class MediaSlot {
    /**
     * This is a String, while AdState.itemById is keyed by Int, so this id and the map key are
     * separate values.
     */
    abstract val itemId: String
    abstract val source: ItemSource
    abstract val adSystem: String?
    abstract val vendor: String?
    abstract val adTitle: String?
    abstract val description: String?
    abstract val impressionUrl: String?
    abstract val clickUrl: String?
    abstract val index: Int

    // As the ad pixels name them: the wrapper's id as the ad, its vendor as the line item and its
    // impression URL as the impression.
    val adId get() = itemId
    val lineItemId get() = vendor
    val impressionId get() = impressionUrl

    /**
     * CreativeUtils.mediaSlotOf names ItemSourceUrl "url" and ItemSourceId "vast". Its when has no
     * else branch and relies on this class being sealed, so a new kind must be handled there too.
     */
    sealed class ItemSource {
        data class ItemSourceUrl(val url: String) : ItemSource()
        data class ItemSourceId(val id: String) : ItemSource()
    }

    data class ItemWithSource(
        override val itemId: String,
        override val source: ItemSource,
        override val adSystem: String?,
        override val vendor: String?,
        override val adTitle: String?,
        override val description: String?,
        override val impressionUrl: String?,
        override val clickUrl: String?,
        override val index: Int,
        val vastUrl: String?,
    ) : MediaSlot() {
        fun itemSource() = source
        val url get() = vastUrl
    }

    /**
     * time is when the request went out. VastMediaFile and VastError keep it and expose it as
     * requestStartTime.
     */
    data class ItemWithWrappers(
        override val itemId: String,
        override val source: ItemSource,
        override val adSystem: String?,
        override val vendor: String?,
        override val adTitle: String?,
        override val description: String?,
        override val impressionUrl: String?,
        override val clickUrl: String?,
        override val index: Int,
        val vastUrl: String?,
        val time: Long,
    ) : MediaSlot() {
        val url get() = vastUrl
    }

    /**
     * In this model AdError is the wrapper Ad type, not a failure, so wrappers holds the wrapper
     * Ads followed. ads and wrapperUrl return wrappers and vastUrl.
     */
    data class ItemWithAds(
        override val itemId: String,
        override val source: ItemSource,
        override val adSystem: String?,
        override val vendor: String?,
        override val adTitle: String?,
        override val description: String?,
        override val impressionUrl: String?,
        override val clickUrl: String?,
        override val index: Int,
        val vastUrl: String?,
        val wrappers: List<AdError>,
        val time: Long,
        val adTag: String?,
    ) : MediaSlot() {
        val ads get() = wrappers
        val wrapperUrl get() = vastUrl
        val loadTime get() = time
    }

    /**
     * requestEndTime is mediaTime, so the load took mediaTime minus time. For example, time 1000
     * and mediaTime 1450 give 450. linear and content both return media.
     */
    data class VastMediaFile(
        override val itemId: String,
        override val source: ItemSource,
        override val adSystem: String?,
        override val vendor: String?,
        override val adTitle: String?,
        override val description: String?,
        override val impressionUrl: String?,
        override val clickUrl: String?,
        override val index: Int,
        val wrappers: List<AdError>,
        val media: InlineAd,
        val time: Long,
        val mediaTime: Long,
        val adTag: String?,
    ) : MediaSlot() {
        val linear get() = media
        val content get() = media
        val ads get() = wrappers
        val requestStartTime get() = time
        val requestEndTime get() = mediaTime
    }

    /**
     * errorCode.rCode is the VAST code that pixels report. EMPTY_RESPONSE and NO_ADS both send
     * 303.
     */
    data class VastError(
        override val itemId: String,
        override val source: ItemSource,
        override val adSystem: String?,
        override val vendor: String?,
        override val adTitle: String?,
        override val description: String?,
        override val impressionUrl: String?,
        override val clickUrl: String?,
        override val index: Int,
        val errorCode: ErrorCode,
        val time: Long,
        val errorTime: Long,
        val adTag: String?,
    ) : MediaSlot() {
        val requestStartTime get() = time
        val requestEndTime get() = errorTime
    }
}
