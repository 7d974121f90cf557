package com.yahoo.android.yconfig.killswitch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.NonNull;

import com.yahoo.android.yconfig.ConfigValue;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The central component for Kill switch
 *      Handles fetching configuration data, checks for update, and notifies listeners
 */
public class KillSwitchManager {
    /**
     * A single thread, so checks started from the main thread run one at a time, in call order.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    private static String TAG = "YCONFIG_KILLSWITCH";
    private static volatile KillSwitchManager instance = null;
    private Context context;
    private final ConfigProvider configProvider;
    private List<KillSwitchListener> listeners = new ArrayList<>();

    private KillSwitchManager(Context context, @NonNull ConfigProvider configProvider) {
        this.context = context.getApplicationContext();
        this.configProvider = configProvider;
    }

    /**
     * Gets the Kill Switch Manager instance
     *
     * @param context activity context
     * @param configProvider provide YConfig config data
     * @return KillSwitchManager instance
     */
    public static KillSwitchManager getInstance(Context context, @NonNull ConfigProvider configProvider) {
        // Double-checked locking on a volatile field. Only the first call's context and provider
        // are kept, and later arguments are ignored.
        if (instance == null) {
            synchronized (KillSwitchManager.class) {
                if (instance == null) {
                    instance = new KillSwitchManager(context, configProvider);
                }
            }
        }
        return instance;
    }

