package com.g.vrm.reducer

import android.os.Handler
import android.os.Looper
import com.g.a.b.a.c.VastParser
import com.g.a.b.a.c.VrmResponseParser
import com.lannetra.sdk.services.AsyncService
import com.lannetra.sdk.services.TimeService
import com.taldenex.core.ads.sdk.middleware.lifecycle.AdReducer
import com.taldenex.core.ads.sdk.middleware.lifecycle.ParseMiddleware
import com.video.player.ads.vast.Actions
import com.video.player.ads.vast.http.HttpService
import com.video.player.ads.vast.model.AdInfo
import com.video.player.ads.vast.model.AdSource
import com.video.player.ads.vast.model.AdState
import com.video.player.ads.vast.model.BaseUrl
import com.video.player.ads.vast.model.MediaSlot
import com.video.player.ads.vast.model.SlotResult
import com.video.player.store.Action
import com.video.player.store.applyMiddleware
import com.video.player.store.createStore
import com.video.player.store.middleware.CompositeMiddleware
import com.video.player.store.middleware.HandlerMiddleware
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdSessionFlowTest {

    private val vast = "<VAST version=\"3.0\"><Ad id=\"a1\"><InLine><AdSystem>S</AdSystem>" +
        "<Creatives><Creative><Linear><Duration>00:00:10</Duration><MediaFiles>" +
        "<MediaFile type=\"video/webm\" width=\"1\" height=\"1\">https://cdn.example/ad.webm</MediaFile>" +
        "<MediaFile type=\"video/mp4\" width=\"640\" height=\"360\">https://cdn.example/ad.mp4</MediaFile>" +
        "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>"

    private val vrm = """{"vrmVersion":"7","adType":"AVAIL","groups":[{"id":"g","items":[
        {"title":"pre","type":"Preroll","ads":[{"wrappers":[{"id":"w0","adSystem":"S","vast":${com.google.gson.Gson().toJson(vast)}}]}]}]}]}"""

    @Test
    fun aFetchedResponseIsLoadedGroupByGroupUntilItsSlotHoldsTheInlineAd() {
        val info = AdInfo("app", "1", "idfa", "1.0", vrm, "s", "v", BaseUrl("https://trk.example", "https://ad.example"),
            false, false, true, 500, 2500, 10000, 5)
        val store = applyMiddleware<AdState>(
            HandlerMiddleware(Handler(Looper.getMainLooper())),
            CompositeMiddleware(
                AdReducer(HttpService(), TimeService(), AsyncService(), VastParser()),
                ParseMiddleware(VrmResponseParser()))
        )(::createStore)(StateReducer::reduce, AdState(info))

        store(Action.Fetch)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(0), store.state.slotsIds)
        assertTrue(store.state.itemById[0] is MediaSlot.ItemWithSource)

        store(Actions.LoadSource(AdSource.LoadedSource(groupId = 0, slotId = 0, canFallback = true)))
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (store.state.resultBySlotId[0] != SlotResult.EmptySlotResult) break
            Thread.sleep(10)
        }

        assertEquals(SlotResult.AdReference(0), store.state.resultBySlotId[0])
        val item = store.state.itemById[0] as MediaSlot.VastMediaFile
        // Only the mp4 file is kept for playback.
        assertEquals(listOf("https://cdn.example/ad.mp4"), item.media.mediaFiles.map { it.url })
        assertEquals(10_000L, store.state.adPlaybackBySlotId[0]!!.duration)
    }
}
