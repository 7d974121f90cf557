/*
 * Builds ad-aware playback for one media item as a child of the AdMediaSource composite. On
 * prepare it either builds the ad playback at once from the item's breaks or, when an AdsDelegate
 * exists and no breaks are known, waits for the delegate's asynchronous answer. Creating the
 * playback adds one AdsMediaSource2 child and registers an AdBreakTracker as a player listener.
 * Later break updates prepare sources for new break items inside that playback. The synchronized
 * methods share player4, adsPlayback and adsLoader, and release clears player4 so a delegate
 * answer arriving late is ignored.
 */
package com.dratemex.mobile.client.android.player.ads;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;

import java.util.Collections;
import java.util.List;

/**
 * AdMediaSource implemetation used to deal with new Breaks/Ad/Pods returned by the mediaItemProvider.
 * This also initializes adsLoader which listens for adBreaks related events in adsPlayback(AdsMediaSource2).
 */
public final class AdsMediaSource extends AdMediaSource {
    private final MediaItem mediaItem;
    private final MediaSourceFactory2 mediaSourceFactory;
    @Nullable
    private final AdsDelegate adsDelegate;
    /**
     * Set on prepare and cleared on release; a null value makes addAdBreak drop the delegate's
     * answer.
     */
    private ExoPlayer player4;
    /**
     * Registered on player4, and replaced by a new tracker each time the playback is (re)built.
     */
    private AdBreakTracker adsLoader;
    private MediaSource.SourceInfoRefreshListener periodId;
    /**
     * Package-visible so ItemMediaSource can read ad durations; stays null until the first build,
     * then is kept for the life of this source.
     */
    AdsMediaSource2 adsPlayback;

    public AdsMediaSource(MediaSourceFactory2 mediaSourceFactory,
                          MediaItem mediaItem,
                          MediaSource.SourceInfoRefreshListener periodId) {
        this.mediaItem = mediaItem;
        this.adsDelegate = mediaItem.getAdsDelegate();
        this.mediaSourceFactory = mediaSourceFactory;
        this.periodId = periodId;
    }

    @Override
    public final synchronized void prepareSource(ExoPlayer player, boolean isTopLevelSource,
                                              MediaSource.SourceInfoRefreshListener mediaPeriodId,
                                              @Nullable TransferListener transferListener) {
        // The child composite is always prepared as non-top-level, and the transfer listener is
        // not passed on.
        super.prepareSource(player, false, mediaPeriodId);
        this.player4 = player;

        // The delegate is asked only when the item has no breaks yet; an item that already carries
        // breaks, or has no delegate, is built synchronously here.
        if (this.adsDelegate != null && this.mediaItem.getBreaks().isEmpty()) {
            this.adsDelegate.getAdBreak(mediaItem, new AdBreakResponseListener() {
                @Override
                public void onAdBreakAvailable(@Nullable Break breakInfo) {
                    addAdBreak(breakInfo);
                }

                @Override
                public void onAdBreakUpdate(@Nullable final Break latestBreak) {
                    // Read once into a local; updates that arrive before the first build find it
                    // null and are ignored.
                    AdsMediaSource2 adsPlayback = AdsMediaSource.this.adsPlayback;
                    if (adsPlayback != null && latestBreak != null && latestBreak.getBreakItems() !=
                            null && !latestBreak.getBreakItems().isEmpty()) {
                        boolean needsTimelineUpdate = false;
                        for (BreakItem breakItem : (List<BreakItem>) latestBreak.getBreakItems()) {
                            Source source = breakItem.getSource();
                            if (source != null) {
                                // A break item gets a new media source only if its Source is not
                                // yet in the playback's map and it has a valid source. The new
                                // source is prepared with the playback's own player and listener.
                                // For example, an update holding one new valid item and one
                                // mapped, deactivated item prepares the first and marks the
                                // timeline for rebuild.
                                if (adsPlayback.mediaSources.get(source) == null &&
                                        breakItem.hasValidSource()) {
                                    MediaSource mediaSource = adsPlayback.
                                            sourceFactory.createMediaSource(source);
                                    adsPlayback.mediaSources.put(breakItem.getSource(),
                                            mediaSource);
                                    mediaSource.prepareSource(adsPlayback.player,
                                            false,
                                            adsPlayback.sourceInfoListener);
                                } else if (breakItem.isDeactivated()){
                                    // Reached for an item that is already mapped or has no valid
                                    // source; only deactivation of such an item forces a rebuild.
                                    needsTimelineUpdate = true;
                                }
                            }
                        }

                        if (needsTimelineUpdate) {
                            // At most one timeline rebuild per update, however many items were
                            // deactivated.
                            adsPlayback.updateTimeline();
                        }
                    }
                }
            });
        } else {
            createAdsPlayback();
        }
    }

    /**
     * Runs from the delegate callback; a null break still builds the playback from whatever breaks
     * the item already holds.
     */
    private synchronized void addAdBreak(@Nullable Break latestBreak) {
        if (this.player4 == null) {
            return;
        }

        if (latestBreak != null) {
            this.mediaItem.addBreaks(Collections.singletonList(latestBreak));
        }

        createAdsPlayback();
    }

    private void createAdsPlayback() {
        // Prepared again (the player's prepare-to-play runs anew), the source keeps its playback:
        // a second one would put the item's content twice in a row
        if (this.adsPlayback == null) {
            this.adsPlayback = new AdsMediaSource2(mediaSourceFactory, mediaItem, periodId);
            addMediaSource(this.adsPlayback);
        }

        // after all the media sources are created, attach the ads loader
        releaseAdsLoader();
        // The new tracker sees the item's breaks as they are now, including one just added by
        // addAdBreak.
        this.adsLoader = new AdBreakTracker(this.mediaItem, this.adsPlayback, this.player4);
        this.player4.addListener(this.adsLoader);
    }

    private void releaseAdsLoader() {
        if (this.adsLoader != null) {
            this.player4.removeListener(this.adsLoader);
        }
    }

    @Override
    public final synchronized void releaseSource(MediaSource.SourceInfoRefreshListener mediaPeriodId) {
        if (adsDelegate != null) {
            // Stops any getAdBreak request still in flight so its callbacks do not outlive this
            // source.
            adsDelegate.cancel();
        }
        if(player4 != null) {
            player4.removeListener(this.adsLoader);
            player4 = null;
        }
        super.releaseSource(mediaPeriodId);
    }

    /**
     * Does nothing until the playback has been built.
     */
    public final synchronized void refreshAdBreaks() {
        if (this.adsPlayback != null) {
            this.adsPlayback.updateTimeline();
        }
    }
}
