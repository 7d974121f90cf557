/*
 * Plugs the ad-lite module into the analytics module lifecycle. Construction checks version
 * compatibility and registers the ad add-on, and onModuleInit wires a Snoopy-based logger and the
 * ad server address into the shared internal singleton before marking the module initialized.
 */
package com.flurry.android.ymadlite.ad.impl;

import android.content.Context;

import com.flurry.android.FlurryAdModule;
import com.flurry.android.bridge.IFlurryModuleBridge;
import com.flurry.android.bridge.analytics.AnalyticsBridge;
import com.flurry.android.internal.FlurryInternal;
import com.flurry.android.ymadlite.ad.impl.snoopy.YahooSnoopyHelper;

/**
 * Core module initialization of the Ad Framework and Native SDK.
 * The class is used only internally.
 */
public class YahooAdModuleInternal extends IFlurryModuleBridge {

    private static final String YMADLITE_MODULE_NAME = "YMAdLite";

    /**
     * Set to true only at the end of onModuleInit and never reset, since onModuleDestroy does
     * nothing.
     */
    public static boolean initialized;

    private static final String AD_SERVER_URL = "https://m.yap.yahoo.com";

    public YahooAdModuleInternal() {
        AnalyticsBridge.Module.isFlurryVersionCompatible(YMADLITE_MODULE_NAME, "11.5.1");
        AnalyticsBridge.Module.registerAddOn(new FlurryAdModule());
    }

    @Override
    public void onModuleInit(Context context) {
        // Register SnoopyHelper
        YahooSnoopyHelper helper = new YahooSnoopyHelper(YahooSnoopyHelper.LoggerType.SNOOPY_LOGGER);
        // The helper's constructor reads the ad module's application context, so that context must
        // be set before this runs.
        FlurryInternal.getInstance().setSnoopyHelper(helper);

        // Set the Ad Server
        FlurryInternal.getInstance().setAdServerUrl(AD_SERVER_URL);

        initialized = true;
    }

    @Override
    public void onModuleDestroy() {
        // no-op
    }
}
