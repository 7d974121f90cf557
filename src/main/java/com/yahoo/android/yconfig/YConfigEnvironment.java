/*
 * Maps each server environment to a base URL string resource and a short name. A customized
 * endpoint, once found, takes precedence over the base URL.
 */
package com.yahoo.android.yconfig;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.yahoo.android.yconfig.internal.util.StringUtils;

public enum YConfigEnvironment {
    PRODUCTION(R.string.TRAFFIC_SPLITTER_URL_PRODUCTION, "prod"),
    STAGING(R.string.TRAFFIC_SPLITTER_URL_STAGING, "dogfood"),
    DEV(R.string.TRAFFIC_SPLITTER_URL_DEV, "dev");

    private int baseUrlResId;
    private String environmentName;
    /**
     * Cached after the first non-empty customized endpoint resource is read; each enum constant is
     * a single shared instance, so the cache lasts for the process.
     */
    private String mCustomizedEndpoint;

    YConfigEnvironment(int baseUrlResId, String environmentName) {
        this.baseUrlResId = baseUrlResId;
        this.environmentName = environmentName;
    }

    /**
     * Order: cached endpoint, then the CUSTOMIZE_ENDPOINT_URL resource, then this environment's
     * base URL; for example, STAGING with no customized endpoint returns its staging resource.
     */
    public final String getUrl(boolean httpsEnabled, Context context) {
        if (!StringUtils.isEmpty(mCustomizedEndpoint)) {
            Log.d("YCONFIG", "getURL:" + mCustomizedEndpoint);
            return mCustomizedEndpoint;
        }
        String endpoint = Uri.parse(context.getString(R.string.CUSTOMIZE_ENDPOINT_URL)).buildUpon().build().toString();
        // When the customized resource yields an empty string, nothing is cached and the base URL
        // is used.
        if (!StringUtils.isEmpty(endpoint)) {
            mCustomizedEndpoint = endpoint;
            Log.d("YCONFIG", "getURL:" + mCustomizedEndpoint);
            return mCustomizedEndpoint;
        }
        Log.d("YCONFIG", "getURL:" + context.getString(baseUrlResId));
        return Uri.parse(context.getString(baseUrlResId)).buildUpon().build().toString();
    }

    public final String getEnvironmentName() {
        return environmentName;
    }
}
