/*
 * Builds the fetch requests that the media item providers start. Each package-level method turns a
 * SapiMediaItem, an optional telemetry listener and a response listener into a
 * SapiMediaItemRequest holding a URL, a callback listener and the item's network headers. The
 * single-item, uuid-list, recommendation-details and fallback paths all build their URL through
 * buildMediaItemsUrl and buildSapiUrl, which put the ids into the identifier's base URL and append
 * device, client-config, format and session parameters read from the SapiClientConfig singleton.
 * createRecommendedItemsRequest builds its own URL from the identifier's recommended-items base
 * URL and wraps it in a RecommendedMediaItemsFetchRequest instead.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiClientConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.MediaItemCallbackListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.MediaItemCallbackListenerWithRecommendationInstrumentation;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.RecommendedMediaItemsCallbackListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.RecommendedMediaItemsFetchRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemsFetchRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.util.DisplayUtils;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.util.SapiMediaItemUtils;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Has only static methods and no fields of its own besides the tag; the one shared state it
 * changes is the location on the SapiOkHttp instance, which is set while a media-items URL is
 * being built.
 */
class SapiRequestFactory {
    /**
     * Used only by the URL log line in buildSapiUrl.
     */
    private static final String TAG = "a";

    /**
     * Requests details for one item. The identifier's id is wrapped in a one-element list, so the
     * id slot of the URL holds exactly that id with no comma. The identifier and its id must be
     * non-null here; SingleMediaItemProvider checks both before calling.
     */
    static SapiMediaItemRequest createItemRequest(SapiMediaItem sapiMediaItem,
                                                  VideoAPITelemetryListener videoAPITelemetryListener,
                                                  MediaItemResponseListener mediaItemResponseListener) {
        String url = buildMediaItemsUrl(
                Collections.singletonList(sapiMediaItem.getMediaItemIdentifier().getId()),
                sapiMediaItem);
        MediaItemCallbackListener mediaItemCallbackListener = new MediaItemCallbackListener(sapiMediaItem, mediaItemResponseListener,
                videoAPITelemetryListener, url);
        SapiMediaItemRequest request = new SapiMediaItemsFetchRequest(SapiOkHttp.getSapiService(), url, mediaItemCallbackListener, sapiMediaItem.getNetworkHeaders());
        return request;
    }

    /**
     * Requests several items in one call. The ids are joined into the base URL by buildSapiUrl, so
     * their order in the list is their order in the URL.
     */
    static SapiMediaItemRequest createUuidListRequest(SapiMediaItem sapiMediaItem,
                                                      List<String> uuids, int imageSizes, VideoAPITelemetryListener videoAPITelemetryListener,
                                                      MediaItemResponseListener mediaItemResponseListener) {

        // A null or empty list is not sent through this path. It goes to createFallbackRequest,
        // which builds the URL with an empty id slot and a plain MediaItemCallbackListener.
        if (uuids == null || uuids.isEmpty()) {
            return createFallbackRequest(sapiMediaItem, videoAPITelemetryListener, mediaItemResponseListener);
        }

        String url = buildMediaItemsUrl(uuids, sapiMediaItem);
        MediaItemCallbackListener mediaItemCallbackListener = new MediaItemCallbackListener(sapiMediaItem, mediaItemResponseListener,
                videoAPITelemetryListener, url);
        SapiMediaItemRequest request = new SapiMediaItemsFetchRequest(SapiOkHttp.getSapiService(), url, mediaItemCallbackListener, sapiMediaItem.getNetworkHeaders());
        return request;
    }

