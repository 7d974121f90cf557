/*
 * Builds a store with the real middleware chain against the stub backend and collects every URL
 * that AdPixelTracker sends, then drives player events to check which pixels go out and how often.
 * fetchedPreroll fetches the VRM body, wires the middleware around the store, dispatches Fetch and
 * polls until the preroll is parsed. Each test clears the collected URLs between phases, so each
 * assertion sees only the pixels of that phase. The last test skips the store and calls
 * handleAction directly on a hand-built state.
 */
package com.video.player.ads.vast.middleware.pixel

import android.os.Handler
import android.os.Looper
import com.g.a.b.a.c.VastParser
import com.g.a.b.a.c.VrmResponseParser
import com.g.vrm.reducer.StateReducer
import com.lannetra.sdk.services.AsyncService
import com.lannetra.sdk.services.CacheBuster
import com.lannetra.sdk.services.TimeService
import com.taldenex.core.ads.sdk.middleware.lifecycle.AdReducer
import com.taldenex.core.ads.sdk.middleware.lifecycle.ParseMiddleware
import com.taldenex.core.ads.sdk.middleware.lifecycle.SessionCursorMiddleware
import com.video.player.ads.vast.Actions
import com.video.player.ads.vast.http.HttpService
import com.video.player.ads.vast.model.AdInfo
import com.video.player.ads.vast.model.AdSource
import com.video.player.ads.vast.model.AdState
import com.video.player.ads.vast.model.BaseUrl
import com.video.player.ads.vast.model.Creative
import com.video.player.ads.vast.model.ErrorCode
import com.video.player.ads.vast.model.MediaSlot
import com.video.player.store.Action
import com.video.player.store.Store
import com.video.player.store.applyMiddleware
import com.video.player.store.createStore
import com.video.player.store.middleware.CompositeMiddleware
import com.video.player.store.middleware.HandlerMiddleware
import com.video.player.store.middleware.ObserverMiddleware
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.StubBackend

