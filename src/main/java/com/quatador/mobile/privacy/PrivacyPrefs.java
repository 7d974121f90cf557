/*
 * Stores privacy state per user in one private SharedPreferences file. Each key is a user key, an
 * underscore and a field name, where the user key is the GUID, or device when there is none. The
 * file holds the guc cookie and its recheck time, the trap URI with a reverse entry used for
 * clearing, the consent record as JSON text with its recheck and expiry times, the current user
 * and the advertising ID. Reading a consent record first checks expiry and deletes an expired
 * record. Saving writes only when the JSON differs from what is stored. Writes use apply, so reads
 * in the same process see them at once while disk writes happen later.
 */
package com.quatador.mobile.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persists consent record into shared preferences
 */
final class PrivacyPrefs {

    /**
     * One day in seconds (86,400); getExpiryTimestampSeconds adds it to the current time.
     */
    static final long recheckIntervalSeconds = 24L * 60 * 60;
    /**
     * Ten days in milliseconds (864,000,000); setGucCookieRecheckTimestamp caps stored recheck
     * times at now plus this amount.
     */
    @VisibleForTesting
    static final long expiryDurationMillis = 10L * 24 * 60 * 60 * 1000;

    /***************************************** guc cookie *************************************************/

    static void setGucCookie(
            @NonNull final Context context,
            @Nullable final UserIdentity user,
            @Nullable final String guc) {
        // A null guc removes the entry, since putString with a null value acts as remove.
        putString(context, buildPrefKey(getUserKey(user), "guc_cookie"), guc);
    }

    static void setGucCookieRecheckTimestamp(
            @NonNull final Context context,
            @Nullable final UserIdentity user,
            final long guccookieRecheckTimestamp) {
        long now = System.currentTimeMillis();
        long expiryTimestamp = now + expiryDurationMillis;
        // Caps the value at ten days ahead: a request for 20 days from now stores 10 days from
        // now. Earlier values, including ones already in the past, are stored as given.
        long recheckTimestamp = guccookieRecheckTimestamp > expiryTimestamp ? expiryTimestamp : guccookieRecheckTimestamp;
        putLong(context, buildPrefKey(getUserKey(user), "guccookie_recheck_timestamp"), recheckTimestamp);
    }

    static long getGucCookieRecheckTimestamp(@NonNull final Context context, @Nullable final UserIdentity user) {
        // A recheck time that was never set reads as 0.
        return getLong(context, buildPrefKey(getUserKey(user), "guccookie_recheck_timestamp"), 0);
    }

    @Nullable
    static String getGucCookie(
            @NonNull final Context context,
            @Nullable final UserIdentity user) {
        return getString(context, buildPrefKey(getUserKey(user), "guc_cookie"), null);
    }

    /***************************************** trap uri *************************************************/

    static void setTrapUri(
            @NonNull final Context context,
            @Nullable final UserIdentity user,
            @Nullable final String trapUri) {
        // For a non-null trap URI, also writes a reverse entry keyed by the trap URI and holding
        // the user key, so clearTrap can find the owner from the URI alone.
        putString(context, buildPrefKey(getUserKey(user), "trap_uri"), trapUri);

        //cache for special case of removing
        if (trapUri != null) {
            putString(context, trapUri, getUserKey(user));
        }
    }

    @Nullable
    static String getTrapUri(
            @NonNull final Context context,
            @Nullable final UserIdentity user) {
        return getString(context, buildPrefKey(getUserKey(user), "trap_uri"), null);
    }

    static void setTrapRecheckTimestamp(
            @NonNull final Context context,
            @Nullable final UserIdentity user,
            final long trapRecheckTimestamp) {
        putLong(context, buildPrefKey(getUserKey(user), "trap_uri_recheck_timestamp"), trapRecheckTimestamp);
    }

    static long getTrapRecheckTimestamp(@NonNull final Context context, @Nullable final UserIdentity user) {
        return getLong(context, buildPrefKey(getUserKey(user), "trap_uri_recheck_timestamp"), 0);
    }

