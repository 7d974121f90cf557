package com.quatador.mobile.platform.phoenix.core;

import android.app.Application;
import android.os.Build;

/**
 * Contains methods to initialize some Phoenix SDK components
 */
public final class PhoenixInitializer {
    /**
     * Initializes AccountManager2 along with some other internal components.
     */
    public static void initialize(Application application) {
        // The config is marked checked before the account manager and the access token provider
        // are created.
        ConfigValidator.INSTANCE.markConfigChecked(true);
        AccountManager2.getInstance(application);
        new AccessTokenProvider(application).getAccessToken();

        // DeviceLockHelper is set up only on Lollipop and above, matching the version guard around
        // its use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DeviceLockHelper.getInstance();
        }
    }
}