    /**
     * Second step of the recommendation flow. RecommendedMediaItemProvider's
     * RecommendationListener calls it after dropping unsuccessful items from the recommended list,
     * and it requests full details for the ids of the items that remain.
     */
    static SapiMediaItemRequest createRequestWithRecommendations(@NonNull SapiMediaItem mediaItem,
                                                                 final List<SapiMediaItem> mediaItems,
                                                                 final int imageSizes,
                                                                 @Nullable final VideoAPITelemetryListener listener,
                                                                 @NonNull final MediaItemResponseListener mediaItemResponseListener) {

        // This check only matters for other callers. The RecommendationListener never calls this
        // method with an empty list, because it checks for that first.
        if (mediaItems == null || mediaItems.isEmpty()) {
            return createFallbackRequest(mediaItem, listener, mediaItemResponseListener);
        }

        String url = buildMediaItemsUrl(
                SapiMediaItemUtils.getIds(mediaItems),
                mediaItem);

        // Unlike the other paths, this listener also receives the recommended item list. Its
        // arguments come in the order item, telemetry, response, rather than item, response,
        // telemetry.
        MediaItemCallbackListenerWithRecommendationInstrumentation mediaItemCallbackListener = new MediaItemCallbackListenerWithRecommendationInstrumentation(mediaItem, listener,
                mediaItemResponseListener, url, mediaItems);

        SapiMediaItemRequest request = new SapiMediaItemsFetchRequest(SapiOkHttp.getSapiService(), url, mediaItemCallbackListener, mediaItem.getNetworkHeaders());
        return request;
    }

    /**
     * Builds a request whose id slot is empty. The empty list skips the join loop in buildSapiUrl,
     * so String.format puts an empty string into the base URL.
     */
    private static SapiMediaItemRequest createFallbackRequest(@NonNull SapiMediaItem mediaItem,
                                                              @Nullable VideoAPITelemetryListener videoAPITelemetryListener,
                                                              @NonNull MediaItemResponseListener mediaItemResponseListener) {

        String url = buildMediaItemsUrl(new ArrayList<>(), mediaItem);

        MediaItemCallbackListener mediaItemCallbackListener = new MediaItemCallbackListener(mediaItem, mediaItemResponseListener,
                videoAPITelemetryListener, url);
        SapiMediaItemRequest request = new SapiMediaItemsFetchRequest(SapiOkHttp.getSapiService(), url, mediaItemCallbackListener, mediaItem.getNetworkHeaders());
        return request;
    }

