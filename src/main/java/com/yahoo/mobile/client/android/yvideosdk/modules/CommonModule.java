/*
 * Supplies the shared services of the video SDK's dependency graph, one provide method per type,
 * and each matching CommonModule_Provide…Factory class calls its method. These services are
 * feature configuration, SDK options, caption support, error codes, audio, HTTP, casting, the
 * optional lightray SDK, a crash-manager flag and a media item delegate. The only state is the
 * config-ready listener given at construction, and only the remote-config branch of
 * provideFeatureManager uses it. Optional libraries are found at runtime by loading classes by
 * name, so the SDK still works when they are not bundled.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.common.GoogleApiAvailability;
import com.dratemex.mobile.client.android.core.config.DefaultVideoConfig;
import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.dratemex.mobile.client.android.core.config.VideoConfig;
import com.dratemex.mobile.client.android.core.config.RemoteVideoConfig;
import com.dratemex.mobile.client.android.core.config.ConfigReadyListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.SapiMediaItemDelegate;
import com.yahoo.mobile.client.android.lightraysdk.LightraySdkImpl;
import com.yahoo.mobile.client.android.yvideosdk.YAudioManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;
import com.yahoo.mobile.client.share.logging.Log;

public class CommonModule {

    /**
     * Handed to RemoteVideoConfig so the caller is told when remote configuration is ready; the
     * registered-provider and default branches of provideFeatureManager never pass it on.
     */
    private final ConfigReadyListener configSetupListener;

    public CommonModule(final ConfigReadyListener listener) {
        configSetupListener = listener;
    }

    /**
     * Loads the config class by name; ClassNotFoundException means the library is not on the
     * classpath, so the failure is logged and false is returned instead of being thrown.
     */
    private boolean isOathConfigPresent() {
        try {
            Class.forName("com.yahoo.android.yconfig.YConfig");
        } catch (ClassNotFoundException e) {
            Log.error("Common Module", "Oath config not available" + e);
            return false;
        }

        return true;
    }

    /**
     * Chooses the config source in priority order: a provider registered on the YVideoSdk
     * singleton, then remote config when the config class loads, else DefaultVideoConfig. For
     * example, with no registered provider and the class missing, both checks fail and the default
     * branch runs.
     */
    FeatureManager provideFeatureManager(final Context context) {
        if (YVideoSdk.getInstance().getVSDKConfigProvider() != null) {
            return new FeatureManager(context, YVideoSdk.getInstance().getVSDKConfigProvider(), GoogleApiAvailability.getInstance());
        }

        if (isOathConfigPresent()) {
            // Remote config gets the ready listener plus the fixed client name and version strings
            // shown, so the listener fires only on this path.
            return new FeatureManager(context,
                    new RemoteVideoConfig(context, configSetupListener,
                            "vsdk-android", "7.28.2"),
                    GoogleApiAvailability.getInstance());
        }
        return new FeatureManager(context, new DefaultVideoConfig(), GoogleApiAvailability.getInstance());
    }

    /**
     * Exposes the SDK's config object under the CookieProvider type; the factory throws if
     * getConfig returns null.
     */
    com.dratemex.mobile.client.android.core.CookieProvider provideYVideoSdkOptions(final YVideoSdk videoSdk) {
        return videoSdk.getConfig();
    }

    YSystemClosedCaptionSupport provideSystemClosedCaptionSupport() {
        return new YSystemClosedCaptionSupport();
    }

    YVideoErrorCodes provideYVideoErrorCodes(final Context context) {
        return new YVideoErrorCodes(context);
    }

    YAudioManager provideAudioManager(final Context context) {
        return new YAudioManager(context);
    }

    YVideoOkHttp provideVideoOkHttp() {
        return new YVideoOkHttp();
    }

    /**
     * Returns the process-wide singleton, so every injection site shares one cast state.
     */
    CastManager provideCastManager() {
        return CastManager.getInstance();
    }

    /**
     * Class lookup comes before the call into LightraySdkImpl; when it fails, null is returned and
     * consumers must accept an absent SDK.
     */
    @Nullable
    Object provideLightraySdk (final Application application) {
        try {
            Class.forName("com.yahoo.mobile.client.android.lightraysdk.LightraySdkImpl");

            return LightraySdkImpl.createInstace(application);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Only checks that the crash manager class can be loaded; no instance is created, and the
     * result is re-evaluated on every call.
     */
    @Nullable
    boolean provideIsYCrashManager() {
        try {
            Class.forName("com.yahoo.mobile.client.share.crashmanager.YCrashManager");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * The delegate is always a new SapiMediaItemDelegate.
     */
    MediaItemDelegate provideMediaItemDelegate() {
        return new SapiMediaItemDelegate();
    }
}
