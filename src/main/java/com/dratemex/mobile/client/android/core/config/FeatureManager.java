package com.dratemex.mobile.client.android.core.config;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.quatador.mobile.privacy.ConsentManager;
import com.quatador.mobile.privacy.PrivacyStore;

import java.util.List;
import java.util.Map;

/**
 * Checks which optional features (cast, picture-in-picture, privacy traps) are available.
 */
public class FeatureManager {

    public final Context context;
    public final VideoConfig config;

    public List<String> featureFlags;
    private boolean playServicesAvailable = false;
    private final PackageManager packageManager;
    private final AppOpsManager appOpsManager;
    private final String packageName;
    private Object privacyTrapsManager;

    /**
     * Constructor
     * @param context Context
     * @param config VideoConfig
     * @param googleApiAvailability used to check the play services version
     */
    public FeatureManager(final Context context, final VideoConfig config, GoogleApiAvailability googleApiAvailability) {
        this.config = config;
        this.context = context;
        this.packageManager = this.context.getPackageManager();
        this.appOpsManager = (AppOpsManager) this.context.getSystemService(Context.APP_OPS_SERVICE);
        this.packageName = this.context.getPackageName();

        try {
            // Both checks must pass. Any exception leaves playServicesAvailable false, which makes
            // isCastEnabled return false.
            this.playServicesAvailable = googleApiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS &&
                    GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE >= 9200000;
        } catch (Exception e) {
            Log.e("FeatureManager", "Compatible play service version not available." + e);
        }

        try {
            // The class probe lets construction continue when the class is absent.
            // privacyTrapsManager then stays null. Only ClassNotFoundException is caught.
            Class.forName("com.quatador.mobile.privacy.ConsentManager");
            this.privacyTrapsManager = ConsentManager.getInstance(context);
        } catch (ClassNotFoundException e) {
            Log.e("FeatureManager", "privacyTrapsManager class not found " + e.toString());
        }
    }

    /**
     * Check to see if cast is available
     * @return Boolean of whether cast is enabled
     */
    public final boolean isCastEnabled() {
        if (!this.playServicesAvailable) {
            return false;
        }
        return this.config.isCastEnabled();
    }

    /**
     * Check to see if PiP is supported on this device
     * @return Boolean of whether PiP is available
     */
    public final boolean isPictureInPictureSupported() {
        // Evaluation short-circuits with the SDK check first, because OPSTR_PICTURE_IN_PICTURE
        // exists only from API 26 (O). The config flag is checked before any system call.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                this.config.isPipEnabled() &&
                this.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) &&
                this.appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Binder.getCallingUid(), this.packageName) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Get Privacy Traps if available
     * @return Map<String, String>
     */
    public final Map<String, String> getPrivacyTraps() {
        // Null when the probe failed. Otherwise the stored object is cast to PrivacyStore on each call.
        return privacyTrapsManager != null ? ((PrivacyStore)privacyTrapsManager).getDeviceInfo() : null;
    }

    /**
     * No op value
     * @return null
     */
    public final static String getNoOpValue() {
        return null;
    }
}
