/*
 * Performs one device registration as a Runnable. run builds a JSON body describing the app, OS,
 * locale, timezone, screen, device ids and push state. It then posts that body to the endpoint
 * joined with the registration path. If a cached association holds a registration id and a hash
 * equal to the hash of the new body, run reports success without a request, unless forceRegister
 * is set. A reply with a non-blank registrationId records the hash, id and time in
 * RegistrationStorage and stores a new CachedAssociation. AssociationException failures are mapped
 * to numeric callback codes, and both outcomes are reported to ShadowfaxAnalytics.
 */
package com.quatador.mobile.shadowfax;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

final class RegistrationTask2 implements Runnable {
    private Context context;
    private Uri endpointUri;
    private ShadowfaxConfig config;
    /**
     * Sent unchanged as pushInfo.pushToken; pushService below is likewise sent as
     * pushInfo.pushService.
     */
    private String pushToken;
    private ResultCallback callback;
    /**
     * When true, the hash comparison is bypassed and the request is sent even if nothing changed.
     */
    private boolean forceRegister;
    /**
     * Supplies the cached association consulted before the request and receives the new
     * association after a successful response.
     */
    private AssociationStore registrationStore;
    private String pushService;

    /**
     * Only stores its arguments; all device data is gathered later in run, on whatever thread
     * executes the task.
     */
    RegistrationTask2(@NonNull Context context,
                      @NonNull Uri endpointUri,
                      @NonNull ShadowfaxConfig config,
                      @NonNull final String pushToken,
                      boolean forceRegister,
                      @NonNull ResultCallback callback,
                      @NonNull AssociationStore registrationStore,
                      @NonNull String pushService) {
        this.context = context;
        this.endpointUri = endpointUri;
        this.config = config;
        this.callback = callback;
        this.forceRegister = forceRegister;
        this.pushToken = pushToken;
        this.registrationStore = registrationStore;
        this.pushService = pushService;
    }

