/*
 * Feeds hand-written SAPI JSON through Gson into the response class and reads back the media item
 * list it builds. The list follows the order of the mediaObj entries. The entry for the requested
 * item is written into that same object, and the other entries become new items. Cases cover type
 * and format mapping, a failed status, and responses with no media objects.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.google.gson.Gson;
import com.quatador.flamingo.watch.screen.WatchTestSupport;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Parsing a SAPI response into media items: the requested item is filled in place, other objects
 * become new items, a failed status keeps only the status, and the first stream makes the source.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SapiMediaItemResponseTest {

    @Before
    public void sdkConfigured() {
        // Starts the video service before each test, as the preroll tests do.
        WatchTestSupport.INSTANCE.startVideoService(RuntimeEnvironment.getApplication());
    }

    private static List<SapiMediaItem> parse(String json, SapiMediaItem requested) {
        return new Gson().fromJson(json, SapiMediaItemResponse.class).getMediaItemList(requested, null);
    }

    private static SapiMediaItem item(String id) {
        SapiMediaItem item = new SapiMediaItem();
        item.setMediaItemIdentifier(SapiMediaItemIdentifier.builder().id(id).build());
        return item;
    }

    @Test
    public void requestedItemIsFilledAndOthersAreNew() {
        SapiMediaItem requested = item("a");
        // Two objects. "a" has status 100 and an mp4 stream that is not live. "b" has no status
        // and a live m3u8 stream in dvr mode.
        List<SapiMediaItem> items = parse("{\"query\":{\"results\":{\"mediaObj\":["
                + "{\"id\":\"a\",\"status\":{\"code\":\"100\"},\"meta\":{\"title\":\"Fish &amp; <b>Chips</b>\","
                + "\"description\":\"d\",\"duration\":90},"
                + "\"streams\":[{\"host\":\"https://cdn.example\",\"path\":\"/a.mp4\",\"format\":\"mp4\",\"live\":false}]},"
                + "{\"id\":\"b\",\"meta\":{\"title\":\"B\",\"description\":\"\"},"
                + "\"streams\":[{\"host\":\"https://cdn.example\",\"path\":\"/b.m3u8\",\"format\":\"m3u8\",\"live\":true,\"rcmode\":\"dvr\"}]}]}}}",
                requested);

        assertEquals(2, items.size());
        SapiMediaItem a = items.get(0);
        assertSame(requested, a);
        // "Fish &amp; <b>Chips</b>" becomes "Fish & Chips": the entity is decoded and the bold
        // tags removed.
        assertEquals("Fish & Chips", a.getMetaData().getTitle());
        assertEquals("https://cdn.example/a.mp4", a.getSource().getStreamingUrl());
        assertEquals("mp4", a.getSource().getContentType());
        // live false gives the type vod, and with no rcmode the mode reads none.
        assertEquals("vod", a.getType());
        assertEquals("none", a.getRcMode());

        // no status is parsed like "100"
        SapiMediaItem b = items.get(1);
        assertNotSame(requested, b);
        assertEquals("b", b.getMediaItemIdentifier().getId());
        // Format m3u8 is reported as content type hls, live true gives liveEvent, and rcmode dvr
        // is kept as given.
        assertEquals("hls", b.getSource().getContentType());
        assertEquals("liveEvent", b.getType());
        assertEquals("dvr", b.getRcMode());
    }

    @Test
    public void failedStatusKeepsOnlyTheStatus() {
        List<SapiMediaItem> items = parse("{\"query\":{\"results\":{\"mediaObj\":["
                + "{\"id\":\"x\",\"status\":{\"code\":\"404\",\"msg\":\"Video not found\"},\"meta\":{\"title\":\"T\"},"
                + "\"streams\":[{\"host\":\"h\",\"path\":\"/p\",\"format\":\"mp4\"}]}]}}}", null);

        assertEquals(1, items.size());
        assertEquals("404", items.get(0).getStatusCode());
        assertEquals("Video not found", items.get(0).getStatusMessage());
        // The 404 entry carries a title and a stream in the JSON, yet both source and metadata
        // stay null; only the code and message are kept.
        assertNull(items.get(0).getSource());
        assertNull(items.get(0).getMetaData());
    }

    @Test
    public void responseWithoutMediaObjectsGivesNoItems() {
        // Both an empty mediaObj array and a document with no query at all give an empty list.
        assertTrue(parse("{\"query\":{\"results\":{\"mediaObj\":[]}}}", null).isEmpty());
        assertTrue(parse("{}", null).isEmpty());
    }
}
