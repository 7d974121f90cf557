/*
 * Adapts ad event reporting to the Snoopy event logger and supplies the identity values the ad
 * framework asks for: API key, app package, cookie, user agent and partner ids. Ad actions arrive
 * either as a status code with a parameter map or with a native ad unit. View and click codes are
 * reduced to a small fixed map and sent through logEvent with the partner id flag on. Cookie, user
 * agent and partner values are fetched lazily and kept in fields once non-empty, and the
 * constructor calls each getter once to fill those caches early.
 */
package com.flurry.android.ymadlite.ad.impl.snoopy;

import android.content.Context;
import android.text.TextUtils;

import com.flurry.android.bridge.analytics.AnalyticsBridge;
import com.flurry.android.impl.ads.FlurryAdModuleInternal;
import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.flurry.android.internal.snoopy.SnoopyHelper;
import com.yahoo.mobile.client.android.snoopy.YIDCookie;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopyEnvironment;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopyError;
import com.yahoo.mobile.client.share.application.ApplicationCore;

import java.util.HashMap;
import java.util.Map;

public class YahooSnoopyHelper implements SnoopyHelper {

    private static final String kLogTag = YahooSnoopyHelper.class.getName();

    /**
     * Fixed at construction: sdkName and sdkVersion are constants, apiKey comes from the analytics
     * bridge, and appId is the application package name.
     */
    private String sdkName;
    private String sdkVersion;
    private String apiKey;
    private String appId;
    /**
     * These cache fields use empty or null to mean not fetched yet, so the matching getter tries
     * again on its next call.
     */
    private String userAgent;
    private String partnerId;
    private String partnerCampaignId;
    private String bCookie;
    private LoggerType loggerType;

    public YahooSnoopyHelper(LoggerType loggerType) {
        this.loggerType = loggerType;

        // Set params used for each logAdAction call
        this.sdkName = "YmadLite";
        this.sdkVersion = "11.5.1";
        this.apiKey = AnalyticsBridge.getApiKey();
        this.appId = FlurryAdModuleInternal.getInstance().getApplicationContext().getPackageName();

        // Prefetch the cached params
        getBCookie();
        getUserAgent();
        getPartnerId();
        getPartnerCampaignId();
    }

    @Override
    public String getSDKName() {
        return this.sdkName;
    }

    @Override
    public String getSDKVersion() {
        return this.sdkVersion;
    }

    @Override
    public String getApiKey() {
        return this.apiKey;
    }

    @Override
    public String getAppId() {
        return this.appId;
    }

    @Override
    public void logAdAction(HashMap<String, Object> adParams, int statusCode) {
        // Only the listed status codes are handled, and any other code is ignored. Each case
        // forwards to the six-argument overload, which writes status code, status value and URL
        // into the map.
        switch (statusCode) {
            case SnoopyHelper.StatusCode.S1001:
                // Views need no parameters, so this case runs even for a null or empty map, which
                // the overload replaces with a new map.
                logAdAction(adParams, statusCode, "", "", true, true);
                break;
            case SnoopyHelper.StatusCode.S1003:
            case SnoopyHelper.StatusCode.S1007:
                if (adParams != null && !adParams.isEmpty()) {
                    // String.valueOf turns a missing key into the text null rather than an empty
                    // string.
                    String urlValue = String.valueOf(adParams.get(SnoopyHelper.Params.URL.value));
                    // For these click codes the status value is the DELTA_ON_CLICK entry taken
                    // from the map.
                    logAdAction(adParams, statusCode, String.valueOf(adParams.get(SnoopyHelper.Params.DELTA_ON_CLICK.value)),
                            urlValue, true, true);
                }
                break;
            case SnoopyHelper.StatusCode.S1207:
                if (adParams != null && !adParams.isEmpty()) {
                    logAdAction(adParams, SnoopyHelper.StatusCode.S1207, String.valueOf(adParams.get(SnoopyHelper.Params.DELTA_ON_CLICK.value)),
                            "", false, false);
                }
                break;
            case SnoopyHelper.StatusCode.S1703:
                if (adParams != null && !adParams.isEmpty()) {
                    String urlValue = String.valueOf(adParams.get(SnoopyHelper.Params.URL.value));
                    // Here the status value slot carries the APP_ID entry instead of a click
                    // delta, as it does in the next two cases.
                    logAdAction(adParams, SnoopyHelper.StatusCode.S1703, String.valueOf(adParams.get(SnoopyHelper.Column.APP_ID.value)),
                            urlValue, true, false);
                }
                break;
            case SnoopyHelper.StatusCode.S1507:
                if (adParams != null && !adParams.isEmpty()) {
                    String urlValue = String.valueOf(adParams.get(SnoopyHelper.Params.URL.value));
                    logAdAction(adParams, SnoopyHelper.StatusCode.S1507, String.valueOf(adParams.get(SnoopyHelper.Column.APP_ID.value)),
                            urlValue, true, false);
                }
                break;
            case SnoopyHelper.StatusCode.S1009:
                if (adParams != null && !adParams.isEmpty()) {
                    String urlValue = String.valueOf(adParams.get(SnoopyHelper.Params.URL.value));
                    logAdAction(adParams, SnoopyHelper.StatusCode.S1009, String.valueOf(adParams.get(SnoopyHelper.Column.APP_ID.value)),
                            urlValue, true, false);
                }
                break;

        }
    }

