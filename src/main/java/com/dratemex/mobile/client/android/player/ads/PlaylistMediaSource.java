package com.dratemex.mobile.client.android.player.ads;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;
import com.dratemex.mobile.client.android.player.LiveInStreamBreakManager;
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.AbstractConcatenatedTimeline;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The player's source for a playlist: one child source per media item (an {@link ItemMediaSource}
 * over an {@link AdsMediaSource}, which stitches the item's ad breaks into its content), played
 * one after the other, each item one window of the {@link PlaylistTimeline}. Items without a playable source
 * get an {@link ErrorMediaSource} placeholder and are reported to the load listener, which can
 * have them skipped. The manifest it reports is an {@link AdSnapshot} of its children's
 * manifests by window.
 */
public final class PlaylistMediaSource implements MediaSource, SourceErrorListener {
    @Nullable
    private volatile RuntimeException loadFailure;

    private final MediaSourceFactory2 sourceFactory;
    private final VideoAPITelemetryListener.Base videoApiListeners;
    private final MediaItemLoadListener loadListener;
    private final PlaybackListener playbackListeners;
    private final LiveInStreamBreakManager breakManager;

    private final List<Child> children = new ArrayList<>();
    private final Map<MediaPeriod, Child> periodChildren = new HashMap<>();
    private final List<Pair<Handler, MediaSourceEventListener>> eventListeners = new ArrayList<>();
    @Nullable
    private ExoPlayer player;
    @Nullable
    private SourceInfoRefreshListener listener;
    @Nullable
    private TransferListener transferListener;

    public PlaylistMediaSource(MediaSourceFactory2 sourceFactory,
                               VideoAPITelemetryListener.Base videoApiListeners,
                               MediaItemLoadListener loadListener,
                               PlaybackListener playbackListeners,
                               LiveInStreamBreakManager breakManager) {
        this.sourceFactory = sourceFactory;
        this.videoApiListeners = videoApiListeners;
        this.loadListener = loadListener;
        this.playbackListeners = playbackListeners;
        this.breakManager = breakManager;
    }

    private final class Child implements SourceInfoRefreshListener {
        final MediaItem item;
        final MediaSource source;
        final boolean playable;
        final Object uid = new Object();
        @Nullable
        Timeline timeline;
        @Nullable
        Object manifest;
        boolean loaded;

        Child(MediaItem item, MediaSource source, boolean playable) {
            this.item = item;
            this.source = source;
            this.playable = playable;
        }

        @Override
        public void onSourceInfoRefreshed(MediaSource source, Timeline timeline, @Nullable Object manifest) {
            this.timeline = timeline;
            this.manifest = manifest;
            if (playable && !loaded) {
                loaded = true;
                loadListener.onLoadSuccess(item);
            }
            refresh();
        }
    }

    /**
     * Adds the item at the end of the playlist. An item whose source has no streaming URL is held
     * by an error placeholder; once prepared it is reported to the load listener.
     */
    public synchronized void addItem(MediaItem item) {
        Source source = item.getSource();
        Child child;
        if (source == null || TextUtils.isEmpty(source.getStreamingUrl())) {
            child = new Child(item, new ErrorMediaSource(
                    new IOException("No streaming URL for media item " + item.getId())), false);
        } else {
            // The item's breaks (and those its ads delegate fetches) are stitched into its content;
            // its manifests also go to the live break manager.
            child = new Child(item, new ItemMediaSource(new AdsMediaSource(sourceFactory, item, breakManager), item),
                    true);
        }
        children.add(child);
        for (Pair<Handler, MediaSourceEventListener> pair : eventListeners) {
            child.source.addEventListener(pair.first, pair.second);
        }
        if (player != null) {
            prepareChild(child);
        }
        refresh();
    }

    private void prepareChild(Child child) {
        child.source.prepareSource(player, false, child, transferListener);
        if (!child.playable) {
            playbackListeners.onPlaybackNonFatalErrorEncountered("2",
                    "No playable source for media item " + child.item.getId());
            loadListener.onLoadError(child.item, new WeakReference<SourceErrorListener>(this));
        }
    }

    public synchronized List<MediaItem> getItems() {
        List<MediaItem> items = new ArrayList<>();
        for (Child child : children) {
            items.add(child.item);
        }
        return Collections.unmodifiableList(items);
    }

