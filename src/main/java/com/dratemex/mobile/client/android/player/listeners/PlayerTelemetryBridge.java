/*
 * Turns player callbacks into telemetry events and hands them to a TelemetryEventDecorator. Most
 * callbacks build one event, often stamped with SystemClock.elapsedRealtime() and a snapshot of
 * the player's bitrate, buffer and position, and pass it through sendEvent, which marks whether
 * the player is in a break before forwarding it. Buffer callbacks notify the decorator directly
 * before their event is sent, bitrate samples go only to the decorator, and several callbacks are
 * ignored. It implements only some of the interfaces that PlayerEventListener combines, so it is
 * not itself a PlayerEventListener.
 */
package com.dratemex.mobile.client.android.player.listeners;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Timeline;
import com.dratemex.adaptive.selection.SelectionState;
import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.analytics.events.player.BufferFinishEvent;
import com.dratemex.mobile.client.android.analytics.events.player.BufferStartEvent;
import com.dratemex.mobile.client.android.analytics.events.player.ContentChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.MetadataOutputEvent;
import com.dratemex.mobile.client.android.analytics.events.player.NetworkRequestEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerInitializedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerLoadedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerSizeAvailableEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent;
import com.dratemex.mobile.client.android.analytics.events.player.SeekCompletedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.SeekRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoAbrEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoApiEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoBitrateChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparingEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStalledEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VolumeChangedEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.NotificationHost;

import java.util.Map;

/**
 * Bridging class between {@link PlayerEventListener} and {@link TelemetryEvent}.
 */
