/*
 * Builds one ExoPlayer media source that plays a content item together with its ad breaks.
 * prepareSource creates and prepares a child source for the content and for each break item with
 * its own streaming URL. Each child reports its timeline to a shared listener, and once all have
 * reported, updateTimeline builds an AdTimeline and passes listeners either the content timeline
 * as is (DASH content) or a StitchedTimeline. AdTimeline cuts the content periods around break
 * time carried inside the content stream and attaches ad groups, and StitchedTimeline exposes
 * those periods with an AdPlaybackState. createPeriod maps the player's period ids back to child
 * sources, wrapping content and in-stream ad ranges in ClippingMediaPeriod, and periodSources
 * records each period's owner so releasePeriod can hand it back.
 */
package com.dratemex.mobile.client.android.player.ads;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AdsMediaSource2 implements MediaSource {

    private final MediaItem mediaItem;
    final MediaSourceFactory2 sourceFactory;

    ExoPlayer player;

    /**
     * Child sources keyed by Source, holding the content and every break item that has a streaming
     * URL; a later put with an equal Source replaces the earlier entry.
     */
    final Map<Source, MediaSource> mediaSources = new HashMap<>();
    /**
     * Latest timeline of each child, filled by sourceInfoListener; comparing its size with
     * mediaSources tells updateTimeline when every child has reported.
     */
    private final Map<MediaSource, Timeline> timelines = new HashMap<>();
    /**
     * Owner of each period returned by createPeriod, clipping wrappers included, so releasePeriod
     * can return it to the right child.
     */
    private final Map<MediaPeriod, MediaSource> periodSources = new HashMap<>();
    private static final String TAG = "m";
    @Nullable
    private MediaSource.SourceInfoRefreshListener listener;
    /**
     * Receives every timeline that is also given to the player's listener; unlike listener it is
     * not cleared by releaseSource.
     */
    private MediaSource.SourceInfoRefreshListener externalListener;
    AdTimeline timeline;
    private StitchedTimeline stitchedTimeline;
    /**
     * Set when the content child is a DashMediaSource; the content timeline and period ids are
     * then passed through without stitching.
     */
    private boolean usesChildAds;
    /**
     * Manifest from the content child only, forwarded with each refresh.
     */
    Object manifest;

    public AdsMediaSource2(MediaSourceFactory2 mediaSourceFactory,
                           MediaItem mediaItem,
                           @NonNull MediaSource.SourceInfoRefreshListener externalSourceListener) {
        this.mediaItem = mediaItem;
        this.sourceFactory = mediaSourceFactory;
        this.externalListener = externalSourceListener;
    }

    @Override
    public final synchronized void prepareSource(ExoPlayer player, boolean isTopLevelSource, MediaSource.SourceInfoRefreshListener listener) {
        // Delegates with a null transfer listener, so children prepare without one.
        prepareSource(player, isTopLevelSource, listener, null);
    }

    @Override
    public final void prepareSource(final ExoPlayer player, boolean isTopLevelSource, final MediaSource.SourceInfoRefreshListener listener, TransferListener transferListener) {
        this.listener = listener;
        this.player = player;

        Source contentSource = this.mediaItem.getSource();
        // The content child is stored first; mediaItem.getSource() is the key later used to find
        // it again.
        MediaSource mediaSource = sourceFactory.createMediaSource(contentSource);
        mediaSources.put(contentSource, mediaSource);
        if(mediaSource instanceof com.google.android.exoplayer2.source.dash.DashMediaSource) {
            this.usesChildAds = true;
        }

        List<Break> breaks = mediaItem.getBreaks();
        for (int i = 0; i < breaks.size(); i++) {
            List<BreakItem> items = breaks.get(i).getBreakItems();
            for (int j = 0; j < items.size(); j++) {
                BreakItem item = items.get(j);
                Source adSource = item.getSource();
                // Items with no source or an empty streaming URL get no child; sourceless items
                // are played as ranges of the content stream instead.
                if (adSource != null) {
                    if (!TextUtils.isEmpty(adSource.getStreamingUrl())) {
                        mediaSource = sourceFactory.createMediaSource(adSource);
                        mediaSources.put(item.getSource(), mediaSource);
                    }
                }
            }
        }

        // Every child is prepared as a non-top-level source and reports through the shared
        // sourceInfoListener, not the player's listener.
        for (MediaSource source : mediaSources.values()) {
            source.prepareSource(player, false, sourceInfoListener, transferListener);
        }
    }

    /**
     * Shared callback for all children; each report stores the child's timeline and tries to
     * rebuild the combined timeline.
     */
    final MediaSource.SourceInfoRefreshListener sourceInfoListener = new MediaSource.SourceInfoRefreshListener() {
        @Override
        public final void onSourceInfoRefreshed(MediaSource mediaSource, Timeline timeline, @Nullable Object manifest) {
            timelines.put(mediaSource, timeline);
            // Only the content child's manifest is kept; ad manifests are ignored.
            if (mediaSources.get(mediaItem.getSource()) == mediaSource) {
                AdsMediaSource2.this.manifest = manifest;
            }
            updateTimeline();
        }
    };

    public final synchronized void updateTimeline() {
        // Wait until every child source has reported its timeline.
        if (mediaSources.size() == timelines.size()) {
            // Rebuilt from scratch on each report, so a refresh of any child recomputes every
            // period and group.
            timeline = new AdTimeline(mediaItem, mediaSources, timelines);
            // An AdTimeline with no periods, such as when the content timeline has none, is not
            // reported.
            if (!timeline.periods.isEmpty() && listener != null) {
                if(this.usesChildAds) {
                    Timeline timelineChild = timelines.get(mediaSources.get(mediaItem.getSource()));
                    listener.onSourceInfoRefreshed(this, timelineChild, manifest);
                    externalListener.onSourceInfoRefreshed(this, timelineChild, manifest);
                } else {
                    // Needs the content timeline for period uids and window data; the AdTimeline
                    // supplies periods and ad groups.
                    stitchedTimeline = new StitchedTimeline(timeline, timelines.get(mediaSources.get(mediaItem.getSource())));
                    listener.onSourceInfoRefreshed(this, stitchedTimeline, manifest);
                    externalListener.onSourceInfoRefreshed(this, stitchedTimeline, manifest);
                }
            }
        }
    }

    @Override
    public final void maybeThrowSourceInfoRefreshError() throws IOException {

        // Rethrows the first error any child has; later children are not checked once one throws.
        for (MediaSource mediaSource : mediaSources.values()) {
            mediaSource.maybeThrowSourceInfoRefreshError();
        }
    }

    @Override
    public final MediaPeriod createPeriod(MediaSource.MediaPeriodId id, Allocator allocator, long startPositionUs) {
        // Content periods; id.periodUid is the pair built by StitchedTimeline.getUidOfPeriod,
        // unless usesChildAds is set.
        if (!id.isAd()) {
            MediaSource mediaSource = mediaSources.get(mediaItem.getSource());

            // With DASH content the player's id belongs to the content child's own timeline and is
            // passed straight through.
            if(this.usesChildAds) {
                MediaPeriod period = mediaSource.createPeriod(id, allocator, startPositionUs);
                periodSources.put(period, mediaSource);
                return period;
            }

            Period adPeriod = timeline.periods.get(stitchedTimeline.getIndexOfPeriod(id.periodUid));
            // The child period is created with the content period uid, so several stitched periods
            // can share one content period.
            MediaPeriod period = mediaSource.createPeriod(new MediaSource.MediaPeriodId(adPeriod.uid), allocator, startPositionUs);
            if (adPeriod.endUs == -9223372036854775807L || adPeriod.endUs == Long.MIN_VALUE || adPeriod
                    .endUs >= 0) {
                // Converts window positions to positions within the content period. Example: a 60
                // s span with a 10 to 15 s in-stream break gives a period with offsetUs 15,000,000
                // and endUs 60,000,000; with content period index 0 the sum is 0 and the clip is
                // 15 s to 60 s.
                long offsetUs = sumDurationUs(mediaSource, adPeriod.contentPeriodIndex);
                long startUs = adPeriod.offsetUs - offsetUs;
                long endUs = adPeriod.endUs - offsetUs;
                ClippingMediaPeriod clippingMediaPeriod = new ClippingMediaPeriod(
                        period,
                        true);
                clippingMediaPeriod.setClipping(startUs, endUs);
                period = clippingMediaPeriod;
            }
            periodSources.put(period, mediaSource);
            return period;
        } else {
            // The ad group and ad indices from the id select the PeriodInfo that AdTimeline put in
            // this period's group.
            Period adPeriod = timeline.periods.get(stitchedTimeline.getIndexOfPeriod(id.periodUid));
            PeriodInfo item = adPeriod.groups.get(id.adGroupIndex).items.get(id.adIndexInAdGroup);

            MediaSource mediaSource = mediaSources.get(item.source);

            if(this.usesChildAds) {
                MediaPeriod period = mediaSource.createPeriod(id, allocator, startPositionUs);
                periodSources.put(period, mediaSource);
                return period;
            } else if (item instanceof AdPeriodInfo) {
                long offsetUs = sumDurationUs(mediaSource, adPeriod.contentPeriodIndex);
                AdPeriodInfo adPeriodInfo = (AdPeriodInfo) item;
                MediaPeriod period = mediaSource.createPeriod(new MediaSource.MediaPeriodId(adPeriod.uid), allocator, startPositionUs);
                ClippingMediaPeriod clippingMediaPeriod = new ClippingMediaPeriod(period, true);
                clippingMediaPeriod.setClipping(adPeriodInfo.startUs - offsetUs, adPeriodInfo.endUs - offsetUs);
                periodSources.put(clippingMediaPeriod, mediaSource);
                return clippingMediaPeriod;
            } else {
                // An ad with its own source plays that source's period; item.uid is the uid of its
                // first period, or null if the source had no timeline when the AdTimeline was
                // built.
                MediaPeriod period = mediaSource.createPeriod(new MediaSource.MediaPeriodId(item.uid), allocator, startPositionUs);
                periodSources.put(period, mediaSource);
                return period;
            }
        }
    }

    /**
     * Sums the durations of the content periods before periodIndex; subtracting it turns a window
     * position into a position inside that period. Example: periods of 30 s and 20 s give
     * 30,000,000 for index 1.
     */
    private long sumDurationUs(MediaSource mediaSource, int periodIndex) {
        Timeline timeline = timelines.get(mediaSource);
        long sum = 0;
        for (int i = 0; i < periodIndex; i++) {
            sum += timeline.getPeriod(i, new Timeline.Period(), false).durationUs;
        }
        return sum;
    }

    @Override
    public final void releasePeriod(MediaPeriod mediaPeriod) {

        // A clipping wrapper is mapped to its child, which is given the inner period it created.
        if (mediaPeriod instanceof ClippingMediaPeriod) {
            periodSources.remove(mediaPeriod).releasePeriod(((ClippingMediaPeriod)mediaPeriod).mediaPeriod);
        }
        else  {
            // Periods not handed out by createPeriod are ignored.
            if (periodSources.get(mediaPeriod) != null) {
                periodSources.remove(mediaPeriod).releasePeriod(mediaPeriod);
            }
        }
    }

    @Override
    public final synchronized void releaseSource(MediaSource.SourceInfoRefreshListener sourceInfoListener) {
        for (MediaSource mediaSource : mediaSources.values()) {
            // Children are released only when the caller passes the listener given at prepare
            // time.
            if (sourceInfoListener == listener) {
                mediaSource.releaseSource(this.sourceInfoListener);
            }
        }

        // Cleared timelines make updateTimeline wait again until every child reports after a new
        // prepare.
        timelines.clear();
        this.listener = null;
    }

    @Override
    public final void addEventListener(Handler handler, MediaSourceEventListener eventListener) {

    }

    @Override
    public final void removeEventListener(MediaSourceEventListener eventListener) {

    }

    /**
     * One ad in an ad group. positionUs holds the ad's duration, which StitchedTimeline uses as
     * the ad duration.
     */
    static class PeriodInfo {
        final long positionUs;
        final Source source;
        final boolean active;
        final Uri uri;
        final Object uid;
        final boolean deactivated;

        private PeriodInfo(long positionUs, Source source, boolean active, boolean deactivated, Object uid) {
            this.positionUs = positionUs;
            this.source = source;
            this.active = active;
            this.uid = uid;
            this.deactivated = deactivated;
            // An empty streaming URL gives a null uri, so no ad URI is set for this ad in the
            // playback state.
            if (!TextUtils.isEmpty(source.getStreamingUrl())) {
                this.uri = Uri.parse(source.getStreamingUrl());
            } else {
                uri = null;
            }
        }

        public long getStartUs() {
            return 0;
        }
    }

    /**
     * Ads of one break; startUs is the group's position relative to the start of its stitched
     * period.
     */
    static final class AdGroup {
        List<PeriodInfo> items = new ArrayList<>();
        final long startUs;

        private AdGroup(long startUs) {
            this.startUs = startUs;
        }
    }

    /**
     * A stitched content period. startUs is its position in the stitched window, offsetUs and
     * endUs are the content window positions it plays from and to, and endUs is Long.MIN_VALUE
     * when the span is open-ended.
     */
    static final class Period {
        final long startUs;
        final long offsetUs;
        final long endUs;
        List<AdGroup> groups;
        final Object uid;
        final int contentPeriodIndex;

        public Period(long startUs, long offsetUs, long endUs, int contentPeriodIndex, Object uid) {
            groups = new ArrayList<>();
            this.startUs = startUs;
            this.offsetUs = offsetUs;
            this.endUs = endUs;
            this.contentPeriodIndex = contentPeriodIndex;
            this.uid = uid;
        }

        public final long getDurationUs() {
            // An open-ended period reports Long.MAX_VALUE. Example: offsetUs 15,000,000 and endUs
            // 60,000,000 give 45,000,000.
            return endUs == Long.MIN_VALUE ? Long.MAX_VALUE : endUs - offsetUs;
        }
    }

    /**
     * An ad carried inside the content stream; startUs and endUs are its content window range, and
     * the duration passed up is endUs minus startUs.
     */
    static final class AdPeriodInfo extends PeriodInfo {
        final long startUs;
        final long endUs;
        private final int adGroupIndex;

        private AdPeriodInfo(Source source, long startUs, long endUs, int adGroupIndex, boolean active, boolean deactivated, Object uid) {
            super(endUs - startUs, source, active, deactivated, uid);
            this.startUs = startUs;
            this.endUs = endUs;
            this.adGroupIndex = adGroupIndex;
        }

        @Override
        public final long getStartUs() {
            return startUs;
        }
    }

    /**
     * Window range and uid of one content period.
     */
    static final class Span {
        final long startUs;
        final long endUs;
        final Object uid;

        private Span(long startUs, long endUs, Object uid) {
            this.startUs = startUs;
            this.endUs = endUs;
            this.uid = uid;
        }
    }

    /**
     * Splits content periods around in-stream breaks and assigns ad groups to the resulting
     * periods.
     */
    static final class AdTimeline {
        List<Period> periods = new ArrayList<>();

        private AdTimeline(MediaItem mediaItem, Map<Source, MediaSource> mediaSources, Map<MediaSource, Timeline> timelines) {
            // With no content timeline there are no spans, so periods stays empty and nothing is
            // reported.
            Timeline timelineSource = timelines.get(mediaSources.get(mediaItem.getSource()));
            final List<Span> spans = new ArrayList<Span>();

            if (timelineSource != null) {
                for (int i = 0; i < timelineSource.getPeriodCount(); i++) {
                    Timeline.Period timePeriod = timelineSource.getPeriod(i, new Timeline.Period(), true);
                    spans.add(new Span(timePeriod.getPositionInWindowUs(), timePeriod.getPositionInWindowUs() + timePeriod.durationUs, timePeriod.uid));
                }
            }

            // Start and end of the inserted time of breaks whose items have no own source.
            List<Pair<Long, Long>> breaks = new ArrayList<Pair<Long, Long>>();

            for (Break aBreak : (List<Break>) mediaItem.getBreaks()) {
                // The start offset is in seconds, scaled to milliseconds then microseconds; 10.0
                // becomes 10,000,000.
                long startOffset = TimeUnit.MILLISECONDS.toMicros((long) (aBreak.getStartOffset() * 1000.0F));

                long duration = 0L;
                for (BreakItem breakItem : (List<BreakItem>) aBreak.getBreakItems()) {
                    // Items with their own source add no content time, so only sourceless items
                    // lengthen the cut range.
                    if (breakItem.getSource() != null) {
                        continue;
                    }
                    duration += TimeUnit.MILLISECONDS.toMicros((long) (breakItem.getDuration() * 1000.0F));
                }

                // Breaks made only of sourced items are not cut out of the content.
                if (duration != 0L) {
                    breaks.add(Pair.create(startOffset, startOffset + duration));
                }
            }

            // Running start of the next period in the stitched window, carried from span to span.
            long currentMicros = 0;
            for (int i = 0; i < spans.size(); i++) {
                AdsMediaSource2.Span span = spans.get(i);
                Pair<Long, List<Period>> periodPair = buildPeriods(i, span.uid, span.startUs, span.endUs, breaks, currentMicros);
                periods.addAll(periodPair.second);
                currentMicros = periodPair.first;
            }

            long contentOffset = 0;
            for (Period period : periods) {
                for (Break aBreak : (List<Break>) mediaItem.getBreaks()) {
                    // Subtracting contentOffset, the in-stream ad time already passed, turns the
                    // break's content position into a stitched position.
                    long startOffset = TimeUnit.MILLISECONDS.toMicros((long) (aBreak.getStartOffset() * 1000.0F)) - contentOffset;
                    // Break position relative to this period. Example: with a 10 to 15 s break,
                    // the second period has startUs 10,000,000 and the break gives 0, so the group
                    // sits at its start.
                    long currentOffsetMicros = startOffset - period.startUs;

                    long insertionOffset = 0;
                    // A break whose position is before this period or at or past its end gets no
                    // group here; it belongs to another period.
                    if (currentOffsetMicros < 0 || currentOffsetMicros >= period.getDurationUs()) {
                        contentOffset += insertionOffset;
                        continue;
                    }

                    AdGroup group = new AdGroup(currentOffsetMicros);
                    for (BreakItem breakItem : (List<BreakItem>) aBreak.getBreakItems()) {
                        // A break item with a group key is never active, even in an active break.
                        boolean active = aBreak.getActive() && !breakItem.hasGroupKey();
                        boolean deactivated = breakItem.isDeactivated();
                        if (breakItem.getSource() == null) {
                            long itemDuration = TimeUnit.MILLISECONDS.toMicros((long) (breakItem.getDuration() * 1000.0F));

                            // Re-adds the ad time removed so far to get the item's content window
                            // range; consecutive items follow each other.
                            long adStart = startOffset + insertionOffset + contentOffset;
                            long adEnd = adStart + itemDuration;
                            // The content period holding the whole range; 0 when none does.
                            int contentPeriodIndex = findPeriodIndex(spans, adStart, adEnd);

                            group.items.add(new AdPeriodInfo(mediaItem.getSource(), adStart, adEnd, contentPeriodIndex, active, deactivated, period.uid));
                            insertionOffset += itemDuration;
                        } else {
                            Timeline timeline = timelines.get(mediaSources.get(breakItem.getSource()));
                            long breakItemDurationUs = -9223372036854775807L;
                            Timeline.Period adPeriod = null;

                            // An ad source without a timeline yet, or one with an empty streaming
                            // URL and so no child, falls back to the break item's own duration.
                            if (timeline != null) {
                                adPeriod = timeline.getPeriod(0, new Timeline.Period(), false);
                                breakItemDurationUs = timeline.getWindow(0, new Timeline.Window(), false).durationUs;
                            }

                            long breakDuration;
                            // A duration equal to Long.MIN_VALUE plus one, ExoPlayer's unset time,
                            // counts as unknown.
                            if (breakItemDurationUs != -9223372036854775807L) {
                                breakDuration = breakItemDurationUs;
                            } else {
                                if (breakItem.getDuration() == -9.223372E18F) {
                                    breakDuration = Long.MIN_VALUE;
                                } else {
                                    breakDuration = TimeUnit.MILLISECONDS.toMicros((long) (breakItem.getDuration() * 1000.0F));
                                }
                            }
                            group.items.add(new PeriodInfo(breakDuration, breakItem.getSource(), active, deactivated, adPeriod == null ? null : adPeriod.uid));
                        }
                    }
                    // Every break inside the period adds a group, even one with no items, so group
                    // indices keep matching break indices. A group with no items has no ads and
                    // is never played.
                    period.groups.add(group);
                    contentOffset += insertionOffset;
                }
            }
        }

        /**
         * First span that wholly contains the range, else 0.
         */
        private static int findPeriodIndex(List<Span> spans, long startUs, long endUs) {
            for (int i = 0; i < spans.size(); i++) {
                Span span = spans.get(i);
                if (startUs >= span.startUs && endUs <= span.endUs) {
                    return i;
                }
            }
            return 0;
        }

        // Splits one content span into periods around the breaks that fall inside it.
        private static Pair<Long, List<Period>> buildPeriods(int spanIndex, Object uid, long spanStart, long spanEnd, List<Pair<Long, Long>> breaks, long updateMicros) {
            // Content position where the next period begins; it jumps past each cut break.
            long adOffset = spanStart;
            List<Period> periods = new ArrayList<>();

            // Compares spanEnd with ExoPlayer's unset time: -1 below it, 0 equal, 1 above.
            int spanEndType = spanEnd < -9223372036854775807L ? -1 : (spanEnd == -9223372036854775807L ? 0 : 1);
            long contentEnd = spanEnd;
            boolean isDynamic = spanEnd == -9223372036854775807L;

            Iterator iterator = breaks.iterator();
            while (iterator.hasNext()) {
                Pair<Long, Long> adPair = (Pair<Long, Long>) iterator.next();

                // Breaks before the span start are skipped, as are breaks ending at or past the
                // span end unless that end is unset. Breaks are used in list order, so periods
                // come out in order only for breaks sorted by start.
                if (spanStart > adPair.first || ((Long) adPair.second).longValue() >= contentEnd && spanEndType != 0) {
                    continue;
                }

                // A break at 0 adds no period before it; the first period just starts after the
                // break.
                if (adPair.first.longValue() == 0L) {
                    adOffset = ((Long) adPair.second).longValue();
                } else {
                    // Closes the period at the break start and advances the stitched position by
                    // its length. Example: span 0 to 60 s, break 10 to 15 s gives a period from 0
                    // to 10 s, then adOffset becomes 15,000,000.
                    periods.add(new Period(updateMicros, adOffset, adPair.first, spanIndex, uid));
                    updateMicros += adPair.first.longValue() - adOffset;
                    adOffset = ((Long) adPair.second).longValue();
                }
            }

            // The last period runs to the span end, or is open-ended when that end is unset.
            // Example: startUs 10,000,000, offsetUs 15,000,000, endUs 60,000,000.
            Period currentPeriod = new Period(updateMicros, adOffset, isDynamic ? Long.MIN_VALUE : spanEnd, spanIndex, uid);
            periods.add(currentPeriod);
            updateMicros += spanEnd - adOffset;

            return Pair.create(updateMicros, periods);
        }
    }

    /**
     * Presents the AdTimeline periods as a single-window Timeline, building each period's
     * AdPlaybackState on request.
     */
    static final class StitchedTimeline extends Timeline {
        private final AdTimeline timeline;
        private final Timeline contentTimeline;

        public StitchedTimeline(AdTimeline adTimeline, Timeline contentTimeline) {
            this.timeline = adTimeline;
            this.contentTimeline = contentTimeline;
        }

        @Override
        public final Timeline.Window getWindow(int i, Timeline.Window window, boolean z, long defaultPosition) {

            Timeline timeline;
            // Window data starts as a copy of the content's first window.
            if((timeline = this.contentTimeline) != null) {
                timeline.getWindow(0, window, z, defaultPosition);
            }

            // A dynamic content window is returned as the content gives it, without the stitched
            // period range or duration.
            if (window.isDynamic) {
                return window;
            }

            window.firstPeriodIndex = 0;
            window.lastPeriodIndex = getPeriodCount() - 1;

            // Window duration is the sum of period durations, or unset if any period is
            // open-ended. Example: 10 s and 45 s periods give 55,000,000.
            long sum = 0;
            List<AdsMediaSource2.Period> periods = this.timeline.periods;
            for (AdsMediaSource2.Period period : periods) {
                if (period.getDurationUs() == Long.MAX_VALUE) {
                    sum = -9223372036854775807L;
                    break;
                }
                sum += period.getDurationUs();
            }

            window.durationUs = sum;

            return window;
        }

        @Override
        public final int getWindowCount() {
            return 1;
        }

        @Override
        public final int getPeriodCount() {
            return timeline.periods.size();
        }

        @Override
        public final Timeline.Period getPeriod(int i, Timeline.Period period, boolean z) {
            AdsMediaSource2.Period adPeriod = timeline.periods.get(i);

            // The content period supplies the uid used to build this period's uid.
            Timeline.Period childPeriod = contentTimeline.getPeriod(adPeriod.contentPeriodIndex, new Timeline.Period(), true);
            int index = getPeriodIndexWithinUid(adPeriod);

            Object uid = period.id;
            // Uid is the content period uid paired with the index among periods sharing it; the
            // two periods cut from one content period get indices 0 and 1. The id slot keeps
            // whatever the passed period already held.
            Object winUid = Pair.create(childPeriod.uid, index);
            long durationUs = adPeriod.getDurationUs();
            long positionInWindowUs = adPeriod.startUs;
            // Group times are offsets from the start of this period.
            long[] adGroupTimesUs = new long[adPeriod.groups.size()];
            for (int j = 0; j < adPeriod.groups.size(); j++) {
                adGroupTimesUs[j] = adPeriod.groups.get(j).startUs;
            }

            // Ad playback state built group by group from the period's break items.
            AdPlaybackState playbackState = new AdPlaybackState(adGroupTimesUs);

            long[][] adDurationsUs = new long[adPeriod.groups.size()][];
            for (int j = 0; j < adPeriod.groups.size(); j++) {
                // A break with no items gives a group of 0 ads, which the player skips.
                int adCount = adPeriod.groups.get(j).items.size();

                // A new AdPlaybackState has an unset ad count in each group; this sets it to the
                // number of items, keeping existing states and durations.
                if (playbackState.adGroups[j].count != adCount) {
                    AdPlaybackState.AdGroup[] adGroups = Arrays.copyOf(playbackState.adGroups, playbackState.adGroups.length);
                    AdPlaybackState.AdGroup adGroup = playbackState.adGroups[j];
                    Assertions.checkArgument(adGroup.count == -1 && adGroup.states.length <= adCount);
                    int[] states = AdPlaybackState.AdGroup.copyStatesWithSpaceForAdCount(adGroup.states, adCount);
                    long[] durationsUs = AdPlaybackState.AdGroup.copyDurationsUsWithSpaceForAdCount(adGroup.durationsUs, adCount);
                    Uri[] adUris = Arrays.copyOf(adGroup.uris, adCount);
                    adGroups[j] = new AdPlaybackState.AdGroup(adCount, states, adUris, durationsUs);

                    playbackState = new AdPlaybackState(playbackState.adGroupTimesUs, adGroups, playbackState.adResumePositionUs, playbackState.contentDurationUs);
                }

                adDurationsUs[j] = new long[adPeriod.groups.get(j).items.size()];

                // Each step rebuilds the playback state immutably: it copies the group array,
                // replaces one group and wraps it in a new AdPlaybackState.
                for (Integer k = 0; k < adPeriod.groups.get(j).items.size(); k++) {
                    PeriodInfo item = adPeriod.groups.get(j).items.get(k);
                    // Only ads with a streaming URL get a URI and move from state 0 to state 1;
                    // ads without one keep state 0.
                    if (item.uri != null) {
                        Uri uri = item.uri;
                        AdPlaybackState.AdGroup[] adGroups = Arrays.copyOf(playbackState.adGroups, playbackState.adGroups.length);
                        AdPlaybackState.AdGroup adGroup = adGroups[j];
                        Assertions.checkArgument(adGroup.count == -1 || k < adGroup.count);

                        int[] states = AdPlaybackState.AdGroup.copyStatesWithSpaceForAdCount(adGroup.states, k + 1);
                        Assertions.checkArgument(states[k] == 0);

                        long[] durationsUs = adGroup.durationsUs;
                        if (adGroup.durationsUs.length != states.length) {
                            durationsUs = AdPlaybackState.AdGroup.copyDurationsUsWithSpaceForAdCount(adGroup.durationsUs, states.length);
                        }
                        Uri[] adUris = Arrays.copyOf(adGroup.uris, states.length);
                        adUris[k] = uri;
                        states[k] = 1;
                        adGroups[j] = new AdPlaybackState.AdGroup(adGroup.count, states, adUris, durationsUs);
                        playbackState = new AdPlaybackState(playbackState.adGroupTimesUs, adGroups, playbackState.adResumePositionUs, playbackState.contentDurationUs);
                    }

                    // Inactive ads are set to state 3.
                    if (!item.active) {
                        AdPlaybackState.AdGroup[] adGroups = Arrays.copyOf(playbackState.adGroups, playbackState.adGroups.length);
                        AdPlaybackState.AdGroup adGroup = adGroups[j];
                        adGroups[j] = adGroup.withAdState(3, k);
                        playbackState = new AdPlaybackState(playbackState.adGroupTimesUs, adGroups, playbackState.adResumePositionUs, playbackState.contentDurationUs);
                    }

                    // Deactivated ads are set to state 4; applied after the inactive step, so it
                    // takes effect when both flags hold.
                    if (item.deactivated) {
                        AdPlaybackState.AdGroup[] adGroups = Arrays.copyOf(playbackState.adGroups, playbackState.adGroups.length);
                        AdPlaybackState.AdGroup adGroup = adGroups[j];
                        adGroups[j] = adGroup.withAdState(4, k);
                        playbackState = new AdPlaybackState(playbackState.adGroupTimesUs, adGroups, playbackState.adResumePositionUs, playbackState.contentDurationUs);
                    }

                    adDurationsUs[j][k] = item.positionUs;
                }
            }

            // Attaches each group's durations, padded to the length of its URI array when shorter.
            AdPlaybackState.AdGroup[] adGroups = Arrays.copyOf(playbackState.adGroups, playbackState.adGroups.length);
            for (int l = 0; l < playbackState.adGroupCount; l++) {
                AdPlaybackState.AdGroup adGroup = adGroups[l];
                long[] durationUs2 = adDurationsUs[l];
                Assertions.checkArgument(adGroup.count == -1 || durationUs2.length <= adGroup.uris.length);

                if (durationUs2.length < adGroup.uris.length) {
                    durationUs2 = AdPlaybackState.AdGroup.copyDurationsUsWithSpaceForAdCount(durationUs2, adGroup.uris.length);
                }
                adGroups[l] = new AdPlaybackState.AdGroup(adGroup.count, adGroup.states, adGroup.uris, durationUs2);
            }

            AdPlaybackState playbackState2 = new AdPlaybackState(playbackState.adGroupTimesUs, adGroups, playbackState.adResumePositionUs, playbackState.contentDurationUs);

            // Every period belongs to window 0.
            period.set(uid, winUid, 0, durationUs, positionInWindowUs, playbackState2);
            return period;
        }

        @Override
        public final int getIndexOfPeriod(Object obj) {
            List<AdsMediaSource2.Period> periods = this.timeline.periods;
            for (AdsMediaSource2.Period adPeriod : periods) {
                Timeline.Period contentPeriod = contentTimeline.getPeriod(adPeriod.contentPeriodIndex, new Timeline.Period(), true);
                int j = getPeriodIndexWithinUid(adPeriod);

                Object equals = Pair.create(contentPeriod.uid, j);
                if (equals.equals(obj)) {
                    return periods.indexOf(adPeriod);
                }
            }

            return -1;
        }

        @Override
        public final Object getUidOfPeriod(int i) {
            AdsMediaSource2.Period adPeriod = timeline.periods.get(i);
            Timeline.Period contentPeriod = contentTimeline.getPeriod(adPeriod.contentPeriodIndex, new Timeline.Period(), true);
            return Pair.create(contentPeriod.uid, getPeriodIndexWithinUid(adPeriod));
        }

        /**
         * Counts earlier periods whose uid is the same object reference; the loop stops at this
         * period itself.
         */
        private int getPeriodIndexWithinUid(AdsMediaSource2.Period adPeriod) {
            int j = 0;
            List<AdsMediaSource2.Period> adPeriods = timeline.periods;
            for (AdsMediaSource2.Period adPeriod2 : adPeriods) {
                if (adPeriod2.uid != adPeriod.uid) {continue;}
                if (adPeriod2 == adPeriod) {
                    return j;
                }
                j++;
            }
            return j;
        }
    }
}
