package com.yahoo.android.yconfig.internal.params;

import com.yahoo.android.yconfig.internal.CustomParam;
import com.yahoo.android.yconfig.internal.params.selector.DeviceTypeSelector;
import com.yahoo.android.yconfig.internal.params.selector.EnvironmentSelector;
import com.yahoo.android.yconfig.internal.params.selector.LocaleSelector;
import com.yahoo.android.yconfig.internal.params.selector.ParamValueHandler;
import com.yahoo.android.yconfig.internal.params.selector.VersionSelector;

import java.util.List;

/**
 * Static functions that return an instance of the right
 * class to handle each of the parameter selections
 * Each function handles a special tag parameter and returns the selected value.
 * 
 */
public final class ParamHandlers {
    /**
     * Names are matched case-insensitively, e.g. "__ENV" counts as environment. Any other name is
     * NONE and treated as plain data.
     */
    public static int typeOfKey(String name) {
        if(name.equalsIgnoreCase("__os_version")) {
            return ParamType.OS_VERSION;
        } else if(name.equalsIgnoreCase("__env")) {
            return ParamType.ENVIRONMENT;
        } else if(name.equalsIgnoreCase("__locale")) {
            return ParamType.LOCALE;
        } else if(name.equalsIgnoreCase("__device_type")) {
            return ParamType.DEVICE_TYPE;
        } else if(name.equalsIgnoreCase("__app_version")) {
            return ParamType.APP_VERSION;
        } else if(name.equalsIgnoreCase("__sdk_version")) {
            return ParamType.SDK_VERSION;
        } else if(name.equalsIgnoreCase("__api_level")) {
            return ParamType.API_LEVEL;
        }
        return ParamType.NONE;
    }

    /**
     * Return an handler based on the type.
     * 
     * @param propName
     *            - The name of the feature being resolved as defined in the mapping file
     * @param type
     *            - The type of parameter that needs resolution
     * @param params
     *            - The device parameters to resolve against
     * @return - The handler object that can process the parameter and return a resolved value.
     */
    public static ParamValueHandler createHandler(final String propName, final int type, final DeviceInfo params) {

        // With no device info there is no handler, and resolveNode falls back to an empty value.
        if (params == null) {
            return null;
        }
        ParamValueHandler dict = null;
        String paramVal = null;

        // The four version types share VersionSelector and differ only in which device value is
        // compared.
        switch (type) {
            case ParamType.OS_VERSION:
            case ParamType.APP_VERSION:
            case ParamType.SDK_VERSION:
            case ParamType.API_LEVEL:
                if (type == ParamType.OS_VERSION) {
                    paramVal = params.osVersion;
                } else if (type == ParamType.APP_VERSION) {
                    paramVal = params.appVersion;
                } else if (type == ParamType.SDK_VERSION) {
                    // The custom parameter whose name equals the feature name is used, ignoring
                    // case. When several match, the last one wins. With no list or no match the
                    // value stays null.
                    List<CustomParam> customParams = params.customParams;
                    if (customParams != null) {
                        paramVal = null;
                        for (CustomParam customParam : customParams) {
                            if (customParam.name.equalsIgnoreCase(propName))
                                paramVal = customParam.value;
                        }
                    }
                } else {
                    paramVal = params.apiLevel;
                }

                // With no value there is no selector, so resolveNode receives null and substitutes
                // an empty value.
                if (paramVal == null)
                    dict = null;
                else
                    dict = new VersionSelector(paramVal);
                break;
            case ParamType.LOCALE:
                // Locale, environment and device type always get a selector, even when the device
                // value is null.
                dict = new LocaleSelector(params.locale);
                break;
            case ParamType.ENVIRONMENT:
                dict = new EnvironmentSelector(params.environment);
                break;
            case ParamType.DEVICE_TYPE:
                dict = new DeviceTypeSelector(params.deviceType);
                break;
            default:
                dict = null;
                break;
        }

        return dict;
    }

}