/**
 * The pixel tracker on the preroll that the stand-in ad server answers: its VRM response points at
 * a wrapper VAST, which leads to the inline VAST with the media and the tracking URLs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdPixelTrackerTest {

    /**
     * Every URL the tracker hands to its sender, in the order sent.
     */
    private val sent = mutableListOf<String>()

    /**
     * The VRM JSON is the fifth argument; the two base URLs are the tracking and ad prefixes that
     * the pixels are checked against.
     */
    private fun info(vrm: String) = AdInfo("app", "space-1", "idfa-1", "1.0", vrm, "session-1", "uuid-1",
        BaseUrl("https://video-api.example/ads/trk", "https://video-api.example/ads/ad"), false, true, true, 500, 2500, 10000, 5)

    /**
     * Runs the actions through the store in order, then drains the main looper so work posted to
     * the handler has sent its pixels before the caller asserts.
     */
    private fun dispatch(store: Store<AdState>, vararg actions: Action) {
        actions.forEach { store(it) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The stand-in ad server's preroll, fetched and parsed through the whole middleware chain. */
    private fun fetchedPreroll(): Store<AdState> {
        // Started before the VRM fetch below, which needs the backend to answer.
        StubBackend.ensureStarted()
        // The identity lambda returns the fetched body unchanged, to be placed in AdInfo.
        val vrm = HttpService().fetch("https://video-api.example/ads/vrm/preroll.json") { it }
        // applyMiddleware returns an enhancer over createStore; the resulting store reduces with
        // StateReducer::reduce from a state that already holds the VRM body.
        val store = applyMiddleware<AdState>(
            HandlerMiddleware(Handler(Looper.getMainLooper())),
            ObserverMiddleware(AdPixelTracker({ sent += it }, CacheBuster(), TimeService())),
            CompositeMiddleware(
                AdReducer(HttpService(), TimeService(), AsyncService(), VastParser()),
                ParseMiddleware(VrmResponseParser()),
                SessionCursorMiddleware())
        )(::createStore)(StateReducer::reduce, AdState(info(vrm)))
        store(Action.Fetch)
        // Up to 300 rounds of idling plus 10 ms sleeps, about 3 s, so work outside the looper can
        // progress; the loop stops once slots exist and the group cursor is back to EmptySource.
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (store.state.slotsIds.isNotEmpty() && store.state.groupCursor == AdSource.EmptySource) break
            Thread.sleep(10)
        }
        // Returned even if the loop ran out, in which case the tests' assertions fail.
        return store
    }

    @Test
    fun thePrerollFromTheAdServerSendsItsPixelsAndTheVastUrlsOfInlineAndWrapperOnce() {
        val store = fetchedPreroll()
        // Item 0 is the inline VAST reached through the wrapper; its media URL shows both hops
        // were parsed.
        val item = store.state.itemById[0] as MediaSlot.VastMediaFile
        assertEquals("https://video-api.example/ads/media/spring-sale.mp4", item.linear.mediaUrl)

        // The item's request (tracking and ad URL), the preroll pixel of the response, then the
        // item's request result, win and loaded.
        assertEquals(sent.joinToString("\n"), 6, sent.size)
        // Only prefixes are checked, since the rest of each URL holds values that vary between
        // runs.
        assertTrue(sent[0], sent[0].startsWith("https://video-api.example/ads/trk/idfa-1/stand-in+ad+server/req-preroll-1/url/preroll/"))
        assertTrue(sent[1], sent[1].startsWith("https://video-api.example/ads/ad/idfa-1/"))
        assertTrue(sent[2], sent[2].startsWith("https://video-api.example/ads/trk/idfa-1/stand-in+ad+server/req-preroll-1/preroll//content-shows/"))
        // The last three are matched by their result segment, so they must come in the order yes,
        // win, loaded.
        assertEquals(listOf("/yes/", "/win/", "/loaded/"), sent.drop(3).map { Regex("/(yes|win|loaded)/").find(it)?.value })

        sent.clear()
        // AdSize first gives the item a size; two TrackingEvents still yield only the inline and
        // wrapper click once each.
        dispatch(store, Actions.AdSize(0, 640, 360), Actions.TrackingEvent(0), Actions.TrackingEvent(0))
        assertEquals(listOf("https://video-api.example/ads/trk/click", "https://video-api.example/ads/trk/wrapper-click"), sent)

        sent.clear()
        // 2.1 of 4 s reaches the midpoint: both quartiles go out in one event; 3.2 s adds the third.
        dispatch(store, Actions.QuartileProgressEvent(0, 2_100), Actions.QuartileProgressEvent(0, 3_200),
            Actions.QuartileProgressEvent(0, 3_200))
        // Filtering on the trk/q prefix keeps only the VAST quartile URLs, in order; the repeated
        // 3.2 s event adds no second q3.
        assertEquals(listOf("https://video-api.example/ads/trk/q1", "https://video-api.example/ads/trk/q2", "https://video-api.example/ads/trk/q3"),
            sent.filter { it.startsWith("https://video-api.example/ads/trk/q") })
        // The VAST URLs end in q1 to q3 without a trailing slash, so this regex counts only URLs
        // with a /q1/-style segment: one per quartile, in order.
        assertEquals(listOf("q1", "q2", "q3"), sent.mapNotNull { Regex("/(q[1-3])/").find(it)?.groupValues?.get(1) })

        sent.clear()
        // The repeated CompleteEvent must add nothing: complete and wrapper-complete once each,
        // and one finished pixel.
        dispatch(store, Actions.CompleteEvent(0), Actions.CompleteEvent(0))
        assertEquals(listOf("https://video-api.example/ads/trk/complete", "https://video-api.example/ads/trk/wrapper-complete"),
            sent.filter { it.endsWith("complete") })
        assertEquals(1, sent.count { it.contains("/finished/") })
        // The time pixel: played (the ad was never started here) and the ad's 4 s.
        assertEquals(1, sent.count { it.contains("/0.0/") && it.contains("/4.0/") })
    }

    @Test
    fun theTimePixelOfAnAdPlayedToTheEndWithoutAPauseCountsItsPlay() {
        val store = fetchedPreroll()
        // PlayEvent after AdSize marks the ad as started, so the time pixel measures time that
        // really passed.
        dispatch(store, Actions.AdSize(0, 640, 360), Actions.PlayEvent(0))
        // 300 ms of wall time pass, so the reported played time cannot be 0.
        Thread.sleep(300)
        // Drops the pixels of setup and play, leaving only those sent on completion.
        sent.clear()
        dispatch(store, Actions.CompleteEvent(0))

        // The ad played for at least 0.3 s of its 4 s, so the time pixel does not report 0.
        val timePixel = sent.single { it.contains("/4.0/") }
        // single above throws unless exactly one URL carries /4.0/; that one must not also carry
        // /0.0/.
        assertFalse(timePixel, timePixel.contains("/0.0/"))
    }

    @Test
    fun aTimedOutItemIsReportedAsTimeoutWithTheRequestTimeoutAndOnlyTheFirstResultOfAnItemIsSent() {
        // One group g with one Preroll item and no ads gives the tracker the request id and group
        // its URLs are built from.
        val snapshot = VrmResponseParser()("""{"vrmVersion":"7","adType":"AVAIL","requestId":"r","groups":[{"id":"g","items":[{"type":"Preroll","ads":[]}]}]}""")
        val source = MediaSlot.ItemSource.ItemSourceUrl("https://video-api.example/ads/vast/inline.xml")
        // Each error item runs from 1000 to 1400 ms, so 1400 − 1000 = 400 is the time the URLs
        // report.
        fun error(code: ErrorCode) = MediaSlot.VastError("w", source, "S", null, null, null, null, null, 0, code, 1_000, 1_400, null)
        // Slot 0 is a Creative in group g listing item 0; item 0 failed with TIMEOUT and item 1
        // with FETCHING.
        val state = AdState(info("{}"), vrmResponse = snapshot,
            slotById = mapOf(0 to Creative(1, "g", null, "Preroll", null, listOf(0))),
            itemById = mapOf(0 to error(ErrorCode.TIMEOUT), 1 to error(ErrorCode.FETCHING)))
        // Called directly, without a store or looper, so each handleAction sends straight into
        // sent.
        val tracker = AdPixelTracker({ sent += it }, CacheBuster(), TimeService())

        tracker.handleAction(Actions.MediaErrorEvent(0, 0, ErrorCode.TIMEOUT, 1_400), state)
        // The repeat for item 0 sends nothing, since only an item's first result goes out.
        tracker.handleAction(Actions.MediaErrorEvent(0, 0, ErrorCode.TIMEOUT, 1_400), state)
        // Item 1's FETCHING error is reported as no, without the 2500 that a timeout carries.
        tracker.handleAction(Actions.MediaErrorEvent(1, 0, ErrorCode.FETCHING, 1_400), state)

        assertEquals(2, sent.size)
        // 400 is the item's elapsed time and 2500 is AdInfo's hardTimeout, reported as the request
        // timeout.
        assertTrue(sent[0], sent[0].contains("/url/preroll/timeout//400//2500/0/"))
        assertTrue(sent[1], sent[1].contains("/url/preroll/no//400///0/"))
    }
}
