/*
 * Turns player telemetry into Nielsen calls for the current media item. The constructor sends
 * "initialize" at once. setMediaItem selects the item and sends its metadata. onEvent maps
 * playing, progress, pause and completion events to play, playhead, stop and end calls. isMeasured
 * gates every call after "initialize". Each call is a fresh string map that send tags with its
 * name and hands to the EventListener.
 */
package com.dratemex.mobile.client.android.nielsen;

import android.content.Context;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Nielsen measurement of the content being played: turns the player's telemetry for the current
 * media item into Nielsen calls (metadata, play, playhead position once a second, stop, end) and
 * hands each one to the event listener. Ads and items without Nielsen beacons are not measured.
 */
public class NielsenAnalytics implements TelemetryListener {

    /**
     * Told of every Nielsen call, as its name ("event") and parameters.
     */
    public interface EventListener {
        void onEvent(Map<String, String> event);
    }

    /**
     * The application context, so this object never holds on to an Activity.
     */
    private final Context context;
    private final NielsenParams params;
    private final EventListener listener;
    private MediaItem mediaItem;
    private boolean disabled;
    /**
     * -1 can never be a whole-second position, so the first progress event after a new item always
     * sends a playhead, even at 0 seconds.
     */
    private long lastPlayheadSec = -1;

    public NielsenAnalytics(Context context, NielsenParams params, EventListener listener) {
        this.context = context.getApplicationContext();
        this.params = params;
        this.listener = listener;
        // "initialize" is not gated by isMeasured; it goes out as soon as the object exists, with
        // null values for any params field left unset.
        Map<String, String> init = new HashMap<>();
        init.put("appid", params.appId);
        init.put("appname", params.appName);
        init.put("appversion", params.appVersion);
        init.put("packagename", this.context.getPackageName());
        send("initialize", init);
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Takes effect on the next call. Re-enabling does not resend metadata for the item already
     * set.
     */
    public void disable(boolean disabled) {
        this.disabled = disabled;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    /**
     * Starts measuring a new item: its metadata is loaded now, the playhead starts over.
     */
    public void setMediaItem(MediaItem mediaItem) {
        // Setting null or an item without beacons stores it but sends nothing, and every later
        // event is then dropped.
        this.mediaItem = mediaItem;
        this.lastPlayheadSec = -1;
        if (isMeasured()) {
            Map<String, String> metadata = new HashMap<>();
            metadata.put("type", "content");
            metadata.put("assetid", mediaItem.getId());
            metadata.put("title", mediaItem.getTitle());
            send("loadMetadata", metadata);
        }
    }

    @Override
    public void onEvent(TelemetryEvent event) {
        // Ad playback is skipped here, so playhead and stop calls cover only content.
        if (!isMeasured() || event.isPlayingAd()) {
            return;
        }
        if (event instanceof PlayingEvent) {
            send("play", new HashMap<>());
        } else if (event instanceof VideoProgressEvent) {
            // Whole seconds, truncated: 1500 ms and 1999 ms both give 1, so only the first of them
            // sends; 2000 ms gives 2 and sends again. A backward seek to another second also
            // sends.
            long sec = ((VideoProgressEvent) event).getCurrentPositionMs() / 1000;
            if (sec != lastPlayheadSec) {
                lastPlayheadSec = sec;
                Map<String, String> playhead = new HashMap<>();
                playhead.put("position", String.valueOf(sec));
                send("setPlayheadPosition", playhead);
            }
        } else if (event instanceof PauseRequestedEvent) {
            send("stop", new HashMap<>());
        } else if (event instanceof VideoCompletedEvent) {
            send("end", new HashMap<>());
        }
    }

    private boolean isMeasured() {
        return !disabled && mediaItem != null && mediaItem.getNielsenBeacons();
    }

    /**
     * Writes the name into the caller's map under "event", overwriting any entry already using
     * that key. All callers pass a new map. With no listener, the call is built and dropped.
     */
    private void send(String name, Map<String, String> event) {
        event.put("event", name);
        if (listener != null) {
            listener.onEvent(event);
        }
    }
}
