package com.yahoo.android.yconfig.internal;

import android.content.Context;

import com.yahoo.android.yconfig.YConfig;
import com.yahoo.android.yconfig.internal.loader.AssetStore;
import com.yahoo.mobile.client.share.logging.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the opt-in screen works on: the SDK's experiment manager, the documents it loads the
 * experiment list with, and the experiments it knows.
 */
public final class ConfigStore {

    public final ExperimentManager experimentManager;
    public final AssetStore config;
    public final ConfigUpdater registry;

    private ConfigStore(ExperimentManager experimentManager, AssetStore config, ConfigUpdater registry) {
        this.experimentManager = experimentManager;
        this.config = config;
        this.registry = registry;
    }

    /** The SDK's store; waits until the SDK has finished starting. */
    public static ConfigStore of(Context context) {
        YConfigImpl impl = (YConfigImpl) YConfig.getInstance(context);
        impl.getDefaultConfig();
        return new ConfigStore(impl.bucketSelector, impl.assetStore, impl.sessionTracker);
    }

    /** Picks the bucket for the experiment on this device (stored for the next starts). */
    public void setBucket(String experiment, String bucket) {
        if (experimentManager == null) {
            return;
        }
        try {
            experimentManager.applySelections(new JSONObject().put(experiment, bucket));
        } catch (JSONException e) {
            Log.error("YCONFIG", "Cannot select " + bucket + " for " + experiment, e);
        }
    }
}
