// Stand-in for ExoPlayer's SimpleExoPlayer (ExoPlayer is not served): prepares a media source, takes its timeline, prepares the
// playing period and selects its tracks, then advances the position over time on its looper (rendering nothing), moving
// period to period and reporting buffering, ready, ended, discontinuities, tracks and the video size to its listeners.
// When the content position reaches an ad group of the period that still has ads to play, it plays those ads (each a
// period of the source for its ad id, for the ad's duration) and then resumes the content where the group sits.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectorResult;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {
    public static final int REPEAT_MODE_OFF = 0;
    public static final int REPEAT_MODE_ONE = 1;
    /** How often the position advances and the renderers are driven. */
    static final long TICK_MS = 100;

    private final Handler handler;
    private final Renderer[] renderers;
    private final TrackSelector trackSelector;
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<VideoRendererEventListener> videoDebugListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<TextOutput> textOutputs = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<MetadataOutput> metadataOutputs = new CopyOnWriteArraySet<>();
    private final Timeline.Window window = new Timeline.Window();
    private final Timeline.Period period = new Timeline.Period();
    private final Runnable tick = this::doTick;

    private List<Cue> currentCues = Collections.emptyList();
    private int playbackState = Player.STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private float audioVolume = 1f;
    @Nullable
    private Surface surface;
    @Nullable
    private MediaSource mediaSource;
    private Timeline timeline = Timeline.EMPTY;
    @Nullable
    private Object manifest;
    private boolean timelineSeen;
    private int periodIndex;
    private long periodPositionUs;
    private long pendingWindowPositionMs = C.TIME_UNSET;
    private int pendingWindowIndex;
    @Nullable
    private MediaPeriod playingPeriod;
    private boolean periodPrepared;
    private TrackSelectionArray trackSelections = new TrackSelectionArray();
    private long lastTickRealtimeMs;
    private boolean firstFrameReported;
    private boolean playingAd;
    private int adGroupIndex = C.INDEX_UNSET;
    private int adIndexInAdGroup = C.INDEX_UNSET;
    private long adPositionUs;
    /** Ads played here, by period uid, group and index, until the timeline itself marks them played. */
    private final java.util.Set<String> playedAds = new java.util.HashSet<>();

    private final MediaSource.SourceInfoRefreshListener sourceListener = this::onSourceInfoRefreshed;

    @Override
    public Looper getApplicationLooper() {
        return handler.getLooper();
    }

    protected SimpleExoPlayer(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector,
                              LoadControl loadControl, BandwidthMeter bandwidthMeter,
                              @Nullable DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, Looper looper) {
        // Unlike ExoPlayer, which hands the load control to its internal player to decide how much
        // to buffer, this stub never keeps or calls the load control.
        this.handler = new Handler(looper);
        this.trackSelector = trackSelector;
        TextOutput textDispatcher = cues -> {
            currentCues = cues;
            for (TextOutput output : textOutputs) {
                output.onCues(cues);
            }
        };
        MetadataOutput metadataDispatcher = (Metadata metadata) -> {
            for (MetadataOutput output : metadataOutputs) {
                output.onMetadata(metadata);
            }
        };
        this.renderers = renderersFactory.createRenderers(handler, textDispatcher, metadataDispatcher, drmSessionManager);
        trackSelector.init(this::selectTracks, bandwidthMeter);
    }

    // Listeners.

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    public void addVideoDebugListener(VideoRendererEventListener listener) {
        videoDebugListeners.add(listener);
    }

    public void addTextOutput(TextOutput listener) {
        if (!currentCues.isEmpty()) {
            listener.onCues(currentCues);
        }
        textOutputs.add(listener);
    }

    public void removeTextOutput(TextOutput listener) {
        textOutputs.remove(listener);
    }

    public void addMetadataOutput(MetadataOutput listener) {
        metadataOutputs.add(listener);
    }

    // Control.

    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        releasePlayingPeriod();
        if (this.mediaSource != null) {
            this.mediaSource.releaseSource(sourceListener);
        }
        if (resetPosition) {
            periodIndex = 0;
            periodPositionUs = 0;
        } else if (pendingWindowPositionMs == C.TIME_UNSET && !timeline.isEmpty()) {
            pendingWindowIndex = getCurrentWindowIndex();
            pendingWindowPositionMs = getCurrentPosition();
        }
        if (resetState) {
            timeline = Timeline.EMPTY;
            manifest = null;
            trackSelections = new TrackSelectionArray();
        }
        timelineSeen = false;
        this.mediaSource = mediaSource;
        setState(Player.STATE_BUFFERING);
        for (Player.EventListener listener : listeners) {
            listener.onLoadingChanged(true);
        }
        mediaSource.prepareSource(this, true, sourceListener, null);
        scheduleTick();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        lastTickRealtimeMs = SystemClock.elapsedRealtime();
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
        scheduleTick();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void setRepeatMode(int repeatMode) {
        if (this.repeatMode != repeatMode) {
            // The mode is only recorded and reported here. No tick reads it, so playback still
            // ends after the last period, whereas ExoPlayer replays the window in REPEAT_MODE_ONE.
            this.repeatMode = repeatMode;
            for (Player.EventListener listener : listeners) {
                listener.onRepeatModeChanged(repeatMode);
            }
        }
    }

    public void seekTo(long positionMs) {
        seekTo(getCurrentWindowIndex(), positionMs);
    }

    public void seekTo(int windowIndex, long positionMs) {
        // A window index past the end of a non-empty timeline is kept as pending here, whereas
        // ExoPlayer throws IllegalSeekPositionException for it.
        if (timeline.isEmpty() || windowIndex >= timeline.getWindowCount()) {
            pendingWindowIndex = windowIndex;
            pendingWindowPositionMs = positionMs;
            return;
        }
        int oldPeriodIndex = periodIndex;
        boolean wasPlayingAd = playingAd;
        // Seeking never starts an ad group in this stub. Content resumes at the target, and only a
        // group the position later passes will play, whereas ExoPlayer first plays an unplayed
        // group placed before the target.
        playingAd = false;
        adGroupIndex = C.INDEX_UNSET;
        adIndexInAdGroup = C.INDEX_UNSET;
        resolveWindowPosition(windowIndex, C.msToUs(positionMs));
        if (oldPeriodIndex != periodIndex || playingPeriod == null || wasPlayingAd) {
            releasePlayingPeriod();
        }
        for (Player.EventListener listener : listeners) {
            listener.onPositionDiscontinuity(Player.DISCONTINUITY_REASON_SEEK);
        }
        if (playbackState != Player.STATE_IDLE) {
            setState(Player.STATE_BUFFERING);
            if (playingPeriod == null) {
                preparePlayingPeriod();
            } else {
                handler.post(this::onReady);
            }
        }
        // This fires before the new period is prepared, whereas ExoPlayer reports it only after
        // its playback thread has handled the seek.
        for (Player.EventListener listener : listeners) {
            listener.onSeekProcessed();
        }
    }

    @Override
    public void seekToDefaultPosition(int windowIndex) {
        long defaultPositionMs = timeline.isEmpty() || windowIndex >= timeline.getWindowCount() ? 0
                : C.usToMs(timeline.getWindow(windowIndex, window).defaultPositionUs);
        seekTo(windowIndex, defaultPositionMs);
    }

    public void stop() {
        stop(false);
    }

    public void stop(boolean reset) {
        handler.removeCallbacks(tick);
        releasePlayingPeriod();
        if (reset) {
            if (mediaSource != null) {
                mediaSource.releaseSource(sourceListener);
                mediaSource = null;
            }
            timeline = Timeline.EMPTY;
            manifest = null;
            periodIndex = 0;
            periodPositionUs = 0;
        }
        setState(Player.STATE_IDLE);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        releasePlayingPeriod();
        if (mediaSource != null) {
            mediaSource.releaseSource(sourceListener);
            mediaSource = null;
        }
        listeners.clear();
        videoListeners.clear();
        textOutputs.clear();
        metadataOutputs.clear();
        playbackState = Player.STATE_IDLE;
    }

    public void setVolume(float audioVolume) {
        // The volume is only stored and no renderer hears of it, whereas ExoPlayer sends it to its
        // audio renderers.
        this.audioVolume = audioVolume;
    }

    public float getVolume() {
        return audioVolume;
    }

    public void setVideoSurface(@Nullable Surface surface) {
        // The surface is only stored and nothing is drawn to it, whereas ExoPlayer passes it to
        // its video renderers.
        this.surface = surface;
    }

    // Status.

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    @Nullable
    public Object getCurrentManifest() {
        return manifest;
    }

    public int getCurrentPeriodIndex() {
        return timeline.isEmpty() ? 0 : periodIndex;
    }

    public int getCurrentWindowIndex() {
        return timeline.isEmpty() ? pendingWindowIndex : timeline.getPeriod(periodIndex, period).windowIndex;
    }

    @Override
    public int getNextWindowIndex() {
        // Repeat mode is ignored here, so at the last window this gives C.INDEX_UNSET even in
        // REPEAT_MODE_ONE, where ExoPlayer returns the current window.
        int next = getCurrentWindowIndex() + 1;
        return next < timeline.getWindowCount() ? next : C.INDEX_UNSET;
    }

    @Override
    public int getPreviousWindowIndex() {
        // This also ignores repeat mode, unlike ExoPlayer.
        return timeline.isEmpty() || getCurrentWindowIndex() == 0 ? C.INDEX_UNSET : getCurrentWindowIndex() - 1;
    }

    public long getDuration() {
        // While an ad plays, ExoPlayer returns that ad's duration, but this stub always gives the
        // window's duration.
        if (timeline.isEmpty()) {
            return C.TIME_UNSET;
        }
        return C.usToMs(timeline.getWindow(getCurrentWindowIndex(), window).durationUs);
    }

    public long getCurrentPosition() {
        if (playingAd) {
            return C.usToMs(adPositionUs);
        }
        if (timeline.isEmpty()) {
            return pendingWindowPositionMs == C.TIME_UNSET ? 0 : pendingWindowPositionMs;
        }
        return C.usToMs(windowPositionUs());
    }

    /** The stand-in holds the whole playing period once it is prepared. */
    public long getBufferedPosition() {
        if (timeline.isEmpty() || !periodPrepared) {
            return getCurrentPosition();
        }
        timeline.getPeriod(periodIndex, period);
        if (period.durationUs == C.TIME_UNSET) {
            return getCurrentPosition();
        }
        return C.usToMs(period.getPositionInWindowUs() + period.durationUs);
    }

    public long getContentPosition() {
        return playingAd ? C.usToMs(windowPositionUs()) : getCurrentPosition();
    }

    public long getContentBufferedPosition() {
        return getBufferedPosition();
    }

    /** Whether an ad of the period's ad groups is playing (an unplayed group at the position plays first). */
    public boolean isPlayingAd() {
        return playingAd;
    }

    public int getCurrentAdGroupIndex() {
        return playingAd ? adGroupIndex : C.INDEX_UNSET;
    }

    public int getCurrentAdIndexInAdGroup() {
        return playingAd ? adIndexInAdGroup : C.INDEX_UNSET;
    }

    public boolean isCurrentWindowSeekable() {
        return !timeline.isEmpty() && timeline.getWindow(getCurrentWindowIndex(), window).isSeekable;
    }

    public int getRendererCount() {
        return renderers.length;
    }

    public int getRendererType(int index) {
        return renderers[index].getTrackType();
    }

    public TrackSelectionArray getCurrentTrackSelections() {
        return trackSelections;
    }

    // Engine.

    private void onSourceInfoRefreshed(MediaSource source, Timeline timeline, @Nullable Object manifest) {
        if (source != mediaSource) {
            return;
        }
        int reason = timelineSeen ? Player.TIMELINE_CHANGE_REASON_DYNAMIC : Player.TIMELINE_CHANGE_REASON_PREPARED;
        timelineSeen = true;
        this.timeline = timeline;
        this.manifest = manifest;
        if (!timeline.isEmpty() && pendingWindowPositionMs != C.TIME_UNSET) {
            resolveWindowPosition(Math.min(pendingWindowIndex, timeline.getWindowCount() - 1),
                    C.msToUs(pendingWindowPositionMs));
            pendingWindowPositionMs = C.TIME_UNSET;
        } else if (!timeline.isEmpty() && periodIndex >= timeline.getPeriodCount()) {
            periodIndex = timeline.getPeriodCount() - 1;
        }
        if (!timeline.isEmpty() && playingPeriod == null && !playingAd) {
            // As ExoPlayer resolves a position: one where an unplayed ad group sits (a preroll at 0)
            // plays that group's ads first
            timeline.getPeriod(periodIndex, period, true);
            for (int group = 0; group < period.getAdGroupCount() && !playingAd; group++) {
                if (period.getAdGroupTimeUs(group) == periodPositionUs && nextAdToPlay(group) != C.INDEX_UNSET) {
                    playingAd = true;
                    adGroupIndex = group;
                    adIndexInAdGroup = nextAdToPlay(group);
                    adPositionUs = 0;
                }
            }
        }
        for (Player.EventListener listener : listeners) {
            listener.onTimelineChanged(timeline, manifest, reason);
        }
        if (!timeline.isEmpty() && playingPeriod == null && playbackState != Player.STATE_IDLE) {
            preparePlayingPeriod();
        }
    }

    private void preparePlayingPeriod() {
        timeline.getPeriod(periodIndex, period, true);
        periodPrepared = false;
        MediaSource.MediaPeriodId id = playingAd
                ? new MediaSource.MediaPeriodId(period.uid, adGroupIndex, adIndexInAdGroup, C.INDEX_UNSET)
                : new MediaSource.MediaPeriodId(period.uid);
        MediaPeriod mediaPeriod = mediaSource.createPeriod(id, null, playingAd ? adPositionUs : periodPositionUs);
        playingPeriod = mediaPeriod;
        mediaPeriod.prepare(prepared -> {
            if (prepared != playingPeriod) {
                return;
            }
            periodPrepared = true;
            selectTracks();
            for (Player.EventListener listener : listeners) {
                listener.onLoadingChanged(false);
            }
            onReady();
        }, periodPositionUs);
    }

    private void selectTracks() {
        if (playingPeriod == null || !periodPrepared) {
            return;
        }
        TrackGroupArray groups = playingPeriod.getTrackGroups();
        try {
            TrackSelectorResult result = trackSelector.selectTracks(renderers, groups,
                    new MediaSource.MediaPeriodId(timeline.getUidOfPeriod(periodIndex)), timeline);
            trackSelections = result.selections;
        } catch (ExoPlaybackException e) {
            fail(e);
            return;
        }
        for (Player.EventListener listener : listeners) {
            listener.onTracksChanged(groups, trackSelections);
        }
        for (int i = 0; i < renderers.length; i++) {
            TrackSelection selection = trackSelections.get(i);
            if (renderers[i].getTrackType() == C.TRACK_TYPE_VIDEO && selection != null) {
                Format format = selection.getSelectedFormat();
                if (format.width != Format.NO_VALUE && format.height != Format.NO_VALUE) {
                    for (VideoListener listener : videoListeners) {
                        // The size comes from the selected track's format, with rotation 0 and
                        // pixel ratio 1 fixed. ExoPlayer's video renderer reports the size the
                        // decoder outputs and the format's pixel ratio.
                        listener.onVideoSizeChanged(format.width, format.height, 0, 1f);
                    }
                }
            }
        }
    }

    private void onReady() {
        if (playbackState == Player.STATE_IDLE || playingPeriod == null || !periodPrepared) {
            return;
        }
        lastTickRealtimeMs = SystemClock.elapsedRealtime();
        setState(Player.STATE_READY);
        // This is reported once in the player's life and needs no surface. ExoPlayer's video
        // renderer reports it again after a reset such as a seek, and only once a frame reaches a
        // surface.
        if (!firstFrameReported) {
            firstFrameReported = true;
            for (VideoListener listener : videoListeners) {
                listener.onRenderedFirstFrame();
            }
        }
        scheduleTick();
    }

    private void scheduleTick() {
        handler.removeCallbacks(tick);
        if (playbackState == Player.STATE_BUFFERING || (playbackState == Player.STATE_READY && playWhenReady)) {
            handler.postDelayed(tick, TICK_MS);
        }
    }

    private void doTick() {
        long nowMs = SystemClock.elapsedRealtime();
        if (playbackState == Player.STATE_BUFFERING && timeline.isEmpty() && mediaSource != null) {
            try {
                mediaSource.maybeThrowSourceInfoRefreshError();
            } catch (IOException e) {
                fail(ExoPlaybackException.createForSource(e));
                return;
            }
        }
        if (playbackState == Player.STATE_READY && playWhenReady && playingAd) {
            adPositionUs += (nowMs - lastTickRealtimeMs) * 1000;
            timeline.getPeriod(periodIndex, period, true);
            long adDurationUs = period.getAdDurationUs(adGroupIndex, adIndexInAdGroup);
            // An ad with an unset duration ends on the first tick here, whereas ExoPlayer plays it
            // until its media ends.
            if (adDurationUs == C.TIME_UNSET || adPositionUs >= adDurationUs) {
                playedAds.add(adKey(period.uid, adGroupIndex, adIndexInAdGroup));
                int nextAd = nextAdToPlay(adGroupIndex);
                releasePlayingPeriod();
                if (nextAd != C.INDEX_UNSET) {
                    adIndexInAdGroup = nextAd;
                    adPositionUs = 0;
                } else {
                    playingAd = false;
                    adGroupIndex = C.INDEX_UNSET;
                    adIndexInAdGroup = C.INDEX_UNSET;
                }
                for (Player.EventListener listener : listeners) {
                    listener.onPositionDiscontinuity(Player.DISCONTINUITY_REASON_AD_INSERTION);
                }
                setState(Player.STATE_BUFFERING);
                preparePlayingPeriod();
            }
        } else if (playbackState == Player.STATE_READY && playWhenReady) {
            long previousPositionUs = periodPositionUs;
            periodPositionUs += (nowMs - lastTickRealtimeMs) * 1000;
            try {
                for (Renderer renderer : renderers) {
                    renderer.render(periodPositionUs, nowMs * 1000);
                }
            } catch (ExoPlaybackException e) {
                fail(e);
                return;
            }
            timeline.getPeriod(periodIndex, period, true);
            for (int group = 0; group < period.getAdGroupCount(); group++) {
                long groupTimeUs = period.getAdGroupTimeUs(group) == C.TIME_END_OF_SOURCE ? period.durationUs
                        : period.getAdGroupTimeUs(group);
                int firstAd = nextAdToPlay(group);
                if (groupTimeUs != C.TIME_UNSET && previousPositionUs <= groupTimeUs
                        && groupTimeUs <= periodPositionUs && firstAd != C.INDEX_UNSET) {
                    // the content stops where the group sits and resumes there after its ads
                    periodPositionUs = groupTimeUs;
                    playingAd = true;
                    adGroupIndex = group;
                    adIndexInAdGroup = firstAd;
                    adPositionUs = 0;
                    releasePlayingPeriod();
                    for (Player.EventListener listener : listeners) {
                        listener.onPositionDiscontinuity(Player.DISCONTINUITY_REASON_AD_INSERTION);
                    }
                    setState(Player.STATE_BUFFERING);
                    preparePlayingPeriod();
                    lastTickRealtimeMs = nowMs;
                    return;
                }
            }
            if (period.durationUs != C.TIME_UNSET && periodPositionUs >= period.durationUs) {
                if (periodIndex + 1 < timeline.getPeriodCount()) {
                    releasePlayingPeriod();
                    periodIndex++;
                    periodPositionUs = 0;
                    for (Player.EventListener listener : listeners) {
                        listener.onPositionDiscontinuity(Player.DISCONTINUITY_REASON_PERIOD_TRANSITION);
                    }
                    setState(Player.STATE_BUFFERING);
                    preparePlayingPeriod();
                } else {
                    periodPositionUs = period.durationUs;
                    setState(Player.STATE_ENDED);
                }
            }
        }
        lastTickRealtimeMs = nowMs;
        scheduleTick();
    }

    /** The next ad of the playing period's group still to be played, or C.INDEX_UNSET. */
    private int nextAdToPlay(int group) {
        int count = period.getAdCountInAdGroup(group);
        for (int ad = 0; ad < count; ad++) {
            int state = period.getAdState(group, ad);
            if ((state == AdPlaybackState.AD_STATE_AVAILABLE || state == AdPlaybackState.AD_STATE_UNAVAILABLE)
                    && !playedAds.contains(adKey(period.uid, group, ad))) {
                return ad;
            }
        }
        return C.INDEX_UNSET;
    }

    private static String adKey(Object periodUid, int group, int ad) {
        return periodUid + "/" + group + "/" + ad;
    }

    private void fail(ExoPlaybackException error) {
        handler.removeCallbacks(tick);
        playbackState = Player.STATE_IDLE;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    private void setState(int state) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
        scheduleTick();
    }

    private void releasePlayingPeriod() {
        if (playingPeriod != null && mediaSource != null) {
            mediaSource.releasePeriod(playingPeriod);
        }
        playingPeriod = null;
        periodPrepared = false;
    }

    /** Sets periodIndex and periodPositionUs for a position in a window. */
    private void resolveWindowPosition(int windowIndex, long windowPositionUs) {
        timeline.getWindow(windowIndex, window);
        int index = window.firstPeriodIndex;
        long positionUs = windowPositionUs + window.positionInFirstPeriodUs;
        long durationUs = timeline.getPeriod(index, period).durationUs;
        while (durationUs != C.TIME_UNSET && positionUs >= durationUs && index < window.lastPeriodIndex) {
            positionUs -= durationUs;
            durationUs = timeline.getPeriod(++index, period).durationUs;
        }
        periodIndex = index;
        periodPositionUs = positionUs;
    }

    private long windowPositionUs() {
        timeline.getPeriod(periodIndex, period);
        return period.getPositionInWindowUs() + periodPositionUs;
    }
}