    @Override
    public void logError(HashMap<String, Object> adParams, int statusCode) {
        switch (statusCode) {
            // Only E1030011 is handled, passing the dialer URL entry to logErrorEvent; other codes
            // are ignored.
            case  SnoopyHelper.StatusCode.E1030011:
                if (adParams != null && !adParams.isEmpty()) {
                    logErrorEvent(adParams, SnoopyHelper.StatusCode.E1030011,
                            String.valueOf(adParams.get(SnoopyHelper.Params.DIALER_URL.value)), true);
                }
                break;
        }
    }

    @Override
    public String getBCookie() {
        // Returns the cached cookie once one has arrived. Until then each call starts another
        // fetch and returns an empty string at once.
        if (!TextUtils.isEmpty(bCookie)) {
            return bCookie;
        }

        // The cookie is delivered asynchronously and cached for later calls
        YIDCookie.getCachedBcookie(new YIDCookie.SnoopyGetBcookieCallBack() {
            @Override
            public void onCompleted(String cookie, YSNSnoopyError error) {
                // The callback only stores the cookie, so the value reaches callers on a later
                // getBCookie call.
                bCookie = cookie;
                Flog.v(kLogTag, "[getBC] c: " + bCookie + ". [message]: " + error);
            }
        });

        return "";
    }

    @Override
    public String getUserAgent() {
        // Built from the application context and cached. An empty result is not cached, so it is
        // rebuilt on the next call.
        if (TextUtils.isEmpty(userAgent)) {
            Context context = FlurryAdModuleInternal.getInstance().getApplicationContext();
            ApplicationCore.UserAgentProvider provider = new ApplicationCore.UserAgentProvider(context);
            userAgent = provider.getUserAgent(context);
        }

        return userAgent;
    }

    /**
     * Retrieve the partner id from the Snoopy partner manager and cache it
     */
    @Override
    public String getPartnerId() {
        if (!TextUtils.isEmpty(partnerId)) {
            return partnerId;
        }

        // A runtime failure is logged and returns an empty string without caching, so the next
        // call retries.
        try {
            partnerId = YSNSnoopyEnvironment.getPartnerManager().getPartnerCode();
        } catch (RuntimeException exception) {
            Flog.d(kLogTag, "Error retrieving pid: " + exception.getMessage());
            return "";
        }

        return partnerId;
    }

    /**
     * Retrieve the partner campaign id from the Snoopy partner manager and cache it
     */
    @Override
    public String getPartnerCampaignId() {
        if (!TextUtils.isEmpty(partnerCampaignId)) {
            return partnerCampaignId;
        }

        // Same retry-on-failure rule as getPartnerId.
        try {
            partnerCampaignId = YSNSnoopyEnvironment.getPartnerManager().getCampaignId();
        } catch (RuntimeException exception) {
            Flog.d(kLogTag, "Error retrieving partnerCampaignId: " + exception.getMessage());
            return "";
        }

        return partnerCampaignId;
    }

    @Override
    public void logAdAction(YahooNativeAdUnit adData, int statusCode, String deltaOnClick, String url,
                            boolean useHttps) {
        logAdAction(adData, statusCode, deltaOnClick,  url, useHttps, false);
    }

    @Override
    public void logAdAction(YahooNativeAdUnit adData, int statusCode, String deltaOnClick, String url,
                            boolean useHttps, boolean beacon) {

        // Only S1001 (sent as ymad_ad_viewed) and the four click codes (sent as ymad_ad_clicked)
        // produce an event; other codes do nothing.
        switch (statusCode) {
            case SnoopyHelper.StatusCode.S1001:
                logEventToFlurry("ymad_ad_viewed", deltaOnClick, adData);
                break;
            case SnoopyHelper.StatusCode.S1002:
            case SnoopyHelper.StatusCode.S1003:
            case SnoopyHelper.StatusCode.S1006:
            case SnoopyHelper.StatusCode.S1007:
                logEventToFlurry("ymad_ad_clicked", deltaOnClick, adData);
                break;

        }
    }

