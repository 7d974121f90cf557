/*
 * Sends tracking beacons for a VAST video ad through the injected send function, building each one
 * from the AdDetailsSnapshot in the current AdState. An end beacon goes out on SizeAction or Pause
 * once the player is visible. A play beacon goes out on Pause or CompleteEvent once the player is
 * visible or any playback is done. A final-quartile beacon goes out on CompleteAction when a video
 * id exists. Each beacon is sent at most once per tracker, guarded by its own flag, and responses
 * that are not AdDetailsSnapshot send nothing.
 */
package com.video.player.ads.vast.middleware.pixel

import com.quatador.video.sdk.tracking.beacons.buildEndBeaconPath
import com.quatador.video.sdk.tracking.beacons.buildPlayBeaconPath
import com.video.player.store.Action
import com.video.player.store.middleware.CompositeMiddleware
import com.video.player.ads.vast.Actions
import com.video.player.ads.vast.model.AdInfo
import com.video.player.ads.vast.model.AdState
import com.video.player.ads.vast.model.BaseUrl
import com.video.player.ads.vast.model.Dimensions
import com.video.player.ads.vast.model.response.VrmResponse
import com.lannetra.sdk.services.CacheBuster
import com.lannetra.sdk.services.TimeService
import com.lannetra.sdk.services.buildTrkUrl
import java.net.URLEncoder

