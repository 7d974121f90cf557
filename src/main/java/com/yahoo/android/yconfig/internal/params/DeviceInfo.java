/*
 * Holds one snapshot of device and app attributes. ParamResolver builds it once, and ParamHandlers
 * reads its package-private fields to resolve the __os_version, __app_version, __api_level,
 * __locale, __device_type, __env and __sdk_version keys.
 */
package com.yahoo.android.yconfig.internal.params;

import android.content.Context;

import com.yahoo.android.yconfig.YConfigEnvironment;
import com.yahoo.android.yconfig.internal.CustomParam;

import java.util.List;

/**
 * 
 * Bag of device parameters
 *
 */
public final class DeviceInfo {

    String osVersion;

    String appVersion;

    String deviceType;

    String apiLevel;

    String locale;

    /**
     * Matched case-insensitively against the feature name being resolved when handling
     * __sdk_version; the last matching entry wins, and a null list or no match means no handler.
     */
    List<CustomParam> customParams;

    private String packageName;

    private Context context;

    YConfigEnvironment environment;

    /**
     * Stores the references as given; customParams is the caller's list, not a copy.
     */
    public DeviceInfo(Context context, String osVersion, String appVersion, List<CustomParam> customParams,
				String deviceType, String apiLevel, String packageName, String locale,
                      YConfigEnvironment environment) {
		super();

		this.context = context;
        this.osVersion = osVersion;
		this.appVersion = appVersion;
		this.deviceType = deviceType;
		this.apiLevel = apiLevel;
		this.packageName = packageName;
		this.locale = locale;
        this.environment = environment;
        this.customParams = customParams;
	}

}