    /**
     * Accepts the list, and keeps playing, when it holds the same items in the same order as
     * this playlist; any other list is refused so that the caller builds a new source.
     */
    public synchronized boolean updateItems(List<MediaItem> items) {
        if (items.size() != children.size()) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).equals(children.get(i).item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The item's breaks changed (an ad deactivated): its timeline is reported again.
     */
    public synchronized void updateItems(MediaItem item) {
        for (Child child : children) {
            if (child.item == item) {
                refresh();
                return;
            }
        }
    }

    /** Moves to the next item, at the given position in it. */
    public void skipToNext(long positionMs) {
        ExoPlayer player = this.player;
        if (player != null && player.getNextWindowIndex() != C.INDEX_UNSET) {
            player.seekTo(player.getNextWindowIndex(), positionMs);
        }
    }

    /** Moves to the previous item, at the given position in it. */
    public void skipToPrevious(long positionMs) {
        ExoPlayer player = this.player;
        if (player != null && player.getPreviousWindowIndex() != C.INDEX_UNSET) {
            player.seekTo(player.getPreviousWindowIndex(), positionMs);
        }
    }

    /**
     * Skips an ad group of a window, counted over the window's periods: playback moves to the
     * content at the group's place.
     */
    public void skipAdGroup(int windowIndex, int adGroupIndex) {
        ExoPlayer player = this.player;
        if (player == null) {
            return;
        }
        Timeline timeline = player.getCurrentTimeline();
        if (!(timeline instanceof PlaylistTimeline) || windowIndex >= timeline.getWindowCount()) {
            return;
        }
        PlaylistTimeline playlistTimeline = (PlaylistTimeline) timeline;
        Timeline.Window window = timeline.getWindow(windowIndex, new Timeline.Window(), false);
        int group = adGroupIndex;
        for (int p = window.firstPeriodIndex; p <= window.lastPeriodIndex; p++) {
            Timeline.Period period = timeline.getPeriod(p, new Timeline.Period(), false);
            if (group < period.getAdGroupCount()) {
                long groupTimeUs = period.getAdGroupTimeUs(group);
                long offsetMs = playlistTimeline.getPlaybackOffset(windowIndex, p)
                        + (groupTimeUs == C.TIME_END_OF_SOURCE ? period.getDurationMs() : C.usToMs(groupTimeUs));
                player.seekTo(windowIndex, offsetMs);
                return;
            }
            group -= period.getAdGroupCount();
        }
    }

    /** The items that could not be played are taken out of the playlist. */
    @Override
    public synchronized void onSkipInvalid() {
        for (int i = children.size() - 1; i >= 0; i--) {
            Child child = children.get(i);
            if (!child.playable) {
                children.remove(i);
                if (player != null) {
                    child.source.releaseSource(child);
                }
            }
        }
        refresh();
    }

    @Override
    public synchronized void onLoadFailed(RuntimeException error) {
        loadFailure = error;
    }

    @Override
    public synchronized void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        eventListeners.add(Pair.create(handler, eventListener));
        for (Child child : children) {
            child.source.addEventListener(handler, eventListener);
        }
    }

    @Override
    public synchronized void removeEventListener(MediaSourceEventListener eventListener) {
        for (int i = eventListeners.size() - 1; i >= 0; i--) {
            if (eventListeners.get(i).second == eventListener) {
                eventListeners.remove(i);
            }
        }
        for (Child child : children) {
            child.source.removeEventListener(eventListener);
        }
    }

    @Override
    public synchronized void prepareSource(ExoPlayer player, boolean isTopLevelSource,
                                           SourceInfoRefreshListener listener,
                                           @Nullable TransferListener mediaTransferListener) {
        this.player = player;
        this.listener = listener;
        this.transferListener = mediaTransferListener;
        for (Child child : new ArrayList<>(children)) {
            prepareChild(child);
        }
        refresh();
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        if (loadFailure != null) {
            throw loadFailure;
        }
        List<Child> current;
        synchronized (this) {
            current = new ArrayList<>(children);
        }
        for (Child child : current) {
            if (child.playable) {
                child.source.maybeThrowSourceInfoRefreshError();
            }
        }
    }

