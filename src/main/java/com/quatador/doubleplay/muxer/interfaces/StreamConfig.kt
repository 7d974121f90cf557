package com.quatador.doubleplay.muxer.interfaces

import com.quatador.doubleplay.muxer.config.AdsPlacementConfig

/***
 * Configuration of a stream
 */
interface StreamConfig {
    val isAdsEnabled: Boolean
    val firstAdPosition: Int
    val adInterval: Int
    val maxAds: Int
    val isPreviewEnabled: Boolean
    val isLoopEnabled: Boolean
    val pageSize: Int
    val streamKey: String?
    val isCommenting: Boolean
    /**
     * Nullable, so a stream may carry no ad placement config.
     */
    val adsConfig: AdsPlacementConfig?
}
