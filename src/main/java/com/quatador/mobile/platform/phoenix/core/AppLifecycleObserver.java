/*
 * Hooks into the process lifecycle to run app-wide checks. On start it refreshes privacy consent;
 * on resume it starts an SSO sync and an ads id task and may open the app lock screen; on pause it
 * records the background time. The next resume compares against that pause timestamp to decide
 * whether to lock. registerObserver must be called to attach, and it adds the observer on the main
 * thread in both of its branches. launched turns true once the ads id task reports completion, and
 * inForeground follows resume and pause.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.Set;

/**
 * Runs account, consent and app lock checks when the app process starts, resumes and pauses.
 */
class AppLifecycleObserver implements LifecycleObserver {
    private Context context;
    AccountSsoRunner signInChecker;
    PrivacyConsentRefreshScheduler consentRefreshScheduler;
    boolean launched;
    boolean inForeground;

    AppLifecycleObserver(@NonNull Context context) {
        this.context = context;
        signInChecker = new AccountSsoRunner();
        consentRefreshScheduler = new PrivacyConsentRefreshScheduler(this.context);
    }

    final void registerObserver() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            addLifecycleObserver();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> addLifecycleObserver());
        }
    }

    private void addLifecycleObserver() {
        try {
            // If adding throws IndexOutOfBoundsException, a second attempt is made. A second
            // failure propagates to the caller.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        } catch (IndexOutOfBoundsException ex) {
            // retry once
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        consentRefreshScheduler.refreshConsent(context);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        new AccountSsoRunner.SsoSyncTask().execute(signInChecker, context);
        inForeground = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DeviceLockHelper lockManager = DeviceLockHelper.getInstance();
            if (DeviceLockHelper.canConfirmCredential(context)) {
                // The lock screen opens only when the credential can be confirmed, app lock is
                // enabled and isLockRequired returns true.
                boolean showAppLockScreen = lockManager.isAppLockEnabled(context) && isLockRequired(context);
                if (showAppLockScreen) {
                    Intent lockIntent = new Intent(context, AppLockActivity.class);
                    // NEW_TASK is required because the context used to start the activity may not
                    // be an activity.
                    lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(lockIntent);
                    DeviceLockHelper.setAccountManagerFlag(context, true);
                }
            }
        }

        // markLaunched runs when the ads id task calls back.
        AdsIdChangeTask.CompletionCallback callback = () -> markLaunched();
        new AdsIdChangeTask(callback).execute(context);
    }

    // Locks when the app was in the background longer than the lock interval,
    // or else when any account is marked as app protected.
    private boolean isLockRequired(@NonNull Context context) {
        // Example: backgrounded at 10,000 ms elapsed and resumed at 40,000 with a 60,000 ms
        // interval gives 30,000, which is inside the interval, so the app locks only if an account
        // is app protected. Resuming at 80,000 locks outright. A current time below the stored
        // one, as after a reboot resets the elapsed clock, also locks.
        long currentTime = SystemClock.elapsedRealtime();
        long lastAppBackgroundTime = Preferences.LockSettings.getPhoenixLong(context, "app_background_time", 0L);
        long lockInterval = DeviceLockHelper.getAppLockInterval(context);

        if (currentTime >= lastAppBackgroundTime && currentTime - lastAppBackgroundTime <= lockInterval) {
            java.util.List<Account2> validAccounts = ((AccountManager2) AccountManager2.getInstance(context)).getAccountList();
            boolean isAppLocked = false;
            for(Account2 account : validAccounts) {
                AccountCredentials accountCredentials = (AccountCredentials) account;
                // A missing value parses as false, so that account does not cause a lock.
                boolean isProtected = Boolean.parseBoolean(accountCredentials.getUserData(AccountCredentials.appProtectedKey));
                if (isProtected) {
                    isAppLocked = true;
                    break;
                }
            }
            return isAppLocked;
        } else {
            return true;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DeviceLockHelper.getInstance();
            // The same timestamp is stored under two keys. isLockRequired reads the first one.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            Preferences.LockSettings.putPhoenixLong(context, "app_background_time", elapsedRealtime);
            Preferences.LockSettings.putPackageLong(context, "allts", elapsedRealtime);
        }
        inForeground = false;
    }

    private void markLaunched() {
        launched = true;
    }
}
