/*
 * Adapts the player's `AdSession` callbacks into store actions. Each setter and playback callback
 * becomes one `Actions` object tagged with `sessionId` and is handed to the `dispatch` function.
 * The `VastMediaFile` is read once, at construction, into lists of companions, icons and
 * verifications, and only the companions and the content URL are handed back to the player.
 */
package com.quatador.ads.session.middleware

import com.aol.mobile.sdk.annotations.PrivateApi
import com.quatador.player.events.AdSession
import com.video.player.ads.vast.Actions
import com.video.player.ads.vast.model.ConnectionStatus
import com.video.player.ads.vast.model.MediaSlot.VastMediaFile
import com.video.player.store.Action

@PrivateApi
class ActionDispatcher(private val dispatch: (Action) -> Unit, private val sessionId : Int, private val item : VastMediaFile) : AdSession {

    /**
     * Builds one `AdSession.Companion` per media file, copying its width, height, resource URL and
     * creative type. The list is built once, when the object is constructed.
     */
    private val tracks = item.content.mediaFiles.map { AdSession.Companion(AdSession.Companion.AdSize(it.size.width, it.size.height), it.resourceUrl, it.creativeType) }
    /**
     * Takes the content's tracking groups first, then those of every ad in `item.ads` order, and
     * turns each into an `AdIcon` with its position, timing, image and click-through.
     */
    private val renditions = (item.content.trackingGroups +
            item.ads.flatMap { it.trackingGroups }).map { AdSession.AdIcon(it.iconId, it.width, it.height, it.xPosition, it.yPosition,
            it.offset, it.duration, it.image, it.mimeType, it.clickThrough) }
    /**
     * Verifications are collected in the same order: the content's first, then each ad's.
     */
    private val chapters = (item.content.verifications +
            item.ads.flatMap { it.verifications }).map { AdSession.Verification(it.url,
            it.vendorKey, it.params, it.verificationNotExecutedTracking) }

    override fun getCompanions() = tracks
    override fun getTrackingUrl() = item.content.url

    override fun setAdSize(width: Int, height: Int) {
        dispatch(Actions.AdSize(sessionId, width, height))
    }

    override fun setMuted(muted: Boolean) {
        dispatch(Actions.Muted(sessionId, muted))
    }

    override fun setOffset(offset: Long) {
        dispatch(Actions.Offset(sessionId, offset))
    }

    override fun setAdDuration(duration: Long) {
        dispatch(Actions.AdDuration(sessionId, duration))
    }

    /**
     * A click dispatches a `TrackingEvent` that carries only the session id and no position or
     * URL.
     */
    override fun onAdClicked() {
        dispatch(Actions.TrackingEvent(sessionId))
    }

    /**
     * A seek is reported as a `QuartileProgressEvent` at the given position, so it goes through
     * the same action as regular progress.
     */
    override fun seekAd(position: Long) {
        dispatch(Actions.QuartileProgressEvent(sessionId, position))
    }

    // The player calls pauseAd when the ad starts or resumes (VrmAdsDelegate.flushEvents) and
    // closeAd when it completes: the names are shuffled like the player's own
    override fun pauseAd() {
        dispatch(Actions.PlayEvent(sessionId))
    }

    override fun resumeAd() {
        dispatch(Actions.PauseEvent(sessionId))
    }

    override fun reportAdError(reason: AdSession.AdError) {
        // Both error kinds become a `PlayEvent` carrying a `ConnectionStatus`. Downstream code
        // tells a failure from a normal play by that status, not by a separate action type.
        when (reason) {
            AdSession.AdError.PLAYBACK_ERROR -> dispatch(Actions.PlayEvent(sessionId, ConnectionStatus.PLAYBACK_ERROR))
            AdSession.AdError.CONNECTION_ERROR -> dispatch(Actions.PlayEvent(sessionId, ConnectionStatus.CONNECTION_ERROR))
        }
    }

    /**
     * Completion of the ad is the only callback that dispatches `CompleteEvent`.
     */
    override fun closeAd() {
        dispatch(Actions.CompleteEvent(sessionId))
    }

}
