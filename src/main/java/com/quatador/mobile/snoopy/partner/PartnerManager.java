/*
 * Gathers install-attribution data once per process, since getInstance builds a single shared
 * instance from the application context. The constructor records whether the package is a system
 * or updated system app and looks up a partner id and partner meta through PartnerSettings. It
 * also reads any install referrer cached in private SharedPreferences. When no referrer is cached,
 * it listens on LocalBroadcastManager for the referrer-received action and rereads the cache when
 * that arrives. So referrer can change after construction, while the other fields stay fixed.
 */
package com.quatador.mobile.snoopy.partner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quatador.mobile.analytics.AnalyticsConstants;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * Reads the install referrer and the partner information kept in the secure storage.
 * If no referrer is cached yet, it waits for the local broadcast announcing it.
 */
public final class PartnerManager {
    /**
     * Guarded by the synchronized getInstance; once it is set, the log level passed to later
     * getInstance calls has no effect.
     */
    private static PartnerManager instance = null;
    private AnalyticsConstants.LogLevel logLevel = AnalyticsConstants.LogLevel.NONE;

    public final PartnerMeta meta;
    public final String partnerId;
    public final boolean isPreInstalled;
    public String referrer;

    private PartnerManager(Context context, AnalyticsConstants.LogLevel logLevel) {
        this.isPreInstalled  = isPreInstalled(context);
        this.partnerId = loadInstallIdPartnerId(context);
        this.meta = loadPartnerMeta(context);

        this.logLevel = logLevel;

        // The loaders above handle a null context themselves. The referrer steps need an
        // application context; without one, referrer stays null and no receiver is registered.
        if (context == null || context.getApplicationContext() == null) {
            referrer = null;
            return;
        }

        loadReferrer(context);
        registerReceiver(context);
    }

    public static synchronized PartnerManager getInstance(Context context, AnalyticsConstants.LogLevel logLevel) {
        if (PartnerManager.instance == null) {
            // A null context throws a NullPointerException here, so the constructor's null checks
            // can only meet a null application context.
            PartnerManager.instance = new PartnerManager(context.getApplicationContext(), logLevel);
        }
        return PartnerManager.instance;
    }

    void loadReferrer(Context context) {
        // The constructor and the receiver both read this same private preferences file; an absent
        // key yields null, which registerReceiver treats as empty.
        SharedPreferences referrerPrefs = context.getApplicationContext().getSharedPreferences(
                "com.yahoo.mobile.client.android.snoopy.partner", Context.MODE_PRIVATE);

        if (referrerPrefs == null) {
            referrer = null;
            return;
        }

        // we retrieve the Referrer from cache if it exists
        referrer = referrerPrefs.getString("INSTALL_REFERRER", null);
    }

    /**
     * Assigned only when registerReceiver actually registers; the receiver checks for null before
     * unregistering.
     */
    LocalBroadcastManager localBroadcastManager;
    IntentFilter intentFilter;

