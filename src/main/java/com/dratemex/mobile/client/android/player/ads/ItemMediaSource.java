/*
 * Wraps exactly one child source in the AdMediaSource composite and ties it to a MediaItem.
 * Preparing attaches the child and releasing detaches it. Each timeline the child reports is
 * rewrapped in MediaItemTimeline so that tagged windows carry the item. Direct add and remove
 * calls throw, so the child is fixed at construction. When the child is an AdsMediaSource,
 * getAdDurationUs reads ad durations from its playback timeline.
 */
package com.dratemex.mobile.client.android.player.ads;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ForwardingTimeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * Customized media source that wraps an underlying media source and uses a mediaitem for resolving
 * all the state during playback request. Depending on the underlying media source, may have ads
 * scheduled or not.
 */
public final class ItemMediaSource extends AdMediaSource {
    /**
     * The only child; attached on prepare through super.addMediaSource.
     */
    final MediaSource mediaSource; // underlying source
    final MediaItem mediaItem;

    public ItemMediaSource(MediaSource mediaSource, MediaItem mediaItem) {
        this.mediaSource = mediaSource;
        this.mediaItem = mediaItem;
    }

    @Override
    public final void prepareSource(ExoPlayer player, boolean isTopLevelSource,
                                              final MediaSource.SourceInfoRefreshListener mediaSourceCaller,
                                              TransferListener transferListener) {
        // The transfer listener is dropped; preparation goes through the three-argument version.
        prepareSource(player, isTopLevelSource, mediaSourceCaller);
    }

    @Override
    public final void prepareSource(ExoPlayer player, boolean isTopLevelSource,
                                              MediaSource.SourceInfoRefreshListener mediaSourceCaller) {
        super.prepareSource(player, isTopLevelSource, mediaSourceCaller);
        // Goes through super because this class's own addMediaSource always throws.
        super.addMediaSource(this.mediaSource);
    }

    @Override
    public final synchronized void onSourceInfoRefreshed(MediaSource source,
                                                         Timeline timeline,
                                                         @Nullable Object manifest) {
        // Every refresh is rewrapped, so tagged windows of all later timelines carry the
        // MediaItem.
        super.onSourceInfoRefreshed(source, new MediaItemTimeline(mediaItem, timeline), manifest);
    }

    @Override
    public final void releaseSource(MediaSource.SourceInfoRefreshListener mediaSourceCaller) {
        super.releaseSource(mediaSourceCaller);
        // The child is detached only after the composite has been released.
        super.removeMediaSource(this.mediaSource);
    }

    /**
     * Returns 0 when no child is attached, when the child is not an AdsMediaSource, when its
     * playback is not built yet, or when the period or group index is out of range. For example,
     * indexes (group 1, item 0, period 0) read periods[0].groups[1].items[0].positionUs.
     */
    public final long getAdDurationUs(int localAdGroupIndex, int localAdIndexInGroup, int adPeriodIndex) {
        if (getMediaSourceCount() <= 0) {
            return 0;
        }
        if(!(mediaSource instanceof AdsMediaSource)) {
            return 0;
        }
        AdsMediaSource adsMediaSource = (AdsMediaSource)this.mediaSource;
        if(adsMediaSource.adsPlayback == null) {
            return 0;
        }
        AdsMediaSource2 adsPlayback = adsMediaSource.adsPlayback;
        // The item's duration is held in positionUs (see AdsMediaSource2.PeriodInfo).
        if (adsPlayback.timeline != null && adPeriodIndex < adsPlayback.timeline.periods.size()
                && localAdGroupIndex < adsPlayback.timeline.periods.get(adPeriodIndex).groups.size()) {
            return adsPlayback.timeline.periods.get(adPeriodIndex).groups.get(localAdGroupIndex)
                    .items.get(localAdIndexInGroup).positionUs;
        }
        return 0;
    }

    @Override
    public final void addMediaSource(MediaSource mediaSource) {
        // Only the constructor's source may be attached.
        throw new IllegalStateException("One does not simply add a media source. "
                + "Set via constructor mediaSource argument");
    }

    @Override
    public final boolean removeMediaSource(MediaSource mediaSource) {
        throw new IllegalStateException("One does not simply remove a media source. "
                + "We are attached/detached automatically.");
    }

    static final class MediaItemTimeline extends ForwardingTimeline {
        private MediaItem mediaItem;

        public MediaItemTimeline(MediaItem mediaItem, Timeline timeline) {
            super(timeline);
            this.mediaItem = mediaItem;
        }

        @Override
        public final Timeline.Window getWindow(int windowIndex, Timeline.Window windowDefaultPositionUs,
                                              boolean setTag, long defaultPositionProjectionUs) {
            Timeline.Window window =
                    super.getWindow(
                            windowIndex, windowDefaultPositionUs, setTag, defaultPositionProjectionUs);

            // Only tagged requests are changed, and a window already tagged with a MediaItem keeps
            // its own tag.
            if (setTag && !(window.tag instanceof MediaItem)) {
                window.tag = mediaItem;
            }
            return window;
        }

    }
}
