// Stand-in for the IAB Open Measurement SDK's JSON helper (the OM SDK is not on Maven Central).
package com.iab.omid.library.examplepartner1.utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (NullPointerException | JSONException e) {
            android.util.Log.e("OmidJsonUtils", "JSONException during JSONObject.put for name [" + key + "]", e);
        }
    }
}
