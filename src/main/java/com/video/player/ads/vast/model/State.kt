package com.video.player.ads.vast.model

import com.video.player.ads.vast.model.response.VrmResponse

enum class AdPolicy { NONE, SOFT, HARD }

enum class ConnectionStatus { PLAYBACK_ERROR, CONNECTION_ERROR }

data class BaseUrl(val trkUrl: String, val adUrl: String)

/**
 * The group being loaded, if any: groupId keys AdState.groupById, slotId keys the slot maps.
 */
sealed class AdSource {
    object EmptySource : AdSource()
    data class LoadedSource(val groupId: Int, val slotId: Int, val canFallback: Boolean) : AdSource()
}

/**
 * What a slot ended with: nothing yet, the item whose ad plays, or an error. Open rather than
 * sealed, so that callers may handle only the kinds they care about in a when.
 */
abstract class SlotResult {
    object EmptySlotResult : SlotResult()
    data class AdReference(val itemId: Int) : SlotResult() {
        val slotId get() = itemId
        val id get() = itemId
    }
    data class ErrorSlotResult(val errorCode: ErrorCode) : SlotResult()
}

/**
 * One slot of the response: its place in its group (slot, from 1), and the ads that may fill it.
 */
data class Creative(
    val slot: Int,
    val groupId: String,
    val title: String?,
    val type: String,
    val url: String?,
    val adIds: List<Int>
) {
    val adGroupIds get() = adIds
    // As the ad pixels name them: the group's id, the slot's URL and its place.
    val creativeId get() = groupId
    val pixelId get() = url
    val campaignId get() = slot
}

/**
 * One ad: the items (wrapper chains) that may deliver it, by key of AdState.itemById.
 */
data class AdGroup(val wrapperIds: List<Int>) {
    val adIds get() = wrapperIds
    val slotIds get() = wrapperIds
}

data class ContentPlayback(
    val position: Long = 0L,
    val size: Dimensions? = null,
    val lastError: ConnectionStatus? = null,
    val isPaused: Boolean = false,
    val isComplete: Boolean = false
) {
    /**
     * The content counts as visible while it has a size with some area.
     */
    val visible get() = size != null && size.width > 0 && size.height > 0
}

data class AdPlayback(
    val position: Long = 0L,
    val duration: Long = 0L,
    val dimensions: Dimensions? = null,
    val muted: Boolean = false,
    val offset: Long = 0L,
    val started: Boolean = false,
    val finished: Boolean = false,
    val error: ConnectionStatus? = null,
    val clickedIconId: String? = null,
    val viewedIconId: String? = null
) {
    val done get() = finished
    val errorStatus get() = error
}

/**
 * What VrmSdk is created with. vrm is the VRM response JSON; the timeouts are in milliseconds and
 * maxItems caps the wrappers followed for one item.
 */
data class AdInfo(
    val packageName: String,
    val spaceId: String,
    val idfa: String,
    val playerVersion: String?,
    val vrm: String,
    val sessionId: String?,
    val viewerUuid: String?,
    val baseUrl: BaseUrl,
    val isDebug: Boolean,
    val autoPlay: Boolean,
    val isTrackingEnabled: Boolean,
    val softTimeout: Long,
    val hardTimeout: Long,
    val maxSearchTimeout: Long,
    val maxItems: Int,
    val requestId: String? = null,
    val playerType: String? = null
) {
    val appId get() = packageName
    // As the ad pixels name them: the advertising id, the space as ad unit, the video's unique
    // id as content, autoplay as the player's mode, and the hard timeout as the request's.
    val adId get() = idfa
    val adUnitId get() = spaceId
    val contentId get() = viewerUuid
    val playerMode get() = autoPlay
    val requestTimeout get() = hardTimeout
}

/**
 * The whole ad session. Slot maps are keyed by slot id (0 to n-1 over the response's slots),
 * groupById by ad, itemById by wrapper chain.
 */
data class AdState(
    val adInfo: AdInfo,
    val vrmResponse: VrmResponse = VrmResponse.NoResult,
    val contentPlayback: ContentPlayback = ContentPlayback(),
    val slotsIds: List<Int> = emptyList(),
    val slotById: Map<Int, Creative> = emptyMap(),
    val groupById: Map<Int, AdGroup> = emptyMap(),
    val itemById: Map<Int, MediaSlot> = emptyMap(),
    val resultBySlotId: Map<Int, SlotResult> = emptyMap(),
    val adPlaybackBySlotId: Map<Int, AdPlayback> = emptyMap(),
    val groupCursor: AdSource = AdSource.EmptySource,
    val timeout: AdPolicy = AdPolicy.NONE
) {
    val info get() = adInfo
    val settings get() = adInfo
    val response: VrmResponse = vrmResponse
    val viewability get() = contentPlayback
    val ids get() = slotsIds
    val slotIds get() = slotsIds
    val adIds get() = slotsIds
    val creatives get() = slotById
    val groups get() = groupById
    val adGroups get() = groupById
    val items get() = itemById
    val mediaSlots get() = itemById
    val results get() = resultBySlotId
    val slotResults get() = resultBySlotId
    val adReferences get() = resultBySlotId
    val adPlaybacks get() = adPlaybackBySlotId
    val playbacks get() = adPlaybackBySlotId
    val source get() = groupCursor
    val policy get() = timeout
    val adPolicy get() = timeout
}