    @Override
    public final void run() {
        final ShadowfaxConfig config = this.config;
        final Context context = this.context;

        // get body data
        RegistrationPayload.RegistrationBody regRequestPayload = new RegistrationPayload.RegistrationBody();
        DeviceInfo.SdkInfo sdkInfo = new DeviceInfo.SdkInfo();
        sdkInfo.id = context.getPackageName();
        sdkInfo.sdkName = "androidshadowfax";
        sdkInfo.sdkVersion = "3.4.0";
        sdkInfo.version = DeviceInfo.getAppVersion(context);
        regRequestPayload.app = sdkInfo;
        DeviceInfo.ClientInfo clientInfo = new DeviceInfo.ClientInfo();
        clientInfo.type = "android";
        clientInfo.version = Build.VERSION.RELEASE;
        clientInfo.apiLevel = Build.VERSION.SDK_INT;
        Locale locale = Locale.getDefault();
        // Example: an English/US default locale yields language "en-US" and region "US". A locale
        // with no country yields "en-" and an empty region.
        clientInfo.language = locale.getLanguage() + "-" + locale.getCountry();
        clientInfo.region = locale.getCountry();
        // raw offset of the default time zone, in minutes
        clientInfo.timezone = (int) TimeUnit.MINUTES.convert(TimeZone.getDefault().getRawOffset(), TimeUnit.MILLISECONDS);
        regRequestPayload.os = clientInfo;
        regRequestPayload.deviceIds = DeviceInfo.collectDeviceIds(context);
        DeviceInfo.ScreenInfo screenInfo = new DeviceInfo.ScreenInfo();
        screenInfo.model = Build.MODEL;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // If no WindowManager is returned, the metrics keep their default zeros and width and
        // height are sent as 0.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        }
        screenInfo.width = metrics.widthPixels;
        screenInfo.height = metrics.heightPixels;
        regRequestPayload.deviceInfo = screenInfo;
        RegistrationPayload.PushInfo pushInfoPayload = new RegistrationPayload.PushInfo();
        pushInfoPayload.pushToken = pushToken;
        // The OS flag reflects the system notification setting for this app. The app flag is
        // copied from ShadowfaxConfig.shouldRegister.
        pushInfoPayload.osNotificationEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        pushInfoPayload.appNotificationEnabled = config.shouldRegister;
        pushInfoPayload.pushService = pushService;
        regRequestPayload.pushInfo = pushInfoPayload;
        // This exact string is both sent and hashed. Any change above, such as a new screen size,
        // locale or token, makes the hash differ from the cached one and forces a request.
        final String regPayloadString = ShadowfaxUtils.getGson().toJson(regRequestPayload);

        final Map<String, String> header = new HashMap<>();
        // The skip check needs both a cached association and a non-null id from it. Without
        // either, the request goes out with no x-rivendell-regid header.
        CachedAssociation association = registrationStore.lookup(endpointUri);
        if (association != null) {
            String regId = association.getRegistrationId();
            if (regId != null) {
                String lastHashedIds = association.hashedIdentifiers;
                // nothing changed since the last registration
                if (!forceRegister && ShadowfaxUtils.hashString(regPayloadString).equals(lastHashedIds)) {
                    // The early return happens only when a callback is set; with a null callback,
                    // execution falls through and the request is still sent.
                    ResultCallback localCallback = callback;
                    if (localCallback != null) {
                        localCallback.onSuccess();
                        return;
                    }
                }
                header.put("x-rivendell-regid", regId);
            }
        }

        // Config headers are added after the id header, so a config entry under the same key
        // replaces it.
        if (config.headers != null) {
            header.putAll(config.headers);
        }

        final Map<String, String> metadata = new HashMap<>();
        final Uri.Builder uriBuilder = this.endpointUri.buildUpon();
        uriBuilder.appendEncodedPath(context.getString(ShadowfaxResources.StringResources.registration_path));
        // elapsedRealtime is monotonic, so the measured duration is not skewed by wall-clock
        // changes during the request.
        final long eventTime = SystemClock.elapsedRealtime();

        try {
            // Failures that postJson raises as AssociationException are mapped in the catch below;
            // other exceptions are not caught in run.
            String result = CachedHttpClient.instance.postJson(this.context, uriBuilder.toString(), header, regPayloadString);

            // parse response
            ResponseModels.RegistrationResponse response = null;
            try {
                response = ShadowfaxUtils.getGson().fromJson(result, ResponseModels.RegistrationResponse.class);
            } catch (JsonParseException ignored) {
                // an unreadable body is handled like a response without an id
            }
            // If the body is empty or unreadable, or the id is null or blank, nothing is stored and
            // onSuccess is not called, but the success metric below is still sent.
            if (response != null && response.registrationId != null && response.registrationId.trim().length() != 0) {
                // save registered ids.
                String hashedIds = ShadowfaxUtils.hashString(regPayloadString);
                RegistrationStorage.saveValue(context,
                        endpointUri.toString() + "_last_hashed_registered_identifiers",
                        hashedIds);

                // save regid and registered time.
                String registrationId = response.registrationId;
                if (!TextUtils.isEmpty(registrationId)) {
                    RegistrationStorage.saveValue(context, endpointUri.toString() + "_regId", registrationId);
                    String timeStamp = Long.toString(System.currentTimeMillis());
                    // Stored as wall-clock milliseconds in decimal text, unlike the
                    // elapsed-realtime value used for the duration metric.
                    RegistrationStorage.saveValue(context, endpointUri.toString() + "_last_registered_timestamp", timeStamp);
                }

                // The association carries the hash of this exact body, which the next run compares
                // against to decide whether to skip.
                CachedAssociation assoc = new CachedAssociation(this.context, this.endpointUri, hashedIds);
                registrationStore.store(endpointUri, assoc);
                callback.onSuccess();
            }

            // report reg success metric
            long networkDuration = SystemClock.elapsedRealtime() - eventTime;
            ShadowfaxAnalytics.getInstance().trackWithDuration("shfx_registration_success",
                    uriBuilder.toString(), networkDuration, 200, metadata);

            return;
        } catch (AssociationException e) {
            // Records the exception message first; only the final else branch overwrites it with
            // the response body.
            metadata.put("s_e_msg", e.getMessage());

            // This event name is kept for HTTP statuses; statuses 1 through 4 switch to the
            // network failure event.
            String eventName = "shfx_registration_failure";
            // Statuses 1, 2, 3 and 4 are handled identically: callback code 1, metric code "1" and
            // the network failure event.
            if (e.statusCode == 1) {
                callback.onFailure(1, e.getMessage());
                metadata.put("s_e_code", "1");
                eventName = "shfx_registration_network_failure";
            } else if (e.statusCode == 2) {
                callback.onFailure(1, e.getMessage());
                metadata.put("s_e_code", "1");
                eventName = "shfx_registration_network_failure";
            } else if (e.statusCode == 3) {
                callback.onFailure(1, e.getMessage());
                metadata.put("s_e_code", "1");
                eventName = "shfx_registration_network_failure";
            } else if (e.statusCode == 4) {
                callback.onFailure(1, e.getMessage());
                metadata.put("s_e_code", "1");
                eventName = "shfx_registration_network_failure";
            } else if (e.statusCode == 400) {
                // getErrorCode derives a numeric code from the message text. 400001 removes this
                // endpoint's stored "_regId" value and reports 8; any other code reports 3.
                int errorCode = ShadowfaxUtils.getErrorCode(e.getMessage());
                if (errorCode == 400001) {
                    RegistrationStorage.clearRegistrationId(context, this.endpointUri);
                    callback.onFailure(8, e.getMessage());
                    metadata.put("s_e_code", "8");
                } else {
                    callback.onFailure(3, e.getMessage());
                    metadata.put("s_e_code", "3");

                }
            } else if (e.statusCode == 403) {
                // 403001 maps to 9 and 403002 maps to 10. Any other 403 maps to 6, with the status
                // and body appended to the message.
                int errorCode = ShadowfaxUtils.getErrorCode(e.getMessage());
                if (errorCode == 403001) {
                    callback.onFailure(9, e.getMessage());
                    metadata.put("s_e_code", "9");
                } else if (errorCode == 403002) {
                    callback.onFailure(10, e.getMessage());
                    metadata.put("s_e_code", "10");
                } else {
                    // Example: message "Forbidden", status 403 and body "{}" give "Forbidden code:
                    // 403, message:{}".
                    callback.onFailure(6, String.format(Locale.US,
                            "%s code: %d, message:%s", e.getMessage(), e.statusCode, e.responseBody));
                    metadata.put("s_e_code", "6");
                }
            } else if (e.statusCode >= 500 && e.statusCode < 600) {
                callback.onFailure(2, String.format(Locale.US,
                        "%s code: %d, message:%s", e.getMessage(), e.statusCode, e.responseBody));
                metadata.put("s_e_code", "2");
            } else {
                callback.onFailure(6, String.format(Locale.US,
                        "%s code: %d, message:%s", e.getMessage(), e.statusCode, e.responseBody));
                metadata.put("s_e_msg", e.responseBody);
                metadata.put("s_e_code", "6");
            }

            // report reg failure metric
            long networkDuration = SystemClock.elapsedRealtime() - eventTime;
            // The exception's own status code is sent, so statuses 1 through 4 appear in the
            // metric exactly as given.
            ShadowfaxAnalytics.getInstance().trackWithDuration(eventName,
                    uriBuilder.toString(), networkDuration, e.statusCode, metadata);
        }
    }
}
