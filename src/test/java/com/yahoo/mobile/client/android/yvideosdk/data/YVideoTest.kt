/*
 * Checks two rules of YVideo: when two videos count as the same one, and what building a video
 * does to its title, its isrc and an event type the builder does not know.
 */
package com.yahoo.mobile.client.android.yvideosdk.data

import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultSource
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class YVideoTest {

    /**
     * Builds a video the way an item from the media item provider becomes one:
     * YVideoInfo.fromMediaItem wraps a DefaultMediaItem that has an id and a source URL, and
     * yVideo takes the video out of that info.
     */
    private fun sapiVideo(id: String, url: String) =
        YVideoInfo.fromMediaItem(DefaultMediaItem(id, DefaultSource(url, "vod"))).yVideo

    @Test
    fun aVideoIsTheSameByIdOrByStreamingUrl() {
        val video = sapiVideo("v1", "https://video.example/v1.m3u8")

        // The same id with a different URL still matches, so a shared id is enough.
        assertTrue(video.isSameVideoAs(sapiVideo("v1", "https://cdn.example/elsewhere.m3u8")))
        // A video made from a bare URL, with no id, matches by its streaming URL alone.
        assertTrue(video.isSameVideoAs(YVideoInfo.fromUrl("https://video.example/v1.m3u8", 1).yVideo))
        assertFalse(video.isSameVideoAs(sapiVideo("v2", "https://video.example/v2.m3u8")))
        // Videos without id or URL never match another one, nor does a missing video.
        val blank = YVideo.builder().build()
        assertFalse(blank.isSameVideoAs(YVideo.builder().build()))
        // The same instance is expected to match itself even with no id and no URL.
        assertTrue(blank.isSameVideoAs(blank))
        assertFalse(video.isSameVideoAs(null))
    }

    @Test
    fun buildingCleansTheTitleAndRejectsAnUnknownEventType() {
        // The carriage return and line feed are dropped, not replaced by a space, and an isrc that
        // was never set reads as an empty string rather than null.
        val video = YVideo.builder().title("Line1\r\nLine2").build()
        assertEquals("Line1Line2", video.title)
        assertEquals("", video.isrc)

        var rejected = false
        // Only IllegalStateException sets rejected; any other exception from build would fail the
        // test instead.
        try {
            YVideo.builder().eventType(7).build()
        } catch (e: IllegalStateException) {
            rejected = true
        }
        assertTrue(rejected)
    }
}