    @Override
    public synchronized MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        Object childUid = AbstractConcatenatedTimeline.getChildTimelineUidFromConcatenatedUid(id.periodUid);
        for (Child child : children) {
            if (child.uid == childUid) {
                MediaPeriodId childId = new MediaPeriodId(
                        AbstractConcatenatedTimeline.getChildPeriodUidFromConcatenatedUid(id.periodUid),
                        id.adGroupIndex, id.adIndexInAdGroup, id.windowSequenceNumber);
                MediaPeriod period = child.source.createPeriod(childId, allocator, startPositionUs);
                periodChildren.put(period, child);
                return period;
            }
        }
        throw new IllegalStateException("No playlist item for period " + id.periodUid);
    }

    @Override
    public synchronized void releasePeriod(MediaPeriod mediaPeriod) {
        Child child = periodChildren.remove(mediaPeriod);
        if (child != null) {
            child.source.releasePeriod(mediaPeriod);
        }
    }

    @Override
    public synchronized void releaseSource(SourceInfoRefreshListener listener) {
        for (Child child : children) {
            child.source.releaseSource(child);
        }
        periodChildren.clear();
        this.player = null;
        this.listener = null;
    }

    /** Once every item has its timeline, the playlist's timeline and snapshot are reported. */
    private synchronized void refresh() {
        SourceInfoRefreshListener listener = this.listener;
        if (player == null || listener == null) {
            return;
        }
        int count = children.size();
        Timeline[] timelines = new Timeline[count];
        Object[] uids = new Object[count];
        List<Object> adStates = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Child child = children.get(i);
            if (child.timeline == null) {
                return;
            }
            timelines[i] = child.timeline;
            uids[i] = child.uid;
            for (int w = 0; w < child.timeline.getWindowCount(); w++) {
                adStates.add(child.manifest);
            }
        }
        listener.onSourceInfoRefreshed(this, new PlaylistTimeline(timelines, uids, new ArrayList<>(children)),
                new AdSnapshot(adStates));
    }

    /**
     * The manifests of the playlist's items, one entry per window.
     */
    public static final class AdSnapshot {
        public final List<Object> adStates;

        AdSnapshot(List<Object> adStates) {
            this.adStates = Collections.unmodifiableList(adStates);
        }
    }

    /**
     * The items' timelines one after the other. A window asked for with its tag carries its media
     * item.
     */
    public static final class PlaylistTimeline extends AbstractConcatenatedTimeline {
        private final List<Child> children;

        PlaylistTimeline(Timeline[] timelines, Object[] uids, List<Child> children) {
            super(timelines, uids);
            this.children = children;
        }

        @Override
        public Window getWindow(int windowIndex, Window window, boolean setTag, long defaultPositionProjectionUs) {
            super.getWindow(windowIndex, window, setTag, defaultPositionProjectionUs);
            if (setTag && !(window.tag instanceof MediaItem)) {
                window.tag = getItem(windowIndex);
            }
            return window;
        }

        public MediaItem getItem(int windowIndex) {
            return children.get(getChildIndexByWindowIndex(windowIndex)).item;
        }

        public boolean isItemAt(int windowIndex, MediaItem mediaItem) {
            return windowIndex >= 0 && windowIndex < getWindowCount() && getItem(windowIndex) == mediaItem;
        }

        /**
         * Whether the window is played by the source, or by a source the window's own source
         * holds.
         */
        public boolean isChildSource(int windowIndex, MediaSource source) {
            if (windowIndex < 0 || windowIndex >= getWindowCount()) {
                return false;
            }
            MediaSource windowSource = children.get(getChildIndexByWindowIndex(windowIndex)).source;
            return windowSource == source
                    || (windowSource instanceof AdMediaSource
                    && ((AdMediaSource) windowSource).getMediaSources().contains(source));
        }

        /** The window's periods, in order. */
        public List<Period> getPeriods(int windowIndex) {
            Window window = getWindow(windowIndex, new Window(), false);
            List<Period> periods = new ArrayList<>();
            for (int p = window.firstPeriodIndex; p <= window.lastPeriodIndex; p++) {
                periods.add(getPeriod(p, new Period(), false));
            }
            return periods;
        }

        /**
         * Where the period starts in its window, in milliseconds: the durations of the window's
         * earlier periods added up.
         */
        public long getPlaybackOffset(int windowIndex, int periodIndex) {
            Window window = getWindow(windowIndex, new Window(), false);
            long offsetUs = 0;
            Period period = new Period();
            for (int p = window.firstPeriodIndex; p < periodIndex && p <= window.lastPeriodIndex; p++) {
                long durationUs = getPeriod(p, period, false).durationUs;
                if (durationUs != C.TIME_UNSET) {
                    offsetUs += durationUs;
                }
            }
            return C.usToMs(offsetUs);
        }

        /**
         * Where an ad plays in its window, in milliseconds: the period's start, the ad group's
         * place in the period and the durations of the group's earlier ads.
         */
        public long getPlaybackOffset(int windowIndex, int periodIndex, int adGroupIndex, int adIndexInAdGroup) {
            long offsetMs = getPlaybackOffset(windowIndex, periodIndex);
            Period period = getPeriod(periodIndex, new Period(), false);
            long groupTimeUs = period.getAdGroupTimeUs(adGroupIndex);
            offsetMs += groupTimeUs == C.TIME_END_OF_SOURCE ? period.getDurationMs() : C.usToMs(groupTimeUs);
            for (int i = 0; i < adIndexInAdGroup; i++) {
                long adUs = period.getAdDurationUs(adGroupIndex, i);
                if (adUs != C.TIME_UNSET) {
                    offsetMs += C.usToMs(adUs);
                }
            }
            return offsetMs;
        }
    }
}
