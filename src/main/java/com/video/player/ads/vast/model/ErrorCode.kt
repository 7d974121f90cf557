package com.video.player.ads.vast.model

/**
 * Why an ad could not be had. rCode is the VAST error code reported in pixels and beacons.
 */
enum class ErrorCode(val rCode: String) {
    PARSING("100"),
    EMPTY_RESPONSE("303"),
    NO_ADS("303"),
    TIMEOUT("301"),
    FETCHING("300"),
    INCOMPATIBLE_MEDIA_FILE("403"),
    PLAYBACK_ERROR("405")
}
