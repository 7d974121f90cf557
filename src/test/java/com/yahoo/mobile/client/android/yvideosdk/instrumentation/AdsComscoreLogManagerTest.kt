/*
 * Drives AdsComscoreLogManager through an ad and then the content of the same video, and checks
 * what reaches the shared YPlaybackTracker and the ComScore sender. The manager gets its events in
 * the order a player gives them: startingVideoPlayback with the ad flag, onPlaying, play-time
 * ticks, then pause and completion.
 */
package com.yahoo.mobile.client.android.yvideosdk.instrumentation

import com.dratemex.mobile.client.android.core.config.DefaultVideoConfig
import com.dratemex.mobile.client.android.core.config.FeatureManager
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultSource
import com.google.android.gms.common.GoogleApiAvailability
import com.yahoo.mobile.client.android.yvideosdk.YAudioManager
import com.yahoo.mobile.client.android.yvideosdk.YPlaybackTracker
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo
import com.yahoo.mobile.client.android.yvideosdk.analytics.ComScore
import com.yahoo.mobile.client.android.yvideosdk.analytics.YAdsComscoreLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdsComscoreLogManagerTest {

    @Test
    fun onlyContentCountsAsWatchedAndComscoreStaysSilentWhenDisabled() {
        val app = RuntimeEnvironment.getApplication()
        val comScore = ComScore()
        // The comScore logger is given this feature manager, built on the default video config,
        // and that config decides whether the logger sends anything.
        val featureManager = FeatureManager(app, DefaultVideoConfig(), GoogleApiAvailability.getInstance())
        val tracker = YPlaybackTracker.getInstance()
        // The tracker is the shared instance; its internal identifiers are registered before any
        // playback reaches it.
        tracker.registerInternalIdentifiers()
        val manager = AdsComscoreLogManager(YAudioManager(app), YAdsComscoreLogger(comScore, featureManager), tracker)
        val video = YVideoInfo.fromMediaItem(DefaultMediaItem("v1", DefaultSource("https://video.example/v1.m3u8", "vod")))

        // An ad plays and ticks: nothing is counted for the video.
        manager.startingVideoPlayback(video, true, 0)
        manager.onPlaying()
        // A tick at 1000 ms of a 15000 ms ad, which is expected to add nothing to the watched
        // count or to v1's seconds.
        manager.onPlayTimeChanged(1000, 15000)
        assertEquals(0, tracker.videosWatched)
        assertEquals(0L, tracker.getSecondsWatched("v1"))

        // The content plays: it is watched, and each tick adds a second.
        manager.startingVideoPlayback(video, false, 0)
        manager.onPlaying()
        // Ticks at 1000 and 2000 ms of a 60000 ms video leave 2 seconds for v1 in the tracker.
        manager.onPlayTimeChanged(1000, 60000)
        manager.onPlayTimeChanged(2000, 60000)
        manager.onPaused()
        // Pause and then completion: the content counts as one video watched, and the earlier ad
        // does not count at all.
        manager.onPlayComplete()
        assertEquals(1, tracker.videosWatched)
        assertEquals(2L, tracker.getSecondsWatched("v1"))

        // The default feature config has comScore off, so no comScore event went out.
        assertTrue(comScore.sentEvents.isEmpty())
    }
}
