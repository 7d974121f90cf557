package com.yahoo.mobile.client.android.snoopy.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy.YSNEnvironment;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the analytics tracker.
 */
public final class SnoopyUtils {

    private static final String TAG = "SnoopyUtils";

    private SnoopyUtils() {
    }

    /**
     * A setup mistake: thrown in development so it is seen at once, logged in the other
     * environments.
     */
    public static void logException(RuntimeException exception, YSNEnvironment environment) {
        if (environment == YSNEnvironment.DEVELOPMENT) {
            throw exception;
        }
        Log.error(TAG, exception.getMessage(), exception);
    }

    /** The values as strings (null stays null); null for a null map. */
    public static Map<String, String> getStringMapFromObjectMap(Map<String, Object> params) {
        if (params == null) {
            return null;
        }
        Map<String, String> out = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            out.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * At most limit entries: first the names in priority (in its order), then the others in
     * alphabetical order.
     */
    public static Map<String, String> getParamMapFilteredByPriorityFromMap(Map<String, String> params,
                                                                          List<String> priority, int limit) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (params == null) {
            return out;
        }
        if (priority != null) {
            for (String name : priority) {
                if (out.size() >= limit) {
                    return out;
                }
                if (params.containsKey(name)) {
                    out.put(name, params.get(name));
                }
            }
        }
        List<String> rest = new ArrayList<String>(params.keySet());
        Collections.sort(rest);
        for (String name : rest) {
            if (out.size() >= limit) {
                break;
            }
            if (!out.containsKey(name)) {
                out.put(name, params.get(name));
            }
        }
        return out;
    }

    /** Who started the activity: the referrer extra, else the platform's referrer; null if unknown. */
    public static Uri getReferrer(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent != null) {
            Uri referrer = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
            if (referrer != null) {
                return referrer;
            }
            String name = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
            if (name != null) {
                return Uri.parse(name);
            }
        }
        return Build.VERSION.SDK_INT >= 22 ? activity.getReferrer() : null;
    }
}
