/*
 * Gathers device and app details as string maps for network requests and tracking events.
 * getDeviceIds combines the Play Services advertising ID, when one is found, with the Android ID.
 * getSdkHeaders names the SDK, its version string, the host package and that package's version
 * name. getLocale builds a language-country tag, filling in defaults for missing parts.
 * DeviceSessionManager merges these maps into its device session request, and
 * PrivacyTracker2.EventBuilder.send adds the headers and locale to the events it forwards.
 */
package com.quatador.mobile.privacy;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A device info container to be requested by network
 */
final class DeviceInfo {

    /**
     * Returns null when Play Services is not available, or when the lookup gives no ID or an empty
     * one, so callers must check for null. AdvertisingIdClient blocks and must not be called on
     * the main thread; in fetchDashboardUri it runs inside the task handed to
     * PrivacyThreadPool.execute.
     */
    @VisibleForTesting
    static String getAdvertisingId(@NonNull final Context context) throws com.google.android.gms.common.GooglePlayServicesNotAvailableException, IOException, com.google.android.gms.common.GooglePlayServicesRepairableException {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info == null || TextUtils.isEmpty(info.getId())) {
                return null;
            }
            return info.getId();
        }
        return null;
    }

    /**
     * Any failure, such as the package not being found, gives an empty string instead of an
     * exception, so building the header map never throws here.
     */
    @NonNull
    @VisibleForTesting
    private static String getAppVersion(@NonNull final Context context) {
        final String packageName = context.getPackageName();
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Uses the keys gpaid and andid. gpaid is left out when no ID is found or Play Services throws
     * one of the three caught exceptions. andid is always put, even when the settings lookup
     * returns null.
     */
    @NonNull
    static Map<String, String> getDeviceIds(@NonNull final Context context) {
        final Map<String, String> deviceInfo = new HashMap<>();
        try {
            String gpaid = getAdvertisingId(context);
            if (gpaid != null) {
                deviceInfo.put("gpaid", gpaid);
            }
        } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException | IOException | com.google.android.gms.common.GooglePlayServicesRepairableException ignored) {
        }
        deviceInfo.put("andid", android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
        return deviceInfo;
    }

    /**
     * appsrc holds the running package name here; buildDeviceSessionParams later overwrites it
     * with the package name from the consent info.
     */
    @NonNull
    static Map<String, String> getSdkHeaders(@NonNull final Context context) {
        final Map<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("src", "androidprivacysdk");
        deviceInfo.put("srcv", "2.0.0");
        deviceInfo.put("appsrc", context.getPackageName());
        deviceInfo.put("appsrcv", getAppVersion(context));
        return deviceInfo;
    }

    @NonNull
    static String getPrivacyNamespace(@NonNull final Context context) {
        return context.getResources().getString(ResourceIds.Strings.privacy_dashboard_namespace);
    }


    /**
     * Each part falls back on its own: a default locale with language fr and no country yields fr,
     * a hyphen, then the default country value.
     */
    @NonNull
    public static String getLocale() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if (TextUtils.isEmpty(language)) {
            language = LocaleDefaults.Values.language;
        }
        String country = locale.getCountry();
        if (TextUtils.isEmpty(country)) {
            country = LocaleDefaults.Values.country;
        }
        return language + "-" + country;
    }
}
