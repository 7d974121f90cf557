/*
 * Feeds StreamMuxer.mergeAdsAndData with hand-made SourceHandlers whose StreamControllers hold
 * fixed item lists, then checks the merged order and how a MuxerSession hands it out. Each handler
 * is built from a MuxerRequestConfig with priority, start position and interval, and loads its
 * items with fetchItems before merging. The tests show sources of one priority taking turns, a
 * lower-priority group following, a duplicate contentId being dropped and ads spaced by start and
 * interval; the session's pickCount and nextPagePickup decide whether pickNext returns the next
 * page or the stream so far.
 */
package com.quatador.doubleplay.muxer

import com.quatador.doubleplay.muxer.config.MuxerRequestConfig
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.muxer.interfaces.StreamConfig
import com.quatador.doubleplay.muxer.interfaces.StreamController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StreamMuxerTest {

    /**
     * contentId defaults to id; handler strips -dup from it, so an item such as a2-dup shares
     * contentId a2 with another source's item.
     */
    private class Item(override val id: String, override val contentId: String = id) : Identifiable {
        override var streamId: String? = null
        override val type: String = "STORY"
        override fun setStreamName(streamName: String?) {}
    }

    /**
     * A fixed StreamController: only config, items, position and isLoading carry values, and every
     * other member does nothing or returns a constant.
     */
    private class Source(override val config: StreamConfig, override val items: List<Identifiable>,
                         override val position: Int, override val isLoading: Boolean = false) : StreamController {
        override fun setRequest(request: SourceHandler) {}
        override suspend fun checkAvailability() = true
        override fun reset() {}
        override suspend fun refresh() {}
        override val isEnabled = false
        override fun release() {}
        override fun start() {}
        override val isActive = false
    }

    /**
     * Builds a handler at the given priority, start and interval, and calls fetchItems so its
     * items are in place before merging.
     */
    private fun handler(streamId: String, priority: Int, start: Int, interval: Int, position: Int,
                        vararg ids: String, isAd: Boolean = false): SourceHandler {
        val config = MuxerRequestConfig(streamId = streamId, isSponsoredStream = false, priority = priority,
                startPosition = start, interval = interval)
        return SourceHandler(Source(config, ids.map { Item(it, it.removeSuffix("-dup")) }, position, isAd))
                .apply { fetchItems() }
    }

    /**
     * pickCount is the page size for pickNext; nextPagePickup chooses between handing out
     * successive pages and the whole stream so far.
     */
    private fun session(pageSize: Int, nextPage: Boolean) =
            MuxerSession(Any(), pickCount = pageSize, nextPagePickup = nextPage)

    @Test
    fun sourcesOfOnePriorityAlternateDuplicatesAreDroppedAndAdsKeepTheirSpacing() {
        // news and sports share priority 1; ads sit at priority 0 with start 2 and interval 2.
        val news = handler("900", 1, 0, 0, 1, "a1", "a2", "a3")
        val sports = handler("600", 1, 0, 0, 2, "b1", "a2-dup", "b3")
        val ads = handler("1000", 0, 2, 2, 3, "ad1", "ad2", isAd = true)
        // Trace: a1 and b1 alternate, ad1 takes slot 2 as its start, a2 and a3 follow from news,
        // ad2 lands at slot 5 so two stories lie between the ads, and b3 ends the list.
        val muxed = StreamMuxer().mergeAdsAndData(arrayListOf(news, sports), arrayListOf(ads),
                session(0, false), true, true)

        // the dropped duplicate still used sports' turn, so news fills that slot
        assertEquals(listOf("a1", "b1", "ad1", "a2", "a3", "ad2", "b3"), muxed.map { it.id })
    }

    @Test
    fun aLowerPriorityGroupFollowsTheFirstOne() {
        // Priority 1 comes before priority 2, so all of first precedes any of second, with no
        // alternation.
        val first = handler("900", 1, 0, 0, 1, "a1", "a2")
        val second = handler("700", 2, 0, 0, 2, "c1", "c2")
        val muxed = StreamMuxer().mergeAdsAndData(arrayListOf(first, second), arrayListOf(),
                session(0, false), true, true)

        assertEquals(listOf("a1", "a2", "c1", "c2"), muxed.map { it.id })
    }

    @Test
    fun pagesAreHandedOutOneAtATimeUntilTheStreamIsUsedUp() {
        // Page size 2 with next-page pickup.
        val muxer = session(2, true)
        StreamMuxer().mergeAdsAndData(arrayListOf(handler("900", 1, 0, 0, 1, "a1", "a2", "a3")), arrayListOf(),
                muxer, true, true)

        assertEquals(listOf("a1", "a2"), muxer.pickNext().map { it.id })
        assertTrue(muxer.hasMorePicks())
        // Only a3 is left for the second pick; hasMorePicks turns false once all three are handed
        // out, while getStreams(true) still returns the full merged list.
        assertEquals(listOf("a3"), muxer.pickNext().map { it.id })
        assertFalse(muxer.hasMorePicks())
        assertEquals(listOf("a1", "a2", "a3"), muxer.getStreams(true).map { it.id })
    }

    @Test
    fun withoutNextPagePickupEachPickReturnsTheWholeStreamSoFar() {
        // Same stream without next-page pickup: the first pick gives two items, the second returns
        // all three from the start rather than only a3.
        val muxer = session(2, false)
        StreamMuxer().mergeAdsAndData(arrayListOf(handler("900", 1, 0, 0, 1, "a1", "a2", "a3")), arrayListOf(),
                muxer, true, true)

        assertEquals(listOf("a1", "a2"), muxer.pickNext().map { it.id })
        assertEquals(listOf("a1", "a2", "a3"), muxer.pickNext().map { it.id })
    }
}
