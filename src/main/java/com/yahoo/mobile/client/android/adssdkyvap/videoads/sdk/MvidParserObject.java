package com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * What the MVID response (the ad set-up of a video) said: the video's UUID, the ad details
 * (lmsId, spaceId), the ad settings, the ad network and its modules. Kept once per process until
 * reset for the next video.
 */
public class MvidParserObject {
    public static final Map<String, String> settings = new HashMap<>();
    public static final Map<String, String> networkModules = new HashMap<>();
    public static final Map<String, String> adKeys = new HashMap<>();
    @Nullable
    private static String uuid;
    @Nullable
    private static String adNetwork;

    private MvidParserObject() {
    }

    /**
     * Reads an MVID response: {"uuid":..., "adNetwork":..., "adKeys":{...}, "settings":{...},
     * "networkModules":{...}}. Missing parts stay empty.
     */
    public static void parse(JSONObject mvid) {
        resetMvidParserObject();
        uuid = mvid.optString("uuid", null);
        adNetwork = mvid.optString("adNetwork", null);
        copy(mvid.optJSONObject("adKeys"), adKeys);
        copy(mvid.optJSONObject("settings"), settings);
        copy(mvid.optJSONObject("networkModules"), networkModules);
    }

    private static void copy(@Nullable JSONObject from, Map<String, String> to) {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            to.put(key, from.optString(key));
        }
    }

    @Nullable
    public static String getUuid() {
        return uuid;
    }

    @Nullable
    public static String getAdNetwork() {
        return adNetwork;
    }

    /** One of the ad details, by key (see Constants.AdKeys); null when the response had none. */
    @Nullable
    public static String getAdDetails(String key) {
        return adKeys.get(key);
    }

    public static void resetMvidParserObject() {
        uuid = null;
        adNetwork = null;
        settings.clear();
        networkModules.clear();
        adKeys.clear();
    }
}
