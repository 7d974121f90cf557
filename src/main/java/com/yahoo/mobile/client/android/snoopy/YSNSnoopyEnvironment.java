package com.yahoo.mobile.client.android.snoopy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quatador.mobile.analytics.AnalyticsConstants;
import com.quatador.mobile.snoopy.partner.PartnerManager;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy.YSNEnvironment;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy.YSNLogLevel;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.List;

@Deprecated
public class YSNSnoopyEnvironment {
    private static final String TAG = "$NPYEnvironment";
    private static final String YSN_PARTNER_ID = "prtr";
    private static final String YSN_CAMPAIGN_ID = "prtr_cpn";

    /**
     * Written by the partner init runnable and read through getPartnerManager; both hold the class
     * lock.
     */
    private static PartnerManager partnerManager;

    String mFlurryApiKey;
    YSNEnvironment environment;
    List<YSNEventStore> mStores;
    YSNSnoopy.YSNLogLevel mLogLevel;

    // Constants
    public static final String YSN_INSTALL_REFERRER = "referrer";
    // Flurry
    public static final String YSN_FLURRY_API_KEY = "flurry";

    // One Track property key
    public static final String YSN_ONE_TRACK_PROPERTY = "prop";

    // Download attribute keys
    public static final String YSN_DOWNLOAD_DISTRIBUTOR = "_dtr";
    public static final String YSN_DOWNLOAD_REFERRER = "_pnr";
    public static final String YSN_DOWNLOAD_PARTNER = "tsrc";

    /**
     * Return the instance of the Partner manager, or null if it has not been initialized.
     * @return The PartnerManager.
     */
    public static PartnerManager getPartnerManager() {
        // Locks on the class, so this blocks while partner init runs and then sees the value it
        // wrote. Returns null before init or if init failed.
        synchronized (YSNSnoopyEnvironment.class) {
            return partnerManager;
        }
    }

    public YSNSnoopyEnvironment(Context context, List<YSNEventStore> yStores, YSNEnvironment environment,
            YSNLogLevel logLevel, String flurryApiKey) {
        this(context, yStores, environment, logLevel, flurryApiKey, false);
    }

    YSNSnoopyEnvironment(final Context context, final List<YSNEventStore> yStores, YSNEnvironment environment,
            final YSNLogLevel logLevel, String flurryApiKey, boolean runOnMainthread) {
        this.environment = environment;
        mLogLevel = logLevel;
        mStores = yStores;
        mFlurryApiKey = flurryApiKey;

        // Initialize the partner SDK on the main looper or on a separate thread.
        Runnable initPartnerSDK = new Runnable() {
            @Override
            public void run() {
                synchronized (YSNSnoopyEnvironment.class) {
                    initializePartnerSDK(context, logLevel);
                    setPartnerSDKGlobalParameters();
                }
            }
        };

        // Partner init never runs inline. The snoopy globals below may be set before or alongside
        // the partner globals, so stores get calls from more than one thread.
        if (runOnMainthread) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(initPartnerSDK);
        } else {
            Thread partnerSDKInitThread = new Thread(initPartnerSDK, "YInitPartnerSDK");
            partnerSDKInitThread.start();
        }

        setSnoopyGlobalParameters();
    }


    /**
     * This function goes through the list of eventstores and calls setGlobalParameter on every store
     */
    private void setGlobalParameter(final String key, final String value) {
        // mStores must be non-null. This loop also runs from the partner init thread or main
        // looper.
        for (YSNEventStore eventStore : mStores) {
            eventStore.setGlobalParameter(key, value);
        }
    }

    // SDK PRIVATE METHODS
    /**
     * This method is used to initialize the partner SDK. This should be called before anyone tries to reference
     * {@link YSNSnoopyEnvironment#partnerManager}.
     * @param context The context to initialize it with.
     */
    private void initializePartnerSDK(Context context, YSNLogLevel logLevel) {
        try {
            partnerManager = PartnerManager
                    .getInstance(context, AnalyticsConstants.LogLevel.YSNLogLevelToLogLevel(logLevel));
        } catch (Exception e) {
            Log.error(TAG, "Error while initializing the Partner Manager. Default to no partner.");
        }
    }

    /**
     * Set environment param and snoopy SDK version
     */
    private void setSnoopyGlobalParameters() {

        setGlobalParameter("at", environment.toString());
        // This is a fixed SDK version string sent as a global to every store.
        setGlobalParameter("snsdkver", "5.3.1");
        // The Flurry key is forwarded only when one was given.
        if (mFlurryApiKey != null) {
            setGlobalParameter(YSN_FLURRY_API_KEY, mFlurryApiKey);
        }
    }

    /**
     * Set baseline global params with Referrer, Partner and Campaign Id from partnerManager.
     */
    private void setPartnerSDKGlobalParameters() {
        if (partnerManager != null) {
            // A partner code other than "preinstalled" marks the partner app
            boolean isPartnerApp = partnerManager.partnerId != null
                    && !"preinstalled".equals(partnerManager.partnerId);
            // Taken together, this holds for any non-null partner code or when the preinstalled
            // flag is set.
            if (isPartnerApp || partnerManager.isPreInstalled
                    || (partnerManager.partnerId != null && "preinstalled".equals(partnerManager.partnerId))) {
                String partnerParam = null;
                if (partnerManager.meta != null) {
                    partnerParam = partnerManager.meta.partnerId;
                }
                if (partnerParam != null) {
                    setGlobalParameter(YSN_PARTNER_ID, partnerParam);
                }

                String campaignId = null;
                if (partnerManager.meta != null) {
                    campaignId = partnerManager.meta.campaignId;
                }

                if (campaignId != null) {
                    setGlobalParameter(YSN_CAMPAIGN_ID, campaignId);
                }

            }

            // The referrer is forwarded even when no partner code or preinstalled flag is present.
            String referrer = partnerManager.referrer;
            if (referrer != null) {
                setGlobalParameter(YSN_INSTALL_REFERRER, referrer);
            }
        }

    }

}
