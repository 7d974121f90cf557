package com.yahoo.mobile.client.android.yvideosdk

import android.app.Application
import android.net.Uri
import android.os.Looper
import android.widget.FrameLayout
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener
import com.dratemex.mobile.client.android.mediaitemprovider.api.PingResponseListener
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.RecommendationsConfig
import com.dratemex.mobile.client.android.player.PlayerConfig
import com.yahoo.mobile.client.android.OathVideoAnalyticsConfig
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The video SDK as the app's start sets it up (DoublePlay's init with the app's site values, then
 * FlamingoApplication.setupVideoSdk's player analytics): a toolbox made by the SDK plays a video on
 * the media engine stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class YVideoSdkStartTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun sdkSetUpAsTheAppDoesPlaysAVideoInAToolbox() {
        val app = RuntimeEnvironment.getApplication()
        YVideoSdk.getInstance().init(app, "entertainment", -456, "smartphone-app")
        YVideoSdk.getInstance().setOathPlayerUiAnalytics(OathVideoAnalyticsConfig.builder()
                .setAppName("sample_app")
                .setHostName("analytics.video.example")
                .build())

        val stream = folder.newFile("clip.m3u8")
        stream.writeText("#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXT-X-PLAYLIST-TYPE:VOD\n" +
                "#EXTINF:2.0,\ns0.ts\n#EXTINF:2.0,\ns1.ts\n#EXTINF:2.0,\ns2.ts\n#EXT-X-ENDLIST\n")
        val toolbox = VideoController.newInstance(app)
        toolbox.initialize()
        // an item as the media item provider hands it over, with the delegate its pings go to
        val pings = mutableListOf<String>()
        val item = object : DefaultMediaItem(Uri.fromFile(stream).toString(), "m3u8") {
            override fun getMediaItemDelegate() = object : MediaItemDelegate {
                override fun getMediaItem(t: VideoAPITelemetryListener<*>?, m: MediaItem<*, *, *, *, *, *>?,
                                          l: MediaItemResponseListener<*>?): MediaItemRequest? = null
                override fun isRecommendationSupported() = false
                override fun getRecommendedMediaItems(t: VideoAPITelemetryListener<*>?, m: MediaItem<*, *, *, *, *, *>?,
                                                      l: MediaItemResponseListener<*>?, c: RecommendationsConfig?): MediaItemRequest? = null
                override fun getPingInformation(start: Long, end: Long, m: MediaItem<*, *, *, *, *, *>?, l: PingResponseListener?) {
                    pings += "$start..$end"
                }
            }
        }
        toolbox.setVideoInfo(YVideoInfo.fromMediaItem(item))
        InlineVideoPresentation(app, FrameLayout(app), "feed-content").present(toolbox)
        toolbox.setIsActive(true)          // as its presentation does once shown
        toolbox.play()
        // the playlist loads on a thread of its own: let it work while the clock runs
        for (i in 0 until 500) {
            if (pings.isNotEmpty()) break
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        val player = toolbox.getMediaPlayer()!!
        // getPositionInWindow is the position in the window (see VdmsPlayerPlaybackTest)
        assertTrue("position " + player.positionInWindow, player.positionInWindow >= 2000)
        assertEquals("the stream start ping", listOf("0..0"), pings)
    }

    @Test
    fun aToolboxLeavesTheDefaultPlayerConfigOfOtherPlayersAsItIs() {
        val app = RuntimeEnvironment.getApplication()
        YVideoSdk.getInstance().init(app, "entertainment", -456, "smartphone-app")
        VideoController.newInstance(app)
        // the video SDK's remote config caches DRM keys by default; a player of the player
        // library alone (PlayerConfig.DEFAULT) does not
        assertFalse(PlayerConfig.DEFAULT.allowCellular)
    }
}
