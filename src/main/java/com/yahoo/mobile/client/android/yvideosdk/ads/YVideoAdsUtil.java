/*
 * Starts background lookups for pre-roll, mid-roll and live mid-roll ads, and answers config
 * questions that depend on the network type. Each request method builds a task that receives this
 * util, runs it on the shared VideoSdkThreadPool and returns it, so the caller can keep a handle
 * and cancel it later. Timeouts and bitrate caps come from FeatureManager, and the Wi-Fi or
 * cellular value is chosen by the current connection. getAdSlug builds the accessible label for
 * the ad that is playing.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdBootStrapMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallResponse;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkThreadPool;
import com.yahoo.mobile.client.android.yvideosdk.network.ConnectionManager;

public class YVideoAdsUtil {

    private final VideoSdkThreadPool videoSdkThreadPool;
    private final FeatureManager featureManager;
    private final ConnectionManager connectionManager;

    public YVideoAdsUtil(VideoSdkThreadPool videoSdkThreadPool, FeatureManager featureManager,
                         ConnectionManager connectionManager) {
        this.videoSdkThreadPool = videoSdkThreadPool;
        this.featureManager = featureManager;
        this.connectionManager = connectionManager;
    }

    public void initAds(String mvidJson) {
        VideoAdsSDK.initAds(mvidJson);
    }

    /**
     * The five request methods order their parameters differently; for example the
     * best-combination one takes the handler first and the callback last, so arguments must be
     * matched to each signature.
     */
    public AdInfoAsyncTask getPreRollVideoAdInfoInBackground(AdInfoAsyncTask.Callback callback,
                                                             Handler handler, SapiMediaItem sapiMediaItem,
                                                             VideoAdCallMetadata videoAdCallMetadata) {
        AdInfoAsyncTask asyncTask = new PreRollVideoAdInfoAsyncTask(this, sapiMediaItem, handler,
                callback, videoAdCallMetadata);
        videoSdkThreadPool.executeAsyncTask(asyncTask);
        // The task is returned already submitted, so cancelling it is the only way for the caller
        // to stop it.
        return asyncTask;
    }

    public AdInfoAsyncTask getMidRollVideoAdInfoInBackground(AdInfoAsyncTask.Callback callback,
                                                             Handler handler, SapiMediaItem sapiMediaItem,
                                                             Integer playHeadMs, VideoAdCallMetadata videoAdCallMetadata) {
        AdInfoAsyncTask asyncTask = new MidRollVideoAdInfoAsyncTask(this, sapiMediaItem, handler,
                playHeadMs, callback, videoAdCallMetadata);
        videoSdkThreadPool.executeAsyncTask(asyncTask);
        return asyncTask;
    }

    public AdInfoAsyncTask getLiveMidRollVideoAdInfoInBackground(AdInfoAsyncTask.Callback callback, Handler handler, SapiMediaItem sapiMediaItem,
                                                                 VideoAdCallMetadata videoAdCallMetadata) {
        AdInfoAsyncTask asyncTask = new LiveMidRollVideoAdInfoAsyncTask(this, sapiMediaItem,
                handler, callback, videoAdCallMetadata);
        videoSdkThreadPool.executeAsyncTask(asyncTask);
        return asyncTask;
    }

    public AdInfoAsyncTask getBestLiveMidRollVideoAdInfoInBackground(
            Handler handler,
            SapiMediaItem sapiMediaItem,
            Long playerPosition,
            VideoAdCallMetadata videoAdCallMetadata,
            AdInfoAsyncTask.Callback callback) {

        AdInfoAsyncTask asyncTask = new LiveMidRollBestCombinationVideoAdInfoAsyncTask(this, sapiMediaItem, handler, playerPosition, callback, videoAdCallMetadata);
        videoSdkThreadPool.executeAsyncTask(asyncTask);
        return asyncTask;
    }

    public AdInfoAsyncTask cueLiveMidRollVideoAdInfoBackground(SapiMediaItem sapiMediaItem, Handler handler,
                                                               AdInfoAsyncTask.Callback callback, @NonNull VideoAdCallMetadata videoAdCallMetadata,
                                                               String videoId, int midRollAdWaterfallNumber, String captureTime, int cueToAdStartTime) {
        AdInfoAsyncTask asyncTask = new CueLiveMidRollVideoAdInfoAsyncTask(this, sapiMediaItem, handler, callback,
                videoAdCallMetadata, videoId, midRollAdWaterfallNumber, captureTime, cueToAdStartTime);
        videoSdkThreadPool.executeAsyncTask(asyncTask);
        return asyncTask;
    }

    public VideoAdBootStrapMetadata createVideoAdBootStrapMetadataFromInitData(Context context) {
        VideoAdBootStrapMetadata videoAdBootStrapMetadata = new VideoAdBootStrapMetadata();
        // Stores the application context rather than the one passed in, so the metadata does not
        // keep a shorter-lived context such as an Activity alive.
        videoAdBootStrapMetadata.setContext(context.getApplicationContext());
        return videoAdBootStrapMetadata;
    }

    public boolean adCallResponseHasValidStreamingURL(VideoAdCallResponse videoAdCallResponse) {
        // False for a null response, a null ad URL, or a URL whose string form is empty; any other
        // non-empty URL counts.
        return videoAdCallResponse != null && videoAdCallResponse.getAdUrl() != null
                && !TextUtils.isEmpty(videoAdCallResponse.getAdUrl().toString());
    }

    public long getAdTimeout() {
        // Any connection without Wi-Fi, including no connection at all, falls to the cellular
        // value.
        if (connectionManager.hasWifiConnectivity()) {
            return featureManager.config.getAdTimeoutWifiMs();
        } else {
            return featureManager.config.getAdTimeoutCellMs();
        }
    }

    public int getMaxBitrateKbpsForAds() {
        if (connectionManager.hasWifiConnectivity()) {
            return featureManager.config.getMaxBitrateWifiAds();
        } else {
            return featureManager.config.getMaxBitrateCellAds();
        }
    }

    public static String getAdSlug(Context context, VideoAdCallResponseContainer videoAdCallResponseContainer) {
        String slug = null;
        if (videoAdCallResponseContainer != null) {
            // A container with a count other than 1, including 0, takes the multiple-ad branch.
            if (videoAdCallResponseContainer.getAdCount() == 1) {
                slug = context.getString(R.string.yahoo_videosdk_acc_ad_slug);
            } else {
                // The index is zero-based, so it is shifted by one for display: index 1 of 3 ads
                // passes 2 and 3 to the format string.
                slug = String.format(context.getString(R.string.yahoo_videosdk_acc_ad_slug_multiple),
                        videoAdCallResponseContainer.getCurrentAdIndex() + 1,
                        videoAdCallResponseContainer.getAdCount());
            }
        }
        // Null when there is no container, so callers must handle a missing label.
        return slug;
    }
}
