/*
 * Turns ad store actions into named analytics beacons, one player action at a time, reading
 * everything it needs from the AdState passed alongside each action. A FetchEvent with ads resets
 * a per-ad map of once-only flags that the later playback handlers check and set, so each playback
 * beacon fires at most once per ad between fetches. ResultAction handling picks one media slot per
 * creative and reports it, plus a failure beacon for every other VAST error. Every beacon goes
 * through sendBeacon, which strips null parameters before handing the name and map to the
 * configurable listener.
 */
package com.quatador.ads.session.middleware

import android.util.Log
import com.quatador.player.events.BeaconListener
import com.quatador.ads.params.adCallParams
import com.quatador.ads.params.adOpportunityParams
import com.video.player.ads.vast.Actions
import com.video.player.ads.vast.model.AdState
import com.video.player.ads.vast.model.CreativeUtils
import com.video.player.ads.vast.model.ErrorCode
import com.video.player.ads.vast.model.MediaSlot
import com.video.player.ads.vast.model.SlotResult
import com.video.player.ads.vast.model.response.VrmResponse
import com.g.vrm.reducer.updateValue
import com.video.player.store.Action
import com.video.player.store.middleware.CompositeMiddleware

/**
 * Tracks video ad beacons.
 */
class VideoBeaconTracker(@get:JvmName("getBeaconListener") @set:JvmName("setBeaconListener") var send: BeaconListener = NoOpBeaconListener) : CompositeMiddleware.ActionHandler {
    /**
     * Per-ad flags keyed by ad id, replaced wholesale on a FetchEvent that has ids; an id missing
     * from this map makes every `states[id]?.flag == false` check false, so no playback beacon is
     * sent for it.
     */
    private var states = mapOf<Int, BeaconSendState>()
    /**
     * Immutable snapshot of what has already been reported for one ad; handlers replace it with
     * copy() instead of mutating it.
     */
    private data class BeaconSendState(
            val started: Boolean = false,
            val adViewed: Boolean = false,
            val adFinished: Boolean = false,
            val adError: Boolean = false,
            val adQuartile: Int? = null
    )

    /**
     * Copies only the non-null parameters into a LinkedHashMap, keeping the caller's key order, so
     * a missing field such as a null ad system is left out of the map rather than sent as null.
     */
    private fun sendBeacon(beaconListener: BeaconListener, beacon: Pair<String, Map<String, String?>>) {
        val (name, params) = beacon
        val map = LinkedHashMap<String, String>()
        for ((key, value) in params) {
            if (value != null) {
                map[key] = value
            }
        }
        beaconListener.onBeacon(name, map)
    }

    /**
     * Default listener that discards every beacon, so the tracker can run before a real listener
     * is assigned to send.
     */
    object NoOpBeaconListener : BeaconListener {
        override fun onBeacon(name: String, params: Map<String, String>) {}
    }

