package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.os.AsyncTask;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.network.AdFetcher;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MediaFile;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallResponse;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One ad lookup for a video, run on the SDK's thread pool. The callback hears exactly once: with
 * the ads found (null when there are none), or with null when the ad time-out of the connection
 * (YVideoAdsUtil.getAdTimeout) passes first, which also marks the time-out in VideoAdsSDK.
 * A cancelled task tells nobody.
 */
public abstract class AdInfoAsyncTask extends AsyncTask<Void, Void, VideoAdCallResponseContainer> {

    public interface Callback {
        void onAdInfo(SapiMediaItem mediaItem, @Nullable VideoAdCallResponseContainer ads);
    }

    protected final YVideoAdsUtil adsUtil;
    protected final SapiMediaItem sapiMediaItem;
    protected final VideoAdCallMetadata videoAdCallMetadata;
    private final Handler handler;
    @Nullable
    private final Callback callback;
    private final AtomicBoolean answered = new AtomicBoolean(false);

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (getStatus() != Status.FINISHED) {
                VideoAdsSDK.hasTimeOutOccured = true;
                deliver(null);
                cancel(true);
            }
        }
    };

    protected AdInfoAsyncTask(YVideoAdsUtil adsUtil, SapiMediaItem sapiMediaItem, Handler handler,
                              @Nullable Callback callback, VideoAdCallMetadata videoAdCallMetadata) {
        this.adsUtil = adsUtil;
        this.sapiMediaItem = sapiMediaItem;
        this.handler = handler;
        this.callback = callback;
        this.videoAdCallMetadata = videoAdCallMetadata;
    }

    /**
     * The ads of this lookup by ad key, in play order; runs on the pool's thread.
     */
    protected abstract LinkedHashMap<String, AdObject> fetchAds();

    @Override
    protected void onPreExecute() {
        handler.postDelayed(timeout, adsUtil.getAdTimeout());
    }

    @Override
    protected VideoAdCallResponseContainer doInBackground(Void... voids) {
        LinkedHashMap<String, VideoAdCallResponse> responses = new LinkedHashMap<>();
        for (Map.Entry<String, AdObject> ad : fetchAds().entrySet()) {
            VideoAdCallResponse response = toResponse(ad.getValue());
            if (adsUtil.adCallResponseHasValidStreamingURL(response)) {
                responses.put(ad.getKey(), response);
            }
        }
        return responses.isEmpty() ? null : new VideoAdCallResponseContainer(responses);
    }

    @Override
    protected void onPostExecute(VideoAdCallResponseContainer ads) {
        handler.removeCallbacks(timeout);
        deliver(ads);
    }

    @Override
    protected void onCancelled(VideoAdCallResponseContainer ads) {
        handler.removeCallbacks(timeout);
    }

    private void deliver(@Nullable VideoAdCallResponseContainer ads) {
        if (callback != null && answered.compareAndSet(false, true)) {
            callback.onAdInfo(sapiMediaItem, ads);
        }
    }

    /**
     * The ad's first media file and its click-through; null for "no ad" or an unreadable URL.
     */
    @Nullable
    static VideoAdCallResponse toResponse(@Nullable AdObject adObject) {
        if (adObject == null || !AdFetcher.TYPE_AD.equals(adObject.getType()) || adObject.getMediaFiles().isEmpty()) {
            return null;
        }
        try {
            MediaFile mediaFile = adObject.getMediaFiles().get(0);
            URL clickThrough = adObject.getClickThroughUrl() != null ? new URL(adObject.getClickThroughUrl()) : null;
            return new VideoAdCallResponse(new URL(mediaFile.getLink()), clickThrough);
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
