/*
 * Lists read-only settings of one stream: priority, start position, pick interval and max count,
 * several boolean kind flags, an optional key and optional ad placement config.
 */
package com.quatador.doubleplay.muxer.interfaces

import com.quatador.doubleplay.muxer.config.AdsPlacementConfig

/***
 * Configuration of a stream
 */
interface StreamConfig {
    val isSponsoredStream: Boolean
    val requestPriority: Int
    val startPosition: Int
    val pickInterval: Int
    val isDisplayAdStream: Boolean
    val isSponsoredMomentsStream: Boolean
    val maxCount: Int
    val streamKey: String?
    val requestsFreshData: Boolean
    val adsConfig: AdsPlacementConfig?
}
