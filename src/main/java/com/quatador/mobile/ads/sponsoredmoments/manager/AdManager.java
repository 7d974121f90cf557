/*
 * Holds one process-wide ad configuration and decides whether a sponsored-moment ad may be shown
 * now. setupWithConfig must run first: it stores the application context, the preference store and
 * the AdFlags, and sets up the AdFetcher2 singleton for the configured unit. Until then
 * isConfigured logs an error and every query returns false. shouldShowAd combines the stored
 * last-seen timestamp, config.loadTime, screen orientation and the static Account2.adShowing flag.
 * The feature getters each read one AdFlags field once configured.
 */
package com.quatador.mobile.ads.sponsoredmoments.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.quatador.mobile.ads.sponsoredmoments.account.Account2;
import com.quatador.mobile.ads.sponsoredmoments.config.AdFlags;
import com.quatador.mobile.ads.sponsoredmoments.fetcher.AdFetcher2;
import com.quatador.mobile.ads.sponsoredmoments.settings.PrefsStore;
import com.quatador.mobile.ads.sponsoredmoments.util.AutoPlayChecker;

import java.util.Date;

public class AdManager {
    private static final String TAG = "a";
    /**
     * Created eagerly when the class loads; the private constructor makes getInstance the only way
     * to reach it.
     */
    private static AdManager instance = new AdManager();
    private Account2 adState;
    private Context context;
    public AdFlags config;
    private PrefsStore prefs;
    public AutoPlayChecker.AutoPlaySetting settings;

    private AdManager() {
        this.settings = AutoPlayChecker.AutoPlaySetting.NO_SETTINGS;
    }

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Configures the manager and its fetcher for config.unitId, keeping one ad queued per unit.
     */
    public final void setupWithConfig(Context context, AdFlags config) {
        // Keeps the application context, so the long-lived singleton does not hold on to a
        // caller's Activity after this call.
        this.context = context.getApplicationContext();
        this.prefs = PrefsStore.getInstance(this.context);
        this.config = config;
        AdFetcher2.getInstance().setup(this.context, config.unitId, 1);
    }

    /**
     * Only a panorama config can return true, and only when at least loadTime seconds have passed
     * since the stored timestamp, the device is in portrait and Account2.adShowing is false.
     */
    public final boolean shouldShowAd() {
        if (!isConfigured()) {
            return false;
        }
        if (this.config.isPanorama) {
            // With no stored timestamp the default is now minus loadTime, so the interval test
            // passes on first use: with loadTime 30 the default is now-30000 ms, and a later now
            // gives a difference of at least 30000.
            long lastTimeInMillis = this.prefs.getLong("key_sponsored_moments_ad_last_seen_timestamp", new Date().getTime() - this.config.loadTime * 1000L);
            // loadTime is in seconds and is multiplied by 1000L, so the product is a long in
            // milliseconds and cannot overflow int.
            if (new Date().getTime() - lastTimeInMillis >= this.config.loadTime * 1000L
                    && this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (!Account2.adShowing) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Guard shared by every query below; returns false only while no config has been given.
     */
    public boolean isConfigured() {
        if (this.config == null) {
            Log.e(TAG, "Please use setupWithConfig() to create valid config for SMAdManager");
            return false;
        }
        return true;
    }

    public final void setSettings(AutoPlayChecker.AutoPlaySetting autoPlaySetting) {
        this.settings = autoPlaySetting;
    }

    /**
     * Returns config.isCarousel once configured, otherwise false.
     */
    public final boolean isPanoramaEnabled() {
        if (isConfigured()) {
            return this.config.isCarousel;
        }
        return false;
    }

    public final boolean isCountdownEnabled() {
        if (isConfigured()) {
            return this.config.isMuted;
        }
        return false;
    }

    public final boolean isPlayableEnabled() {
        if (isConfigured()) {
            return this.config.isClickable;
        }
        return false;
    }
}
