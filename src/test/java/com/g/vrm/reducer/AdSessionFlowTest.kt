/*
 * Runs a whole ad session through the store. The VRM JSON holds one preroll item whose wrapper
 * carries VAST markup, and dispatching Fetch starts the session. The middleware chain then parses
 * the response, loads the slot, resolves the VAST and records the slot result. A local HTTP server
 * on the loopback address answers the wrapper tests. Each test reads the finished state by slot
 * id: result, chosen item, media files and playback duration.
 */
package com.g.vrm.reducer

import android.os.Handler
import android.os.Looper
import com.g.a.b.a.c.VastParser
import com.g.a.b.a.c.VrmResponseParser
import com.google.gson.Gson
import com.lannetra.sdk.services.AsyncService
import com.lannetra.sdk.services.TimeService
import com.sun.net.httpserver.HttpServer
import com.taldenex.core.ads.sdk.middleware.lifecycle.AdReducer
import com.taldenex.core.ads.sdk.middleware.lifecycle.ParseMiddleware
import com.taldenex.core.ads.sdk.middleware.lifecycle.SessionCursorMiddleware
import com.video.player.ads.vast.http.HttpService
import com.video.player.ads.vast.model.AdInfo
import com.video.player.ads.vast.model.AdSource
import com.video.player.ads.vast.model.AdState
import com.video.player.ads.vast.model.BaseUrl
import com.video.player.ads.vast.model.ErrorCode
import com.video.player.ads.vast.model.MediaSlot
import com.video.player.ads.vast.model.SlotResult
import com.video.player.ads.vast.model.response.VrmResponse
import com.video.player.store.Action
import com.video.player.store.Store
import com.video.player.store.applyMiddleware
import com.video.player.store.createStore
import com.video.player.store.middleware.CompositeMiddleware
import com.video.player.store.middleware.HandlerMiddleware
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

/**
 * The VRM session as the SDK runs it: the response is parsed, its slot loaded, the VAST found
 * (following wrappers over HTTP) and the slot's result reported, then the session ends.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdSessionFlowTest {

    /**
     * Two media files, webm first and mp4 second, so the test can see which one the slot keeps.
     */
    private val inline = "<VAST version=\"3.0\"><Ad id=\"a1\"><InLine><AdSystem>S</AdSystem>" +
        "<Creatives><Creative><Linear><Duration>00:00:10</Duration><MediaFiles>" +
        "<MediaFile type=\"video/webm\" width=\"1\" height=\"1\">https://cdn.example/ad.webm</MediaFile>" +
        "<MediaFile type=\"video/mp4\" width=\"640\" height=\"360\">https://cdn.example/ad.mp4</MediaFile>" +
        "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>"

    /**
     * Port 0 lets the system pick a free port. Only /inline.xml has a handler, so a request for
     * /missing.xml gets an error status from the JDK server.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/inline.xml") { exchange ->
            val body = inline.toByteArray()
            // The content length is the byte count of the body, sent before the body is written
            // and the stream closed.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    @After
    fun stopServer() = server.stop(0)

    private fun wrapper(url: String) = "<VAST version=\"3.0\"><Ad id=\"w\"><Wrapper><AdSystem>R</AdSystem>" +
        "<VASTAdTagURI>$url</VASTAdTagURI></Wrapper></Ad></VAST>"

    private fun session(vast: String): Store<AdState> {
        // The VAST string goes through Gson.toJson so its quotes are escaped inside the JSON. The
        // response holds one group with one Preroll item and one wrapper.
        val vrm = """{"vrmVersion":"7","adType":"AVAIL","groups":[{"id":"g","items":[
            {"title":"pre","type":"Preroll","ads":[{"wrappers":[{"id":"w0","adSystem":"S","vast":${Gson().toJson(vast)}}]}]}]}]}"""
        val info = AdInfo("app", "1", "idfa", "1.0", vrm, "s", "v", BaseUrl("https://trk.example", "https://ad.example"),
            false, false, true, 500, 2500, 10000, 5)
        // The handler middleware wraps the composite of reducer, VRM parsing and session cursor.
        // The store is built with StateReducer.reduce and the initial state, and Fetch is
        // dispatched right away.
        return applyMiddleware<AdState>(
            HandlerMiddleware(Handler(Looper.getMainLooper())),
            CompositeMiddleware(
                AdReducer(HttpService(), TimeService(), AsyncService(), VastParser()),
                ParseMiddleware(VrmResponseParser()),
                SessionCursorMiddleware())
        )(::createStore)(StateReducer::reduce, AdState(info)).also { it(Action.Fetch) }
    }

    /**
     * Runs up to 300 rounds of main-looper idling and 10 ms sleeps. It stops once slots exist and
     * the group cursor is EmptySource; otherwise it simply returns and the assertions fail.
     */
    private fun runUntilEnded(store: Store<AdState>) {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (store.state.slotsIds.isNotEmpty() && store.state.groupCursor == AdSource.EmptySource) return
            Thread.sleep(10)
        }
    }

    @Test
    fun anInlineAdInTheResponseFillsItsSlotWithItsMp4File() {
        val store = session(inline)
        runUntilEnded(store)

        assertEquals(SlotResult.AdReference(0), store.state.resultBySlotId[0])
        val item = store.state.itemById[0] as MediaSlot.VastMediaFile
        // Only the mp4 file is kept; the webm one is dropped.
        assertEquals(listOf("https://cdn.example/ad.mp4"), item.media.mediaFiles.map { it.url })
        // Duration 00:00:10 is stored as 10,000 ms.
        assertEquals(10_000L, store.state.adPlaybackBySlotId[0]!!.duration)
    }

    @Test
    fun aWrapperIsFollowedToTheInlineAdItPointsAt() {
        val store = session(wrapper("http://127.0.0.1:${server.address.port}/inline.xml"))
        runUntilEnded(store)

        assertEquals(SlotResult.AdReference(0), store.state.resultBySlotId[0])
        val item = store.state.itemById[0] as MediaSlot.VastMediaFile
        // The followed wrapper's URL is recorded on the item, and the ad id comes from the inline
        // ad the server returned.
        assertEquals(listOf("http://127.0.0.1:${server.address.port}/inline.xml"), item.wrappers.map { it.wrapperUrl })
        assertEquals("a1", item.media.adId)
    }

    @Test
    fun aWrapperThatCannotBeFetchedEndsTheSlotWithNoAds() {
        val store = session(wrapper("http://127.0.0.1:${server.address.port}/missing.xml"))
        runUntilEnded(store)

        // The item for slot 0 records FETCHING, while the slot as a whole reports NO_ADS.
        assertEquals(ErrorCode.FETCHING, (store.state.itemById[0] as MediaSlot.VastError).errorCode)
        assertEquals(SlotResult.ErrorSlotResult(ErrorCode.NO_ADS), store.state.resultBySlotId[0])
    }

    @Test
    fun aResponseWhoseFieldsHoldAnotherJsonTypeIsReadAsNoResult() {
        val parse = VrmResponseParser()
        // groups given as an object instead of an array, or vrmVersion given as an object instead
        // of a string, are each read as NoResult.
        assertEquals(VrmResponse.NoResult, parse("""{"vrmVersion":"7","adType":"AVAIL","groups":{"id":"g"}}"""))
        assertEquals(VrmResponse.NoResult, parse("""{"vrmVersion":{"v":"7"},"adType":"AVAIL","groups":[]}"""))
    }
}
