package com.yahoo.android.yconfig.internal.params;

import android.content.Context;
import android.os.Build;

import com.yahoo.android.yconfig.YConfigEnvironment;
import com.yahoo.android.yconfig.internal.CustomParam;
import com.yahoo.android.yconfig.internal.params.selector.ParamValueHandler;
import com.yahoo.android.yconfig.internal.util.DeviceUtils;
import com.yahoo.mobile.client.share.application.ApplicationCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Given a list of parameters, resolves the value for a parameter by applying it to a document. It uses dedicated
 * functions to handle the values based on the type of parameters.
 * 
 */
public class ParamResolver implements BucketSelector {

	private DeviceInfo params;

	/**
	 * Device values are captured once here, so a later change of default locale does not affect
	 * this resolver.
	 */
	public ParamResolver(Context context, List<CustomParam> customParams, YConfigEnvironment environment) {
		String osVersion = Build.VERSION.RELEASE;
        String appVersion = ApplicationCore.getAppVersion(context);
        // These are the only two device type values this resolver ever produces.
        String deviceType = DeviceUtils.isTablet(context) ? "tablet" : "smartphone";
        String packageName = context.getPackageName();
        // Uses the Locale.toString form, e.g. "en_US".
        String locale = Locale.getDefault().toString();
		params = new DeviceInfo(context, osVersion, appVersion, customParams,
                                deviceType, Integer.toString(Build.VERSION.SDK_INT), packageName, locale, environment);
	}

	@Override
	public Object resolve(String key, Object node) {
		return resolveNode(key, node);
	}

	/**
	 * Resolve the value based on parameter type.
	 * 
	 * This function is run recursively through the document.
	 * 
	 * @param key
	 *            - The name of the feature being resolved
	 * @param node
	 *            - The node of the document being checked. This can be a list,map or value.
	 * @return the resolved node
	 */
	@SuppressWarnings("unchecked")
	private Object resolveNode(String key, Object node) {
		// Each element is resolved on its own into a new list in the same order.
		if (node instanceof List<?>) {
			List<?> list = (List<?>) node;
			List<Object> out = new ArrayList<Object>();
			for(int i = 0; i < list.size(); i++) {
				out.add(resolveNode(key, list.get(i)));
			}
			return out;
		} else if (node instanceof Map<?, ?>) {
			Map<?, ?> map = (Map<?, ?>) node;
            // A new map is built, and the input document is never modified.
            Map<String, Object> out = new HashMap<String, Object>(map.size());

            // map can have yahoo params and nonYahoo parameters
            for (Map.Entry<?, ?> e : map.entrySet()) {
                // Every key must be a String; any other key throws ClassCastException.
                String propName = (String) e.getKey();
                Object value = e.getValue();
                Object result = null;

                int propType = ParamHandlers.typeOfKey(propName);
                if(propType != ParamType.NONE) {
                    // The feature name, not propName, is passed on, because the SDK version
                    // handler looks up a custom parameter by that name.
                    ParamValueHandler paramHandler = ParamHandlers.createHandler(key, propType, params);
                    if(paramHandler != null) {
                        result = paramHandler.select(value);
                    }
                } else {
                    result = value;
                }

                // if the result was nil or null, we didn't have default case
                if (result == null) {
                    // A failed selection is replaced by an empty value of the same shape as the
                    // unresolved one, e.g. a map gives {} and a scalar gives "".
                    if(value instanceof Map<?, ?>) {
                        result = new HashMap<String, Object>();
                    } else if (value instanceof List<?>) {
                        result = new ArrayList<Object>();
                    } else {
                        result = "";
                    }
                }

                // if the result is a map or list then dig one more level
                if(result instanceof Map<?, ?> || result instanceof List<?>) {
                    // A selected value may hold further special keys, so it is resolved again.
                    result = resolveNode(key, result);
                }

                // if this is a non-yahoo param then we continue to check other params
                // if we find a map then put the keys inside. this allows the final JSONObject
                // to be a flat one.
                if(propType == ParamType.NONE) {
                    if(result instanceof Map<?, ?>) {
                        // Add new key to output if it needs it
                        if(out.get(propName) == null)
                            out.put(propName, new HashMap<String, Object>());
                        // If it's now a map, put all the keys
                        if(out.get(propName) instanceof Map<?, ?>) {
                            Map<String, Object> m = (Map<String, Object>) out.get(propName);
                            m.putAll((Map<String, Object>) result);
                            out.put(propName, m);
                        }
                    } else {
                        out.put(propName, result);
                    }
                } else { // not non-yahoo we are done!
                    // The first special key found decides the whole map, and its plain sibling
                    // keys are dropped. When several special keys exist, the map's iteration order
                    // picks which one wins.
                    return result;
                }
			}
			return out;
		} else { // node == value
			// Scalars are returned unchanged.
			return node;
		}
    }
}
