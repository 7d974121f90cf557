/*
 * Builds a one-item preroll SapiBreak from a VideoAdsSDK ad call for a media item, and runs as a
 * BreakFetchTask on the handler from SapiClientConfig. buildBreak first decides from the item's
 * experience name and config switches whether a preroll is allowed. It then initializes the ads
 * SDK with the item's mvid JSON, hands the SDK the task's HTTP client, and requests the ad with
 * metadata built from the item. An "ad" response becomes an mp4 source and an interaction config
 * wrapped in a break of type "preroll". Every other path returns null. The raw ad object is kept
 * in a field for SapiAdsDelegate to read.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adbreak;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiClientConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiInteractionConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MediaFile;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

import java.util.Arrays;
import java.util.HashMap;

public final class PreRollAdInfoTask extends BreakFetchTask {
    /**
     * Written on the background thread once getPrerollAd returns. It stays null if the ad call is
     * skipped or has not returned yet.
     */
    AdObject adObject;
    public PreRollAdInfoTask(@NonNull SapiMediaItem mediaItem, @NonNull BreakCallback callback) {
        // The timeout runnable is posted on the SDK-wide handler held by SapiClientConfig.
        super(mediaItem, SapiClientConfig.getInstance().handler, callback);
    }

    @SuppressLint("LongLogTag")
    @Override
    protected final SapiBreak buildBreak() {
        SapiMediaItem item = mediaItem;
        // Prerolls are never requested for feed and vertical video experiences,
        // lightbox and smarttop additionally depend on their config switches.
        boolean configEnabled = !"feed-content".equals(item.getExperienceName()) &&
                !"vertical-video".equals(item.getExperienceName());

        // Experience names not listed below keep the initial value. For example, "lightbox" with
        // lightbox ads switched off gives false, while an unlisted name gives true.
        if ("lightbox".equals(item.getExperienceName())) {
            configEnabled = configEnabled && SapiClientConfig.getInstance().sdk.config.isLightboxAdsEnabled();

        } else if ("smarttop".equals(item.getExperienceName())) {
            configEnabled = configEnabled && SapiClientConfig.getInstance().sdk.config.isSmartTopAdsEnabled();

        } else if ("utility".equals(item.getExperienceName()) ||
                item.getExperienceName() == null) {
            // A null experience name lands here, so an item with no experience never requests an
            // ad.
            configEnabled = false;
        }

        if (configEnabled) {
            String jsonString = item.getMvidJsonString();
            if (!TextUtils.isEmpty(jsonString)) {
                // The SDK is initialized from this item's JSON on every call, before getInstance
                // is used to set the client.
                VideoAdsSDK.initAds(jsonString);
                VideoAdsSDK.getInstance().setOkHttpClient(httpClient);
                // The item's space id is used when it is non-empty. A null or empty id falls back
                // to the space id from the SDK config.
                VideoAdCallMetadata videoAdCallMetadata = new VideoAdCallMetadata(
                        item.getExperienceName(),
                        item.getExperienceType(),
                        VideoAdsSDK.getConfig().appId,
                        VideoAdsSDK.getConfig().countryCode,
                        (TextUtils.isEmpty(item.getSpaceId())) ?
                                VideoAdsSDK.getConfig().spaceId : item.getSpaceId()
                );

                videoAdCallMetadata.setLmsId(item.getLmsId());
                videoAdCallMetadata.setClipId(item.getMediaItemIdentifier().getId());
                videoAdCallMetadata.setQueryParamForImpressionPixel(SapiClientConfig.getInstance().sdk.config.getImpressionPixelParam());
                videoAdCallMetadata.setImpressionPixelHostUrl(SapiClientConfig.getInstance().sdk.config.getImpressionPixelHost());
                // The timer brackets only the ad call. The latency is stored on the ad object only
                // when an ad is returned.
                long startTime = System.currentTimeMillis();
                adObject = VideoAdsSDK.getPrerollAd(videoAdCallMetadata);
                long endTime = System.currentTimeMillis();
                // Only the type "ad" is converted. Any other type ends the task with a null break.
                if ("ad".equals(adObject.getType())) {
                    Log.e("PreRollVideoAdInfoAsyncTask", "successfully received preroll ad for mediaItem:" +
                            item.getMediaItemIdentifier().getId());
                    // Only the first media file is used. Its link becomes the streaming URL, after
                    // getValidStreamingUrl, and also the break item id.
                    MediaFile mediaFile = (MediaFile) adObject.getMediaFiles().get(0);
                    SapiSource source = SapiSource.builder()
                            .streamingUrl(SapiSource.getValidStreamingUrl(mediaFile.getLink()))
                            .contentType("mp4").build();

                    // The ad plays chromeless with seeking off and a skip offset of 0. The
                    // click-through and ad-choice values come straight from the ad object.
                    SapiInteractionConfig interactionConfig = SapiInteractionConfig.builder()
                            .adChoiceUrl(adObject.getAdChoiceUrl())
                            .adChoiceIcon(adObject.getAdChoiceIcon())
                            .allowSeek(false)
                            .allowSkipOffset(0)
                            .chromeLess(true)
                            .clickUrl(adObject.getClickThroughUrl())
                            .build();

                    // The ad duration, a Number, is narrowed to a long.
                    SapiBreakItem breakItem = SapiBreakItem.builder()
                            .id(((MediaFile) adObject.getMediaFiles().get(0)).getLink())
                            .duration(adObject.getDuration().longValue())
                            .type("ad")
                            .source(source)
                            .config(interactionConfig)
                            .customInfo(new HashMap<String, String>())
                            .build();

                    // The break is active, starts at time 0, carries no back-to-live duration and
                    // holds exactly the one ad item.
                    SapiBreak sapiBreak = SapiBreak.builder()
                            .active(true)
                            .customInfo(new HashMap<String, String>())
                            .startTime(0)
                            .breakItems(Arrays.asList(breakItem))
                            .breakType("preroll")
                            .backToLiveDuration(0)
                            .build();
                    // For example, a start of 1200 ms and an end of 1450 ms store a latency of 250
                    // ms.
                    adObject.setLatency(endTime - startTime);
                    return sapiBreak;
                } else {
                    Log.i("PreRollVideoAdInfoAsyncTask", "no ad returned");
                    return null;
                }
            } else {
                Log.i("PreRollVideoAdInfoAsyncTask", "Sapi Mvid response empty");
                return null;
            }
        } else {
            Log.i("PreRollVideoAdInfoAsyncTask", "Ad not suppored for this media item");
            return null;
        }
    }
}
