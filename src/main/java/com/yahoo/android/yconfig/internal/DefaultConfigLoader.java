/*
 * Reads default_config.json through AssetStore once, when the object is built, and keeps the raw
 * text in defaultConfigJson. YConfigImpl's init thread parses that text into the starting default
 * values.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;

import com.yahoo.android.yconfig.internal.loader.AssetStore;
import com.yahoo.android.yconfig.internal.loader.ConfigFile;
import com.yahoo.mobile.client.share.logging.Log;

public final class DefaultConfigLoader {
    private static final String TAG = "YCONFIG";

    String defaultConfigJson;
    private AssetStore assetStore;

    public DefaultConfigLoader(Context context) {
        assetStore = new AssetStore(context);

        ConfigFile file = assetStore.loadFile("default_config.json", null);
        // run() is called directly, so the read happens on the thread that builds the loader. When
        // file.error is set, defaultConfigJson stays null.
        file.run();
        if (file.error == null) {
            try {
                defaultConfigJson = file.body;
            } catch (Exception e) {
                YConfigImpl.incrementErrorCount();
                Log.debug(TAG, "Invalid json format in default config file.", e);
            }
        }
    }
}
