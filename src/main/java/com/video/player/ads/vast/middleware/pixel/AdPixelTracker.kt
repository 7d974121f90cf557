/*
 * Turns ad-player actions into tracking URLs and hands each one to the send callback. Each action
 * is matched against the current AdState: the creative, playback and media item are looked up by
 * the action's ad index or item id, and pixel URLs are built or taken from the VAST tracking
 * events of the inline media file and its wrappers. A FetchEvent rebuilds a per-ad map of
 * PixelSendState flags, and the later playback actions read and update that map so one-shot pixels
 * go out at most once per ad. Two separate key maps limit click and media-load pixels to one send
 * per item id. Every action is ignored unless AdState already holds an AdDetailsSnapshot response.
 */
package com.video.player.ads.vast.middleware.pixel

import com.quatador.ads.tracking.pixel.params.AdParams
import com.video.player.ads.vast.Actions
import com.video.player.ads.vast.model.AdInfo
import com.video.player.ads.vast.model.AdPlayback
import com.video.player.ads.vast.model.AdPolicy
import com.video.player.ads.vast.model.AdState
import com.video.player.ads.vast.model.ConnectionStatus
import com.video.player.ads.vast.model.Creative
import com.video.player.ads.vast.model.CreativeUtils
import com.video.player.ads.vast.model.ErrorCode
import com.video.player.ads.vast.model.MediaSlot
import com.video.player.ads.vast.model.SlotResult
import com.video.player.ads.vast.model.response.VrmResponse
import com.lannetra.sdk.services.CacheBuster
import com.lannetra.sdk.services.TimeService
import com.lannetra.sdk.services.buildAdUrl
import com.lannetra.sdk.services.buildTrkUrl
import com.g.vrm.reducer.updateValue
import com.video.player.store.Action
import com.video.player.store.middleware.CompositeMiddleware
import java.util.Locale

/**
 * Registered as a CompositeMiddleware action handler. It keeps its own mutable dedupe state across
 * calls, so its flags persist until a new FetchEvent resets the per-ad map.
 */
