package com.yahoo.android.yconfig.internal.loader;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.yahoo.android.yconfig.internal.CustomParam;
import com.yahoo.mobile.client.share.application.ApplicationCore;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The query parameters of a config request: the app, its version, the device, the SDKs that take
 * part, the change index the device already has and the filters the app set.
 */
public final class FetchParams {

    private final String appId;
    private final String appVersion;
    private final List<CustomParam> sdkInfos;
    private final String deviceId;
    private final String updateIndex;
    private final Map<String, String> filters;
    /** Ask for every experiment with all its buckets, not only the assigned ones (opt-in screen). */
    public boolean allExperiments;

    public FetchParams(Context context, List<CustomParam> sdkInfos, String deviceId, String updateIndex,
                       Map<String, String> filters) {
        this.appId = context.getPackageName();
        this.appVersion = ApplicationCore.getAppVersion(context);
        this.sdkInfos = sdkInfos;
        this.deviceId = deviceId;
        this.updateIndex = updateIndex;
        this.filters = filters;
    }

    /** The url with these parameters added. */
    public String appendTo(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon()
                .appendQueryParameter("appid", appId)
                .appendQueryParameter("appver", appVersion == null ? "" : appVersion)
                .appendQueryParameter("os", "android")
                .appendQueryParameter("osver", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE)
                .appendQueryParameter("locale", Locale.getDefault().toString())
                .appendQueryParameter("changeIndex", updateIndex == null ? "0" : updateIndex);
        if (deviceId != null) {
            builder.appendQueryParameter("deviceid", deviceId);
        }
        if (sdkInfos != null) {
            for (CustomParam sdk : sdkInfos) {
                builder.appendQueryParameter("sdk_" + sdk.name, sdk.value);
            }
        }
        if (filters != null) {
            for (Map.Entry<String, String> filter : filters.entrySet()) {
                builder.appendQueryParameter(filter.getKey(), filter.getValue());
            }
        }
        if (allExperiments) {
            builder.appendQueryParameter("scope", "all");
        }
        return builder.build().toString();
    }
}
