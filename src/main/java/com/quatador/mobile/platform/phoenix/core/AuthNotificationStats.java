/*
 * Keeps a rolling per-account log of auth-notification events as JSON, in two copies: one under
 * the account's yid in package prefs and one under its guid in phoenix prefs. The constructor
 * finds the account by guid, loads the log (the yid copy wins any mismatch) and appends one entry
 * from a StatsEntry, capping the list at 10 and counting drops. The constructor does not persist
 * anything; recordFailure tags the newest entry with an error code and saves both copies, and
 * clearStats removes both.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.share.util.SharedStringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AuthNotificationStats {
    JSONObject stats;
    private String guid;
    private String yid;
    private Context context;

    AuthNotificationStats(@NonNull Context context, @NonNull String guid, @NonNull StatsEntry entry) {
        this.context = context;
        this.guid = guid;
        // The guid must belong to an account with a non-empty access token, since getAccountByGuid
        // returns null otherwise.
        Account2 account = ((AccountManager2) AccountManager2.getInstance(context)).getAccountByGuid(guid);
        yid = ((AccountCredentials) account).getUserData("yid");
        stats = loadStats();
        try {
            JSONArray stats;
            if (this.stats.has("stats")) {
                stats = this.stats.getJSONArray("stats");
                // At 10 or more entries the oldest is dropped. For example, [e0..e9] becomes
                // [e1..e9], the new entry makes 10 again, and droppedStats goes from 0 to 1.
                if (stats.length() >= 10) {
                    stats = trimStats(stats);
                    int dropped = 0;
                    if (this.stats.has("droppedStats")) {
                        dropped = this.stats.getInt("droppedStats");
                    }
                    this.stats.put("droppedStats", dropped + 1);
                }
            } else {
                stats = new JSONArray();
            }
            JSONObject dataEntry = new JSONObject();
            dataEntry.put("expired", entry.expired);
            dataEntry.put("notif", entry.notif);
            dataEntry.put("network", entry.network);
            dataEntry.put("ts", entry.timestamp);
            // The priority is written only on API 26 and above, and only when setPriority was
            // called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && entry.hasPriority) {
                dataEntry.put("notif_priority", entry.notifPriority);
            }
            stats.put(dataEntry);
            this.stats.put("stats", stats);
        } catch (JSONException ignored) {
        }
    }

    /**
     * Field values are copied into each log entry under the keys expired, notif, network, ts and
     * notif_priority.
     */
    static final class StatsEntry {
        boolean expired;
        boolean notif;
        String network = "";
        long timestamp;
        int notifPriority;
        boolean hasPriority = false;

        final StatsEntry setPriority(int notifPriority) {
            this.notifPriority = notifPriority;
            hasPriority = true;
            return this;
        }
    }

    private static String statsKey(@NonNull String id) {
        return "authNotifStats_" + id;
    }

    private static JSONArray trimStats(@NonNull final JSONArray stats) throws JSONException {
        final JSONArray result = new JSONArray();
        // Copies indices 1 through 9, so the caller must hold at least 10 entries.
        for (int i = 0; i < 9; i++) {
            result.put(stats.get(i + 1));
        }
        return result;
    }

    private JSONObject loadStats() {
        SharedPreferences privatePrefs = Preferences.LockSettings.getPackagePrefs(context);
        SharedPreferences phoenixPrefs = Preferences.LockSettings.getPhoenixPrefs(context);

        // The yid copy is treated as the source. If it is missing, the guid copy is deleted and
        // the log starts empty; if it differs, it overwrites the guid copy. Empty or unparsable
        // JSON yields a fresh object.
        if (!privatePrefs.contains(statsKey(yid))) {
            if (phoenixPrefs.contains(statsKey(guid))) {
                phoenixPrefs.edit().remove(statsKey(guid)).apply();
            }
        } else {
            String statsFromPrivate = privatePrefs.getString(statsKey(yid), "");
            String statsFromProtected = phoenixPrefs.getString(statsKey(guid), "");
            if (!statsFromPrivate.equals(statsFromProtected)) {
                Preferences.LockSettings.putPhoenixString(context, statsKey(guid), statsFromPrivate);
            }
        }

        final String stats = Preferences.LockSettings.getPhoenixString(context, statsKey(guid));
        if (!SharedStringUtils.isEmpty(stats)) {
            try {
                return new JSONObject(stats);
            } catch (JSONException ignored) {
            }
        }
        return new JSONObject();
    }

    final void clearStats() {
        Preferences.LockSettings.getPhoenixPrefs(context).edit().remove(statsKey(guid)).apply();
        Preferences.LockSettings.getPackagePrefs(context).edit().remove(statsKey(yid)).apply();
    }

    private void saveStats() {
        Preferences.LockSettings.putPhoenixString(context, statsKey(guid), stats.toString());
        Preferences.LockSettings.putPackageString(context, statsKey(yid), stats.toString());
    }

    private void appendError(@NonNull final String error) {
        try {
            final JSONArray authStats = stats.getJSONArray("stats");
            // The last entry is the one appended in the constructor.
            final JSONObject latest = authStats.getJSONObject(authStats.length() - 1);
            latest.put("error", error);
        } catch (final JSONException e) {
            new StringBuilder("Unable to append error ").append(e.getLocalizedMessage());
        }
    }

    final void recordFailure(final ServerException ex) {
        // 2300 and 2303 map to no_connection, 2200 to parse and 2304 to timeout; any other code
        // stays "network".
        String errorCode = "network";
        switch (ex.code) {
            case 2300:
                errorCode = "no_connection";
                break;
            case 2200:
                errorCode = "parse";
                break;
            case 2304:
                errorCode = "timeout";
                break;
            case 2303:
                errorCode = "no_connection";
                break;
        }
        appendError(errorCode);
        // Saving here also persists the entry the constructor appended.
        saveStats();
    }
}