public final class PlayerTelemetryBridge
        implements VideoAPITelemetryListener<MediaItem>, DataListener, PlaybackListener, BitrateListener, StallListener, BufferListener {
    /**
     * Receives every event built here through sendEvent, plus the direct buffer and bitrate-sample
     * calls.
     */
    private TelemetryEventDecorator telemetryDecorator;
    /**
     * Read each time an event is built, for break state, bitrate, positions, metrics and source
     * URL, so each event reflects the player as it is when the callback fires.
     */
    private NotificationHost player;

    /**
     * Constructor
     *
     * @param player the video player
     * @param telemetryDecorator the event decorator
     */
    public PlayerTelemetryBridge(NotificationHost player,
                                 TelemetryEventDecorator telemetryDecorator) {
        this.telemetryDecorator = telemetryDecorator;
        this.player = player;
    }

    /**
     * Propagate the event
     *
     * @param event the telemetry event
     */
    public void sendEvent(TelemetryEvent event) {
        // The ad flag is set here rather than in each event constructor, so every event sent
        // through this method carries the player's break state at the moment of sending.
        event.setPlayingAd(player.isInBreak());
        telemetryDecorator.onEvent(event);
    }

    @Override
    public void onInitializing() {
        // elapsedRealtime counts milliseconds since boot, including deep sleep, so these
        // timestamps stay ordered even if the wall clock is changed.
        sendEvent(new PlayerInitializedEvent(SystemClock.elapsedRealtime()));
    }

    @Override
    public void onInitialized() {
        sendEvent(new PlayerLoadedEvent(SystemClock.elapsedRealtime()));
    }

    @Override
    public void onPreparing() {
        // playWhenReady is sampled when preparing starts, not when playback begins.
        sendEvent(new VideoPreparingEvent(SystemClock.elapsedRealtime(), player.playWhenReady ));
    }

    @Override
    public void onPrepared() {
        sendEvent(new VideoPreparedEvent(SystemClock.elapsedRealtime()));
    }

    @Override
    public void onIdle() {
        // do nothing, ignore idle
    }

    @Override
    public void onPlayRequest() {
        sendEvent(new PlayRequestedEvent(SystemClock.elapsedRealtime()));
    }

    @Override
    public void onPlaying() {
        sendEvent(new PlayingEvent());
    }

    @Override
    public void onFrame() {
        // do nothing, ignore frame
    }

    @Override
    public void onPaused() {
        // Records the indicated bitrate and the bitrate index at pause time alongside the
        // timestamp.
        sendEvent(new PauseRequestedEvent(
                SystemClock.elapsedRealtime(),
                player.getIndicatedBitrate(),
                player.bitrateIndex));
    }

    @Override
    public void onPlayComplete() {
        sendEvent(new VideoCompletedEvent(SystemClock.elapsedRealtime()));
    }

    @Override
    public void onPlayInterrupted() {
        // do nothing, ignore play interrupted
    }

    @Override
    public void onPlayIncomplete() {
        sendEvent(new VideoIncompleteEvent(SystemClock.elapsedRealtime()));
    }

    @Override
    public void onSizeAvailable(long width, long height) {
        // do nothing, ignore size available
    }

    /**
     * The third constructor argument is the only difference between the two error paths: false
     * here for non-fatal, true below for fatal.
     */
    @Override
    public void onPlaybackNonFatalErrorEncountered(final String what, final String extra) {
        sendEvent(new VideoErrorEvent(what, extra, false));
    }

    @Override
    public void onPlaybackFatalErrorEncountered(final String what, final String extra) {
        sendEvent(new VideoErrorEvent(what, extra, true));
    }

    @Override
    public void onFatalErrorRetry() {
        // do nothing, ignore fatal error retry
    }

    @Override
    public void onPlaybackBegun() {
        // This is a snapshot of the player's bitrate and positions at the moment
        // playback begins.
        sendEvent(new VideoStartedEvent(SystemClock.elapsedRealtime(),
                player.getMetrics(),
                player.sourceUrl,
                player.getIndicatedBitrate(),
                player.getBufferedPosition(),
                player.getPositionInWindow()));
    }

    @Override
    public void onRenderedFirstFrame() {
        // do nothing, ignore render first frame
    }

    @Override
    public void onCachedPlaylistAvailable(boolean cached) {
        // do nothing, ignore cache playlist available
    }

    @Override
    public void onAudioChanged(final long position, final float volume, final float maxVolume) {
        // No timestamp is attached; position, volume and maxVolume go into the event unchanged.
        sendEvent(new VolumeChangedEvent(position, volume, maxVolume));
    }

    @Override
    public void onPlayerSizeAvailable(long width, long height) {
        // onSizeAvailable above is dropped, so this player size is the only size that reaches
        // telemetry.
        sendEvent(new PlayerSizeAvailableEvent(width, height));
    }

    @Override
    public void onLightRayEnabled(boolean enabled) {
        // do nothing, ignore light ray enabled
    }

    @Override
    public void onLightRayError(String error) {
        // do nothing, ignore light ray error
    }

    @Override
    public void onContentChanged(int type, MediaItem mediaItem, @Nullable BreakItem breakItem) {
        // The int is named type here and index in PlayerEventListener; it is passed on unchanged.
        sendEvent(new ContentChangedEvent(type, mediaItem, breakItem));
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest) {
        // do nothing, ignore timeline changed
    }

    /**
     * The decorator is told about the buffer start before BufferStartEvent reaches its onEvent, so
     * whatever it records for the start is already in place when that event arrives;
     * onBufferComplete keeps the same order.
     */
    @Override
    public void onBufferStart() {
        telemetryDecorator.onBufferStart();
        sendEvent(new BufferStartEvent());
    }

    @Override
    public void onBufferComplete() {
        telemetryDecorator.onBufferComplete();
        sendEvent(new BufferFinishEvent());
    }

    @Override
    public void onSeekStart(final long from, final long to) {
        sendEvent(new SeekRequestedEvent(from, to));
    }

    @Override
    public void onSeekComplete(final long to) {
        sendEvent(new SeekCompletedEvent(to));
    }

    @Override
    public void onNetworkRequestCompleted(Uri uri, long latency, long mediaTimeMs) {
        // Only the Uri and the second argument, stored as latency, reach the event; mediaTimeMs is
        // not used and no timestamp is set.
        sendEvent(new NetworkRequestEvent().setLatency(latency).setUri(uri));
    }

    @Override
    public void onBitRateChanged(long newBitrate, long previousBitrate) {
        // The event takes previousBitrate first, the reverse of this callback's parameter order.
        sendEvent(new VideoBitrateChangedEvent(previousBitrate, newBitrate));
    }

    @Override
    public void onBitRateSample(long bytes, long millis, int httpStatusCode, long uriHashCode) {
        // No event is built and sendEvent is skipped, so a sample never gets the break flag and
        // goes only to the decorator.
        telemetryDecorator.onBitRateSample(bytes, millis, httpStatusCode, uriHashCode);
    }

    @Override
    public void onSelectedTrackUpdated(SelectionState selectionState) {
        // A null selection state yields an event with an empty name rather than a null.
        sendEvent(
                new VideoAbrEvent(
                        selectionState != null ? selectionState.getSelectionName().toString() : ""));
    }

    @Override
    public void onPlayTimeChanged(long mediaTimeMs, long durationMs) {
        // Calls before one second of media time are skipped: at mediaTimeMs 500 nothing happens,
        // while at 1500 the session's watched duration is incremented once and a progress event is
        // sent. Unlike PlaybackTimeTracker, this path does not check that the player is playing.
        if (mediaTimeMs >= 1000L) {
            telemetryDecorator.getVideoSession().incrementDurationWatched();
            sendEvent(new VideoProgressEvent(mediaTimeMs,
                    durationMs,
                    player.getMetrics(),
                    player.sourceUrl,
                    player.getIndicatedBitrate(),
                    player.getBufferedPosition(),
                    player.getPositionInWindow()));
        }
    }

    @Override
    public void onStall() {
        // do nothing, ignore stall
    }

    @Override
    public void onStallTimedOut(long mediaTimeMs, long durationMs, long stallTimeMs) {
        // Only a timed-out stall becomes an event, carrying the media time, the duration and how
        // long the stall lasted.
        sendEvent(new VideoStalledEvent(mediaTimeMs, durationMs, stallTimeMs));
    }

    @Override
    public void onDataReceived(Map<String, Object> metadata) {
        sendEvent(new MetadataOutputEvent(metadata));
    }

    @Override
    public void onVideoApiCalled(@Nullable MediaItem mediaItem,
                                 String requestUrl,
                                 long requestLatency,
                                 int statusCode,
                                 String responseLength,
                                 String responseString) {
        // True only when mediaItem, its source and the source item list are all non-null, the list
        // has at least one entry, and the manifest is neither null nor empty. For example, a
        // source with two items but a null manifest gives false.
        boolean multiCdnManifest = mediaItem != null && mediaItem.getSource() != null
                && mediaItem.getSource().getSourceItemList() != null
                && mediaItem.getSource().getSourceItemList().size() > 0
                && !TextUtils.isEmpty(mediaItem.getSource().getManifest());
        VideoApiEvent apiEvent = new VideoApiEvent()
                .setRequestUrl(requestUrl)
                .setNetworkLatency(requestLatency)
                .setRawString(responseString)
                .setStatusCode(statusCode)
                .setResponseLength(responseLength)
                .setHasHlsPre(multiCdnManifest)
                .setError(false);
        // The media item is attached even when it is null, because the null check above only feeds
        // the flag.
        apiEvent.addVideoInfo("mediaItem", mediaItem);
        sendEvent(apiEvent);
    }

    @Override
    public void onVideoApiError(String errorCode, String errorMessage) {
        // An error event carries only the code and message; the request URL, latency and status
        // code are not set.
        sendEvent(new VideoApiEvent()
                .setError(true)
                .setErrorCode(errorCode)
                .setErrorDetails(errorMessage));
    }
}
