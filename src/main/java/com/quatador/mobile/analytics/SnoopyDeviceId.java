/*
 * Reports the device's current network type by delegating to Telemetry.getNetworkType, with the
 * missing-permission lint check suppressed for that call.
 */
package com.quatador.mobile.analytics;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.share.telemetry.Telemetry;

public final class SnoopyDeviceId {
    @SuppressLint("MissingPermission")
    @NonNull
    public static String getNetworkType(Context context) {
        return Telemetry.getNetworkType(context);
    }
}
