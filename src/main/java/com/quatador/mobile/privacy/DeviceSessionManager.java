/*
 * Builds a dashboard link for a consent request on a background pool. fetchDashboardUri posts the
 * device session parameters to the login service. These are the request ID, metadata from
 * registered providers, the device IDs, the SDK headers and the package name. It reads the
 * returned session ID and puts it into an HTTPS URI whose host begins with the device ID, along
 * with the request ID hash, the locale and an optional namespace, then hands the URI to the
 * consent callback. Providers are added through register into a copy-on-write set held by the
 * singleton. Tracking events mark the start, success and failure of each attempt.
 */
package com.quatador.mobile.privacy;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get device session id from network
 */
public final class DeviceSessionManager {

    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls share
     * one instance.
     */
    private static DeviceSessionManager instance;
    /**
     * Copy-on-write, so pool tasks can add providers while collectMetadata iterates without a
     * ConcurrentModificationException. Because it is a set, registering the same provider twice
     * keeps one entry.
     */
    final Set<MetadataProvider> listeners;

    private DeviceSessionManager() {
        listeners = new CopyOnWriteArraySet<>();
    }

    static synchronized DeviceSessionManager getInstance() {
        if (instance == null) {
            instance = new DeviceSessionManager();
        }
        return instance;
    }

    /**
     * @param listener the listener that provides metadata
     */
    public static void register(@NonNull final MetadataProvider listener) {
        final DeviceSessionManager deviceSessionManager = DeviceSessionManager.getInstance();
        // The add happens inside a pool task, so the provider may not be in the set yet when
        // register returns.
        PrivacyThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                DeviceSessionManager.getInstance().listeners.add(listener);
            }
        });
    }

    /**
     * Returns at once; the result or error arrives later through info.callback, from inside the
     * task passed to PrivacyThreadPool.execute.
     */
    public static void fetchDashboardUri(@NonNull final ConsentApi.ConsentInfo info) {

        final DeviceSessionManager deviceSessionManager = DeviceSessionManager.getInstance();

        PrivacyThreadPool.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    PrivacyTracker2.startEvent().send(info.context, PrivacyTracker2.EVENT_PREPARE_DASHBOARD);

                    Map<String, String> deviceInfo = buildDeviceSessionParams(info);

                    JSONObject response = NetworkClient.post(
                            "https://api.login.example/oauth2/device_session",
                            null,
                            new JSONObject(deviceInfo));
                    // getString throws JSONException when the field is missing, and that exception
                    // is handled in the same catch as network errors and reported through onError.
                    String deviceSessionId = response.getString("device_session_id");

                    Uri.Builder builder = new Uri.Builder()
                            .scheme("https")
                            .authority(info.deviceId + ".mydashboard.example")
                            .appendQueryParameter("device_session_id", deviceSessionId)
                            .appendQueryParameter("device_verifier", info.requestIdHash)
                            .appendQueryParameter("lang", info.deviceLocale);
                    // login_hint is added only for a non-empty namespace; a null or empty
                    // namespace leaves it off.
                    if (info.namespace != null && info.namespace.length() != 0) {
                        builder.appendQueryParameter("login_hint", info.namespace);
                    }
                    ConsentApi.ConsentUri consentUri = new ConsentApi.ConsentUri(builder);
                    PrivacyTracker2.EventBuilder event = PrivacyTracker2.startEvent();
                    event.attributes.put("dashboard_uri", String.valueOf(consentUri.uri));
                    event.send(info.context, PrivacyTracker2.EVENT_DASHBOARD_SUCCESS);
                    info.callback.onSuccess(consentUri);
                } catch (JSONException | IOException | NetworkClient.NetworkException e) {
                    PrivacyTracker2.startEvent()
                            .setErrorMessage(e.getMessage())
                            .send(info.context, PrivacyTracker2.EVENT_DASHBOARD_FAILURE);
                    info.callback.onError(e);
                }
            }
        });
    }

    /**
     * For a key shared by providers, the one visited later wins, and set iteration order decides
     * which that is. A provider that returns null makes putAll throw a NullPointerException.
     */
    static Map<String, String> collectMetadata() {
        Set<MetadataProvider> listeners = getInstance().listeners;
        Map<String, String> metadata = new HashMap<>();
        for (MetadataProvider provider : listeners) {
            Map<String, String> map = provider.getMetadata();
            metadata.putAll(map);
        }
        return metadata;
    }

    /**
     * Builds the parameters of the device session request
     */
    @VisibleForTesting
    static Map<String, String> buildDeviceSessionParams(@NonNull ConsentApi.ConsentInfo info) {

        // Later putAll calls win on key clashes. Provider metadata can override device_verifier,
        // device IDs override metadata, SDK headers override both, and appsrc is finally forced to
        // info.packageName. Example: a provider supplying gpaid is replaced by the real
        // advertising ID whenever one is found.
        Map<String, String> params = new HashMap<>();
        params.put("device_verifier", info.requestId);
        Map<String, String> advertisingInfo = collectMetadata();
        params.putAll(advertisingInfo);
        Map<String, String> deviceIds = DeviceInfo.getDeviceIds(info.context);
        params.putAll(deviceIds);
        Map<String, String> sdkHeaders = DeviceInfo.getSdkHeaders(info.context);
        params.putAll(sdkHeaders);
        params.put("appsrc", info.packageName);

        return params;
    }
}