class AdPixelTracker(
    send: (String) -> Unit,
    private val cacheBuster: CacheBuster,
    private val timeService: TimeService
) : CompositeMiddleware.ActionHandler {
    /**
     * Set on the first FetchEvent and never cleared, so the preroll pixel goes out once per
     * tracker instance even when later fetches rebuild pixelStates.
     */
    private var prerollSent = false
    /**
     * Every pixel leaves through this callback, whether it is built here or taken from VAST
     * tracking events, and nothing here checks its result or retries.
     */
    private val sendCallback = send
    /**
     * Item ids whose click pixels were already sent. Only the presence of a key matters: the
     * values are always true, and a lookup that returns null means the pixels were not sent yet.
     * Entries are never removed.
     */
    private val sentClickKeys: MutableMap<Int, Boolean> = LinkedHashMap()
    /**
     * Item ids that already produced media-load pixels. MediaEvent and MediaErrorEvent share this
     * map, so an item id gets either the success pixels or the error pixel, whichever action
     * arrives first, and never both.
     */
    private val sentEventKeys: MutableMap<Int, Boolean> = LinkedHashMap()

    /**
     * Per-ad flags and timers. The boolean flags turn one-shot pixels into at-most-once sends, and
     * adPlaying toggles with play and pause. adTimePlayed accumulates milliseconds of play across
     * pause cycles, and adLastTimeResumed is the wall-clock start of the current stretch.
     * adQuartile is the highest quartile already reported and stays null until the first progress
     * event.
     */
    private data class PixelSendState(
        val adQuartile: Int? = null,
        val adTimePlayed: Long = 0L,
        val adLastTimeResumed: Long = 0L,
        val adTimeReported: Boolean = false,
        val adClicked: Boolean = false,
        val adIconClicked: Boolean = false,
        val adPlaying: Boolean = false,
        val adStarted: Boolean = false,
        val adSkipped: Boolean = false,
        val adFinished: Boolean = false,
        val adError: Boolean = false
    )

    /**
     * Keyed by ad index, which is the position in the flattened list of ads across all ad breaks.
     * FetchEvent replaces the map wholesale; every other update reassigns the field with the map
     * that updateValue returns.
     */
    private var pixelStates: Map<Int, PixelSendState> = emptyMap()
    /**
     * Central switch. It reads the AdState slices once, then each branch resolves its lookups by
     * adIndex or itemId. A branch returns silently when any lookup is missing or has the wrong
     * subtype, so an early or mismatched action sends nothing instead of throwing.
     */
    private fun dispatchAction(action: Action, state: AdState) {
        val adInfo = state.adInfo
        val baseUrl = adInfo.baseUrl
        val response = state.vrmResponse
        // Every branch needs the snapshot for its request, player and video ids, FetchEvent
        // included. Without an AdDetailsSnapshot in state the whole action is dropped, even when
        // the FetchEvent itself carries a snapshot.
        val snapshot = (response as? VrmResponse.AdDetailsSnapshot) ?: return
        val items = state.items
        val creatives = state.creatives
        val adReferences = state.adReferences
        val adPlaybacks = state.adPlaybacks
        val adPolicy = state.adPolicy
        when (action) {
            is Actions.FetchEvent -> {
                // The action's own response, not the one in state, defines the ad list. A response
                // that is not a snapshot leaves the old map in place.
                if (action.response is VrmResponse.AdDetailsSnapshot) {
                    // Ads are flattened across breaks in break order. Only their count and
                    // position matter here; their contents are not read.
                    val trackingItems = (action.response as VrmResponse.AdDetailsSnapshot).playlist.adBreaks
                        .flatMap { it.ads }
                    // Fresh default states, one per ad: two breaks holding two ads and one ad give
                    // keys 0, 1 and 2. Flags from a previous fetch are discarded, so per-ad
                    // one-shot pixels can be sent again after a refetch.
                    pixelStates = trackingItems.mapIndexed { index, _ ->
                        index to PixelSendState()
                    }.toMap()
                }
                if (!prerollSent) {
                    prerollSent = true
                    // The preroll pixel combines the fetch-time snapshot ids, the AdInfo ids and a
                    // fresh cache-buster value drawn for this build.
                    val url = buildTrkUrl(
                        baseUrl,
                        AdParams.build(
                            adInfo.adId,
                            snapshot.adSystem,
                            snapshot.requestId,
                            "preroll",
                            null,
                            snapshot.contentId,
                            null,
                            "mobile-exampleco",
                            "vast_only",
                            null,
                            adInfo.requestId,
                            adInfo.contentId,
                            adInfo.adId,
                            adInfo.sessionId,
                            cacheBuster.randomValue(),
                            null,
                            snapshot.playerId,
                            snapshot.videoId,
                            adInfo.playerType
                        )
                    )
                    sendCallback(url)
                }
            }

            is Actions.ClickEvent -> {
                // Click pixels need both the creative at adIndex and an ItemWithWrappers at
                // itemId. Any other slot type at that id returns without sending.
                val creative = creatives[action.adIndex] ?: return
                val item = items[action.itemId] as? MediaSlot.ItemWithWrappers ?: return
                // The key is marked before sending, so a second click on the same item id sends
                // nothing, even if the callback throws on the first.
                if (sentClickKeys[action.itemId] == null) {
                    sentClickKeys[action.itemId] = true
                    // Each first click sends two URLs: this tracking URL, which carries the
                    // creative, line item and impression ids, and then an ad URL from buildAdUrl.
                    sendCallback(
                        buildTrkUrl(
                            baseUrl,
                            AdParams.build(
                                adInfo.adId,
                                snapshot.adSystem,
                                snapshot.requestId,
                                CreativeUtils.mediaSlotOf(item.source),
                                creative.toLowerLocale(),
                                null,
                                snapshot.contentId,
                                "mobile-exampleco",
                                adInfo.requestId,
                                "vast_only",
                                adInfo.contentId,
                                creative.creativeId,
                                item.adId,
                                item.adTitle,
                                adInfo.adId,
                                item.lineItemId,
                                adInfo.sessionId,
                                cacheBuster.randomValue(),
                                null,
                                creative.pixelId,
                                creative.campaignId.toString(),
                                snapshot.playerId,
                                snapshot.videoId,
                                null,
                                item.impressionId,
                                adInfo.playerType
                            )
                        )
                    )
                    // The ad URL repeats the snapshot and impression ids, adds the ad unit id and
                    // draws a second cache-buster value.
                    sendCallback(
                        buildAdUrl(
                            baseUrl,
                            AdParams.build(
                                adInfo.adId,
                                snapshot.adSystem,
                                snapshot.requestId,
                                null,
                                item.adId,
                                "vast_only",
                                adInfo.adId,
                                adInfo.adUnitId,
                                adInfo.sessionId,
                                cacheBuster.randomValue(),
                                null,
                                snapshot.playerId,
                                snapshot.videoId,
                                null,
                                item.impressionId,
                                adInfo.playerType
                            )
                        )
                    )
                }
            }

            is Actions.MediaEvent -> {
                // Media-load pixels need the creative and playback at adIndex and a VastMediaFile
                // at itemId. The playback supplies the player dimensions.
                val creative = creatives[action.adIndex] ?: return
                val playback = adPlaybacks[action.adIndex] ?: return
                val item = items[action.itemId] as? MediaSlot.VastMediaFile ?: return
                // The guard is keyed by itemId, not adIndex, so actions for different ads that
                // point at the same item send these pixels only once.
                if (sentEventKeys[action.itemId] == null) {
                    sentEventKeys[action.itemId] = true
                    // The request duration as a string: a start of 1000 and an end of 1250 give
                    // "250". Nothing clamps the result, so an end before the start gives a
                    // negative value.
                    val durationMs = (item.requestEndTime - item.requestStartTime).toString()
                    // This is the first of three pixels. It sends the load result "yes" with the
                    // request duration and the skip policy code from encodeSkipMode.
                    sendCallback(
                        buildTrkUrl(
                            baseUrl,
                            AdParams.build(
                                adInfo.adId,
                                snapshot.adSystem,
                                snapshot.requestId,
                                CreativeUtils.mediaSlotOf(item.source),
                                creative.toLowerLocale(),
                                "yes",
                                null,
                                durationMs,
                                snapshot.contentId,
                                null,
                                adPolicy.encodeSkipMode(),
                                "mobile-exampleco",
                                adInfo.requestId,
                                "vast_only",
                                adInfo.contentId,
                                creative.creativeId,
                                item.adId,
                                item.adTitle,
                                adInfo.adId,
                                item.lineItemId,
                                adInfo.sessionId,
                                cacheBuster.randomValue(),
                                null,
                                creative.pixelId,
                                creative.campaignId.toString(),
                                snapshot.playerId,
                                snapshot.videoId,
                                null,
                                item.impressionId,
                                adInfo.playerType
                            )
                        )
                    )
                    // The second and third pixels share their fields and differ only in the status
                    // string, "win" and then "loaded". Width and height are null when the playback
                    // has no dimensions.
                    sendCallback(
                        buildTrkUrl(
                            adInfo.baseUrl,
                            AdParams.build(
                                adInfo.adId,
                                snapshot.adSystem,
                                snapshot.requestId,
                                CreativeUtils.mediaSlotOf(item.source),
                                CreativeUtils.formatType(creative),
                                null,
                                snapshot.contentId,
                                playback.dimensions?.let { it.width.toString() },
                                playback.dimensions?.let { it.height.toString() },
                                adInfo.playerMode.toString(),
                                "win",
                                "mobile-exampleco",
                                adInfo.requestId,
                                "vast_only",
                                adInfo.contentId,
                                creative.creativeId,
                                item.adId,
                                item.adTitle,
                                adInfo.adId,
                                item.lineItemId,
                                adInfo.sessionId,
                                cacheBuster.randomValue(),
                                item.linear.mediaUrl,
                                null,
                                creative.pixelId,
                                creative.campaignId.toString(),
                                snapshot.playerId,
                                snapshot.videoId,
                                null,
                                item.impressionId,
                                adInfo.playerType
                            )
                        )
                    )
                    sendCallback(
                        buildTrkUrl(
                            adInfo.baseUrl,
                            AdParams.build(
                                adInfo.adId,
                                snapshot.adSystem,
                                snapshot.requestId,
                                CreativeUtils.mediaSlotOf(item.source),
                                CreativeUtils.formatType(creative),
                                null,
                                snapshot.contentId,
                                playback.dimensions?.let { it.width.toString() },
                                playback.dimensions?.let { it.height.toString() },
                                adInfo.playerMode.toString(),
                                "loaded",
                                "mobile-exampleco",
                                adInfo.requestId,
                                "vast_only",
                                adInfo.contentId,
                                creative.creativeId,
                                item.adId,
                                item.adTitle,
                                adInfo.adId,
                                item.lineItemId,
                                adInfo.sessionId,
                                cacheBuster.randomValue(),
                                item.linear.mediaUrl,
                                null,
                                creative.pixelId,
                                creative.campaignId.toString(),
                                snapshot.playerId,
                                snapshot.videoId,
                                null,
                                item.impressionId,
                                adInfo.playerType
                            )
                        )
                    )
                }
            }

            is Actions.MediaErrorEvent -> {
                // The error counterpart of MediaEvent. It uses the same key map, but the item at
                // itemId must be a VastError.
                val creative = creatives[action.adIndex] ?: return
                val item = items[action.itemId] as? MediaSlot.VastError ?: return
                if (sentEventKeys[action.itemId] == null) {
                    sentEventKeys[action.itemId] = true
                    val durationMs = (item.requestEndTime - item.requestStartTime).toString()
                    // Only ErrorCode.TIMEOUT maps to "timeout"; every other error code reports
                    // "no".
                    val status =
                        if (item.errorCode == ErrorCode.TIMEOUT) "timeout" else "no"
                    // The request timeout is sent only with the timeout status; for "no" that
                    // field is null.
                    sendCallback(
                        buildTrkUrl(
                            baseUrl,
                            AdParams.build(
                                adInfo.adId,
                                snapshot.adSystem,
                                snapshot.requestId,
                                CreativeUtils.mediaSlotOf(item.source),
                                creative.toLowerLocale(),
                                status,
                                null,
                                durationMs,
                                snapshot.contentId,
                                if ("timeout" == status) adInfo.requestTimeout
                                    .toString() else null,
                                adPolicy.encodeSkipMode(),
                                "mobile-exampleco",
                                adInfo.requestId,
                                "vast_only",
                                adInfo.contentId,
                                creative.creativeId,
                                item.adId,
                                item.adTitle,
                                adInfo.adId,
                                item.lineItemId,
                                adInfo.sessionId,
                                cacheBuster.randomValue(),
                                null,
                                creative.pixelId,
                                creative.campaignId.toString(),
                                snapshot.playerId,
                                snapshot.videoId,
                                null,
                                item.impressionId,
                                adInfo.playerType
                            )
                        )
                    )
                }
            }

            is Actions.TrackingEvent -> {
                // Click-through tracking resolves the item in two steps: adIndex picks a
                // SlotResult.AdReference, and its itemId picks the VastMediaFile.
                val ref = adReferences[action.adIndex] as? SlotResult.AdReference ?: return
                val item = items[ref.itemId] as? MediaSlot.VastMediaFile ?: return
                val pixelState = pixelStates[action.adIndex]
                // These URLs are sent once per ad. An ad index with no map entry never sends,
                // because the null check comes before the flag. The inline file's clickTracking
                // URLs go first, then each wrapper's in wrapper order.
                if (pixelState != null && !pixelState.adClicked) {
                    pixelStates = pixelStates.updateValue(
                        action.adIndex,
                        MarkClicked
                    )
                    (item.linear.trackingEvents.clickTracking +
                        item.wrappers.flatMap { it.trackingEvents.clickTracking })
                        .forEach { url -> sendCallback(url) }
                }
            }

            is Actions.IconClickEvent -> {
                // An icon click sends the click-tracking URLs of every icon, inline or from a
                // wrapper, whose programId equals the playback's clickedIconId.
                val playback = adPlaybacks[action.adIndex] ?: return
                val ref = adReferences[action.adIndex] as? SlotResult.AdReference ?: return
                val item = items[ref.itemId] as? MediaSlot.VastMediaFile ?: return
                val pixelState = pixelStates[action.adIndex]
                // The adIconClicked flag is per ad, not per icon. After one icon click is
                // reported, a click on a different icon of the same ad sends nothing.
                if (pixelState != null && !pixelState.adIconClicked) {
                    pixelStates = pixelStates.updateValue(
                        action.adIndex,
                        MarkIconClicked
                    )
                    (item.linear.icons + item.wrappers.flatMap { it.icons })
                        .filter { it.programId == playback.clickedIconId }
                        .flatMap { it.clickTrackingUrls }
                        .forEach { url -> sendCallback(url) }
                }
            }

            is Actions.IconViewEvent -> {
                // Unlike icon clicks, icon views carry no flag, so every IconViewEvent resends the
                // view-tracking URLs of the icons that match viewedIconId.
                val playback = adPlaybacks[action.adIndex] ?: return
                val ref = adReferences[action.adIndex] as? SlotResult.AdReference ?: return
                val item = items[ref.itemId] as? MediaSlot.VastMediaFile ?: return
                (item.linear.icons + item.wrappers.flatMap { it.icons })
                    .filter { it.programId == playback.viewedIconId }
                    .flatMap { it.viewTrackingUrls }
                    .forEach { url -> sendCallback(url) }
            }

            is Actions.AdErrorEvent -> {
                // Playback errors are reported once per ad, guarded by adError. An ad index with
                // no map entry sends nothing.
                val creative = creatives[action.adIndex] ?: return
                val playback = adPlaybacks[action.adIndex] ?: return
                val ref = adReferences[action.adIndex] as? SlotResult.AdReference ?: return
                val item = items[ref.itemId] as? MediaSlot.VastMediaFile ?: return
                val pixelState = pixelStates[action.adIndex]
                if (pixelState != null && !pixelState.adError) {
                    pixelStates = pixelStates.updateValue(
                        action.adIndex,
                        MarkError
                    )
                    // The built pixel carries a fixed message with the rCode of
                    // ErrorCode.PLAYBACK_ERROR and a phase: "load" when the playback's errorStatus
                    // is CONNECTION_ERROR, and "start" otherwise. The VAST error URLs from the
                    // inline file and its wrappers follow.
                    sendCallback(
                        buildTrkUrl(
                            adInfo.baseUrl,
                            AdParams.build(
                                adInfo.adId,
                                snapshot.adSystem,
                                snapshot.requestId,
                                CreativeUtils.mediaSlotOf(item.source),
                                creative.toLowerLocale(),
                                null,
                                snapshot.contentId,
                                "Mediafile playback failed with code " + ErrorCode.PLAYBACK_ERROR.rCode,
                                if (playback.errorStatus == ConnectionStatus.CONNECTION_ERROR) "load" else "start",
                                "mobile-exampleco",
                                adInfo.requestId,
                                "vast_only",
                                adInfo.contentId,
                                creative.creativeId,
                                item.adId,
                                item.adTitle,
                                adInfo.adId,
                                item.lineItemId,
                                adInfo.sessionId,
                                cacheBuster.randomValue(),
                                item.linear.mediaUrl,
                                null,
                                creative.pixelId,
                                creative.campaignId.toString(),
                                snapshot.playerId,
                                snapshot.videoId,
                                null,
                                item.impressionId,
                                adInfo.playerType
                            )
                        )
                    )
                    (item.linear.trackingEvents.error +
                        item.wrappers.flatMap { it.trackingEvents.error })
                        .forEach { url -> sendCallback(url) }
                }
            }

            is Actions.PlayEvent -> {
                // A play event sends either a resume or a first start, never both in one call. The
                // resume branch needs adStarted to be true already, and the start branch needs it
                // to be false or the entry to be missing.
                val creative = creatives[action.adIndex] ?: return
                val playback = adPlaybacks[action.adIndex] ?: return
                val ref = adReferences[action.adIndex] as? SlotResult.AdReference ?: return
                val item = items[ref.itemId] as? MediaSlot.VastMediaFile ?: return
                // The resume timestamp is reset on every play event. PauseEvent and
                // sendAdTimePixel measure the current stretch of play from it.
                pixelStates = pixelStates.updateValue(action.adIndex) {
                    it.copy(adLastTimeResumed = System.currentTimeMillis())
                }
                val pixelState = pixelStates[action.adIndex]
                // The resume check runs before the start block. On the first play adStarted is
                // still false, so no resume is sent. adPlaying is set here on a resume, and by the
                // start block on the first play.
                if (pixelState != null && !pixelState.adPlaying) {
                    val startedState = pixelStates[action.adIndex]
                    // Playing again after the ad has started counts as a resume
                    if (startedState != null && startedState.adStarted) {
                        // Setting adPlaying here makes the next PauseEvent add time and send pause
                        // URLs.
                        pixelStates = pixelStates.updateValue(
                            action.adIndex,
                            MarkPlaying
                        )
                        (item.linear.trackingEvents.resume +
                            item.wrappers.flatMap { it.trackingEvents.resume })
                            .forEach { url -> sendCallback(url) }
                    }
                }
                // This is read after any resume update, and adStarted is not changed by that
                // update.
                val currentState = pixelStates[action.adIndex]
                // A missing entry counts as not started, so the start branch runs for it too. For
                // an ad with a map entry, MarkStarted is stored before any URL is sent, so a
                // repeated play event cannot reach this branch again.
                if (currentState == null || !currentState.adStarted) {
                    pixelStates = pixelStates.updateValue(
                        action.adIndex,
                        MarkStarted
                    )
                    pixelStates = pixelStates.updateValue(
                        action.adIndex,
                        MarkPlaying
                    )
                    // The first-start burst is a built "started" pixel, then the VAST start,
                    // impression and creativeView URLs (inline before wrappers for each kind), and
                    // finally an ad URL.
                    sendCallback(
                        buildTrkUrl(
                            adInfo.baseUrl,
                            AdParams.build(
                                adInfo.adId,
                                snapshot.adSystem,
                                snapshot.requestId,
                                CreativeUtils.mediaSlotOf(item.source),
                                CreativeUtils.formatType(creative),
                                null,
                                snapshot.contentId,
                                playback.dimensions?.let { it.width.toString() },
                                playback.dimensions?.let { it.height.toString() },
                                adInfo.playerMode.toString(),
                                "started",
                                "mobile-exampleco",
                                adInfo.requestId,
                                "vast_only",
                                adInfo.contentId,
                                creative.creativeId,
                                item.adId,
                                item.adTitle,
                                adInfo.adId,
                                item.lineItemId,
                                adInfo.sessionId,
                                cacheBuster.randomValue(),
                                item.linear.mediaUrl,
                                null,
                                creative.pixelId,
                                creative.campaignId.toString(),
                                snapshot.playerId,
                                snapshot.videoId,
                                null,
                                item.impressionId,
                                adInfo.playerType
                            )
                        )
                    )
                    (item.linear.trackingEvents.start +
                        item.wrappers.flatMap { it.trackingEvents.start } +
                        item.linear.trackingEvents.impression +
                        item.wrappers.flatMap { it.trackingEvents.impression } +
                        item.linear.trackingEvents.creativeView +
                        item.wrappers.flatMap { it.trackingEvents.creativeView })
                        .forEach { url -> sendCallback(url) }
                    // Unlike the ad URL sent on a click, this one's parameter list also carries
                    // adInfo.contentId.
                    sendCallback(
                        buildAdUrl(
                            adInfo.baseUrl,
                            AdParams.build(
                                adInfo.adId,
                                snapshot.adSystem,
                                adInfo.contentId,
                                snapshot.requestId,
                                null,
                                item.adId,
                                "vast_only",
                                adInfo.adId,
                                adInfo.adUnitId,
                                adInfo.sessionId,
                                cacheBuster.randomValue(),
                                null,
                                snapshot.playerId,
                                snapshot.videoId,
                                null,
                                item.impressionId,
                                adInfo.playerType
                            )
                        )
                    )
                }
            }

            is Actions.PauseEvent -> {
                // A pause needs only the reference and the media item; the creative and playback
                // are not looked up.
                val ref = adReferences[action.adIndex] as? SlotResult.AdReference ?: return
                val item = items[ref.itemId] as? MediaSlot.VastMediaFile ?: return
                // Add the time played since the last resume
                pixelStates = pixelStates.updateValue(action.adIndex) {
                    // Time is added only while the ad is playing: resumed at 10_000 ms and paused
                    // at 14_500 ms adds 4_500. maxOf keeps a backwards clock step from subtracting
                    // time.
                    if (!it.adPlaying) it else it.copy(
                        adTimePlayed = it.adTimePlayed +
                            maxOf(0L, System.currentTimeMillis() - it.adLastTimeResumed)
                    )
                }
                // This is read after the time update but before StopPlaying, so the check still
                // sees whether the ad was playing when the pause arrived.
                val pixelState = pixelStates[action.adIndex]
                // Pause URLs go out only while adPlaying is true, which is set by the first start
                // and by a resume.
                if (pixelState != null && pixelState.adPlaying) {
                    (item.linear.trackingEvents.pause +
                        item.wrappers.flatMap { it.trackingEvents.pause })
                        .forEach { url -> sendCallback(url) }
                }
                // adPlaying is always cleared here. A second pause with no play in between sends
                // no pause URLs and adds no time.
                pixelStates = pixelStates.updateValue(
                    action.adIndex,
                    StopPlaying
                )
            }

            is Actions.SkipEvent -> {
                // The skip pixel goes out once per ad, but the time pixel below is attempted on
                // every SkipEvent that passes these lookups, and sendAdTimePixel has its own
                // once-only guard.
                val creative = creatives[action.adIndex] ?: return
                val playback = adPlaybacks[action.adIndex] ?: return
                val ref = adReferences[action.adIndex] as? SlotResult.AdReference ?: return
                val item = items[ref.itemId] as? MediaSlot.VastMediaFile ?: return
                val pixelState = pixelStates[action.adIndex]
                // An ad index with no map entry skips the pixel and the VAST skip URLs here, and
                // sendAdTimePixel then returns for the same reason.
                if (pixelState != null && !pixelState.adSkipped) {
                    pixelStates = pixelStates.updateValue(
                        action.adIndex,
                        MarkSkipped
                    )
                    sendCallback(
                        buildTrkUrl(
                            adInfo.baseUrl,
                            AdParams.build(
                                adInfo.adId,
                                snapshot.adSystem,
                                snapshot.requestId,
                                CreativeUtils.mediaSlotOf(item.source),
                                CreativeUtils.formatType(creative),
                                null,
                                snapshot.contentId,
                                playback.dimensions?.let { it.width.toString() },
                                playback.dimensions?.let { it.height.toString() },
                                adInfo.playerMode.toString(),
                                "skipped",
                                "mobile-exampleco",
                                adInfo.requestId,
                                "vast_only",
                                adInfo.contentId,
                                creative.creativeId,
                                item.adId,
                                item.adTitle,
                                adInfo.adId,
                                item.lineItemId,
                                adInfo.sessionId,
                                cacheBuster.randomValue(),
                                item.linear.mediaUrl,
                                null,
                                creative.pixelId,
                                creative.campaignId.toString(),
                                snapshot.playerId,
                                snapshot.videoId,
                                null,
                                item.impressionId,
                                adInfo.playerType
                            )
                        )
                    )
                    (item.linear.trackingEvents.skip +
                        item.wrappers.flatMap { it.trackingEvents.skip })
                        .forEach { url -> sendCallback(url) }
                }
                // This shares adTimeReported with CompleteEvent, so a skip followed by completion
                // gives a single time report, from whichever action comes first.
                sendAdTimePixel(action.adIndex, adInfo, snapshot, creative, item, playback, adInfo.adId)
            }

            is Actions.QuartileProgressEvent -> {
                // Progress events can repeat freely, because only newly reached quartiles produce
                // pixels.
                val creative = creatives[action.adIndex] ?: return
                val playback = adPlaybacks[action.adIndex] ?: return
                val ref = adReferences[action.adIndex] as? SlotResult.AdReference ?: return
                val item = items[ref.itemId] as? MediaSlot.VastMediaFile ?: return
                // Quartile reached by the current position, capped at 3
                val reachedQuartile = minOf((playback.position.toDouble() / playback.duration * 100.0).toInt() / 25, 3)
                // Worked example: position 13_000 of duration 20_000 is 65 percent, and 65 / 25
                // gives quartile 2. The cap at 3 means no fourth quartile pixel is ever built
                // here. A zero duration makes the ratio NaN at position 0, which toInt turns into
                // 0, and Infinity otherwise, which becomes Int.MAX_VALUE and is capped to 3.
                // lastQuartile falls back to 0 when the ad has no entry or no quartile yet.
                val lastQuartile = pixelStates[action.adIndex]?.adQuartile ?: 0
                // A position behind the last reported quartile, as after a seek back, changes
                // nothing. An equal quartile stores the same value, and the loop range below is
                // empty.
                if (reachedQuartile >= lastQuartile) {
                    pixelStates = pixelStates.updateValue(action.adIndex) {
                        it.copy(adQuartile = reachedQuartile)
                    }
                    // Every quartile that was passed over is sent in order: a last value of 0 and
                    // a reached value of 3 send q1, q2 and q3 in one event, each with its matching
                    // VAST URLs.
                    for (quartile in lastQuartile + 1..reachedQuartile) {
                        sendCallback(
                            buildTrkUrl(
                                adInfo.baseUrl,
                                AdParams.build(
                                    adInfo.adId,
                                    snapshot.adSystem,
                                    snapshot.requestId,
                                    CreativeUtils.mediaSlotOf(item.source),
                                    CreativeUtils.formatType(creative),
                                    null,
                                    snapshot.contentId,
                                    playback.dimensions?.let { it.width.toString() },
                                    playback.dimensions?.let { it.height.toString() },
                                    adInfo.playerMode.toString(),
                                    "q$quartile",
                                    "mobile-exampleco",
                                    adInfo.requestId,
                                    "vast_only",
                                    adInfo.contentId,
                                    creative.creativeId,
                                    item.adId,
                                    item.adTitle,
                                    adInfo.adId,
                                    item.lineItemId,
                                    adInfo.sessionId,
                                    cacheBuster.randomValue(),
                                    item.linear.mediaUrl,
                                    null,
                                    creative.pixelId,
                                    creative.campaignId.toString(),
                                    snapshot.playerId,
                                    snapshot.videoId,
                                    null,
                                    item.impressionId,
                                    adInfo.playerType
                                )
                            )
                        )
                        // The midpoint also sends an extra built pixel with a different parameter
                        // set. It goes out once per ad as long as quartile 2 is crossed only once.
                        if (quartile == 2) {
                            sendCallback(
                                buildTrkUrl(
                                    adInfo.baseUrl,
                                    AdParams.build(
                                        adInfo.adId,
                                        snapshot.adSystem,
                                        snapshot.requestId,
                                        CreativeUtils.mediaSlotOf(item.source),
                                        adInfo.playerMode.toString(),
                                        CreativeUtils.formatType(creative),
                                        "exampleagency",
                                        snapshot.contentId,
                                        null,
                                        "mobile-exampleco",
                                        adInfo.requestId,
                                        adInfo.requestId,
                                        adInfo.adId,
                                        adInfo.sessionId,
                                        cacheBuster.randomValue(),
                                        null,
                                        creative.pixelId,
                                        creative.campaignId.toString(),
                                        snapshot.playerId,
                                        snapshot.videoId,
                                        null,
                                        item.impressionId,
                                        adInfo.playerType
                                    )
                                )
                            )
                        }
                        // The quartiles map to the VAST firstQuartile, midpoint and thirdQuartile
                        // events. The loop range never holds 0 or a value above 3, so no other
                        // branch is reached.
                        when (quartile) {
                            1 -> (item.linear.trackingEvents.firstQuartile +
                                item.wrappers.flatMap { it.trackingEvents.firstQuartile })
                                .forEach { url -> sendCallback(url) }
                            2 -> (item.linear.trackingEvents.midpoint +
                                item.wrappers.flatMap { it.trackingEvents.midpoint })
                                .forEach { url -> sendCallback(url) }
                            3 -> (item.linear.trackingEvents.thirdQuartile +
                                item.wrappers.flatMap { it.trackingEvents.thirdQuartile })
                                .forEach { url -> sendCallback(url) }
                        }
                    }
                }
            }

            is Actions.CompleteEvent -> {
                // Completion mirrors skip: the "finished" pixel and the VAST complete URLs go out
                // once per ad through adFinished, and then the time pixel is attempted.
                val creative = creatives[action.adIndex] ?: return
                val playback = adPlaybacks[action.adIndex] ?: return
                val ref = adReferences[action.adIndex] as? SlotResult.AdReference ?: return
                val item = items[ref.itemId] as? MediaSlot.VastMediaFile ?: return
                val pixelState = pixelStates[action.adIndex]
                // An ad index with no map entry sends neither the finished pixel nor the complete
                // URLs.
                if (pixelState != null && !pixelState.adFinished) {
                    pixelStates = pixelStates.updateValue(
                        action.adIndex,
                        MarkFinished
                    )
                    sendCallback(
                        buildTrkUrl(
                            adInfo.baseUrl,
                            AdParams.build(
                                adInfo.adId,
                                snapshot.adSystem,
                                snapshot.requestId,
                                CreativeUtils.mediaSlotOf(item.source),
                                creative.toLowerLocale(),
                                null,
                                snapshot.contentId,
                                playback.dimensions?.let { it.width.toString() },
                                playback.dimensions?.let { it.height.toString() },
                                adInfo.playerMode.toString(),
                                "finished",
                                "mobile-exampleco",
                                adInfo.requestId,
                                "vast_only",
                                adInfo.contentId,
                                creative.creativeId,
                                item.adId,
                                item.adTitle,
                                adInfo.adId,
                                item.lineItemId,
                                adInfo.sessionId,
                                cacheBuster.randomValue(),
                                item.linear.mediaUrl,
                                null,
                                creative.pixelId,
                                creative.campaignId.toString(),
                                snapshot.playerId,
                                snapshot.videoId,
                                null,
                                item.impressionId,
                                adInfo.playerType
                            )
                        )
                    )
                    (item.linear.trackingEvents.complete +
                        item.wrappers.flatMap { it.trackingEvents.complete })
                        .forEach { url -> sendCallback(url) }
                }
                // This runs even when adFinished was already set, and the time pixel's own flag
                // prevents a second report.
                sendAdTimePixel(action.adIndex, adInfo, snapshot, creative, item, playback, adInfo.adId)
            }
        }
    }

    /**
     * Reports the total play time and the ad duration, in seconds, once per ad. Both callers pass
     * adInfo.adId as templateId.
     */
    private fun sendAdTimePixel(
        adTrackingId: Int,
        adInfo: AdInfo,
        snapshot: VrmResponse.AdDetailsSnapshot,
        creative: Creative,
        item: MediaSlot.VastMediaFile,
        adPlayback: AdPlayback,
        templateId: String
    ) {
        // Nothing is sent when the ad has no map entry or its time was already reported.
        val pixelState = pixelStates[adTrackingId] ?: return
        if (pixelState.adTimeReported) return
        // The flag is stored before the URL is built and sent, so a failure while building or
        // sending still leaves the ad marked as reported.
        pixelStates = pixelStates.updateValue(
            adTrackingId,
            SetTimeReported
        )
        // This is reread after the update, and the time figures below come from this state value.
        val url = pixelStates[adTrackingId] ?: return
        // adTimePlayed grows only on PauseEvent, so play since the last resume is added here
        // while the ad is still playing.
        val msPlayed = url.adTimePlayed +
            if (url.adPlaying) maxOf(0L, System.currentTimeMillis() - url.adLastTimeResumed) else 0L
        val baseUrl = adInfo.baseUrl
        // Worked example: 4_500 ms already accumulated and 3_000 more ms of ongoing play give
        // 7_500 ms, sent as "7.5". A duration of 30_000 ms is sent as "30.0". The random parameter
        // here comes from Math.random, not from the cache buster.
        val pixelUrl = buildTrkUrl(
            baseUrl,
            AdParams.build(
                templateId,
                snapshot.adSystem,
                null,
                snapshot.requestId,
                snapshot.contentId,
                adInfo.contentId,
                "true",
                "mobile-exampleco",
                adInfo.adUnitId,
                adInfo.sessionId,
                creative.creativeId,
                item.adId,
                item.adTitle,
                (msPlayed / 1000.0).toString(),
                adInfo.adId,
                Math.random().toString(),
                (adPlayback.duration / 1000.0).toString(),
                null,
                creative.pixelId,
                creative.campaignId.toString(),
                snapshot.playerId,
                snapshot.videoId,
                null,
                item.impressionId,
                adInfo.playerType
            )
        )
        sendCallback(pixelUrl)
    }

    /**
     * Lowercases with Locale.ROOT. Some pixels send
     * CreativeUtils.formatType(creative) instead of this value.
     */
    private fun Creative.toLowerLocale(): String = type.lowercase(Locale.ROOT)

    /**
     * Skip policy codes for the load pixels: NONE, SOFT and HARD map to "0", "1" and "2". The when
     * has no else branch, so a new AdPolicy constant fails to compile until it is mapped here.
     */
    private fun AdPolicy.encodeSkipMode(): String = when (this) {
        AdPolicy.NONE -> "0"
        AdPolicy.SOFT -> "1"
        AdPolicy.HARD -> "2"
    }

    /**
     * Middleware entry point. The state is cast with as, so any state that is not an AdState
     * throws ClassCastException before any branch runs.
     */
    override fun handleAction(action: Action, state: Any) {
        dispatchAction(action, state as AdState)
    }

    /**
     * State transforms handed to updateValue. Each object sets one flag on a copy and leaves the
     * other fields unchanged. Only StopPlaying clears a flag; the others are reset only when a
     * FetchEvent rebuilds the map. This one makes the ad-time pixel one-shot.
     */
    private object SetTimeReported : (PixelSendState) -> PixelSendState {
        override fun invoke(instance: PixelSendState): PixelSendState {
            return instance.copy(adTimeReported = true)
        }
    }

    /**
     * Set by the first start and by a resume. PauseEvent and sendAdTimePixel read it to decide
     * whether the current stretch of play counts.
     */
    private object MarkPlaying : (PixelSendState) -> PixelSendState {
        override fun invoke(instance: PixelSendState): PixelSendState {
            return instance.copy(adPlaying = true)
        }
    }

    /**
     * This flag separates a resume from the first play in PlayEvent.
     */
    private object MarkStarted : (PixelSendState) -> PixelSendState {
        override fun invoke(instance: PixelSendState): PixelSendState {
            return instance.copy(adStarted = true)
        }
    }

    /**
     * Applied on every pause, whether or not the ad was playing.
     */
    private object StopPlaying : (PixelSendState) -> PixelSendState {
        override fun invoke(instance: PixelSendState): PixelSendState {
            return instance.copy(adPlaying = false)
        }
    }

    /**
     * Guards the built pixel and the VAST skip URLs in SkipEvent.
     */
    private object MarkSkipped : (PixelSendState) -> PixelSendState {
        override fun invoke(it: PixelSendState): PixelSendState {
            return it.copy(adSkipped = true)
        }
    }

    /**
     * Guards the finished pixel and the VAST complete URLs in CompleteEvent.
     */
    private object MarkFinished : (PixelSendState) -> PixelSendState {
        override fun invoke(it: PixelSendState): PixelSendState {
            return it.copy(adFinished = true)
        }
    }

    /**
     * Guards the click-through tracking URLs sent for TrackingEvent.
     */
    private object MarkClicked : (PixelSendState) -> PixelSendState {
        override fun invoke(it: PixelSendState): PixelSendState {
            return it.copy(adClicked = true)
        }
    }

    /**
     * One flag per ad covers all of its icons.
     */
    private object MarkIconClicked : (PixelSendState) -> PixelSendState {
        override fun invoke(it: PixelSendState): PixelSendState {
            return it.copy(adIconClicked = true)
        }
    }

    /**
     * Guards the built pixel and the VAST error URLs in AdErrorEvent.
     */
    private object MarkError : (PixelSendState) -> PixelSendState {
        override fun invoke(it: PixelSendState): PixelSendState {
            return it.copy(adError = true)
        }
    }
}
