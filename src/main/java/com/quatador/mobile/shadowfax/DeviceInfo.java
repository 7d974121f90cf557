/*
 * Collects device identifiers and describes the app, client, SDK and screen through plain field
 * holders whose @SerializedName keys fix their JSON names under Gson. collectDeviceIds fills the
 * legacy fingerprint and the Android ID. It adds the advertising ID and limit-tracking flag only
 * when Play Services reports success and the lookup does not throw, and sets bcookie only when a
 * user id exists.
 */
package com.quatador.mobile.shadowfax;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;

final class DeviceInfo {

    /**
     * Fields that are not filled stay null, and limitAdTracking stays false when the advertising
     * lookup is skipped or fails.
     */
    static final class DeviceIds {
        @SerializedName("androidId")
        String androidId;
        @SerializedName("gpaid")
        String gpaid;
        @SerializedName("limitAdTracking")
        boolean limitAdTracking;
        @SerializedName("legacyDeviceId")
        String legacyDeviceId;
        @SerializedName("bcookie")
        String bcookie;
    }

    static final class ClientInfo {

        @SerializedName("type")
        String type;
        @SerializedName("version")
        String version;
        @SerializedName("apiLevel")
        int apiLevel;
        @SerializedName("region")
        String region;
        @SerializedName("timezone")
        int timezone;
        @SerializedName("language")
        String language;
    }

    static final class SdkInfo {

        @SerializedName("sdkName")
        String sdkName;
        @SerializedName("sdkVersion")
        String sdkVersion;
        @SerializedName("id")
        String id;
        @SerializedName("version")
        String version;
    }

    static final class ScreenInfo {

        @SerializedName("width")
        int width;
        @SerializedName("height")
        int height;
        @SerializedName("model")
        String model;
    }

    /**
     * Must not run on the main thread, because the advertising-ID lookup blocks while it talks to
     * Play Services.
     */
    @WorkerThread
    static DeviceIds collectDeviceIds(@NonNull Context context) {

        DeviceIds deviceIds = new DeviceIds();
        deviceIds.legacyDeviceId = getDeviceFingerprint(context);

        try {
            AdvertisingIdClient.Info advertisingIdInfo = null;

            // Checking availability first avoids calling the advertising client when Play Services
            // is not usable; any status other than SUCCESS leaves advertisingIdInfo null.
            int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

            if (status == ConnectionResult.SUCCESS) {

                advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            }

            if (advertisingIdInfo != null) {
                // A null ID leaves gpaid unset, but the limit-tracking flag is still copied.
                if (advertisingIdInfo.getId() != null) {
                    deviceIds.gpaid = advertisingIdInfo.getId();
                }

                deviceIds.limitAdTracking = advertisingIdInfo.isLimitAdTrackingEnabled();
            }
        } catch (GooglePlayServicesNotAvailableException t) {
            // advertising id stays unset
        } catch (GooglePlayServicesRepairableException t) {
            // advertising id stays unset
        } catch (IOException t) {
            // advertising id stays unset
        } catch (IllegalStateException t) {
            // advertising id stays unset
        }

        deviceIds.androidId = getAndroidId(context);

        // bcookie is set only from a non-null user id and otherwise stays null.
        String ycookie = ShadowfaxUtils.getUserId(context);
        if(ycookie != null)
        {
            deviceIds.bcookie = ycookie;
        }

        return deviceIds;
    }

    @NonNull
    private static String getAndroidId(@NonNull Context context) {

        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the installed versionName, which may itself be null, or an empty string when the
     * package lookup throws.
     */
    static String getAppVersion(@NonNull Context context) {

        String packageName = context.getPackageName();
        try {

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {

                return packageInfo.versionName;
            }

        } catch (Exception e) {
            // falls through to the empty version
        }

        return "";
    }

    @NonNull
    static String getDeviceFingerprint(Context context) {

        StringBuilder fingerPrint = new StringBuilder();

        final String serial;
        // The hardware serial is used only when it is non-empty and not Build.UNKNOWN; otherwise
        // the fingerprint comes from the Android ID alone.
        if (!TextUtils.isEmpty(Build.SERIAL) && !Build.SERIAL.equals(Build.UNKNOWN)) {
            serial = Build.SERIAL;
        } else {
            serial = null;
        }

        if (serial != null) {
            fingerPrint.append(serial);
        }

        fingerPrint.append(getAndroidId(context));
        // Hashes the serial followed by the Android ID; for example, serial "X1" and Android ID
        // "ab" pass "X1ab" to sha1Hex. A null Android ID is appended as the text "null".
        return ShadowfaxUtils.sha1Hex(fingerPrint.toString());
    }
}