    /**
     * Add a listener to get informed on kill switch status update
     *
     * @param listener The listener for Kill switches
     */
    public final synchronized void addListener(final KillSwitchListener listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    /**
     * Remove a listener. Unregister the listener if no longer wants to receive updates
     *
     * @param listener The listener for kill switches
     */
    public final synchronized void removeListener(KillSwitchListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Checks the kill switch config values and notifies listeners of the resulting status
     */
    public final void checkKillSwitch() {
        // Fetch Kill Switch data on background thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    fetchKillSwitch();
                }
            });
        } else {
            // Update status if called from background thread
            fetchKillSwitch();
        }
    }

    private void fetchKillSwitch() {
        ConfigValue value = configProvider.getConfig();
        JSONObject killSwitch = value.getJsonObject("com.yahoo.killswitchSDK");
        KillSwitchInfo killSwitchInfo = new KillSwitchInfo();
        // A missing config object or an absent or false "enabled" reports NONE.
        if (killSwitch == null || !killSwitch.optBoolean("enabled")) {
            Log.debug(TAG, "Kill switch is null or not enabled.");

            killSwitchInfo.status = KillSwitchStatus.NONE;
            notifyListeners(killSwitchInfo);
            return;
        }

        // Check if kill is enabled
        JSONArray killArray = killSwitch.optJSONArray("kill");
        // Kill rules are checked before nag rules. A matching kill rule that fails populateInfo
        // falls through to the nag check with status still KILL.
        JSONObject activeKill = findActiveRule(killSwitchInfo, killArray);
        if (activeKill != null) {
            // Set status to kill and check for data members
            killSwitchInfo.status = KillSwitchStatus.KILL;
            if (populateInfo(killSwitchInfo, activeKill)) {
                notifyListeners(killSwitchInfo);
                return;
            }
        }

        // If kill not enabled, check if nag is enabled
        JSONArray nagArray = killSwitch.optJSONArray("nag");
        JSONObject activeNag = findActiveRule(killSwitchInfo, nagArray);
        if (activeNag != null) {
            // Set status to nag and check for data members
            killSwitchInfo.status = KillSwitchStatus.NAG;
            if (populateInfo(killSwitchInfo, activeNag)) {
                notifyListeners(killSwitchInfo);
                return;
            }
        }

        // Status is still null only when no rule was selected and no FAIL was reported. If a rule
        // matched but failed populateInfo, or an error was sent, nothing more is reported here.
        if (killSwitchInfo.status == null) {
            Log.debug(TAG, "Neither kill or nag are enabled.");

            // Report status with no kill or with no nag if neither have meet criteria
            killSwitchInfo.status = KillSwitchStatus.NONE;
            notifyListeners(killSwitchInfo);
        }
    }

    /**
     * Returns the first rule that is active and meets both thresholds. An element that is not a
     * JSON object sets FAIL, reports an error and ends the scan with null.
     */
    private JSONObject findActiveRule(KillSwitchInfo info, JSONArray rules) {
        if (rules == null) {
            return null;
        }
        for (int i = 0; i < rules.length(); i++) {
            final JSONObject killOrNag;
            try {
                killOrNag = new JSONObject(rules.get(i).toString());
            } catch (JSONException e) {
                String error = "Kill or nag object value at index " + i + " is null.";
                Log.error(TAG, error + e.getMessage());
                info.status = KillSwitchStatus.FAIL;
                notifyError(new KillSwitchError(info, error + e.getMessage()));
                return null;
            }

            // Check if rule is active
            if (killOrNag.optBoolean("active")) {

                // Check version threshold to see if rule applies to app
                boolean isInRange = isVersionThresholdMet(killOrNag);
                boolean satisfyDateThreshold = false;

                if (isInRange) {
                    // Check date threshold to see if rule applies
                    JSONObject dateThreshold = killOrNag.optJSONObject("dateThreshold");
                    // Both bounds are inclusive epoch milliseconds. A missing end reads as 0, so
                    // such a rule never matches.
                    if (dateThreshold != null) {
                        long start = dateThreshold.optLong("start");
                        long end = dateThreshold.optLong("end");
                        long now = System.currentTimeMillis();
                        if (now >= start && now <= end) {
                            satisfyDateThreshold = true;
                        }
                    }
                }

                if (isInRange && satisfyDateThreshold) {
                    // Rule exists and satisfies all criteria
                    Log.debug(TAG, "Version and date threshold met. Kill.");
                    return killOrNag;
                }
            }
        }
        return null;
    }

    /**
     * This is an inclusive range on versionCode. min and max are read as strings, so "100" and 100
     * both parse, and a missing one fails parsing and yields false. For example, min 100, max 120
     * and versionCode 120 is met.
     */
    private boolean isVersionThresholdMet(JSONObject killOrNag) {
        int appVersion = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                appVersion = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.error(TAG, "Error finding package info. " + e.getMessage());
            return false;
        }

        // A value of -1 means package info gave no version.
        if (appVersion == -1) {
            return false;
        }

        boolean isMet = false;

        // Check if app version is within kill switch version threshold
        JSONObject versionThreshold = killOrNag.optJSONObject("versionThreshold");
        if (versionThreshold == null) {
            return false;
        }
        int min, max;
        try {
            min = Integer.parseInt(versionThreshold.optString("min"));
            max = Integer.parseInt(versionThreshold.optString("max"));
        } catch (NumberFormatException e) {
            Log.error(TAG, "Version contains non-integer string.");
            return false;
        }

        if (appVersion >= min && appVersion <= max) {
            isMet = true;
        }
        return isMet;
    }

    /**
     * Missing text keys become empty strings and a missing backOff becomes 0. A false result makes
     * the caller move on to the next rule category.
     */
    private static boolean populateInfo(KillSwitchInfo info, JSONObject killOrNag) {
        info.alertTitle = killOrNag.optString("alertTitle");
        info.alertMessage = killOrNag.optString("alertMessage");
        info.primaryActionButton = killOrNag.optString("primaryActionButton");
        info.dismissActionButton = killOrNag.optString("dismissActionButton");
        info.url = killOrNag.optString("URL");
        info.backOff = killOrNag.optLong("backOff");

        // Check for data members
        if (info.alertTitle.isEmpty() && info.alertMessage.isEmpty()) {
            return false;
        } else if (!info.primaryActionButton.isEmpty() && info.url.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Callbacks run while holding the manager's lock. A listener must not add or remove listeners
     * from inside the callback, because the list is being iterated.
     */
    private synchronized void notifyError(final KillSwitchError error) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        for (final KillSwitchListener listener : listeners) {
            listener.onKillSwitchError(error);
        }
    }

    private synchronized void notifyListeners(final KillSwitchInfo newKillSwitchInfo) {
        // With no listeners, the method returns before the nag time is read or saved.
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        // Only NAG is throttled; KILL, FAIL and NONE always reach listeners. The next allowed time
        // is saved before listeners are called.
        if (KillSwitchStatus.NAG.equals(newKillSwitchInfo.status)) {
            boolean shouldNag;
            SharedPreferences sharedPreferences = context.getSharedPreferences("killswitch_nag_time", Context.MODE_PRIVATE);
            long nextNagTime = sharedPreferences.getLong("com.yahoo.killswitchSDK.next.nag.time", -1);
            // -1 means no nag has been shown yet. The comparison is strict, so the nag waits until
            // the clock has passed the saved time.
            shouldNag = nextNagTime == -1 || System.currentTimeMillis() > nextNagTime;

            if (shouldNag) {
                long backOff = newKillSwitchInfo.backOff;

                // Cache info about next time to show nag dialog
                long backOffTime = System.currentTimeMillis() + backOff;
                SharedPreferences.Editor editor = context.getSharedPreferences("killswitch_nag_time", Context.MODE_PRIVATE).edit();
                editor.putLong("com.yahoo.killswitchSDK.next.nag.time", backOffTime);
                editor.apply();
                Log.debug(TAG, "Saving next nag time: " + backOffTime);
            } else {
                Log.debug(TAG, "Next nag time threshold not met, not nagging.");
                return;
            }
        }

        for (final KillSwitchListener listener : listeners) {
            listener.onKillSwitchChanged(newKillSwitchInfo);
        }
    }

    /**
     * Callback for listeners to get status updates. Calls listeners on kill switch status change.
     */
    public interface KillSwitchListener {
        /**
         * There's a change to the kill switch
         *
         * @param info KillSwitchInfo that has been updated
         */
        void onKillSwitchChanged(KillSwitchInfo info);

        /**
         * Error has occurred
         *
         * @param error KillSwitchError that encountered
         */
        void onKillSwitchError(KillSwitchError error);
    }

    /**
     * Config provider to help kill switch to get latest config value
     */
    public interface ConfigProvider {
        @NonNull ConfigValue getConfig();
    }

    /**
     * Kill switch status type
     */
    public enum KillSwitchStatus
    {
        KILL,
        NAG,
        FAIL,
        NONE
    }

    /**
     * Shows the default kill or nag dialog for the given kill switch info.
     */
    public final void showDialog(final Activity activity, final KillSwitchInfo info) {
        if (info == null) {
            Log.debug(TAG, "Activity or kill switch info are missing.");
            return;
        }

        // If kill, open link, kill process, exit
        // If nag, if primary button, open link, if dismiss, dismiss dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (KillSwitchStatus.KILL.equals(info.status)) {
            builder.setTitle(info.alertTitle)
                    .setMessage(info.alertMessage)
                    .setPositiveButton(info.primaryActionButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent killIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.url));
                            // NEW_TASK starts the viewer in its own task, outside the activity's
                            // task.
                            killIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(killIntent);
                            // Kill the process
                            Process.killProcess(Process.myPid());
                            // This runs only if killProcess returns.
                            System.exit(0);
                        }
                    });
        } else if (KillSwitchStatus.NAG.equals(info.status)) {
            builder.setTitle(info.alertTitle)
                    .setMessage(info.alertMessage)
                    .setPositiveButton(info.primaryActionButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent nagIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.url));
                            nagIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(nagIntent);
                        }
                    })
                    .setNegativeButton(info.dismissActionButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            Log.error(TAG, "Dialog status type required to create default dialog.");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog alertDialog = builder.create();
                // The back key and outside touches cannot close the dialog, so only its buttons
                // do. The kill dialog has no dismiss button.
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        });
    }
}
