package com.video.player.ads.vast.model

/**
 * What one VAST document says, as VastParser reads it.
 */
data class Dimensions(val width: Int, val height: Int)

data class Offset(val unit: OffsetUnit, val value: Int) {
    enum class OffsetUnit { PERCENT, SECOND }
}

data class MediaFile2(
    val dimensions: Dimensions,
    val url: String,
    val mimeType: String,
    val scalable: Boolean,
    val maintainAspectRatio: Boolean
) {
    val size get() = dimensions
    val resourceUrl get() = url
    val creativeType get() = mimeType
}

/**
 * Beacon URLs of one Ad, by VAST event, in document order.
 */
data class TrackingEvents(
    val impression: List<String> = emptyList(),
    val error: List<String> = emptyList(),
    val clickTracking: List<String> = emptyList(),
    val creativeView: List<String> = emptyList(),
    val start: List<String> = emptyList(),
    val firstQuartile: List<String> = emptyList(),
    val midpoint: List<String> = emptyList(),
    val thirdQuartile: List<String> = emptyList(),
    val complete: List<String> = emptyList(),
    val pause: List<String> = emptyList(),
    val resume: List<String> = emptyList(),
    val skip: List<String> = emptyList()
)

/**
 * One Icon of an Ad.
 */
data class TrackingGroup(
    val program: String?,
    val width: Int,
    val height: Int,
    val xPosition: String?,
    val yPosition: String?,
    val offset: Int,
    val duration: Int,
    val apiFramework: String?,
    val pxratio: String?,
    val staticResource: String?,
    val creativeType: String?,
    val iconClickThrough: String?,
    val iconClickTrackings: List<String?>,
    val iconViewTrackings: List<String?>
) {
    val programId get() = program
    val iconId get() = program
    val image get() = staticResource
    val mimeType get() = creativeType
    val clickThrough get() = iconClickThrough
    val clickTrackingUrls get() = iconClickTrackings.filterNotNull()
    val viewTrackingUrls get() = iconViewTrackings.filterNotNull()
}

data class Verification(
    val vendor: String?,
    val javascriptResource: String?,
    val parameters: String?,
    val notExecuted: List<String>
) {
    val url get() = javascriptResource
    val vendorKey get() = vendor
    val params get() = parameters
    val verificationNotExecutedTracking get() = notExecuted
}

/**
 * An Ad that carries its media. impressionTracking is the ad tag taken from the impression URL.
 */
data class InlineAd(
    val sequence: Int?,
    val adSystem: String,
    val adId: String,
    val clickThrough: String?,
    val mediaFiles: List<MediaFile2>,
    val trackingEvents: TrackingEvents,
    val duration: Int,
    val skipOffset: Offset?,
    val verications: List<Verification>,
    val trackingGroups: List<TrackingGroup>,
    val impressionTracking: String?
) {
    val adTag get() = impressionTracking
    val url get() = clickThrough
    val mediaUrl get() = mediaFiles.firstOrNull()?.url
    val icons get() = trackingGroups
    val verifications get() = verications
}

/**
 * A wrapper Ad: it points at another VAST document through wrapperUrl, and its beacons add to
 * those of the ad it leads to.
 */
data class AdError(
    val sequence: Int?,
    val wrapperUrl: String,
    val trackingEvents: TrackingEvents,
    val verifications: List<Verification>,
    val trackingGroups: List<TrackingGroup>,
    val impressionTracking: String?
) {
    val url get() = wrapperUrl
    val adTitle get() = impressionTracking
    val icons get() = trackingGroups
}

sealed class AdResult {
    data class InlineResult(val inlineAd: InlineAd) : AdResult()
    data class WrapperResult(val adError: AdError) : AdResult() {
        val error get() = adError
    }
    data class ErrorResult(val code: ErrorCode) : AdResult()
}

/**
 * All Ads of one document in document order, or one error for the whole document.
 */
class AdResult2(val results: List<AdResult>, val error: AdResult.ErrorResult?) {
    constructor(error: AdResult.ErrorResult) : this(emptyList(), error)
    constructor(results: List<AdResult>) : this(results, null)
}
