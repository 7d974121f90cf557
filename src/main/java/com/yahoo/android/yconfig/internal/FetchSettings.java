/*
 * Holds the fetch-control state shared across the SDK: a debug flag, an enable flag, the refresh
 * interval and a single retry timer. The appVersion and lastFetch values are kept in the
 * "yconfig_meta" SharedPreferences. YConfigImpl builds one instance and registers it on its
 * EventBus, sets debugLogging and fetchIntervalMs through its public methods, and reads
 * fetchEnabled in reset(). FetchCallback stores the fetch time through setLastFetchTime. Retry
 * scheduling and cancelling both go through timerLock, so at most one retry Timer is held at a
 * time.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class FetchSettings {

    private static final String TAG = "YCONFIG";

    /**
     * Holds the installed package's versionCode, read in the constructor, and stays 0 if the
     * lookup throws. getAppVersion returns the stored value instead of this field.
     */
    public int appVersion = 0;

    /**
     * Setting Preferences (stored under the "yconfig_meta" name)
     */
    public final SharedPreferences prefs;

    /* timer for retry */
    private Timer retryTimer;
    /**
     * Guards retryTimer in both scheduleRetry and cancelRetry.
     */
    private Object timerLock = new Object();

    /* active experiments */
    private Set<String> activeKeys = new HashSet<>();
    /* inactive experiments */
    private Set<String> inactiveKeys = new HashSet<>();

    /**
     * Set through YConfigImpl.setDebugEnabled; it gates every debug log line in the fetch classes.
     */
    public boolean debugLogging;
    boolean fetchEnabled = true;
    /**
     * YConfigImpl.setRefreshInterval clamps this to the range 300000 to 3600000 ms.
     */
    public long fetchIntervalMs = 3600 * 1000L; // one hour

    private final Context context;

    public FetchSettings(Context context) {
        this.context = context;
        // MODE_MULTI_PROCESS exists only from API 11 (Honeycomb), so older devices open the file
        // with MODE_PRIVATE alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            prefs = context.getSharedPreferences("yconfig_meta", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        } else {
            prefs = context.getSharedPreferences("yconfig_meta", Context.MODE_PRIVATE);
        }
        try {
            appVersion = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.error(TAG, e.getMessage(), e);
        }

    }

    /**
     * Returns 0 when no version has been saved yet, or when prefs is null.
     */
    public final int getAppVersion() {
        int ver = 0;
        if (prefs != null) {
            ver = prefs.getInt("appVersion", 0);
        }
        return ver;
    }

    public final void saveAppVersion() {
        if (prefs != null) {
            prefs.edit().putInt("appVersion", appVersion).apply();
        }
    }

    /**
     * Each call cancels the previous Timer and creates a new one for the given task. It holds both
     * the instance lock and timerLock, while cancelRetry takes only timerLock.
     */
    public final synchronized void scheduleRetry(TimerTask task, long delayMs) {
        synchronized (timerLock) {
            if (debugLogging) {
                Log.debug(TAG, "Record retry after " + delayMs + " msecs."); //$NON-NLS-1$
            }
            if (retryTimer != null) {
                retryTimer.cancel();
            }
            // A cancelled java.util.Timer cannot schedule again and throws IllegalStateException,
            // so each call creates a fresh Timer instead of reusing the old one.
            retryTimer = new Timer("retry-scheduler");
            retryTimer.schedule(task, delayMs);
        }
    }

    public final void cancelRetry() {
        synchronized (timerLock) {
            if (retryTimer != null) {
                if (debugLogging) {
                    Log.debug(TAG, "Clear retry."); //$NON-NLS-1$
                }
                retryTimer.cancel();
                // purge() drops the cancelled task. Setting the field to null makes a second
                // cancelRetry do nothing.
                retryTimer.purge();
                retryTimer = null;
            }
        }
    }

    /**
     * Builds a new set under the lock, so callers can iterate the result while other threads
     * change activeKeys. Each stored string is turned into a ConfigKey, and an empty set gives an
     * empty result.
     */
    public final Set<ConfigKey> getActiveExperiments() {
        Set<ConfigKey> ret = new HashSet<>();
        synchronized (activeKeys) {
            Iterator<String> iter = activeKeys.iterator();
            while (iter.hasNext()) {
                ret.add(ConfigKey.of(iter.next()));
            }
        }
        return ret;
    }

    public final Set<ConfigKey> getInactiveExperiments() {
        Set<ConfigKey> ret = new HashSet<>();
        synchronized (inactiveKeys) {
            Iterator<String> iter = inactiveKeys.iterator();
            while (iter.hasNext()) {
                ret.add(ConfigKey.of(iter.next()));
            }
        }
        return ret;
    }

    /**
     * apply() returns at once and writes to disk in the background, so this is safe to call from
     * FetchCallback on any thread.
     */
    public final void setLastFetchTime(long time) {
        if (prefs != null) {
            prefs.edit().putLong("lastFetch", time).apply();
        }
    }
}
