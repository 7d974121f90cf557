/*
 * Turns ad events found in refreshed DASH manifests into pending live break items. The refresh
 * callback hands the manifest to SourceInfoHandler, which logs the preplay events and posts the
 * real work to the main looper. There, OM state and seekability gate processing, and the first
 * preplay event stream of each period yields at most one break through createBreakItem. Breaks sit
 * in pendingBreaks in creation order, a short list of recent ids stops an event from becoming a
 * break again after it leaves that map, and removePendingUpTo trims them from the front.
 */
package com.dratemex.mobile.client.android.player;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.EventStream;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemCreatedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.OMDisabledEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Creates {@link LiveInStreamBreakItem} instances from the preplay event streams of refreshed DASH manifests
 * and keeps them as pending breaks keyed by event id.
 */
public final class LiveInStreamBreakManager implements MediaSource.SourceInfoRefreshListener {
    /* Ids of the most recently created breaks (prevents re-creating them) */
    private Deque<Long> recentEventIds = new ArrayDeque<>(); 
    /**
     * Supplies the current media item, playback and seek state and the OM flag, and receives
     * telemetry events.
     */
    final NotificationHost player;

    /* Created breaks by event id, in creation order */
    final Map<Long, LiveInStreamBreakItem> pendingBreaks = new LinkedHashMap<>();
    /* Current break; an event with its id is not turned into a new break */
    @Nullable LiveInStreamBreakItem currentBreak;
    final BreakHolder breakHolder;
    private final SourceInfoHandler sourceInfoHandler;
    /**
     * Bound to the main looper, so work posted from the refresh callback runs on the main thread
     * whatever thread delivers it; static, so all instances share it.
     */
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static int instanceCount;
    /**
     * Null until the first checkOmState call, so that first call can never report a disable.
     */
    private Boolean lastOmEnabled;

    LiveInStreamBreakManager(NotificationHost player) {
        this.player = player;
        this.breakHolder = new BreakHolder();
        this.sourceInfoHandler = new SourceInfoHandler();
    }

