/*
 * Plays local HLS playlists written to a temporary folder through a player made by the player
 * factory, and records listener callbacks and telemetry class names in lists. The Robolectric main
 * looper stands in for time: advance moves its clock, and runUntil alternates short real sleeps
 * with looper time until a condition holds. The tests cover one episode from prepare to
 * completion, a mid-roll ad break played once at its offset, watched and deactivated marks kept
 * through a parcel, an item without a stream being dropped from the playlist, and a second prepare
 * that does not make the item play twice.
 */
package com.dratemex.mobile.client.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultSource;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.PingResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.RecommendationsConfig;
import com.dratemex.mobile.client.android.player.listeners.BufferListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Playback on the engine stand-in: an episode's HLS stream prepared, played, paused, seeked
 * and played to its end through the player that the player manager creates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VdmsPlayerPlaybackTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit makes a new instance for each test, so these lists start empty in every test.
     */
    private final List<String> events = new ArrayList<>();
    private final List<String> telemetry = new ArrayList<>();

    @Test
    public void episodePreparesPlaysPausesSeeksAndCompletes() throws Exception {
        // a 6 second VOD stream: three 2 second segments
        File playlist = folder.newFile("episode.m3u8");
        // VOD with an end-list tag, so the stream has a fixed 6 s length and a definite end.
        Files.write(playlist.toPath(), ("#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXT-X-PLAYLIST-TYPE:VOD\n"
                + "#EXTINF:2.0,\ns0.ts\n#EXTINF:2.0,\ns1.ts\n#EXTINF:2.0,\ns2.ts\n#EXT-X-ENDLIST\n")
                .getBytes(StandardCharsets.UTF_8));
        List<String> pings = new ArrayList<>();
        // Records each ping request as "start..end"; it never answers, since only the requested
        // range is checked.
        MediaItemDelegate provider = new MediaItemDelegate() {
            @Override
            public MediaItemRequest getMediaItem(VideoAPITelemetryListener telemetryListener, MediaItem mediaItem,
                                                 MediaItemResponseListener listener) {
                return null;
            }

            @Override
            public boolean isRecommendationSupported() {
                return false;
            }

            @Override
            public MediaItemRequest getRecommendedMediaItems(VideoAPITelemetryListener telemetryListener,
                                                             MediaItem mediaItem, MediaItemResponseListener listener,
                                                             RecommendationsConfig config) {
                return null;
            }

            @Override
            public void getPingInformation(long start, long end, MediaItem item, PingResponseListener listener) {
                pings.add(start + ".." + end);
            }
        };
        // Overrides the delegate so that the player's ping requests reach the recording provider
        // above.
        MediaItem item = new DefaultMediaItem(Uri.fromFile(playlist).toString(), "m3u8") {
            @Override
            public MediaItemDelegate getMediaItemDelegate() {
                return provider;
            }
        };

        VdmsPlayer player = VdmsPlayerFactory.createPlayer(RuntimeEnvironment.getApplication());
        player.addPlaybackListener(new PlaybackListener.PlaybackListenerBroadcaster() {
            @Override public void onInitialized() { events.add("initialized"); }
            @Override public void onPrepared() { events.add("prepared"); }
            @Override public void onPlaying() { events.add("playing"); }
            @Override public void onPaused() { events.add("paused"); }
            @Override public void onPlayComplete() { events.add("complete"); }
        });
        player.addBufferListener(new BufferListener.BufferListenerBroadcaster() {
            @Override public void onSeekStart(long from, long to) { events.add("seek " + to); }
            @Override public void onSeekComplete(long position) { events.add("seeked"); }
        });
        player.addTelemetryListener(new TelemetryListener() {
            @Override public void onEvent(TelemetryEvent event) { telemetry.add(event.getClass().getSimpleName()); }
        });

        player.setPlaylist(Collections.singletonList(item));
        player.seekToPosition(0, 0);           // prepare
        player.play();
        // Waits on the playing callback, because preparing and loading the playlist finish
        // asynchronously.
        runUntil(() -> events.contains("playing"));
        assertEquals(item, player.getCurrentMediaItem());
        assertEquals("the stream start ping", Collections.singletonList("0..0"), pings);
        player.setMuted(true);                 // the volume goes to 0 and back, playback goes on
        assertEquals(0f, player.getVolume(), 0f);
        player.setMuted(false);
        assertEquals(1f, player.getVolume(), 0f);

        // Lets 1.5 s of looper time pass. The check below accepts 1000 to 2000 ms because the
        // start of playback and the pause both go through the looper.
        advance(1500);
        player.pause();
        runUntil(() -> events.contains("paused"));
        long pausedAt = player.getPositionInWindow();
        assertTrue("position after 1.5 s: " + pausedAt, pausedAt >= 1000 && pausedAt <= 2000);
        // A further second of looper time must leave the paused position unchanged.
        advance(1000);
        assertEquals(pausedAt, player.getPositionInWindow());

        // 4 s into the 6 s stream, leaving 2 s to play to the end.
        player.seekToOffset(4000);
        player.play();
        runUntil(() -> events.contains("seeked"));
        runUntil(() -> events.contains("complete"));
        assertTrue(player.getCapabilities().isEnded());
        // Index comparisons check the order of the callbacks, not just that they happened.
        assertTrue(events.toString(), events.indexOf("prepared") < events.indexOf("playing"));
        assertTrue(events.toString(), events.indexOf("seek 4000") > events.indexOf("paused"));
        assertTrue(telemetry.toString(), telemetry.contains("PlayRequestedEvent")
                && telemetry.contains("PauseRequestedEvent") && telemetry.contains("SeekRequestedEvent"));

        player.destroy();
        // Destroying the player must emit PlayerReleasedEvent as its last telemetry event.
        assertEquals("PlayerReleasedEvent", telemetry.get(telemetry.size() - 1));
    }

    /**
     * Ad break scheduling: a break at 2 s with one ad of its own stream plays when the content
     * reaches 2 s, the content then resumes where it stopped, the ad is marked watched, and a
     * watched ad is not played again when the viewer seeks back before the break.
     */
    @Test
    public void breakPlaysOnceAtItsOffsetAndContentResumesThere() throws Exception {
        File content = folder.newFile("content.m3u8");
        // 6 s of content; the break at 2 s falls on the boundary between the first and second
        // segments.
        Files.write(content.toPath(), ("#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2.0,\na.ts\n#EXTINF:2.0,\nb.ts\n"
                + "#EXTINF:2.0,\nc.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
        File ad = folder.newFile("ad.m3u8");
        Files.write(ad.toPath(), "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXTINF:1.0,\nad.ts\n#EXT-X-ENDLIST\n"
                .getBytes(StandardCharsets.UTF_8));
        // A 1 s ad with its own one-segment stream.
        SapiBreakItem adItem = SapiBreakItem.builder().id("ad1").type("ad").duration(1f)
                .source(new DefaultSource(Uri.fromFile(ad).toString(), "m3u8")).build();
        // The offset 2f is in seconds, matching the 2000 to 2300 ms window where content must
        // resume.
        SapiBreak midroll = SapiBreak.builder().id("b1").startOffset(2f).active(true)
                .breakItems(Collections.singletonList(adItem)).build();
        DefaultMediaItem item = new DefaultMediaItem(Uri.fromFile(content).toString(), "m3u8") {
            @Override
            public MediaItemDelegate getMediaItemDelegate() {
                return new NoPings();
            }
        };
        item.addBreaks(Collections.singletonList(midroll));

        List<String> breaks = new ArrayList<>();
        VdmsPlayer player = VdmsPlayerFactory.createPlayer(RuntimeEnvironment.getApplication());
        player.addPlaybackListener(new PlaybackListener.PlaybackListenerBroadcaster() {
            @Override
            public void onContentChanged(int type, MediaItem mediaItem, BreakItem breakItem) {
                // Records the break item's id when a break item starts and "content" when content
                // plays again, so the count of "ad1" shows how many times the ad played.
                breaks.add(breakItem == null ? "content" : breakItem.getId());
            }

            @Override public void onPlayComplete() { events.add("complete"); }
        });
        player.setPlaylist(Collections.singletonList(item));
        player.seekToPosition(0, 0);
        player.play();

        // Waits for the break to begin, then for it to end, so the resume position is read just
        // after the ad.
        runUntil(() -> player.getCurrentBreak() != null);
        assertEquals(adItem, player.getCurrentBreak());
        runUntil(() -> player.getCurrentBreak() == null);
        long resumedAt = player.getPositionInWindow();
        // Up to 300 ms past the 2 s offset is allowed for the looper steps between the end of the
        // ad and this read.
        assertTrue("content resumed at the break: " + resumedAt, resumedAt >= 2000 && resumedAt <= 2300);
        // The group key set on the item is the watched mark.
        assertTrue("ad marked watched", adItem.hasGroupKey());

        player.seekToOffset(500);              // back before the break
        runUntil(() -> events.contains("complete"));
        // The seek back went before the break, yet "ad1" appears once, so the watched ad was
        // skipped.
        assertEquals(breaks.toString(), 1, Collections.frequency(breaks, "ad1"));
    }

    /**
     * A break item that playback marked watched or deactivated keeps its mark through a parcel
     * (the player view's saved state), so the copy's ad is not handled again.
     */
    @Test
    public void breakItemsKeepTheirWatchedOrDeactivatedMarkThroughAParcel() {
        // Built with "{}" as its metadata, which is enough for a parcel round trip.
        LiveInStreamBreakItem live = new LiveInStreamBreakItem(null, null, 10000, "ad", null, 7L, "{}");
        live.deactivate();
        SapiBreakItem watched = SapiBreakItem.builder().id("ad1").type("ad").build();
        // Gives the item the group key that the playback test above checks as the watched mark.
        watched.setGroupKey("AD_WATCHED");

        assertTrue("live item deactivated", parcelled(live).isDeactivated());
        BreakItem copy = parcelled(watched);
        assertTrue("item watched", copy.hasGroupKey() && !copy.isDeactivated());
    }

    /**
     * Writes the item to a parcel and reads a new copy back. The parcel is recycled in finally
     * even if reading fails.
     */
    private static BreakItem parcelled(BreakItem item) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(item, 0);
            // Reading starts at the current data position, which after writing is the end, so it
            // has to be reset to 0.
            parcel.setDataPosition(0);
            return parcel.readParcelable(BreakItem.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Error path of a playlist: an item without a streaming URL is reported as a non-fatal error,
     * taken out of the playlist, and the next item plays to its end.
     */
    @Test
    public void itemWithoutStreamIsSkippedAndTheNextOnePlays() throws Exception {
        File playlist = folder.newFile("next.m3u8");
        Files.write(playlist.toPath(), "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXTINF:1.0,\ns.ts\n#EXT-X-ENDLIST\n"
                .getBytes(StandardCharsets.UTF_8));
        // A source with a null URL, which is the item without a stream.
        DefaultMediaItem broken = new DefaultMediaItem("broken", new DefaultSource(null, "m3u8"));
        DefaultMediaItem next = new DefaultMediaItem(Uri.fromFile(playlist).toString(), "m3u8") {
            @Override
            public MediaItemDelegate getMediaItemDelegate() {
                return new NoPings();
            }
        };
        List<String> errors = new ArrayList<>();
        VdmsPlayer player = VdmsPlayerFactory.createPlayer(RuntimeEnvironment.getApplication());
        player.addPlaybackListener(new PlaybackListener.PlaybackListenerBroadcaster() {
            @Override
            public void onPlaybackNonFatalErrorEncountered(String errorCode, String errorMessage) {
                errors.add(errorMessage);
            }

            @Override public void onPlayComplete() { events.add("complete"); }
        });
        // The broken item comes first, so playing the second item shows that the player moved past
        // the failure.
        player.setPlaylist(java.util.Arrays.asList(broken, next));
        player.seekToPosition(0, 0);
        player.play();

        runUntil(() -> events.contains("complete"));
        // Only the playable item is left in the playlist.
        assertEquals(Collections.singletonList(next), player.getPlaylist());
        assertEquals(next, player.getCurrentMediaItem());
        // Exactly one non-fatal error, for the broken item.
        assertEquals(errors.toString(), 1, errors.size());
    }

    /**
     * A player prepared twice (the player manager prepares a new player, and the view's play
     * prepares it again while its stream still loads) plays its item once: it ends after the
     * item's 2 s, with one completed event.
     */
    @Test
    public void playerPreparedAgainPlaysItsItemOnce() throws Exception {
        File playlist = folder.newFile("twice.m3u8");
        Files.write(playlist.toPath(), "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2.0,\ns.ts\n#EXT-X-ENDLIST\n"
                .getBytes(StandardCharsets.UTF_8));
        DefaultMediaItem item = new DefaultMediaItem(Uri.fromFile(playlist).toString(), "m3u8") {
            @Override
            public MediaItemDelegate getMediaItemDelegate() {
                return new NoPings();
            }
        };
        VdmsPlayer player = VdmsPlayerFactory.createPlayer(RuntimeEnvironment.getApplication());
        player.addTelemetryListener(new TelemetryListener() {
            @Override public void onEvent(TelemetryEvent event) { telemetry.add(event.getClass().getSimpleName()); }
        });
        player.setPlaylist(Collections.singletonList(item));
        player.seekToPosition(0, 0);
        // A second prepare while the first is still loading the stream.
        player.seekToPosition(0, 0);
        player.play();
        // Waits for playback and its start telemetry, so the 2.5 s below is counted from the start
        // of playback.
        runUntil(() -> player.getCapabilities().isPlaying() && telemetry.contains("VideoStartedEvent"));

        // 2.5 s is more than the item's 2 s length, so the player must have ended.
        advance(2500);
        assertTrue(player.getCapabilities().isEnded());
        // A further 2.5 s would cover a second play of the item; the count still has to be one.
        advance(2500);
        assertEquals(telemetry.toString(), 1, Collections.frequency(telemetry, "VideoCompletedEvent"));
    }

    /** A provider that answers no ping. */
    private static final class NoPings implements MediaItemDelegate {
        @Override
        public MediaItemRequest getMediaItem(VideoAPITelemetryListener telemetryListener, MediaItem mediaItem,
                                             MediaItemResponseListener listener) {
            return null;
        }

        @Override
        public boolean isRecommendationSupported() {
            return false;
        }

        @Override
        public MediaItemRequest getRecommendedMediaItems(VideoAPITelemetryListener telemetryListener,
                                                         MediaItem mediaItem, MediaItemResponseListener listener,
                                                         RecommendationsConfig config) {
            return null;
        }

        /**
         * Leaves the listener uncalled, so no ping is ever answered.
         */
        @Override
        public void getPingInformation(long start, long end, MediaItem item, PingResponseListener listener) {
        }
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due in that time.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper (and lets the playlist loader thread work) until the condition holds. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds; each sleeps 5 ms of real time so the loader thread can work, then
        // gives the looper 100 ms, up to 50 s of looper time in all.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
            advance(100);
        }
        // Checks the condition once more, so a loop that ran out of rounds fails here with a
        // message.
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
