/*
 * Lets one object stand in wherever any of these player, media source, renderer, bandwidth meter,
 * DRM session or adaptive selection listener types is expected, since this concrete class
 * implements all their abstract callbacks. The non-final methods are the hooks a subclass can
 * override. The final ones stay fixed in every subclass, so those events can never be observed
 * through this type.
 */
package com.dratemex.mobile.client.android.player;

import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;
import com.google.android.exoplayer2.g.ac;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.dratemex.adaptive.selection.SelectionListener;
import com.dratemex.adaptive.selection.SelectionState;

import java.io.IOException;
import java.util.List;

/**
 * Listener for player, source, renderer and DRM events. Logs DRM key and session events; all other
 * callbacks do nothing.
 */
public class PlayerEventListener implements AudioRendererEventListener, DefaultDrmSessionEventListener,
                                            TextOutput, ac, BandwidthMeter.EventListener,
                                            MetadataOutput, com.google.android.exoplayer2.source.b_2,
                                            MediaSourceEventListener, Player.EventListener, VideoListener,
                                            VideoRendererEventListener, SelectionListener {

    /**
     * Fixed log tag shared by the DRM callbacks that log.
     */
    private static final String TAG = "com.dratemex.mobile.client.android.player.e";

    @Override
    public void onDrmKeysLoaded() {
        Log.i(TAG, "onDrmKeysLoaded");
    }

    @Override
    public final void onDrmSessionManagerError(Exception e) {
        Log.i(TAG, "onDrmSessionManagerError " + e.getMessage());
    }

    @Override
    public void onDrmKeysRestored() {
        Log.i(TAG, "onDrmKeysRestored");
    }

    /**
     * Key removal, session release and session acquisition stay silent, unlike loaded and restored
     * keys, but subclasses may override them.
     */
    @Override
    public void onDrmKeysRemoved() {
    }

    @Override
    public void onDrmSessionReleased() {
    }

    @Override
    public void onDrmSessionAcquired() {
    }

    /**
     * Final no-op, so subclasses cannot observe the audio session id.
     */
    @Override
    public final void onAudioSessionId(int value) {
    }

    /**
     * Final no-op; surface size changes cannot be observed through this class.
     */
    @Override
    public final void onSurfaceSizeChanged(int firstValue, int secondValue) {
    }

    /**
     * Video size and dropped-frame reports are discarded here but, unlike the surface size
     * callback, can be overridden.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
    }

    /**
     * Audio sink underruns are dropped, with no override possible.
     */
    @Override
    public final void onAudioSinkUnderrun(int bufferSize, long bufferedDurationUs, long elapsedSinceLastFeedMs) {
    }

    /**
     * Media period creation, reading start and release are all final no-ops.
     */
    @Override
    public final void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    /**
     * Load start, completion and cancel are final, while load errors below remain overridable, so
     * a subclass can react only to failed loads.
     */
    @Override
    public final void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                        MediaSourceEventListener.LoadEventInfo loadEventInfo,
                        MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    /**
     * The IOException and the cancel flag are ignored unless a subclass overrides this.
     */
    @Override
    public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                  MediaSourceEventListener.LoadEventInfo loadEventInfo,
                  MediaSourceEventListener.MediaLoadData mediaLoadData,
                  IOException error, boolean wasCanceled) {
    }

    @Override
    public final void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                        MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    /**
     * Overridable; request timings are discarded by default.
     */
    @Override
    public void onNetworkRequestDone(Uri uri, long elapsedMs, long loadDurationMs) {
    }

    /**
     * Final variant taking a Surface; the no-argument onRenderedFirstFrame further down is the
     * overridable one.
     */
    @Override
    public final void onRenderedFirstFrame(Surface surface) {
    }

    @Override
    public final void onVideoInputFormatChanged(Format format) {
    }

    /**
     * Timeline and manifest updates are ignored by default.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public final void onAudioEnabled(DecoderCounters counters) {
    }

    /**
     * Playback errors are not logged here; a subclass must override this to see them.
     */
    @Override
    public void onPlayerError(ExoPlaybackException exception) {
    }

    @Override
    public void onMetadata(Metadata metadata) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    /**
     * Selection state changes are discarded by default.
     */
    @Override
    public void onSelectionChanged(SelectionState state) {
    }

    /**
     * The URL is neither stored nor logged.
     */
    @Override
    public void setSourceUrl(String value) {
    }

    @Override
    public final void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    @Override
    public void onCues(List<Cue> cues) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    /**
     * Overridable no-op for play-when-ready and playback state changes.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public final void onRepeatModeChanged(int value) {
    }

    @Override
    public void onPositionDiscontinuity(int repeatMode) {
    }

    /**
     * Bandwidth samples and bitrate estimates are discarded by default.
     */
    @Override
    public void onBandwidthSample(int sampleElapsedMs, long sampleBytes, long bitrateEstimate) {
    }

    @Override
    public final void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    @Override
    public final void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                        MediaSourceEventListener.LoadEventInfo loadEventInfo,
                        MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    /**
     * Downstream format changes are overridable, unlike the final input-format callbacks for audio
     * and video.
     */
    @Override
    public void onDownstreamFormatChanged(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                  MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    @Override
    public final void onAudioInputFormatChanged(Format format) {
    }

    @Override
    public final void onAudioDisabled(DecoderCounters counters) {
    }

    @Override
    public final void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    /**
     * Keeps no flag, so enabling metrics has no effect in this class.
     */
    @Override
    public void setMetricsEnabled(boolean enabled) {
    }

    /**
     * Overridable counterpart of the final onRenderedFirstFrame(Surface) above.
     */
    @Override
    public void onRenderedFirstFrame() {
    }

    @Override
    public final void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    @Override
    public final void onLoadCanceled(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                        MediaSourceEventListener.LoadEventInfo loadEventInfo,
                        MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    @Override
    public final void onVideoEnabled(DecoderCounters counters) {
    }

    /**
     * Seek completion is a final no-op, so subclasses cannot react to it here.
     */
    @Override
    public final void onSeekProcessed() {
    }

    /**
     * Like the other decoder enable and disable callbacks, this is final and ignores its counters.
     */
    @Override
    public final void onVideoDisabled(DecoderCounters counters) {
    }
}