    @Override
    public void logAdAction(HashMap<String, Object> adParams, int statusCode, String deltaOnClick,
                            String url, boolean logToSnoopy, boolean beacon) {

        // A null map is replaced so the column writes below cannot fail. A non-null map is the
        // caller's own and is changed in place.
        if (adParams == null) adParams = new HashMap<>();

        // Populate the adParams with the params that are created/updated internally
        adParams.put(SnoopyHelper.Column.STATUS_CODE.value, statusCode);
        // Null delta and URL are stored as empty strings, but logEventToFlurry still receives the
        // raw delta, which may be null.
        adParams.put(SnoopyHelper.Column.STATUS_VALUE.value, deltaOnClick != null ? deltaOnClick : "");
        adParams.put(SnoopyHelper.Column.URL.value, url != null ? url : "");

        // As in the ad-unit overload, only the view code and the four click codes produce an
        // event.
        switch (statusCode) {
            case SnoopyHelper.StatusCode.S1001:
                logEventToFlurry("ymad_ad_viewed", deltaOnClick, adParams);
                break;
            case SnoopyHelper.StatusCode.S1002:
            case SnoopyHelper.StatusCode.S1003:
            case SnoopyHelper.StatusCode.S1006:
            case SnoopyHelper.StatusCode.S1007:
                logEventToFlurry("ymad_ad_clicked", deltaOnClick, adParams);
                break;

        }
    }

    /**
     * Copies seven columns into a new map. API key, ad id, type, template and request id come from
     * the incoming map (null when absent), while SDK version and status value come from this
     * helper and the argument.
     */
    private void logEventToFlurry(String eventName, String deltaOnClick, HashMap<String, Object> adParams) {
        if (adParams != null) {
            Map<String, Object> adData = new HashMap<>();
            adData.put(SnoopyHelper.Column.API_KEY.value, adParams.get(SnoopyHelper.Column.API_KEY.value));
            adData.put(SnoopyHelper.Column.SDK_VERSION.value, this.sdkVersion);
            adData.put(SnoopyHelper.Column.STATUS_VALUE.value, deltaOnClick);
            adData.put(SnoopyHelper.Column.AD_ID.value, adParams.get(SnoopyHelper.Column.AD_ID.value));
            adData.put(SnoopyHelper.Column.AD_TYPE.value, adParams.get(SnoopyHelper.Column.AD_TYPE.value));
            adData.put(SnoopyHelper.Column.AD_TEMPLATE.value, adParams.get(SnoopyHelper.Column.AD_TEMPLATE.value));
            adData.put(SnoopyHelper.Column.REQUEST_ID.value, adParams.get(SnoopyHelper.Column.REQUEST_ID.value));

            logEvent(eventName, adData, true, 3);
        }
    }

    /**
     * Uses the same seven columns as the map version, but reads them from the ad unit's getters
     * and fetches the API key from the analytics bridge rather than from parameters.
     */
    private void logEventToFlurry(String eventName, String deltaOnClick, YahooNativeAdUnit adData) {
        if (adData != null) {
            Map<String, Object> adDataMap = new HashMap<>();
            adDataMap.put(SnoopyHelper.Column.API_KEY.value, AnalyticsBridge.getApiKey());
            adDataMap.put(SnoopyHelper.Column.SDK_VERSION.value, this.sdkVersion);
            adDataMap.put(SnoopyHelper.Column.STATUS_VALUE.value, deltaOnClick);
            adDataMap.put(SnoopyHelper.Column.AD_ID.value, adData.getCreativeId());
            adDataMap.put(SnoopyHelper.Column.AD_TYPE.value, adData.getInteractionType());
            adDataMap.put(SnoopyHelper.Column.AD_TEMPLATE.value, adData.getLayoutType());
            adDataMap.put(SnoopyHelper.Column.REQUEST_ID.value, adData.getRequestId());

            logEvent(eventName, adDataMap, true, 3);
        }
    }

    public void logEvent(String event, Map<String, Object> params, boolean usePid, int type) {
        if (params != null) {
            // The copy gives Snoopy its own HashMap, separate from the caller's map; a null map
            // sends nothing.
            HashMap<String, Object> snoopyParams = new HashMap<>(params);

            // Call Snoopy
            YSNSnoopy.getInstance().logEvent(event, usePid, snoopyParams, type);
        }
    }

    public void logErrorEvent(HashMap<String, Object> adParams, int statusCode, String url,
                              boolean useHttps) {
    }

    /**
     * Selects the logger kind passed to the constructor, and each constant carries an int value
     * returned by getValue.
     */
    public enum LoggerType {
        DEFAULT_LOGGER(0),
        SNOOPY_LOGGER(1);

        private int value;

        private LoggerType(int value) {
            this.value = value;
        }

        final int getValue() {
            return this.value;
        }
    }
}
