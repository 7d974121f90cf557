package com.video.player.ads.vast.model.response

/**
 * The VRM answer for one video: nothing yet, or a snapshot of its ad groups. Open rather than
 * sealed, so that callers may handle only the kinds they care about in a when.
 */
abstract class VrmResponse {
    object NoResult : VrmResponse()

    data class AdDetailsSnapshot(
        val vrmVersion: String,
        val adType: String,
        val tracking: AdTrackingBlock,
        val vid: String? = null,
        val bcid: String = "",
        val pid: String = "",
        val bckt: String? = null,
        val expn: String? = null,
        val requestId: String? = null,
        val adSystem: String? = null
    ) : VrmResponse() {
        // As the ad pixels name them: the groups as the playlist's ad breaks, pid as the player,
        // vid as the video and bcid as the content.
        val playlist get() = tracking
        val playerId get() = pid
        val videoId get() = vid
        val contentId get() = bcid
    }
}

/**
 * Groups of creative slots; each slot item has ads, each ad a chain of wrappers to try in order.
 */
data class AdTrackingBlock(val groups: List<AdTrackingGroup>) {
    val adBreaks get() = groups

    data class AdTrackingGroup(val id: String, val items: List<AdTrackingItem>) {
        val ads get() = items

        data class AdTrackingItem(
            val title: String?,
            val type: String,
            val url: String?,
            val ads: List<VrmItemAd>
        ) {
            data class VrmItemAd(val wrappers: List<VrmAdWrapper>) {

                data class VrmAdWrapper(
                    val id: String,
                    val source: VrmWrapperSource,
                    val adSystem: String?,
                    val vendor: String?,
                    val adTitle: String?,
                    val description: String?,
                    val impressionUrl: String?,
                    val clickUrl: String?
                ) {
                    /**
                     * Id: a VAST document carried in the response. Url: one to fetch. Vast: a
                     * carried document with a URL to fetch when it yields no ad.
                     */
                    sealed class VrmWrapperSource {
                        data class Id(val id: String) : VrmWrapperSource()
                        data class Url(val url: String) : VrmWrapperSource()
                        data class Vast(val id: String, val vastUrl: String) : VrmWrapperSource()
                    }
                }
            }
        }
    }
}
