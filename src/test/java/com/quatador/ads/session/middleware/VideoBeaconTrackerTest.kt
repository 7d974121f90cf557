/*
 * Drives VideoBeaconTracker through handleAction with hand-built AdState snapshots and records
 * each beacon it sends through its send listener, then checks the beacon names in order and chosen
 * parameters. The fixture builds one slot, id 0, whose Creative lists group 7, and group 7 holds
 * the keys of the items map, so each test varies only the slot result, the playback flags and the
 * items. JUnit makes a new instance for each test method, so the beacon list and the tracker start
 * empty every time.
 */
package com.quatador.ads.session.middleware

import com.quatador.player.events.BeaconListener
import com.video.player.ads.vast.Actions
import com.video.player.ads.vast.model.AdGroup
import com.video.player.ads.vast.model.AdInfo
import com.video.player.ads.vast.model.AdPlayback
import com.video.player.ads.vast.model.AdState
import com.video.player.ads.vast.model.BaseUrl
import com.video.player.ads.vast.model.Creative
import com.video.player.ads.vast.model.ErrorCode
import com.video.player.ads.vast.model.InlineAd
import com.video.player.ads.vast.model.MediaSlot
import com.video.player.ads.vast.model.SlotResult
import com.video.player.ads.vast.model.TrackingEvents
import com.video.player.ads.vast.model.response.AdTrackingBlock
import com.video.player.ads.vast.model.response.VrmResponse
import org.junit.Assert.assertEquals
import org.junit.Test

class VideoBeaconTrackerTest {
    /**
     * Every beacon in send order, as name and parameters; the assertions read the order of the
     * names and single parameters by index.
     */
    private val beacons = mutableListOf<Pair<String, Map<String, String>>>()
    /**
     * The listener only appends to beacons, so each tracker output is captured in the order it is
     * sent.
     */
    private val tracker = VideoBeaconTracker().apply {
        send = object : BeaconListener {
            override fun onBeacon(beaconName: String, params: Map<String, String>) { beacons += beaconName to params }
        }
    }
    private val source = MediaSlot.ItemSource.ItemSourceUrl("http://127.0.0.1/vast.xml")
    /**
     * A media item with itemId w1 and vendor net1 on a URL source; the completion test expects
     * these back as plcid, ntwk and medS "url".
     */
    private val media = MediaSlot.VastMediaFile("w1", source, "adsys", "net1", "blob1", null, null, null, 0,
            emptyList(), InlineAd(1, "adsys", "a1", null, emptyList(), TrackingEvents(), 30, null, emptyList(), emptyList(), null),
            10L, 20L, null)
    /**
     * An error item with ErrorCode.TIMEOUT and vendor net2; its adsys position is null, unlike
     * media's "adsys".
     */
    private val error = MediaSlot.VastError("w2", source, null, "net2", "blob2", null, null, null, 1, ErrorCode.TIMEOUT, 10L, 30L, null)

    /**
     * Slot 0's result and playback are keyed by the same id as its Creative, and group 7 takes
     * items.keys in map order, so passing a different items map changes which items the slot
     * resolves to. By default key 5 maps to media.
     */
    private fun state(result: SlotResult, playback: AdPlayback = AdPlayback(), items: Map<Int, MediaSlot> = mapOf(5 to media)) = AdState(
            AdInfo("pkg", "space", "idfa", null, "{}", null, null, BaseUrl("http://t", "http://a"), false, true, true, 1, 2, 3, 4),
            VrmResponse.AdDetailsSnapshot("5.0", "AVAIL", AdTrackingBlock(emptyList())),
            slotsIds = listOf(0),
            slotById = mapOf(0 to Creative(1, "g1", null, "PREROLL", null, listOf(7))),
            groupById = mapOf(7 to AdGroup(items.keys.toList())),
            itemById = items,
            resultBySlotId = mapOf(0 to result),
            adPlaybackBySlotId = mapOf(0 to playback))

    @Test
    fun finishedAdSendsOneCompletionBeacon() {
        // The slot's result points at item 5, and its playback is already marked finished.
        val finished = state(SlotResult.AdReference(5), AdPlayback(finished = true))
        tracker.handleAction(Actions.FetchEvent(finished.vrmResponse), finished)
        // Two pauses after the fetch: the single expected ad_comp shows completion is reported
        // once, not again on the repeated event.
        tracker.handleAction(Actions.PauseEvent(0), finished)
        tracker.handleAction(Actions.PauseEvent(0), finished)

        assertEquals(listOf("ad_comp"), beacons.map { it.first })
        val params = beacons[0].second
        assertEquals("net1", params["ntwk"])
        assertEquals("url", params["medS"])
        assertEquals("1", params["pos"])
        assertEquals("5.0", params["vrmver"])
        assertEquals("w1", params["plcid"])
    }

    @Test
    fun slotThatEndsInErrorsReportsTheLastErrorAndTheOthersAsFailedCalls() {
        // Stored under key 4, so group 7 lists it before item 5, with its own itemId, vendor and
        // NO_ADS code.
        val earlier = error.copy(itemId = "w0", vendor = "net0", errorCode = ErrorCode.NO_ADS)
        val failed = state(SlotResult.ErrorSlotResult(ErrorCode.TIMEOUT), items = mapOf(4 to earlier, 5 to error))
        // The action carries the very result the state holds, read back through slotResults.
        tracker.handleAction(Actions.ResultAction(0, failed.slotResults.getValue(0)), failed)

        // One ad_oppty carrying the last error's vendor net2, then ad_callf for the earlier error,
        // then ad_call for the last one.
        assertEquals(listOf("ad_oppty", "ad_callf", "ad_call"), beacons.map { it.first })
        assertEquals("net2", beacons[0].second["ntwk"])
        assertEquals("303", beacons[1].second["r_code"])
        assertEquals("301", beacons[2].second["r_code"])
        // The error item was built with null where media has adsys, and the ad_call beacon has no
        // ad_sys key.
        assertEquals(null, beacons[2].second["ad_sys"])
    }
}
