/*
 * Gson data holders for the registration request. RegistrationBody nests the app, os, screen,
 * device id and push blocks, and RegistrationTask2 serializes it to JSON with each field under the
 * key named by its @SerializedName. PushInfo carries the token, the push service name and two
 * notification-enabled flags.
 */
package com.quatador.mobile.shadowfax;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("WeakerAccess")
final class RegistrationPayload {

    static final class RegistrationBody {
        @SerializedName("app")
        DeviceInfo.SdkInfo app;

        @SerializedName("os")
        DeviceInfo.ClientInfo os;

        @SerializedName("deviceInfo")
        DeviceInfo.ScreenInfo deviceInfo;

        @SerializedName("deviceIds")
        DeviceInfo.DeviceIds deviceIds;

        @SerializedName("pushInfo")
        PushInfo pushInfo;
    }

    static final class PushInfo {
        @SerializedName("pushToken")
        String pushToken;

        @SerializedName("pushService")
        String pushService;

        @SerializedName("osNotificationEnabled")
        boolean osNotificationEnabled;

        @SerializedName("appNotificationEnabled")
        boolean appNotificationEnabled;
    }

    static final class ExtraInfo {
        String registrationId;
        boolean enabled;
        String pushServiceName;
        String deviceId;
        com.google.gson.JsonObject jsonExtras;
        String extraData;
    }

}