    /**
     * First step of the recommendation flow. It builds its URL directly rather than through
     * buildSapiUrl, so it carries its own set of parameters (start, count, dev_type, image_sizes)
     * and has no format, deviceId, dnt or ads parameters.
     */
    static SapiMediaItemRequest createRecommendedItemsRequest(SapiMediaItem featuredMediaItem,
                                                              int imageSizes, VideoAPITelemetryListener videoAPITelemetryListener,
                                                              MediaItemResponseListener mediaItemResponseListener, int start, int count) {
        // If the featured item or its identifier is null, url stays null. The request is still
        // created with that null URL, and with null headers when the item itself is null.
        String url = null;
        if (featuredMediaItem != null && featuredMediaItem.getMediaItemIdentifier() != null) {
            SapiMediaItemIdentifier identifier = featuredMediaItem.getMediaItemIdentifier();
            Uri.Builder builder = Uri.parse(identifier.getRecommendedMediaItemsBaseUrl()).buildUpon();

            // Only one target parameter is sent, chosen in this order: video id, channel id,
            // channel name. For example, an identifier with both an id and a channel id sends only
            // video_uuid. If all three are empty, no target parameter is added.
            if (!TextUtils.isEmpty(identifier.getId())) {
                builder.appendQueryParameter("video_uuid", identifier.getId());
            } else if (!TextUtils.isEmpty(identifier.getChannelId())) {
                builder.appendQueryParameter("channel_id", identifier.getChannelId());
            } else if (!TextUtils.isEmpty(identifier.getChannelName())) {
                builder.appendQueryParameter("channel_alias", identifier.getChannelName());
            }

            // start and count come from the caller; RecommendedMediaItemProvider uses 0 and 20 by
            // default. image_sizes is the display width that the caller passes in.
            builder
                    .appendQueryParameter("start", String.valueOf(start))
                    .appendQueryParameter("count", String.valueOf(count))
                    .appendQueryParameter("dev_type", SapiClientConfig.getInstance().clientConfig.appType)
                    .appendQueryParameter("man", SapiClientConfig.getInstance().manufacturer)
                    .appendQueryParameter("class", SapiClientConfig.getInstance().model)
                    .appendQueryParameter("site", SapiClientConfig.getInstance().clientConfig.appId)
                    .appendQueryParameter("image_sizes", String.valueOf(imageSizes))
                    .appendQueryParameter("region", SapiClientConfig.getInstance().clientConfig.countryCode)
                    .appendQueryParameter("pver", SapiClientConfig.getInstance().appVersion)
                    .appendQueryParameter("lang", getLanguageTag())
                    .appendQueryParameter("expn", featuredMediaItem.getExperienceName())
                    .appendQueryParameter("appBundle", SapiClientConfig.getInstance().clientConfig.context.getPackageName());

            // The session ids are added only when the item's custom info holds a non-empty value
            // for that key.
            if (!TextUtils.isEmpty(featuredMediaItem.getCustomInfo().get("videoSessionId"))) {
                builder.appendQueryParameter("ps", featuredMediaItem.getCustomInfo().get("videoSessionId"));
            }
            if (!TextUtils.isEmpty(featuredMediaItem.getCustomInfo().get("playerSessionId"))) {
                builder.appendQueryParameter("plid", featuredMediaItem.getCustomInfo().get("playerSessionId"));
            }

            // Custom options are appended after the fixed parameters. A key that matches a fixed
            // one, such as site, therefore appears twice in the query instead of replacing the
            // earlier value.
            builder = appendCustomOptions(featuredMediaItem, builder);
            appendAdDebug(featuredMediaItem.getMediaItemIdentifier(), builder);

            url = builder.build().toString();
        }

        // When the caller is RecommendedMediaItemProvider, the response listener here is its
        // RecommendationListener. That listener starts the follow-up details request built by
        // createRequestWithRecommendations.
        RecommendedMediaItemsCallbackListener mediaItemCallbackListener = new RecommendedMediaItemsCallbackListener(
                featuredMediaItem, videoAPITelemetryListener,
                mediaItemResponseListener, url);
        SapiMediaItemRequest request = new RecommendedMediaItemsFetchRequest(SapiOkHttp.getSapiService(), url, mediaItemCallbackListener,
                featuredMediaItem != null ? featuredMediaItem.getNetworkHeaders() : null);

        return request;
    }

    /**
     * Fills the shared arguments. The config's errorCode becomes acctid, appId becomes site, and
     * width is 0 for vertical items; otherwise it is the system display width in pixels.
     */
    private static String buildMediaItemsUrl(final List<String> uuids, @NonNull SapiMediaItem mediaItem) {

        return buildSapiUrl(uuids,
                String.valueOf(SapiClientConfig.getInstance().clientConfig.errorCode),
                SapiClientConfig.getInstance().clientConfig.appId,
                String.valueOf(mediaItem.isVertical() ? 0 : DisplayUtils.getDisplayWidth(Resources.getSystem())),
                SapiClientConfig.getInstance().clientConfig.appType, mediaItem);
    }

