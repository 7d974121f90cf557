/*
 * Builds the request URLs for the video service and wraps each one in a fetch request paired with
 * a callback listener. The video request methods turn input options or a video list into an id
 * list, get a URL from getUrl and return a VideosFetchRequest. getUrl returns a cached URL from
 * config when allowed, otherwise it calls createSapiUrl. Related videos take their own path,
 * through getRelateVideoUrl and a RelatedVideosFetchRequest. All configuration comes from a static
 * FeatureManager that the constructor sets, so every instance and the static getContentFormatParam
 * share the last one injected.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.dratemex.mobile.client.android.core.CookieProvider;
import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.dratemex.mobile.client.android.common.util.LocaleUtil;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.RelatedVideosFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.SapiRelatedVideoCallbackListener;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.SapiVideoCallbackListener;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.SapiVideoCallbackListenerWithRelatedVideoInstrumentation;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.VideosFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.util.ScreenDimensionUtils;
import com.yahoo.mobile.client.android.yvideosdk.util.YVideoListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@Deprecated
public class YVideoNetworkUtil {
    private static final String DRM_FORMAT = "mpd";

    /**
     * Static, although the instance constructor sets it; the static helpers read it, so an
     * instance must be built first or getContentFormatParam and createSapiUrl throw
     * NullPointerException.
     */
    private static FeatureManager mFeatureManager;

    YVideoNetworkUtil(FeatureManager featureManager) {
        YVideoNetworkUtil.mFeatureManager = featureManager;
    }

    YVideoFetchRequest requestSingleVideoWithAds(final InputOptions inputOptions,
                                                 final CookieProvider cookieProvider,
                                                 final int imageSize,
                                                 final VideoResponseListener YVideoResponseListener,
                                                 final NetworkInstrumentationListener instrumentationListener,
                                                 final int appCallingLocation) {
        // Wraps the single UUID in a one-element list so the cache lookup and URL builder treat it
        // as a batch of one.
        List<String> uuidList = Collections.singletonList(inputOptions.getVideoUUid());
        String sapiUrl = getUrl(appCallingLocation, uuidList, cookieProvider, inputOptions);
        SapiVideoCallbackListener sapiCallbackListener = new SapiVideoCallbackListener(uuidList,
                inputOptions.getLocation(),
                YVideoResponseListener,
                instrumentationListener,
                sapiUrl);
        return new VideosFetchRequest(sapiUrl, sapiCallbackListener);
    }

    YVideoFetchRequest requestMultipleVideoWithAds(final List<String> uuidList,
                                                   final CookieProvider cookieProvider,
                                                   final int imageSize,
                                                   final VideoResponseListener YVideoResponseListener,
                                                   final NetworkInstrumentationListener instrumentationListener,
                                                   final int appCallingLocation,
                                                   final InputOptions inputOptions) {
        // A null or empty list goes to fakeYVideoFetchRequest, which still builds a request, so
        // callers always get a request object back.
        if (uuidList == null || uuidList.isEmpty()) {
            return fakeYVideoFetchRequest(cookieProvider, imageSize, YVideoResponseListener, instrumentationListener, appCallingLocation, inputOptions);
        }
        String sapiUrl = getUrl(appCallingLocation, uuidList, cookieProvider, inputOptions);
        SapiVideoCallbackListener sapiCallbackListener = new SapiVideoCallbackListener(uuidList,
                inputOptions.getLocation(),
                YVideoResponseListener,
                instrumentationListener,
                sapiUrl);
        return new VideosFetchRequest(sapiUrl, sapiCallbackListener);
    }

    YVideoFetchRequest requestMultipleVideoWithAdsWithRelatedVideoInstrumentation(final List<YVideo> videos,
                                                                                  final CookieProvider cookieProvider,
                                                                                  final int imageSize,
                                                                                  final VideoResponseListener YVideoResponseListener,
                                                                                  final NetworkInstrumentationListener instrumentationListener,
                                                                                  final int appCallingLocation,
                                                                                  final InputOptions inputOptions) {
        if (videos == null || videos.isEmpty()) {
            return fakeYVideoFetchRequest(cookieProvider, imageSize, YVideoResponseListener, instrumentationListener, appCallingLocation, inputOptions);
        }
        // The UUIDs go into the URL, and the YVideo list itself also goes to the listener so the
        // response can be instrumented against the videos that were asked for.
        List<String> uuidList = YVideoListUtil.getUUidListFromYVdieoList(videos);
        String sapiUrl = getUrl(appCallingLocation, uuidList, cookieProvider, inputOptions);
        SapiVideoCallbackListenerWithRelatedVideoInstrumentation sapiCallbackListener = new SapiVideoCallbackListenerWithRelatedVideoInstrumentation(uuidList,
                inputOptions.getLocation(),
                YVideoResponseListener,
                instrumentationListener,
                sapiUrl,
                videos);

        return new VideosFetchRequest(sapiUrl, sapiCallbackListener);
    }

    private YVideoFetchRequest fakeYVideoFetchRequest(final CookieProvider cookieProvider,
                                                      final int imageSize,
                                                      final VideoResponseListener YVideoResponseListener,
                                                      final NetworkInstrumentationListener instrumentationListener,
                                                      final int appCallingLocation,
                                                      final InputOptions inputOptions) {
        // Request built with an empty id list
        ArrayList<String> uuidList = new ArrayList<>();
        // With an empty list, getUrl skips the cache lookup and createSapiUrl puts an empty string
        // where the id list would go.
        String sapiUrl = getUrl(appCallingLocation, uuidList, cookieProvider, inputOptions);
        SapiVideoCallbackListener sapiCallbackListener = new SapiVideoCallbackListener(uuidList, inputOptions.getLocation(), YVideoResponseListener, instrumentationListener, sapiUrl);
        return new VideosFetchRequest(sapiUrl, sapiCallbackListener);
    }

    /**
     * Returns a cached URL only when there is at least one id and appCallingLocation is at or
     * above the configured minimum; the cache is keyed by the first UUID alone. For example, with
     * a minimum of 2, a call from location 3 for ["a","b"] returns the cached URL stored for "a"
     * if it is non-empty, while a call from location 1 always builds a fresh URL. An empty cached
     * value also falls through to createSapiUrl.
     */
    @VisibleForTesting
    protected String getUrl(int appCallingLocation, List<String> uuidList, CookieProvider cookieProvider, InputOptions inputOptions) {
        if (!uuidList.isEmpty() && appCallingLocation >= mFeatureManager.config.getCachedUrlMinCallingLocation()) {
            String previousSerializedJson = mFeatureManager.config.getCachedSapiUrl(uuidList.get(0));
            if (!TextUtils.isEmpty(previousSerializedJson)) {
                return previousSerializedJson;
            }
        }
        return createSapiUrl(mFeatureManager.config.getSapiBaseUrl(), uuidList, cookieProvider, mFeatureManager.config.isHlsPreEnabled(), inputOptions);
    }

    YVideoFetchRequest requestRelatedVideos(final InputOptions inputOptions,
                                            final CookieProvider cookieProvider,
                                            final int imageSize,
                                            final VideoResponseListener YVideoResponseListener,
                                            final NetworkInstrumentationListener instrumentationListener,
                                            final int appCallingLocation,
                                            final int videoStartIndex) {
        String relatedVideosUrl = getRelateVideoUrl(inputOptions.getChannelId(),
                inputOptions.getChannelAlias(),
                inputOptions.getVideoUUid(),
                cookieProvider, imageSize,
                appCallingLocation, videoStartIndex, inputOptions.getExperienceName());
        // The related-videos listener gets no id list and no location, only the response and
        // instrumentation listeners and the URL.
        SapiRelatedVideoCallbackListener sapiCallbackListener = new SapiRelatedVideoCallbackListener(null, null, YVideoResponseListener, instrumentationListener, relatedVideosUrl);
        return new RelatedVideosFetchRequest(relatedVideosUrl, sapiCallbackListener);
    }

    /**
     * Starts from the configured related-video URL and adds one subject key, chosen in priority
     * order: video_uuid, else channel_id, else channel_alias. If all three are empty, none is
     * added. The paging, device, site, image, region, experience, version and language parameters
     * are appended on every call.
     */
    @VisibleForTesting
    protected String getRelateVideoUrl(String channelId, String channelAlias, String videoUuid, CookieProvider cookieProvider, int imageSize, int numberToFetch, int videoStartIndex, String mExperienceName) {
        Uri.Builder builder = Uri.parse(mFeatureManager.config.getRelatedVideoUrl()).buildUpon();
        if (!TextUtils.isEmpty(videoUuid)) {
            builder.appendQueryParameter("video_uuid", videoUuid);
        } else if (!TextUtils.isEmpty(channelId)) {
            builder.appendQueryParameter("channel_id", channelId);
        } else if (!TextUtils.isEmpty(channelAlias)) {
            builder.appendQueryParameter("channel_alias", channelAlias);
        }
        builder.appendQueryParameter("start", String.valueOf(numberToFetch))
                .appendQueryParameter("count", String.valueOf(videoStartIndex))
                .appendQueryParameter("dev_type", cookieProvider.appType)
                .appendQueryParameter("site", cookieProvider.appId)
                .appendQueryParameter("image_sizes", String.valueOf(imageSize))
                .appendQueryParameter("region", cookieProvider.countryCode)
                .appendQueryParameter("expn", mExperienceName)
                .appendQueryParameter("pver", "7.28.2")
                .appendQueryParameter("lang", LocaleUtil.getLanguage());

        return builder.build().toString();
    }

    /**
     * Takes the generic URL fields from the cookie provider: errorCode becomes acctid, appId
     * becomes site and appType becomes devtype. Width is "0" for vertical input and otherwise the
     * maximum screen width.
     */
    private static String createSapiUrl(final String url,
                                        final List<String> capiVideoIdList,
                                        final CookieProvider cookieProvider,
                                        boolean hlsPreInitMode,
                                        final InputOptions inputOptions) {
        return createSapiUrl(url,
                capiVideoIdList,
                String.valueOf(cookieProvider.errorCode),
                cookieProvider.appId,
                String.valueOf(inputOptions != null && inputOptions.getIsVertical() ? 0 : ScreenDimensionUtils.getMaxScreenWidth()),
                cookieProvider.appType,
                cookieProvider,
                hlsPreInitMode,
                inputOptions);
    }

    private static String createSapiUrl(final String url,
                                        final List<String> capiVideoIds,
                                        final String acctid,
                                        final String site,
                                        final String width,
                                        final String devtype,
                                        final CookieProvider cookieProvider,
                                        boolean hlsPreInitMode,
                                        final InputOptions inputOptions) {
        // Joins the ids with commas and no trailing separator, so ["a","b","c"] gives "a,b,c"; a
        // null or empty list gives an empty string.
        StringBuilder idListBuilder = new StringBuilder();
        if (capiVideoIds != null) {
            for (int i = 0; i < capiVideoIds.size(); i++) {
                idListBuilder.append(capiVideoIds.get(i));
                if (i < capiVideoIds.size() - 1) {
                    idListBuilder.append(",");
                }
            }
        }

        // The base URL is used as a String.format template, and the joined ids fill its first
        // format specifier; a template with no specifier comes back unchanged.
        String sapiUrl = String.format(url, idListBuilder);
        // The format list comes from getContentFormatParam, so it follows the fMP4 and DRM flags
        // in config as well as the requested mime type.
        final String mimeTypeParam = getContentFormatParam(inputOptions.getMimeType());

        Uri.Builder appendBuilder = Uri.parse(sapiUrl).buildUpon()
                .appendQueryParameter("acctid", acctid)
                .appendQueryParameter("format", mimeTypeParam)
                .appendQueryParameter("site", site)
                .appendQueryParameter("width", width)
                .appendQueryParameter("rt", "android_app")
                .appendQueryParameter("devtype", devtype)
                .appendQueryParameter("region", cookieProvider.countryCode)
                .appendQueryParameter("expn", inputOptions.getExperienceName());

        // The Yid is sent as deviceId only when consentGiven is false.
        if (!cookieProvider.consentGiven) {
            appendBuilder.appendQueryParameter("deviceId", cookieProvider.getYid());
        }

        // These parameters are appended on every call whatever the options; pver, androidVersion
        // and ads are fixed values, and appBundle is the app's package name.
        appendBuilder.appendQueryParameter("dnt", String.valueOf(cookieProvider.consentGiven))
                .appendQueryParameter("pspid", cookieProvider.deviceId)
                .appendQueryParameter("hlspre", String.valueOf(hlsPreInitMode))
                .appendQueryParameter("pver", "7.28.2")
                .appendQueryParameter("lang", LocaleUtil.getLanguage())
                .appendQueryParameter("androidVersion",
                        Integer.toString(2))
                .appendQueryParameter("ads",
                        "yvap,vrm2")
                .appendQueryParameter("appBundle",
                        cookieProvider.context.getPackageName());

        // Float.compare treats only an exact 0.0f as no ratio, so any other value, such as
        // 1.7777778, is sent as aspectr.
        if(Float.compare(inputOptions.getAspectRatio(), 0.0f) != 0) {
            appendBuilder.appendQueryParameter("aspectr", String.valueOf(inputOptions.getAspectRatio()));
        }

        // When the SDK singleton holds a Lightray SDK, vpa=1 and the extended protocol list are
        // added.
        if (YVideoSdk.getInstance().getLightraySdk() != null) {
            appendBuilder.appendQueryParameter("vpa",
                    Integer.toString(1))
                    .appendQueryParameter("protocol", "http,lightray");
        }

        // ad_debug goes in before the custom options, and the custom options are appended last. A
        // custom key that matches a built-in one adds a second parameter with that name instead of
        // replacing the first.
        ifPresentAppendAdDebugFrom(inputOptions, appendBuilder);


        Uri sapiUri = ifPresentAppendCustomOptions(inputOptions, appendBuilder).build();

        // The full URL is logged at a restricted sensitivity level, because it can carry the
        // device id and region.
        YLog.i("videoadsdk_",
                "SAPI_URL: " + sapiUri.toString(),
                Constants.LogSensitivity.YAHOO_SENSITIVE);

        return sapiUri.toString();
    }

    /**
     * Appends each custom option as a query parameter in the map's iteration order; a null or
     * empty map returns the builder unchanged.
     */
    private static Uri.Builder ifPresentAppendCustomOptions(final InputOptions inputOptions, Uri.Builder appendBuilder) {
        Uri.Builder builder = appendBuilder;
        if (inputOptions.getCustomOptions() != null && !inputOptions.getCustomOptions().isEmpty()) {
            final Map<String, String> customOptions = inputOptions.getCustomOptions();
            for (Map.Entry<String, String> entry : customOptions.entrySet()) {
                builder = builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    /**
     * Builds a comma-separated preference list of stream formats with the requested one first.
     * With fMP4 config off, format 0 gives "mp4" and an unknown code gives "m3u8". With it on,
     * format 1 gives "m3u8,fmp4,mp4" and an unknown code gives "fmp4,m3u8,mp4". When DRM is
     * enabled, mpd is put in front, so format 1 with both flags gives "mpd,m3u8,fmp4,mp4".
     */
    @NonNull
    public static String getContentFormatParam(int format) {
        boolean fMp4ConfigEnabled = mFeatureManager.config.isFmp4Enabled();
        boolean dashWideVineDrmConfigEnabled = mFeatureManager.config.isDrmEnabled();
        // Priority according to incoming option
        String formatString = "m3u8";

        if (fMp4ConfigEnabled) {
            formatString = "fmp4,m3u8,mp4";
        }

        switch (format) {
            case 0: // mp4
                formatString = "mp4";
                if (fMp4ConfigEnabled) {
                    formatString += ",fmp4,m3u8";
                }
                break;
            case 1: // m3u8 (HLS)
                formatString = "m3u8";
                if (fMp4ConfigEnabled) {
                    formatString += ",fmp4,mp4";
                }
                break;
            case 2: // fragmented mp4
                formatString = "fmp4";
                if (fMp4ConfigEnabled) {
                    formatString += ",m3u8,mp4";
                }
                break;
            // Unknown format codes keep the default chosen above the switch.
            default:
                break;
        }
        if (dashWideVineDrmConfigEnabled) {
            formatString = DRM_FORMAT + "," + formatString;
        }
        return formatString;
    }

    /**
     * Only a null value is skipped; an empty ad debug string is still appended as an empty
     * parameter.
     */
    private static void ifPresentAppendAdDebugFrom(final InputOptions inputOptions, Uri.Builder builder) {
        if (inputOptions.getAdDebug() != null) {
            builder.appendQueryParameter("ad_debug", inputOptions.getAdDebug());
        }
    }
}