class VideoQuartileTracker(
    private val send: (String) -> Unit,
    private val cacheBuster: CacheBuster,
    private val timeService: TimeService
) : CompositeMiddleware.ActionHandler {

    /**
     * Wall-clock creation time that every beacon's ts is measured from: a tracker built at 1000
     * that sends at 4500 reports ts=3500.
     */
    private val startTime = System.currentTimeMillis()

    /**
     * Once-only guards, one per beacon type. Nothing here resets them, so a second qualifying
     * event on the same tracker sends nothing.
     */
    private var playSent = false
    private var endSent = false
    private var finalQuartileSent = false

    /**
     * The state is cast to AdState without a check, so any other state type throws
     * ClassCastException.
     */
    override fun handleAction(action: Action, state: Any) {
        state as AdState
        when (action) {
            is Actions.SizeAction -> {
                val visible = state.viewability.visible
                val size = state.viewability.size
                val baseUrl = state.info.baseUrl
                // The end beacon needs a video id, so a snapshot with a null vid skips it here.
                when (state.response) {
                    is VrmResponse.AdDetailsSnapshot -> state.response.vid?.also {
                        sendEndBeacon(visible, size, baseUrl, state.response, it, state.info, state.info.appId)
                    }
                }
            }
            is Actions.Pause -> {
                val visible = state.viewability.visible
                val size = state.viewability.size
                val baseUrl = state.info.baseUrl
                // True once any playback is marked done, which lets the play beacon fire even
                // while the player is not visible.
                val anyEnded = state.playbacks.values.any { it.done }
                when (state.response) {
                    is VrmResponse.AdDetailsSnapshot -> {
                        state.response.vid?.also {
                            sendEndBeacon(visible, size, baseUrl, state.response, it, state.info, state.info.appId)
                        }
                        // On pause the end beacon is tried first and then the play beacon, and
                        // each checks its own flag and conditions, so both can go out from one
                        // pause.
                        sendPlayBeacon(visible, anyEnded, baseUrl, state.response, state.info, state.info.appId)
                    }
                }
            }
            is Actions.CompleteAction -> {
                val baseUrl = state.info.baseUrl
                when (state.response) {
                    is VrmResponse.AdDetailsSnapshot -> when (state.response.vid) {
                        // A null vid sends nothing and leaves the flag unset, so a later
                        // CompleteAction whose snapshot has a vid can still send the event.
                        null -> {
                        }
                        else -> sendFinalQuartileEvent(baseUrl, state.response, state.response.vid, state.info, state.info.appId)
                    }
                }
            }
            is Actions.CompleteEvent -> {
                val visible = state.viewability.visible
                val baseUrl = state.info.baseUrl
                val anyEnded = state.playbacks.values.any { it.done }
                when (state.response) {
                    is VrmResponse.AdDetailsSnapshot -> sendPlayBeacon(visible, anyEnded, baseUrl, state.response, state.info, state.info.appId)
                }
            }
        }
    }

    private fun sendEndBeacon(
        visible: Boolean,
        size: Dimensions?,
        baseUrl: BaseUrl,
        details: VrmResponse.AdDetailsSnapshot,
        vid: String,
        info: AdInfo,
        appId: String
    ) {
        // The flag is set before send, so a send that throws still counts as sent. While the
        // player is not visible the flag stays unset, so a later visible event can still send it.
        if (!endSent && visible) {
            endSent = true
            // When no size is known, toString on the nullable width and height yields the text
            // "null" for wd and ht.
            send(
                buildTrkUrl(
                    baseUrl,
                    buildEndBeaconPath(
                        appId = appId,
                        bcid = details.bcid,
                        pid = details.pid,
                        vid = vid,
                        wd = size?.width.toString(),
                        ht = size?.height.toString(),
                        vpt = if (info.autoPlay) "auto" else "click",
                        pt = "mobile-vdms",
                        pv = info.playerVersion,
                        sid = info.sessionId,
                        ts = (System.currentTimeMillis() - startTime).toString(),
                        r = info.appId,
                        seq = "0",
                        vvuid = info.viewerUuid,
                        cb = Math.random().toString(),
                        bckt = details.bckt,
                        expn = details.expn,
                        spaceId = info.spaceId
                    )
                )
            )
        }
    }

    private fun sendPlayBeacon(
        visible: Boolean,
        anyEnded: Boolean,
        baseUrl: BaseUrl,
        details: VrmResponse.AdDetailsSnapshot,
        info: AdInfo,
        appId: String
    ) {
        // Either condition is enough: paused off screen after one playback ended still sends the
        // beacon.
        if (!playSent && (visible || anyEnded)) {
            playSent = true
            send(
                buildTrkUrl(
                    baseUrl,
                    buildPlayBeaconPath(
                        appId = appId,
                        bcid = details.bcid,
                        pid = details.pid,
                        evid = details.vid,
                        pt = "mobile-vdms",
                        pv = info.playerVersion,
                        sid = info.sessionId,
                        r = info.appId,
                        seq = "0",
                        vvuid = info.viewerUuid,
                        cb = Math.random().toString(),
                        bckt = details.bckt,
                        expn = details.expn,
                        spaceId = info.spaceId
                    )
                )
            )
        }
    }

    private fun sendFinalQuartileEvent(
        baseUrl: BaseUrl,
        details: VrmResponse.AdDetailsSnapshot,
        vid: String,
        info: AdInfo,
        appId: String
    ) {
        if (!finalQuartileSent) {
            finalQuartileSent = true
            // The query is built in place: every value is URL-encoded as UTF-8, so an appId of "a
            // b" becomes app_id=a+b. listOfNotNull drops the optional fields that are null, and
            // the pairs are joined with & behind the trk/video-quartile.gif? path.
            send(
                buildTrkUrl(
                    baseUrl,
                    listOfNotNull(
                        "app_id=${URLEncoder.encode(appId, "UTF-8")}",
                        "bcid=${URLEncoder.encode(details.bcid, "UTF-8")}",
                        "pid=${URLEncoder.encode(details.pid, "UTF-8")}",
                        "vid=${URLEncoder.encode(vid, "UTF-8")}",
                        "q=${URLEncoder.encode("4", "UTF-8")}",
                        "pt=${URLEncoder.encode("mobile-vdms", "UTF-8")}",
                        info.playerVersion?.let { "pv=${URLEncoder.encode(it, "UTF-8")}" },
                        info.sessionId?.let { "sid=${URLEncoder.encode(it, "UTF-8")}" },
                        "vpt=${URLEncoder.encode(if (info.autoPlay) "auto" else "click", "UTF-8")}",
                        "ts=${URLEncoder.encode((System.currentTimeMillis() - startTime).toString(), "UTF-8")}",
                        "r=${URLEncoder.encode(info.appId, "UTF-8")}",
                        "seq=${URLEncoder.encode("0", "UTF-8")}",
                        info.viewerUuid?.let { "vvuid=${URLEncoder.encode(it, "UTF-8")}" },
                        "cb=${URLEncoder.encode(Math.random().toString(), "UTF-8")}",
                        details.bckt?.let { "bckt=${URLEncoder.encode(it, "UTF-8")}" },
                        details.expn?.let { "expn=${URLEncoder.encode(it, "UTF-8")}" },
                        "spaceid=${URLEncoder.encode(info.spaceId, "UTF-8")}"
                    ).joinToString("&").let { "trk/video-quartile.gif?$it" }
                )
            )
        }
    }
}