    private static String buildSapiUrl(final List<String> uuid, String accountId,
                                       String site, String displayWidth, String deviceType, SapiMediaItem sapiMediaItem) {

        // Returns null before any location is set or anything is logged. The callers above pass
        // this null URL straight into the fetch request.
        if (sapiMediaItem == null || sapiMediaItem.getMediaItemIdentifier() == null) {
            return null;
        }

        StringBuilder intermediate = new StringBuilder();
        // A comma is placed between consecutive ids in the list. For
        // ["a","b","c"] this gives "a,b,c".
        if (uuid != null) {
            for (int i = 0; i < uuid.size(); i++) {
                intermediate.append(uuid.get(i));
                if (i < uuid.size() - 1) {
                    intermediate.append(",");
                }
            }
        }

        // The identifier's base URL is used as a String.format pattern, so its placeholder
        // receives the joined id text.
        String urlWithUUID = String.format(sapiMediaItem.getMediaItemIdentifier().getBaseUrl(), intermediate);

        // The format parameter depends on the item's mime type and on two SDK flags; see
        // buildFormatParam.
        String format = buildFormatParam(sapiMediaItem.getMimeType());

        Location location = sapiMediaItem != null ? sapiMediaItem.getLocation() : null;

        // A non-null location is pushed into the shared SapiOkHttp instance as a side effect of
        // building the URL. A null location leaves whatever was set before in place.
        if (location != null) {
            SapiOkHttp.getInstance().setLocation(location);
        }

        Uri.Builder builder = Uri.parse(urlWithUUID).buildUpon()
                .appendQueryParameter("acctid", accountId)
                .appendQueryParameter("format", format)
                .appendQueryParameter("site", site)
                .appendQueryParameter("width", displayWidth)
                .appendQueryParameter("rt", "android_app")
                .appendQueryParameter("devtype", deviceType)
                .appendQueryParameter("man", SapiClientConfig.getInstance().manufacturer)
                .appendQueryParameter("class", SapiClientConfig.getInstance().model)
                .appendQueryParameter("region", SapiClientConfig.getInstance().clientConfig.countryCode);

        // only send the device id when do not track is off
        if (SapiClientConfig.getInstance().clientConfig.consentGiven) {
            builder.appendQueryParameter("deviceId", SapiClientConfig.getInstance().clientConfig.deviceId);
        }

        // deviceId and dnt both follow consentGiven. With consent, deviceId is sent and dnt is
        // false; without it, deviceId is left out and dnt is true.
        builder
                .appendQueryParameter("dnt", String.valueOf(!SapiClientConfig.getInstance().clientConfig.consentGiven))
                .appendQueryParameter("pspid", SapiClientConfig.getInstance().clientConfig.getYid())
                .appendQueryParameter("hlspre", String.valueOf(SapiClientConfig.getInstance().sdk.config.isHlsPreEnabled()))
                .appendQueryParameter("pver", SapiClientConfig.getInstance().appVersion)
                .appendQueryParameter("lang", getLanguageTag())
                .appendQueryParameter("androidVersion", Integer.toString(SapiClientConfig.getApiVersion()))
                .appendQueryParameter("expn", sapiMediaItem.getExperienceName())
                .appendQueryParameter("ads", "yvap,vrm2")
                .appendQueryParameter("appBundle", SapiClientConfig.getInstance().clientConfig.context.getPackageName());

        if (!TextUtils.isEmpty(sapiMediaItem.getCustomInfo().get("videoSessionId"))) {
            builder.appendQueryParameter("ps", sapiMediaItem.getCustomInfo().get("videoSessionId"));
        }

        if (!TextUtils.isEmpty(sapiMediaItem.getCustomInfo().get("playerSessionId"))) {
            builder.appendQueryParameter("plid", sapiMediaItem.getCustomInfo().get("playerSessionId"));
        }

        // aspectr is added only for a ratio that is not zero. Float.compare treats -0.0 as
        // different from 0.0, so a negative zero would still be sent.
        if (Float.compare(sapiMediaItem.getAspectRatio(), 0.F) != 0) {
            builder.appendQueryParameter("aspectr", String.valueOf(sapiMediaItem.getAspectRatio()));
        }

        appendAdDebug(sapiMediaItem.getMediaItemIdentifier(), builder);

        if (SapiClientConfig.getInstance().enabled) {
            builder.appendQueryParameter("vpa", Integer.toString(1))
                    .appendQueryParameter("protocol", "http,lightray");
        }

        // attach cdn parameter if available
        if (!TextUtils.isEmpty(SapiClientConfig.getInstance().getUserAgent())) {
            // The cdn value is the configured user agent string.
            builder = builder.appendQueryParameter("cdn", SapiClientConfig.getInstance().getUserAgent());
        }

        // append custom options query params
        builder = appendCustomOptions(sapiMediaItem, builder);

        // appendEncodedPath adds the identifier's query string to the path part of the built URI,
        // not its query, and does not encode it again.
        if (!TextUtils.isEmpty(sapiMediaItem.getMediaItemIdentifier().getQueryString())) {
            builder = builder.appendEncodedPath(sapiMediaItem.getMediaItemIdentifier().getQueryString());
        }

        final Uri uri = builder.build();

        Log.warn(TAG, "SAPI_URL: " + uri.toString());
        return uri.toString();
    }