    /**
     * Removes pending breaks in creation order up to and including the one with the given {@code id}.
     *
     * @param id event id of the last break to remove
     */
    void removePendingUpTo(long id) {
        // Removes in insertion order up to and including the match; e.g. pending ids 10, 20, 30
        // with id 20 leave only 30. If no key matches, the map is emptied.
        Iterator<Map.Entry<Long, LiveInStreamBreakItem>> iterator = pendingBreaks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, LiveInStreamBreakItem> pendingEntry = iterator.next();
            long xid = pendingEntry.getKey();
            iterator.remove();
            if (id == xid) {
                break;
            }
        }
    }

    final boolean hasCurrentBreak() {
        return this.currentBreak != null;
    }

    /**
     * Lists the preplay events of a refreshed DASH manifest and creates breaks for them on the main thread.
     */
    final class SourceInfoHandler {

        public final void handleSourceInfo(MediaSource mediaSource, Timeline timeline, @Nullable Object manifest) {
            Log.d("LiveInStreamBreakMgr", "onSourceInfoRefreshed");

            if (manifest instanceof DashManifest) {
                DashManifest dashManifest = (DashManifest) manifest;

                final int numPeriods = dashManifest.getPeriodCount();
                Log.d("LiveInStreamBreakMgr", "PLPL onSourceInfoRefresh manifest received. Listing periods and events");

                for (int ipe = 0; ipe < numPeriods; ++ipe) {
                    com.google.android.exoplayer2.source.dash.manifest.Period period = dashManifest.getPeriod(ipe);
                    for (EventStream nextes : period.eventStreams) {
                        if ("urn:uplynk:ad-data:preplay:v2".equals(nextes.schemeIdUri)) {
                            for (EventMessage message : nextes.events) {
                                Log.d("LiveInStreamBreakMgr", "PLPL Period id =" + period.id + " event.id=" + message.id);
                            }
                        }
                    }
                }

                // Processing is deferred because break creation and pendingBreaks are main-thread
                // only; the manifest object is captured as-is for the posted task.
                mainHandler.post(() -> {
                    processOnMainThread(mediaSource, timeline, manifest);
                });

            }
        }

        private void processOnMainThread(MediaSource mediaSource, Timeline timeline, Object manifest) {
            DashManifest dashManifest = (DashManifest) manifest;
            checkMainThread();
            // Returns early while OM is disabled, but only after checkOmState has had the chance
            // to report a disable transition.
            if (!checkOmState()) {
                return;
            }
            // Once playback has begun on a non-seekable stream, no new breaks are created.
            if (player.playbackBegun && !player.isSeekable()) {
                return;
            }
            Log.d("LiveInStreamBreakMgr", "mainThreadOnSourceInfoRefreshed");

            {
                final int numPeriods = dashManifest.getPeriodCount();
                for (int ipe = 0; ipe < numPeriods; ++ipe) {
                    com.google.android.exoplayer2.source.dash.manifest.Period period = dashManifest.getPeriod(ipe);

                    for (EventStream es : period.eventStreams) {
                        if (!"urn:uplynk:ad-data:preplay:v2".equals(es.schemeIdUri)) {
                            continue;
                        }
                        // Only the first preplay event stream of a period is handled
                        final EventMessage[] events = es.events;
                        // Streams with zero or several events are logged and skipped; either way
                        // the break below stops scanning this period.
                        if (events.length != 1) {
                            Log.w("LiveInStreamBreakMgr", "Expected 1 eventMessage in es.events. " +
                                    "Found: " + events.length + "es.id()=" + es.id());
                        } else {
                            final EventMessage emsg = events[0];
                            if (currentBreak == null || currentBreak.getLongId() != emsg.id) {
                                if (recentEventIds.contains(emsg.id)) {
                                    Log.d("LiveInStreamBreakMgr", "PLPL recentlyStartedIDs contains-skipping creationg of id=" + emsg.id);
                                } else {
                                    createBreakItem(emsg);
                                }
                            }
                        }
                        break;
                    }

                }
            }
        }
    }

    // Creates a breakItem and puts it in 'pendingBreaks', unless already pending or recently created.
    // pendingBreak creation (this method) is main-thread only
    void createBreakItem(EventMessage eventMessage) {
        long eventId = eventMessage.id;

        // A still-pending id is not recreated; the recent-id check after it also covers ids
        // already removed from the map.
        if (pendingBreaks.containsKey(eventId)) {
            Log.d("LiveInStreamBreakMgr", "PLPL maybeCreateLiveInStreamBreakItem: Pending already contains eventMessage.id=" + eventId);
            return;
        }
        Log.d("LiveInStreamBreakMgr", "PLPL maybeCreateLiveInStreamBreakItem: Creating since Pending does NOT contain eventMessage.id=" + eventId);

        if (recentEventIds.contains(eventId)) {
            Log.d("LiveInStreamBreakMgr", "PLPL whoops-not creating since recentlyStartedIDs contains(id)");
            return;
        }

        MediaItem curMediaItem = this.player.getCurrentMediaItem();
        // The source is null when the player has no current media item.
        Source curSource = (null != curMediaItem) ? curMediaItem.getSource() : null;
        // messageData is decoded as UTF-8 text and stored with the item, whose background parsing
        // then starts before the item becomes pending.
        String eventMsg = new String(eventMessage.messageData, StandardCharsets.UTF_8);
        // Duration comes straight from the event message in milliseconds, and the type is fixed to
        // "ad".
        LiveInStreamBreakItem liveInStreamBreakItem = new LiveInStreamBreakItem (
                new HashMap<>(),
                null,
                eventMessage.durationMs,
                "ad",
                curSource,
                eventId,
                eventMsg);
        Log.d("LiveInStreamBreakMgr", "created eventMessage.durationMs=" + eventMessage.durationMs
                + "duration() (float)=" + liveInStreamBreakItem.getDuration());

        liveInStreamBreakItem.startParsingMessageDataInBackground();

        LiveInStreamBreakItem replaced = pendingBreaks.put(eventId, liveInStreamBreakItem);
        if (replaced != null) {
            Log.d("LiveInStreamBreakMgr", "duplicate LiveInStreamBreakItem detected. Id=" + eventId);
        }
        Log.d("LiveInStreamBreakMgr", "Creating liveInStreamBreakItemCreatedEventFor id=" + liveInStreamBreakItem.getId());

        // Keeps at most six ids, newest first: with six present the oldest is dropped before the
        // new one is added, so the size goes 5 to 6 and then stays at 6.
        if (recentEventIds.size() > 5) {
            recentEventIds.removeLast();
        }
        recentEventIds. addFirst(eventId);

        // Reported once per created break, after it is pending and recorded as recent.
        this.player.reportTelemetryEvent(new LiveInStreamBreakItemCreatedEvent(liveInStreamBreakItem));
    }

    /**
     * Hands refreshed source info to the handler, which creates breaks on the main thread.
     */
    @Override
    public final void onSourceInfoRefreshed(MediaSource mediaSource,
                                            Timeline timeline, @Nullable Object manifest) {
        sourceInfoHandler.handleSourceInfo(mediaSource, timeline, manifest);
    }

    // Reports an OMDisabledEvent when OM got disabled since the last check; returns whether OM is enabled
    final boolean checkOmState() {
        boolean omStateNow  = player.isOmidEnabled();
        // Reports only on an enabled-to-disabled transition; e.g. states true then false report
        // once, while false then false, or any first call, report nothing.
        if (null != lastOmEnabled && lastOmEnabled && !omStateNow) {
            this.player.reportTelemetryEvent(new OMDisabledEvent());
        }
        lastOmEnabled = omStateNow;
        // The return value queries the player again rather than reusing omStateNow.
        return this.player.isOmidEnabled();
    }

    /**
     * Static guard: any thread other than the main looper's gets a RuntimeException.
     */
    static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("not on main thread");
        }
    }

    final class BreakHolder {
    }
}