    void registerReceiver(final Context context) {
        // If we already have the referrer, no need to wait for the broadcast.
        if (!TextUtils.isEmpty(referrer)) {
            return;
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(context);

        intentFilter = new IntentFilter();
        intentFilter.addAction("com.yahoo.mobile.client.android.snoopy.partner.INSTALL_REFERRER_RECEIVED");
        localBroadcastManager.registerReceiver(referrerReceiver, intentFilter);
    }

    /**
     * Field initializers run before the constructor body, so this receiver already exists when the
     * constructor calls registerReceiver.
     */
    BroadcastReceiver referrerReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("com.yahoo.mobile.client.android.snoopy.partner.INSTALL_REFERRER_RECEIVED"
                    .equalsIgnoreCase(intent.getAction())) {
                // Rereads the cached referrer and calls registerReceiver, which returns at once if
                // a referrer is now present. This receiver is then unregistered.
                loadReferrer(context);
                registerReceiver(context);

                if (localBroadcastManager != null) {
                    localBroadcastManager.unregisterReceiver(referrerReceiver);
                }
            }
        }
    };

    /** Checks whether the package is pre-installed or not. */
    private boolean isPreInstalled(Context context){
        // Check if there is a context
        if (context == null) {
            Log.error("PartnerManager", "Can not get the context.");
            return false;
        }

        // Get the Package manager
        PackageManager pm = context.getPackageManager();

        // Check if there is a package manager
        if (pm == null) {
            Log.error("PartnerManager", "Can not get the packageManager from the context.");
            return false;
        }

        // Check the package name
        String packageName = context.getPackageName();
        if(packageName == null){
            Log.error("PartnerManager","Can not get the package name of the current application.");
            return false;
        }

        // Get package info
        try {
            // Read the package info
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);

            // control the result
            if (appInfo == null) {
                Log.error("PartnerManager", "Can not get the ApplicationInfo of the current application.");
                return false;
            }

            // True for a system app and for a system app that has since been updated; for example,
            // flags holding only FLAG_UPDATED_SYSTEM_APP still give true.
            boolean isPreInstalled = (((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                    || ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0));

            if (logLevel.getVal() >= AnalyticsConstants.LogLevel.BASIC.getVal()) {
                Log.info("PartnerManager", "Is " + packageName + " pre-installed ? : " + isPreInstalled);
            }

            return isPreInstalled;

        } catch (PackageManager.NameNotFoundException e) {
            Log.error("PartnerManager", "Can not access the package information of the current application.", e);
        }

        // Reached only when the package lookup throws; every failure path reports false instead of
        // raising an error.
        return false;
    }

    /** Looks in the secure storage to find a partner ID for the current package name. */
    private String loadInstallIdPartnerId(Context context) {

        // Check if there is a context
        if (context == null) {
            Log.error("PartnerManager", "Can not get the context.");
            return null;
        }

        // Check the package name
        String packageName = context.getPackageName();
        if (packageName == null) {
            Log.error("PartnerManager", "Can not get the package name of the current application.");
            return null;
        }

        // Reads the secure setting for the "installation." path plus the encrypted package name;
        // null means there is no partner entry for this package.
        String partnerId = PartnerSettings.getPartnerValue(context,
                "installation.", packageName);

        if (logLevel.getVal() >= AnalyticsConstants.LogLevel.BASIC.getVal()) {
            Log.info("PartnerManager", "Is " + packageName + " installed thanks to a partner ? : "
                    + (partnerId != null ? "yes ("+partnerId+")" : "no") );
        }

        return partnerId;
    }

    /** Looks in the secure storage to find partner specific meta. */
    private static PartnerMeta loadPartnerMeta(Context context){

        // Check if there is a context
        if (context == null) {
            Log.error("PartnerManager", "Can not get the context.");
            return null;
        }

        PartnerMeta partnerMeta = new PartnerMeta();
        partnerMeta.partnerId = PartnerSettings.getPartnerValue(context,
                "meta.", "partner_id");
        partnerMeta.campaignId = PartnerSettings.getPartnerValue(context,
                "meta.", "campaign_id");
        partnerMeta.partnerName = PartnerSettings.getPartnerValue(context,
                "meta.", "partner_name");
        partnerMeta.hsPart = PartnerSettings.getPartnerValue(context,
                "meta.", "hspart");

        // Only when all four stored values are missing does it fall back to the manifest metadata
        // of another, fixed package.
        if (partnerMeta.partnerId == null
                && partnerMeta.campaignId == null
                && partnerMeta.partnerName == null
                && partnerMeta.hsPart == null) {
            try {
                // fall back to the locker's metadata
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                        "com.yahoo.android.locker", PackageManager.GET_META_DATA);

                if (ai != null && ai.metaData != null) {
                    partnerMeta.partnerId = ai.metaData.getString("partner_id");
                    partnerMeta.campaignId = ai.metaData.getString("campaign_id");
                    partnerMeta.partnerName = ai.metaData.getString("partner_name");
                    partnerMeta.hsPart = ai.metaData.getString("hspart");
                } else {
                    // A missing package or metadata bundle makes meta null. Stored values, even
                    // partial ones, return an object whose absent fields are null.
                    return null;
                }
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return partnerMeta;
    }

    // Partner information read from the secure storage or the locker's metadata
    public static final class PartnerMeta {
        public String partnerId;
        public String campaignId;
        String partnerName;
        String hsPart;

        /**
         * The private constructor limits creation to PartnerManager, which fills the fields after
         * construction.
         */
        private PartnerMeta() {
        }
    }
}
