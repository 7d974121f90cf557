// Stand-in for ExoPlayer's ConcatenatingMediaSource (ExoPlayer is not served): plays its child sources one after the
// other; prepares each child, and once every child has a timeline reports their concatenation; routes periods to
// the child whose uid their period uid carries.
package com.google.android.exoplayer2.source;

import android.os.Handler;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike ExoPlayer, which applies list changes on the playback thread and gives unprepared
 * children placeholder timelines, this stub applies each change at once under its lock and reports
 * no timeline until every child has its own; it also has no shuffle order.
 */
public class ConcatenatingMediaSource implements MediaSource {

    private static final class Holder implements SourceInfoRefreshListener {
        final MediaSource source;
        final Object uid = new Object();
        @Nullable
        Timeline timeline;
        private final ConcatenatingMediaSource owner;

        Holder(ConcatenatingMediaSource owner, MediaSource source) {
            this.owner = owner;
            this.source = source;
        }

        @Override
        public void onSourceInfoRefreshed(MediaSource source, Timeline timeline, @Nullable Object manifest) {
            this.timeline = timeline;
            owner.updateTimeline();
        }
    }

    private static final class ConcatenatedTimeline extends AbstractConcatenatedTimeline {
        ConcatenatedTimeline(Timeline[] timelines, Object[] uids) {
            super(timelines, uids);
        }
    }

    private final List<Holder> holders = new ArrayList<>();
    private final Map<MediaPeriod, Holder> periodHolders = new HashMap<>();
    private final List<Pair<Handler, MediaSourceEventListener>> eventListeners = new ArrayList<>();
    @Nullable
    private ExoPlayer player;
    private boolean isTopLevelSource;
    @Nullable
    private SourceInfoRefreshListener listener;
    @Nullable
    private TransferListener transferListener;

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        for (MediaSource source : mediaSources) {
            addMediaSource(source);
        }
    }

    public final synchronized void addMediaSource(MediaSource mediaSource) {
        addMediaSource(holders.size(), mediaSource);
    }

    public final synchronized void addMediaSource(int index, MediaSource mediaSource) {
        Holder holder = new Holder(this, mediaSource);
        holders.add(index, holder);
        for (Pair<Handler, MediaSourceEventListener> pair : eventListeners) {
            mediaSource.addEventListener(pair.first, pair.second);
        }
        if (player != null) {
            mediaSource.prepareSource(player, false, holder, transferListener);
        }
        updateTimeline();
    }

    public final synchronized MediaSource removeMediaSource(int index) {
        Holder holder = holders.remove(index);
        for (Pair<Handler, MediaSourceEventListener> pair : eventListeners) {
            holder.source.removeEventListener(pair.second);
        }
        if (player != null) {
            holder.source.releaseSource(holder);
        }
        updateTimeline();
        return holder.source;
    }

    public final synchronized MediaSource getMediaSource(int index) {
        return holders.get(index).source;
    }

    public final synchronized int getSize() {
        return holders.size();
    }

    @Override
    public final void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        eventListeners.add(Pair.create(handler, eventListener));
        for (Holder holder : holders) {
            holder.source.addEventListener(handler, eventListener);
        }
    }

    @Override
    public final void removeEventListener(MediaSourceEventListener eventListener) {
        for (int i = eventListeners.size() - 1; i >= 0; i--) {
            if (eventListeners.get(i).second == eventListener) {
                eventListeners.remove(i);
            }
        }
        for (Holder holder : holders) {
            holder.source.removeEventListener(eventListener);
        }
    }

    @Override
    public final synchronized void prepareSource(ExoPlayer player, boolean isTopLevelSource,
                                                 SourceInfoRefreshListener listener,
                                                 @Nullable TransferListener mediaTransferListener) {
        this.player = player;
        this.isTopLevelSource = isTopLevelSource;
        this.listener = listener;
        this.transferListener = mediaTransferListener;
        for (Holder holder : new ArrayList<>(holders)) {
            holder.source.prepareSource(player, false, holder, mediaTransferListener);
        }
        updateTimeline();
    }

    @Override
    public final void maybeThrowSourceInfoRefreshError() throws IOException {
        for (Holder holder : holders) {
            holder.source.maybeThrowSourceInfoRefreshError();
        }
    }

    @Override
    public final MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        Object childUid = AbstractConcatenatedTimeline.getChildTimelineUidFromConcatenatedUid(id.periodUid);
        for (Holder holder : holders) {
            if (holder.uid == childUid) {
                MediaPeriodId childId = new MediaPeriodId(
                        AbstractConcatenatedTimeline.getChildPeriodUidFromConcatenatedUid(id.periodUid),
                        id.adGroupIndex, id.adIndexInAdGroup, id.windowSequenceNumber);
                MediaPeriod period = holder.source.createPeriod(childId, allocator, startPositionUs);
                periodHolders.put(period, holder);
                return period;
            }
        }
        throw new IllegalStateException("No child source for period " + id.periodUid);
    }

    @Override
    public final void releasePeriod(MediaPeriod mediaPeriod) {
        Holder holder = periodHolders.remove(mediaPeriod);
        if (holder != null) {
            holder.source.releasePeriod(mediaPeriod);
        }
    }

    @Override
    public final synchronized void releaseSource(SourceInfoRefreshListener listener) {
        for (Holder holder : holders) {
            holder.source.releaseSource(holder);
        }
        periodHolders.clear();
        this.player = null;
        this.listener = null;
    }

    private synchronized void updateTimeline() {
        if (player == null || listener == null) {
            return;
        }
        Timeline[] timelines = new Timeline[holders.size()];
        Object[] uids = new Object[holders.size()];
        for (int i = 0; i < holders.size(); i++) {
            Holder holder = holders.get(i);
            if (holder.timeline == null) {
                return; // wait until every child has told its timeline
            }
            timelines[i] = holder.timeline;
            uids[i] = holder.uid;
        }
        listener.onSourceInfoRefreshed(this, new ConcatenatedTimeline(timelines, uids), null);
    }
}
