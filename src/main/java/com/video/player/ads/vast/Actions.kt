/*
 * Declares the actions that move an ad session through its store: session control, item fetch
 * results, content playback and ad playback events keyed by slot. SessionCursorMiddleware reacts
 * to three of them. A FetchEvent with an AdDetailsSnapshot loads the first slot that has ads, and
 * a ResultAction for the current slot moves on to a later slot. A MediaErrorEvent moves to the
 * slot's next group once every item of the current group is a VastError. Several types also have
 * getters that return one of their own properties under another name.
 */
package com.video.player.ads.vast

import com.video.player.ads.vast.model.AdError
import com.video.player.ads.vast.model.AdSource
import com.video.player.ads.vast.model.ConnectionStatus
import com.video.player.ads.vast.model.ErrorCode
import com.video.player.ads.vast.model.InlineAd
import com.video.player.ads.vast.model.MediaSlot
import com.video.player.ads.vast.model.SlotResult
import com.video.player.ads.vast.model.response.VrmResponse
import com.video.player.store.Action

/**
 * Actions of the ad session. itemId keys AdState.itemById; adIndex and slotId key the slot maps.
 */
object Actions {
    // Session
    data class FetchEvent(val response: VrmResponse) : Action
    /**
     * Replaces AdState.groupCursor. It holds a LoadedSource for the next ad to try, or EmptySource
     * once no later slot has any ads.
     */
    data class LoadSource(val source: AdSource) : Action {
        val groupCursor get() = source
    }
    object SoftTimeout : Action
    object HardTimeout : Action
    object MaxSearchTimeout : Action
    object Stop : Action

    // Items
    data class ClickEvent(val itemId: Int, val adIndex: Int, val time: Long) : Action
    data class FetchRequest(val itemId: Int, val adIndex: Int, val source: MediaSlot.ItemSource) : Action
    /**
     * There is no separate item id here: itemId returns slotId, and wrapper returns error.
     */
    data class WrapperEvent(val slotId: Int, val groupId: Int, val error: AdError) : Action {
        val itemId get() = slotId
        val wrapper get() = error
    }
    data class MediaEvent(val itemId: Int, val adIndex: Int, val time: Long, val media: InlineAd) : Action {
        val id get() = itemId
    }
    /**
     * The cursor reacts only while the current LoadedSource has canFallback false. It then checks
     * every item of that group rather than this itemId.
     */
    data class MediaErrorEvent(val itemId: Int, val adIndex: Int, val errorCode: ErrorCode, val time: Long) : Action
    /**
     * Only a slotId equal to the current LoadedSource's slotId advances the cursor. For example,
     * with slotsIds [0, 1, 2] and slot 1 having no ads, a result for slot 0 loads slot 2's first
     * ad.
     */
    data class ResultAction(val slotId: Int, val result: SlotResult) : Action {
        val adId get() = slotId
        val id get() = slotId
        val reference get() = result
    }

    // Content playback
    data class PositionAction(val position: Long) : Action
    data class SizeAction(val width: Int, val height: Int) : Action
    data class ErrorAction(val error: ConnectionStatus) : Action
    object Pause : Action
    object ResetAction : Action
    object CompleteAction : Action

    // Ad playback, by slot id
    data class AdSize(val id: Int, val width: Int, val height: Int) : Action
    data class Muted(val id: Int, val muted: Boolean) : Action
    data class Offset(val id: Int, val offset: Long) : Action
    data class AdDuration(val id: Int, val duration: Long) : Action
    data class QuartileProgressEvent(val id: Int, val position: Long) : Action {
        val adIndex get() = id
    }
    data class PlayEvent(val id: Int, val error: ConnectionStatus? = null) : Action {
        val adIndex get() = id
    }
    data class PauseEvent(val id: Int) : Action {
        val adIndex get() = id
    }
    data class SkipEvent(val adIndex: Int) : Action
    data class AdErrorEvent(val adIndex: Int) : Action
    data class IconClickEvent(val adIndex: Int) : Action
    data class IconViewEvent(val adIndex: Int) : Action
    data class CompleteEvent(val id: Int) : Action {
        val adIndex get() = id
    }
    data class TrackingEvent(val id: Int) : Action {
        val adIndex get() = id
    }
}
