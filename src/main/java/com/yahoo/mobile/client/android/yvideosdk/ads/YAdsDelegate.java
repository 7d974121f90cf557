/*
 * Decides, per experience name and the stored yvapid, whether ads are requested for a video, and
 * forwards the requests to AdsService. It keeps one task handle for each kind of ad request:
 * pre-roll, mid-roll, live mid-roll, best live mid-roll and cued live mid-roll. Each new request
 * of a kind cancels that kind's previous task before storing the new one, so at most one task per
 * kind is tracked. destroy cancels all five, and should be called when the owning container goes
 * away.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.yvideosdk.AdsDelegate;
import com.yahoo.mobile.client.android.yvideosdk.VideoWithAdsCallback;
import com.yahoo.mobile.client.android.yvideosdk.component.VideoContainerScope;
import com.yahoo.mobile.client.android.yvideosdk.network.AdsService;

@VideoContainerScope
public class YAdsDelegate implements AdsDelegate {

    private final FeatureManager featureManager;
    private final AdsService adsService;
    private final int yvapid;

    /**
     * Handles are never cleared after cancelling, so a later cancel may reach a task that has
     * already finished or been cancelled.
     */
    private AdInfoAsyncTask preRollAdTask;
    private AdInfoAsyncTask midRollAdTask;
    private AdInfoAsyncTask liveMidRollAdTask;
    private AdInfoAsyncTask bestLiveMidRollAdTask;
    private AdInfoAsyncTask cueLiveMidRollVideoAdTask;

    public YAdsDelegate(FeatureManager featureManager, AdsService adsService, int yvapid) {
        this.adsService = adsService;
        this.featureManager = featureManager;
        this.yvapid = yvapid;
    }

    @Override
    public void initAds(SapiMediaItem sapiMediaItem, @NonNull VideoAdCallMetadata videoAdCallMetadata) {
        if (isAdEnabled(videoAdCallMetadata.getExperienceName())) {
            adsService.initAds(sapiMediaItem.getMvidJsonString());
        }
    }

    @Override
    public void checkForAds(SapiMediaItem mediaItem, @NonNull VideoAdCallMetadata videoAdCallMetadata, final VideoWithAdsCallback videoWithAdsCallback) {
        if (isAdEnabled(videoAdCallMetadata.getExperienceName())) {
            // Only the pre roll task is cancelled here, not the other ad tasks.

            cancelPreRollAdTask();
            preRollAdTask = adsService.getPreRollAd(mediaItem, videoAdCallMetadata, videoWithAdsCallback);
        } else {
            // With ads off, the callback is answered right away with no ad, on the calling thread,
            // so playback can go ahead without waiting for any background task.
            videoWithAdsCallback.onSuccess(mediaItem, null);
        }

        // Checked on its own after the pre-roll branch, but it repeats isAdEnabled, so a disabled
        // experience starts no live request either. The live task gets a null first argument and
        // no callback from this method.
        if (checkIfLiveAd(mediaItem, videoAdCallMetadata.getExperienceName())) {
            cancelLiveMidRollAdTask();
            liveMidRollAdTask = adsService.getLiveMidRollVideoAdInfoInBackground(null, mediaItem, videoAdCallMetadata);
        }
    }

    @Override
    public void getMidRollAd(SapiMediaItem mediaItem, int playPosition,
                             @NonNull VideoAdCallMetadata videoAdCallMetadata,
                             VideoWithAdsCallback videoWithAdsCallback) {

        // Mid-roll, best live mid-roll and cued live requests skip the experience-name gate; only
        // initAds and checkForAds apply it.
        cancelMidRollAdTask();
        midRollAdTask = adsService.getMidRollAd(mediaItem, playPosition, videoAdCallMetadata, videoWithAdsCallback);
    }

    @Override
    public void getBestLiveMidRollAd(SapiMediaItem mediaItem, Long liveTimeUntilNextMidRollAd,
                                     @NonNull VideoAdCallMetadata videoAdCallMetadata,
                                     VideoWithAdsCallback videoWithAdsCallback) {
        cancelBestLiveMidRollAdTask();
        bestLiveMidRollAdTask = adsService.getBestLiveMidRollAd(mediaItem, liveTimeUntilNextMidRollAd, videoAdCallMetadata, videoWithAdsCallback);
    }

    @Override
    public void cueLiveMidRollVideoAd(SapiMediaItem mediaItem, VideoWithAdsCallback videoWithAdsCallback,
                                      @NonNull VideoAdCallMetadata videoAdCallMetadata, String videoId,
                                      int midRollAdWaterfallNumber, String captureTime, int cueToAdStartTime) {
        cancelCueLiveMidRollVideoAdTask();
        cueLiveMidRollVideoAdTask = adsService.cueLiveMidRollVideoAd(mediaItem, videoWithAdsCallback, videoAdCallMetadata,
                videoId, midRollAdWaterfallNumber, captureTime, cueToAdStartTime);
    }

    private boolean isAdEnabled(String expName) {
        // feed-content and vertical-video are always off. Any other name, including null, starts
        // as on, because equals on a literal returns false for null rather than throwing.
        boolean adEnabled = !"feed-content".equals(expName) && !"vertical-video".equals(expName);

        // For example, lightbox with isLightboxAdsEnabled false yields false even though the name
        // passed the first check.
        if ("lightbox".equals(expName)) {
            adEnabled = adEnabled && featureManager.config.isLightboxAdsEnabled();
        }

        if ("smarttop".equals(expName)) {
            adEnabled = adEnabled && featureManager.config.isSmartTopAdsEnabled();
        }

        // a yvapid of -456 turns ads off
        return adEnabled && yvapid != -456;
    }

    private boolean checkIfLiveAd(SapiMediaItem mediaItem, String expName) {
        // True only for an ad-enabled experience whose item type is liveEvent and whose
        // getMidrollAdoptDur is above zero; a duration of zero turns off live mid-rolls.
        return isAdEnabled(expName)
                && "liveEvent".equals(mediaItem.getType())
                && mediaItem.getMidrollAdoptDur() > 0;
    }

    @Override
    public void destroy () {
        cancelPreRollAdTask();
        cancelMidRollAdTask();
        cancelLiveMidRollAdTask();
        cancelBestLiveMidRollAdTask();
        cancelCueLiveMidRollVideoAdTask();
    }

    private void cancelPreRollAdTask() {
        if (preRollAdTask != null) {
            // cancel(true) is used for every kind of task; the task is then left in its field.
            preRollAdTask.cancel(true);
        }
    }

    private void cancelMidRollAdTask() {
        if (midRollAdTask != null) {
            midRollAdTask.cancel(true);
        }
    }

    private void cancelLiveMidRollAdTask() {
        if (liveMidRollAdTask != null) {
            liveMidRollAdTask.cancel(true);
        }
    }

    private void cancelBestLiveMidRollAdTask() {
        if (bestLiveMidRollAdTask != null) {
            bestLiveMidRollAdTask.cancel(true);
        }
    }

    private void cancelCueLiveMidRollVideoAdTask() {
        if (cueLiveMidRollVideoAdTask != null) {
            cueLiveMidRollVideoAdTask.cancel(true);
        }
    }
}