    /**
     * Appends every entry of the item's custom options map in the map's iteration order. A null or
     * empty map leaves the builder unchanged. The same builder comes back, because
     * appendQueryParameter returns it.
     */
    private static Uri.Builder appendCustomOptions(SapiMediaItem sapiMediaItem, Uri.Builder builder) {
        if (sapiMediaItem.getCustomOptionsMap() != null && !sapiMediaItem.getCustomOptionsMap().isEmpty()) {
            for (Map.Entry<String, String> stringStringEntry : sapiMediaItem.getCustomOptionsMap().entrySet()) {
                builder = builder.appendQueryParameter(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }

        return builder;
    }

    /**
     * Adds ad_debug only when the identifier's value is not null, so an empty string is still
     * sent.
     */
    private static void appendAdDebug(SapiMediaItemIdentifier sapiMediaItemIdentifier, Uri.Builder uriBuilder) {
        if (sapiMediaItemIdentifier.getAdDebug() != null) {
            uriBuilder.appendQueryParameter("ad_debug", sapiMediaItemIdentifier.getAdDebug());
        }
    }

    /**
     * Picks the format list from the mime type and two SDK flags. An empty or unknown type gives
     * m3u8, or fmp4,m3u8,mp4 when fMP4 is enabled. A known type goes first, followed by the other
     * formats only when fMP4 is on. For example, hls with both fMP4 and DRM enabled gives
     * m3u8,fmp4,mp4, and then mpd,m3u8,fmp4,mp4.
     */
    @NonNull
    private static String buildFormatParam(String format) {
        String sapiFormat = "m3u8";

        boolean isFmp4 = SapiClientConfig.getInstance().sdk.config.isFmp4Enabled();
        boolean isMpd = SapiClientConfig.getInstance().sdk.config.isDrmEnabled();

        if (isFmp4) {
            sapiFormat = "fmp4,m3u8,mp4";
        }

        if (!TextUtils.isEmpty(format)) {
            switch (format) {
                case "hls":
                    sapiFormat = isFmp4 ? "m3u8,fmp4,mp4" : "m3u8";
                    break;
                case "hls-fmp4":
                    sapiFormat = isFmp4 ? "fmp4,m3u8,mp4" : "fmp4";
                    break;
                case "mpd":
                    sapiFormat = isFmp4 ? "mpd,m3u8,fmp4,mp4" : "mpd";
                    break;
                case "mp4":
                    sapiFormat = isFmp4 ? "mp4,fmp4,m3u8" : "mp4";
                    break;
                default:
                    break;
            }
        }

        // prefer mpd when it is enabled and not already the requested format
        if (isMpd && !"mpd".equals(format)) {
            sapiFormat = "mpd," + sapiFormat;
        }

        return sapiFormat;
    }

    /**
     * From API 21 (LOLLIPOP) on, toLanguageTag gives a tag such as en-US. Older versions join
     * language and country with a hyphen, which gives "en-" for a locale that has no country.
     */
    private static String getLanguageTag() {
        String langCountryCode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            langCountryCode = Locale.getDefault().toLanguageTag();
        } else {
            langCountryCode = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        }
        return langCountryCode;
    }
}
