package com.yahoo.mobile.client.android.yvideosdk;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.AdBreakInfo;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;
import com.yahoo.mobile.client.android.yvideosdk.ads.YVideoAdsUtil;
import com.yahoo.mobile.client.android.yvideosdk.analytics.YAdsComscoreLogger;
import com.yahoo.mobile.client.android.yvideosdk.callback.VideoMetadataListener;
import com.yahoo.mobile.client.android.yvideosdk.modules.VideoContainerModule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ad breaks of a controller's video, as the player announces them: which break plays now,
 * whether another ad of it remains, and who is told about the breaks.
 */
public class AdsController {
    // Injected by the container component.
    AdsDelegate adsDelegate;
    YVideoAdsUtil videoAdsUtil;

    private final VideoController videoController;
    private final YAdsComscoreLogger adsComscoreLogger;
    private final CopyOnWriteArrayList<VideoMetadataListener> adEventListeners = new CopyOnWriteArrayList<>();
    private final List<AdBreakInfo> announcedBreaks = new ArrayList<>();
    @Nullable
    private AdBreakInfo currentAdBreak;
    private int adsLeftInBreak;

    AdsController(VideoController videoController, YAdsComscoreLogger adsComscoreLogger) {
        this.videoController = videoController;
        this.adsComscoreLogger = adsComscoreLogger;
        YVideoSdk.getInstance().component().plus(new VideoContainerModule()).inject(this);
    }

    public void registerAdEventListener(VideoMetadataListener listener) {
        adEventListeners.addIfAbsent(listener);
    }

    public void unregisterAdEventListener(VideoMetadataListener listener) {
        adEventListeners.remove(listener);
    }

    /** A break starts playing: its ads are counted down from here. */
    public void onAdBreak(AdBreakInfo adBreakInfo) {
        currentAdBreak = adBreakInfo;
        adsLeftInBreak = adBreakInfo.isLoadOrPlay() ? 1 : 0;
    }

    /** A break is announced: the listeners learn the breaks known so far. */
    public void onAdBreakMetadataAvailable(AdBreakInfo adBreakInfo) {
        announcedBreaks.add(adBreakInfo);
        YAdBreaksManager breaks = new YAdBreaksManager(new ArrayList<>(announcedBreaks));
        for (VideoMetadataListener listener : adEventListeners) {
            listener.onAdBreaksAvailable(breaks);
        }
    }

    /**
     * Moves to the next ad of the current break.
     *
     * @return false when the break has no ad left
     */
    public boolean playNextAd() {
        if (currentAdBreak == null || adsLeftInBreak <= 0) {
            return false;
        }
        adsLeftInBreak--;
        return adsLeftInBreak > 0;
    }

    /** The current break is over. */
    public void setCurrentAdBreakCompleted() {
        currentAdBreak = null;
        adsLeftInBreak = 0;
    }

    /** The controller is done: ad requests stop and no listener is told anything more. */
    public void release() {
        if (adsDelegate != null) {
            adsDelegate.destroy();
        }
        adEventListeners.clear();
        setCurrentAdBreakCompleted();
    }
}
