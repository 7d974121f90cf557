/*
 * Gathers the bindings for the @VideoContainerScope scope: an ads ComScore logger, a background
 * Handler, an int value and an AdsDelegate. Two of them read from YVideoSdk, one builds a new
 * object, and one passes an object through.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.os.Handler;

import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.AdsDelegate;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdsDelegate;
import com.yahoo.mobile.client.android.yvideosdk.analytics.ComScore;
import com.yahoo.mobile.client.android.yvideosdk.analytics.YAdsComscoreLogger;
import com.yahoo.mobile.client.android.yvideosdk.component.VideoContainerScope;

public class VideoContainerModule {

    @VideoContainerScope
    YAdsComscoreLogger provideAdsComscoreLogger(FeatureManager featureManager) {
        // Creates a new ComScore for each logger, so loggers built by separate calls share no
        // ComScore.
        return new YAdsComscoreLogger(new ComScore(), featureManager);
    }

    @VideoContainerScope
    Handler provideBackgroundHandler(YVideoSdk videoSdk) {
        // Reuses the SDK's background handler rather than creating one, so work posted through it
        // runs wherever the SDK's handler runs.
        return videoSdk.getBackgroundHandler();
    }

    @VideoContainerScope
    int provideYvapId(YVideoSdk videoSdk) {
        // Returns the errorCode field of the SDK's config as this int binding.
        return videoSdk.getConfig().errorCode;
    }

    @VideoContainerScope
    AdsDelegate provideAdsDelegate(YAdsDelegate adsDelegate) {
        // Returns the same YAdsDelegate it receives. This lets code that asks for the AdsDelegate
        // interface get the YAdsDelegate instance.
        return adsDelegate;
    }
}
