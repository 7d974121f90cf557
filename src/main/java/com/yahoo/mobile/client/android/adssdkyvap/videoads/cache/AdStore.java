package com.yahoo.mobile.client.android.adssdkyvap.videoads.cache;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ads fetched ahead of their break, in the order they were stored. Each key reads
 * "ad_<type>_<call count>_<rank>" (for example "ad_midroll_2_1"): AdUtil reads the ad break
 * (call count) and the sequence number (rank) back from its third and fourth parts.
 */
public class AdStore {
    public static final Map<String, AdObject> adStore = Collections.synchronizedMap(new LinkedHashMap<String, AdObject>());

    private AdStore() {
    }

    public static String key(String type, int callCount, int adRank) {
        return "ad_" + type + "_" + callCount + "_" + adRank;
    }

    /**
     * Stores the ad under its break and rank; a null ad is not stored.
     */
    public static void updateAdStore(AdObject adObject, int callCount, int adRank, String type) {
        if (adObject == null) {
            return;
        }
        adStore.put(key(type, callCount, adRank), adObject);
    }

    public static AdObject getAd(String type, int callCount, int adRank) {
        return adStore.get(key(type, callCount, adRank));
    }

    /**
     * The ads stored for one break, by key in rank order; empty when none are stored.
     */
    public static LinkedHashMap<String, AdObject> getBreak(String type, int callCount) {
        String prefix = "ad_" + type + "_" + callCount + "_";
        LinkedHashMap<String, AdObject> ads = new LinkedHashMap<>();
        synchronized (adStore) {
            for (Map.Entry<String, AdObject> entry : adStore.entrySet()) {
                if (entry.getKey().startsWith(prefix)) {
                    ads.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return ads;
    }

    public static void remove(String key) {
        adStore.remove(key);
    }

    public static void purgeAdStore() {
        adStore.clear();
    }
}