    /**
     * Throws ClassCastException if state is not an AdState, and does nothing at all until the VRM
     * response is an AdDetailsSnapshot, since every beacon carries its VRM version.
     */
    @Suppress("HasPlatformType")
    override fun handleAction(action: Action, state: Any) {
        state as AdState
        val adIds = state.adIds
        val creatives = state.creatives
        val adGroups = state.adGroups
        val mediaSlots = state.mediaSlots
        val slotResults = state.slotResults
        val playbacks = state.playbacks
        val details = state.vrmResponse as? VrmResponse.AdDetailsSnapshot ?: return

        when (action) {
            is Actions.FetchEvent -> {
                // With no ad ids the fetch produced no ads, so only an opportunity beacon is sent:
                // taken is "1" when adType matches AVAIL case-insensitively (for example "avail"),
                // otherwise "2".
                if (adIds.isEmpty()) {
                    // Fetch opportunity
                    sendBeacon(send, adOpportunityParams(
                            taken = if (details.adType.equals("AVAIL", ignoreCase = true)) "1" else "2",
                            vrmSdk = "3.1.2",
                            vrmVer = details.vrmVersion))
                } else {
                    // Starts every fetched id with all flags false and no quartile, dropping flags
                    // left from earlier ads.
                    states = adIds.map { it to BeaconSendState() }.toMap()
                }
            }
            is Actions.ResultAction -> {
                // Results for ids with no creative are ignored.
                val creative = creatives[action.id] ?: return
                when (action.result) {
                is SlotResult.AdReference, is SlotResult.ErrorSlotResult -> {
                    // Collects the creative's slots in ad-group order, silently skipping group or
                    // slot ids with no entry in the state.
                    val slots = creative.adGroupIds
                            .flatMap { adGroups[it]?.slotIds.orEmpty() }
                            .mapNotNull { mediaSlots[it] }

                    val vastErrors = slots.filterIsInstance<MediaSlot.VastError>()
                    // Prefers the first media file and falls back to the last VAST error; for
                    // slots [error a, media b, error c] b is chosen and a and c each get an
                    // ad_callf beacon, while for [error a, error c] c is chosen and only a gets
                    // one.
                    val loadedSlot: MediaSlot? = slots.firstOrNull { it is MediaSlot.VastMediaFile } ?: vastErrors.lastOrNull()

                    // A creative with no resolvable slots sends nothing for this result.
                    if (loadedSlot != null) {
                        // Ad call beacon
                        sendBeacon(send, adOpportunityParams(
                                position = CreativeUtils.positionOf(creative),
                                network = loadedSlot.vendor,
                                mediaSize = CreativeUtils.mediaSlotOf(loadedSlot.source),
                                taken = CreativeUtils.slotTypeOf(creative),
                                vrmSdk = "3.1.2",
                                vrmVer = details.vrmVersion,
                                pblobId = loadedSlot.adTitle,
                                placementId = when (loadedSlot) {
                                    is MediaSlot.VastMediaFile -> loadedSlot.itemId
                                    is MediaSlot.VastError -> loadedSlot.itemId
                                    else -> null
                                }))

                        // Ad call fail beacon for each error
                        for (error in (vastErrors - loadedSlot).filterIsInstance<MediaSlot.VastError>()) {
                            // Removes the chosen slot from the error list so it is reported only
                            // by the ad call beacon below, not also as a failure.
                            sendBeacon(send, Pair("ad_callf", mapOf(
                                    "ntwk" to error.vendor,
                                    "medS" to CreativeUtils.mediaSlotOf(error.source),
                                    "pos" to CreativeUtils.positionOf(creative),
                                    "adSeq" to error.index.toString(),
                                    "r_code" to error.errorCode.rCode,
                                    "vrmsdk" to "3.1.2",
                                    "vrmver" to details.vrmVersion,
                                    "pblob_id" to error.adTitle,
                                    "plcid" to error.itemId
                            )))
                        }

                        // Detailed beacon for chosen slot
                        when (loadedSlot) {
                            is MediaSlot.VastMediaFile -> {
                                // A playable media file is reported with response code "2" and its
                                // ad system.
                                sendBeacon(send, adCallParams(
                                        network = loadedSlot.vendor,
                                        adSystem = loadedSlot.adSystem,
                                        mediaSize = CreativeUtils.mediaSlotOf(loadedSlot.source),
                                        position = CreativeUtils.positionOf(creative),
                                        adSequence = loadedSlot.index.toString(),
                                        responseCode = "2",
                                        vrmSdk = "3.1.2",
                                        vrmVer = details.vrmVersion,
                                        pblobId = loadedSlot.adTitle,
                                        placementId = loadedSlot.itemId))
                            }

                            is MediaSlot.VastError -> {
                                // A chosen error slot is reported with its own error's response
                                // code and with the ad system passed as null.
                                sendBeacon(send, adCallParams(
                                        network = loadedSlot.vendor,
                                        adSystem = null,
                                        mediaSize = CreativeUtils.mediaSlotOf(loadedSlot.source),
                                        position = CreativeUtils.positionOf(creative),
                                        adSequence = loadedSlot.index.toString(),
                                        responseCode = loadedSlot.errorCode.rCode,
                                        vrmSdk = "3.1.2",
                                        vrmVer = details.vrmVersion,
                                        pblobId = loadedSlot.adTitle,
                                        placementId = loadedSlot.itemId))
                            }
                            else -> throw IllegalStateException()
                        }
                    }
                }
                is SlotResult.EmptySlotResult -> {
                    // An empty result reports only the creative's position and slot type, with no
                    // network or media fields.
                    sendBeacon(send, adOpportunityParams(
                            position = CreativeUtils.positionOf(creative),
                            taken = CreativeUtils.slotTypeOf(creative),
                            vrmSdk = "3.1.2",
                            vrmVer = details.vrmVersion))
                }
            }}
            is Actions.PlayEvent -> {
                // The adError flag is set before the creative, result and media lookups, so the
                // ad_err beacon is attempted at most once per ad even when a lookup returns early.
                val playback = playbacks[action.id] ?: return
                if (playback.error != null && states[action.id]?.adError == false) {
                    states = states.updateValue(action.id) { it.copy(adError = true) }

                    val creative = creatives[action.id] ?: return
                    // Only AdReference results produce playback beacons; ErrorSlotResult results never do.
                    val result = slotResults[action.id] as? SlotResult.AdReference ?: return
                    val media = mediaSlots[result.id] as? MediaSlot.VastMediaFile ?: return

                    // The delivery error code is always the fixed playback error code, whatever
                    // playback.error holds.
                    sendBeacon(send, Pair("ad_err", mapOf(
                            "mtype" to "video/mp4",
                            "ntwk" to media.vendor,
                            "ad_sys" to media.adSystem,
                            "medS" to CreativeUtils.mediaSlotOf(media.source),
                            "pos" to CreativeUtils.positionOf(creative),
                            "adSeq" to media.index.toString(),
                            "a_dlv_err" to ErrorCode.PLAYBACK_ERROR.rCode,
                            "vrmsdk" to "3.1.2",
                            "vrmver" to details.vrmVersion,
                            "pblob_id" to media.adTitle,
                            "plcid" to media.itemId
                    )))
                }
            }
            is Actions.QuartileProgressEvent -> {
                // All four lookups must succeed, otherwise neither the view beacon nor any
                // quartile beacon is sent for this event.
                val playback = playbacks[action.id] ?: return
                val creative = creatives[action.id] ?: return
                val result = slotResults[action.id] as? SlotResult.AdReference ?: return
                val media = mediaSlots[result.id] as? MediaSlot.VastMediaFile ?: return

                // Once playback.position reaches 2000, ad_view is sent a single time, with both
                // duration fields fixed at "2".
                if (playback.position >= 2000 && states[action.id]?.adViewed == false) {
                    states = states.updateValue(action.id) { it.copy(adViewed = true) }

                    sendBeacon(send,
                            Pair("ad_view", mapOf(
                                "dur" to "2",
                                "dur_d" to "2",
                                "mtype" to "video/mp4",
                                "ntwk" to media.vendor,
                                "ad_sys" to media.adSystem,
                                "medS" to CreativeUtils.mediaSlotOf(media.source),
                                "pos" to CreativeUtils.positionOf(creative),
                                "adSeq" to media.index.toString(),
                                "vrmsdk" to "3.1.2",
                                "vrmver" to details.vrmVersion,
                                "pblob_id" to media.adTitle,
                                "plcid" to media.itemId
                            ))
                    )
                }

                // Report quartile progress
                val progress = minOf(((playback.position.toDouble()/playback.duration*100).toInt()/25), 3)
                // Position over duration gives a percentage, integer-divided by 25 and capped at
                // 3: position 5000 of duration 10000 gives 50, so quartile 2. A zero duration
                // gives NaN or Infinity, which toInt turns into 0 or Int.MAX_VALUE, so progress
                // becomes 0 or 3.
                val lastQuartile = states[action.id]?.adQuartile ?: 0
                // Equal progress only rewrites the same value; a lower progress (seeking back)
                // leaves the stored quartile unchanged, so a quartile is never re-sent.
                if (progress >= lastQuartile) {
                    states = states.updateValue(action.id) { it.copy(adQuartile = progress) }

                    // Sends every quartile crossed since the last event, so a jump from 0 to 3
                    // emits three beacons; when progress equals lastQuartile the range is empty.
                    for (i in lastQuartile+1..progress) {
                        Log.d("VRMSDK", "Quartile $i -> $media")
                        sendBeacon(send,
                                Pair("ad_prog", mapOf(
                                        "mtype" to "video/mp4",
                                        "ntwk" to media.vendor,
                                        "ad_sys" to media.adSystem,
                                        "medS" to CreativeUtils.mediaSlotOf(media.source),
                                        "pos" to CreativeUtils.positionOf(creative),
                                        "adSeq" to media.index.toString(),
                                        "q" to when (i) {
                                            // i is always between 1 and 3 here, because it starts
                                            // above a stored quartile of at least 0 and progress
                                            // is capped at 3, so only 25, 50 and 75 are sent.
                                            0 -> "0"
                                            1 -> "25"
                                            2 -> "50"
                                            3 -> "75"
                                            else -> "100"
                                        },
                                        "vrmsdk" to "3.1.2",
                                        "vrmver" to details.vrmVersion,
                                        "pblob_id" to media.adTitle,
                                        "plcid" to media.itemId
                                )))
                    }
                }
            }
            is Actions.PauseEvent -> {
                // On a PauseEvent whose playback is finished, ad_comp is sent once per ad; the
                // flag is set before the lookups, so a failed lookup still suppresses later
                // attempts.
                val playback = playbacks[action.id] ?: return
                if (playback.finished && states[action.id]?.adFinished == false) {
                    states = states.updateValue(action.id) { it.copy(adFinished = true) }

                    val creative = creatives[action.id] ?: return
                    val result = slotResults[action.id] as? SlotResult.AdReference ?: return
                    val media = mediaSlots[result.id] as? MediaSlot.VastMediaFile ?: return

                    sendBeacon(send, Pair("ad_comp", mapOf(
                        "mtype" to "video/mp4",
                        "ntwk" to media.vendor,
                        "ad_sys" to media.adSystem,
                        "medS" to CreativeUtils.mediaSlotOf(media.source),
                        "pos" to CreativeUtils.positionOf(creative),
                        "adSeq" to media.index.toString(),
                        "vrmsdk" to "3.1.2",
                        "vrmver" to details.vrmVersion,
                        "pblob_id" to media.adTitle,
                        "plcid" to media.itemId
                    )))
                }
            }
            is Actions.CompleteEvent -> {
                // On a CompleteEvent whose playback has started, ad_dlv is sent once per ad, using
                // the same set-flag-then-lookup order as the other playback beacons.
                val playback = playbacks[action.id] ?: return
                if (playback.started && states[action.id]?.started == false) {
                    states = states.updateValue(action.id) { it.copy(started = true) }

                    val creative = creatives[action.id] ?: return
                    val result = slotResults[action.id] as? SlotResult.AdReference ?: return
                    val media = mediaSlots[result.id] as? MediaSlot.VastMediaFile ?: return

                    sendBeacon(send, Pair("ad_dlv", mapOf(
                        "mtype" to "video/mp4",
                        "ntwk" to media.vendor,
                        "ad_sys" to media.adSystem,
                        "medS" to CreativeUtils.mediaSlotOf(media.source),
                        "pos" to CreativeUtils.positionOf(creative),
                        "adSeq" to media.index.toString(),
                        "vrmsdk" to "3.1.2",
                        "vrmver" to details.vrmVersion,
                        "pblob_id" to media.adTitle,
                        "plcid" to media.itemId
                    )))
                }
            }
        }
    }
}
