package com.yahoo.android.yconfig.internal.loader;

import android.content.Context;

/**
 * Makes the config documents: bundled assets and requests to the config service.
 */
public final class AssetStore {

    private final Context context;

    public AssetStore(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** A bundled asset; params are not used for assets. */
    public ConfigFile loadFile(String assetName, FetchParams params) {
        return new ConfigFile(context, assetName, null);
    }

    public ConfigFile createRequest(String url, FetchParams params) {
        return new ConfigFile(context, null, params == null ? url : params.appendTo(url));
    }
}