    /**
     * Finds the owning user through the reverse entry written by setTrapUri, then removes that
     * entry and the owner's trap URI and recheck time in a single apply. The keys are joined by
     * hand in the same underscore format buildPrefKey produces. Returns false only for a null URI;
     * otherwise it returns true whether or not a reverse entry was found.
     */
    static boolean clearTrap(@NonNull final Context context, @Nullable final Uri removedTrapUri) {
        if (removedTrapUri == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com_quatador_mobile_privacy_shared_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String removedUserKey = sharedPreferences.getString(removedTrapUri.toString(), null);

        editor.remove(removedTrapUri.toString());
        editor.remove(removedUserKey + "_trap_uri");
        editor.remove(removedUserKey + "_trap_uri_recheck_timestamp");
        editor.apply();

        // setGuid reports only device or user, never the GUID itself.
        PrivacyTracker2.startEvent()
                .setTrapUri(removedTrapUri)
                .setGuid(removedUserKey)
                .send(context, PrivacyTracker2.EVENT_CLEAR_CACHED_TRAP);

        return true;
    }

    /**
     * Reads the isGDPRJurisdiction field of the unexpired consent record, ignoring case, so TRUE
     * counts as true. An expired, empty or unparsable record, or a missing field, gives false.
     * Reading may delete an expired record as a side effect.
     */
    static boolean isGdprJurisdiction(@NonNull final Context context, @Nullable final UserIdentity user) {
        Map<String, String> consentRecord = getConsentRecord(context, user);
        if (consentRecord != null && !consentRecord.isEmpty()) {
            if (consentRecord.containsKey("isGDPRJurisdiction")) {
                return consentRecord.get("isGDPRJurisdiction").equalsIgnoreCase("true");
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Stores a separate boolean under the gdpr_jurisdiction key; isGdprJurisdiction reads the
     * consent record and not this entry.
     */
    static void setGdprJurisdiction(
            @NonNull final Context context,
            @Nullable final UserIdentity user,
            final boolean isGdprJurisdiction) {
        String key = buildPrefKey(getUserKey(user), "gdpr_jurisdiction");
        SharedPreferences sharedPreferences = context.getSharedPreferences("com_quatador_mobile_privacy_shared_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, isGdprJurisdiction);
        editor.apply();
    }

    static void setCurrentUser(@NonNull final Context context, @Nullable final UserIdentity user) {
        putString(context, "current_user", getUserKey(user));
    }

    static String getCurrentUser(@NonNull final Context context) {
        // Defaults to device when never set, the same value getUserKey gives for a user without a
        // GUID.
        return getString(context, "current_user", "device");
    }

    /**
     * The comparison and the write run under the class lock, which readConsentRecord also holds,
     * so two saves cannot interleave. Returns true only when the stored JSON differed, or could
     * not be parsed, and was replaced. It does not set the expiry timestamps;
     * setConsentRecordTimestamps must be called for the record to be readable.
     */
    static synchronized boolean saveConsentRecord(
            @NonNull final Context context,
            @Nullable final UserIdentity user,
            @NonNull final ConsentManager.ConsentRecord consentRecord
    ) {
        if (hasConsentRecordChanged(context, user, consentRecord.consentRecord)) {
            putString(context, buildPrefKey(getUserKey(user), "consent_record"), consentRecord.consentRecord.toString());
            return true;
        } else {
            return false;
        }
    }

    static @Nullable
    Map<String, String> getConsentRecord(
            @NonNull final Context context,
            @Nullable final UserIdentity user
    ) {
        // Gives null rather than an empty map when expired. A record saved without
        // setConsentRecordTimestamps counts as expired, because its expiry defaults to 0.
        if (isConsentRecordExpired(context, user)) {
            return null;
        }
        return readConsentRecord(context, user);
    }

    private synchronized static @Nullable
    @VisibleForTesting
    Map<String, String> readConsentRecord(
            @NonNull final Context context,
            @Nullable final UserIdentity user
    ) {
        Map<String, String> values = new HashMap<>();
        // An absent record reads as an empty string, which JSONObject rejects. A missing record
        // therefore takes the catch path, sends an error event and returns an empty map.
        final String consentRecordInString = getString(context, buildPrefKey(getUserKey(user), "consent_record"), "");
        try {
            final JSONObject consentRecord = new JSONObject(consentRecordInString);
            Iterator<String> keys = consentRecord.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                // Every value must be a JSON string; the cast to String accepts no other type.
                values.put(key, (String) consentRecord.get(key));
            }
        } catch (JSONException e) {
            PrivacyTracker2.startEvent()
                    .setGuid(getUserKey(user))
                    .setResponse(consentRecordInString)
                    .sendFailure(PrivacyTracker2.EVENT_CONSENT_RECORD_ERROR);
        }
        return values;
    }

    private static boolean isConsentRecordExpired(
            @NonNull final Context context,
            @Nullable final UserIdentity user
    ) {
        // The record counts as expired when the current time in milliseconds is at or past the
        // stored expiry, and a missing expiry of 0 always counts as expired. On expiry the record
        // is deleted, the timestamps are kept, and an expiry event is sent on every such check.
        long expireTimestamp = context.getSharedPreferences("com_quatador_mobile_privacy_shared_prefs", Context.MODE_PRIVATE)
                .getLong(buildPrefKey(getUserKey(user), "consentRecordExpiryTimestamp"), 0L);
        if (System.currentTimeMillis() >= expireTimestamp) {
            SharedPreferences.Editor editor =
                    context.getSharedPreferences("com_quatador_mobile_privacy_shared_prefs", Context.MODE_PRIVATE).edit();
            editor.remove(buildPrefKey(getUserKey(user), "consent_record"));
            editor.apply();
            PrivacyTracker2.startEvent()
                    .setGuid(getUserKey(user))
                    .send(context, PrivacyTracker2.EVENT_CONSENT_RECORD_EXPIRED);
            return true;
        } else {
            return false;
        }
    }

    static long getExpiryTimestampSeconds() {
        // Seconds, not milliseconds: at 1,000,000 ms it returns 1,000 + 86,400 = 87,400.
        return System.currentTimeMillis() / 1000 + recheckIntervalSeconds;
    }

    /**
     * Both times are stored in milliseconds exactly as given; unlike the guc recheck setter,
     * nothing here caps them.
     */
    static void setConsentRecordTimestamps(
            @NonNull final Context context,
            @Nullable final UserIdentity user,
            @NonNull final ConsentManager.CacheControl2 cacheControl) {
        putLong(context, buildPrefKey(getUserKey(user), "consentRecordRecheckTimestamp"), cacheControl.recheckTimeMillis);
        putLong(context, buildPrefKey(getUserKey(user), "consentRecordExpiryTimestamp"), cacheControl.expiryTimeMillis);
    }

    /**
     * Without a guc cookie there is never a recheck. With one, a recheck is due when the record
     * has expired, which this call also deletes, or when the recheck time has been reached; a
     * missing recheck time of 0 counts as reached.
     */
    static boolean shouldRecheckConsent(
            @NonNull final Context context,
            @Nullable final UserIdentity user) {
        String gucCookie = getGucCookie(context, user);
        if (TextUtils.isEmpty(gucCookie)) {
            return false;
        }
        if (isConsentRecordExpired(context, user)) {
            return true;
        } else {
            long timestamp = context.getSharedPreferences("com_quatador_mobile_privacy_shared_prefs", Context.MODE_PRIVATE)
                    .getLong(buildPrefKey(getUserKey(user), "consentRecordRecheckTimestamp"), 0L);
            return System.currentTimeMillis() >= timestamp;
        }
    }

    @VisibleForTesting
    private static String buildPrefKey(
            @NonNull final String userKey,
            @NonNull final String originKey
    ) {
        // Example: GUID abc and field trap_uri give abc_trap_uri.
        return userKey + "_" + originKey;
    }

    /**
     * A null user and an empty GUID share the device slot, so their data is stored together.
     */
    static String getUserKey(UserIdentity user) {
        if (user == null || TextUtils.isEmpty(user.getGuid())) {
            return "device";
        } else {
            return user.getGuid();
        }
    }

    /**
     * Stored under a plain gpaid key with no user prefix, so all users share it; it is empty when
     * never set.
     */
    static String getGpaid(@NonNull final Context context) {
        return getString(context, "gpaid", "");
    }

    static void setGpaid(@NonNull final Context context, @NonNull final String gpaid) {
        putString(context, "gpaid", gpaid);
    }

    /**
     * A missing stored record reads as an empty string, which fails to parse, so the first save
     * always counts as a change; otherwise JsonComparator decides equality.
     */
    private static boolean hasConsentRecordChanged(
            @NonNull final Context context,
            @Nullable final UserIdentity user,
            @NonNull final JSONObject newRecord) {
        try {
            JSONObject oldRecord = new JSONObject(getString(
                    context,
                    buildPrefKey(getUserKey(user), "consent_record"),
                    ""));
            return !JsonComparator.isSameJson(oldRecord, newRecord);
        } catch (JSONException ignored) {
            return true;
        }
    }

    private static void putString(
            @NonNull final Context context,
            @NonNull final String key,
            @NonNull final String value) {
        // Every helper opens the same private preferences file by name; apply updates memory at
        // once and writes to disk later.
        SharedPreferences.Editor editor = context.getSharedPreferences("com_quatador_mobile_privacy_shared_prefs", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    private static String getString(
            @NonNull final Context context,
            @NonNull final String key,
            @Nullable final String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com_quatador_mobile_privacy_shared_prefs", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    private static void putLong(
            @NonNull final Context context,
            @NonNull final String key,
            final long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com_quatador_mobile_privacy_shared_prefs", Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    private static long getLong(
            @NonNull final Context context,
            @NonNull final String key,
            final long defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com_quatador_mobile_privacy_shared_prefs", Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, 0L);
    }
}
