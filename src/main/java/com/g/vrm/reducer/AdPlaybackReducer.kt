package com.g.vrm.reducer

import com.video.player.ads.vast.Actions
import com.video.player.ads.vast.model.AdPlayback
import com.video.player.ads.vast.model.Dimensions
import com.video.player.ads.vast.model.response.VrmResponse.AdDetailsSnapshot
import com.video.player.store.Action

/**
 * Playback of the ad shown in each slot, keyed like StateReducer's slot maps.
 */
object AdPlaybackReducer {
    fun reduceAdPlaybacks(adPlaybackBySlotId: Map<Int, AdPlayback>, action: Action): Map<Int, AdPlayback> =
        when (action) {
            // A snapshot starts every slot with a fresh playback.
            is Actions.FetchEvent -> (action.response as? AdDetailsSnapshot)
                ?.tracking?.groups?.flatMap { it.items }?.indices
                ?.associateWith { AdPlayback() }
                ?: adPlaybackBySlotId
            is Actions.AdSize -> adPlaybackBySlotId.updateValue(action.id) {
                it.copy(dimensions = Dimensions(action.width, action.height))
            }
            is Actions.Muted -> adPlaybackBySlotId.updateValue(action.id) { it.copy(muted = action.muted) }
            is Actions.Offset -> adPlaybackBySlotId.updateValue(action.id) { it.copy(offset = action.offset) }
            // The duration the player measured replaces the one the VAST gave.
            is Actions.AdDuration -> adPlaybackBySlotId.updateValue(action.id) { it.copy(duration = action.duration) }
            is Actions.QuartileProgressEvent -> adPlaybackBySlotId.updateValue(action.id) {
                it.copy(position = action.position)
            }
            is Actions.TrackingEvent -> adPlaybackBySlotId.updateValue(action.id) { it.copy(started = true) }
            is Actions.PlayEvent -> adPlaybackBySlotId.updateValue(action.id) {
                it.copy(started = true, error = action.error ?: it.error)
            }
            is Actions.CompleteEvent -> adPlaybackBySlotId.updateValue(action.id) { it.copy(finished = true) }
            // An ad found for a slot gives its playback the ad's duration, in ms.
            is Actions.MediaEvent -> adPlaybackBySlotId.updateValue(action.adIndex) {
                it.copy(duration = action.media.duration * 1000L)
            }
            else -> adPlaybackBySlotId
        }
}
