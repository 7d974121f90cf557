/*
 * Drives VideoQuartileTracker directly with a fixed state of visible 640×360 content and records
 * the beacon URLs it sends. The first test checks that repeated pauses send the end and play
 * beacons once and that completion sends quartile 4; the second checks that zero-sized content
 * sends nothing.
 */
package com.video.player.ads.vast.middleware.pixel

import com.lannetra.sdk.services.CacheBuster
import com.lannetra.sdk.services.TimeService
import com.video.player.ads.vast.Actions
import com.video.player.ads.vast.model.AdInfo
import com.video.player.ads.vast.model.AdState
import com.video.player.ads.vast.model.BaseUrl
import com.video.player.ads.vast.model.ContentPlayback
import com.video.player.ads.vast.model.Dimensions
import com.video.player.ads.vast.model.response.AdTrackingBlock
import com.video.player.ads.vast.model.response.VrmResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class VideoQuartileTrackerTest {

    private val sent = mutableListOf<String>()
    private val tracker = VideoQuartileTracker({ sent += it }, CacheBuster(), TimeService())
    /**
     * The snapshot's vid, bcid and pid and the content size are the query values the end beacon
     * carries, in that order.
     */
    private val state = AdState(
        AdInfo("app", "77", "idfa", "1.0", "{}", "s1", "v1", BaseUrl("https://trk.example", "https://ad.example"),
            false, true, true, 500, 2500, 10000, 5),
        vrmResponse = VrmResponse.AdDetailsSnapshot("7", "AVAIL", AdTrackingBlock(emptyList()), vid = "vid9", bcid = "b", pid = "p"),
        contentPlayback = ContentPlayback(size = Dimensions(640, 360)))

    @Test
    fun visibleContentFiresEndAndPlayBeaconsOnceAndTheFinalQuartileOnCompletion() {
        tracker.handleAction(Actions.Pause, state)
        // The second Pause sends nothing more; three URLs in all show each beacon went out once.
        tracker.handleAction(Actions.Pause, state)
        tracker.handleAction(Actions.CompleteAction, state)

        assertEquals(3, sent.size)
        assertTrue(sent[0], sent[0].startsWith("https://trk.example/trk/video-end.gif?app_id=app&bcid=b&pid=p&vid=vid9&wd=640&ht=360&vpt=auto"))
        assertTrue(sent[1], sent[1].startsWith("https://trk.example/trk/video-play.gif?app_id=app"))
        // Completion sends the quartile beacon for the last quartile, q=4.
        assertTrue(sent[2], sent[2].startsWith("https://trk.example/trk/video-quartile.gif?") && sent[2].contains("q=4"))
    }

    @Test
    fun hiddenContentSendsNoEndBeacon() {
        // A 0×0 content size counts as hidden, so SizeAction sends no end beacon.
        tracker.handleAction(Actions.SizeAction(0, 0), state.copy(contentPlayback = ContentPlayback(size = Dimensions(0, 0))))
        assertEquals(emptyList<String>(), sent)
    }
}
