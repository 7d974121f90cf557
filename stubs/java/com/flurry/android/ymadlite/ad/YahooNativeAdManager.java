// Stand-in for the Flurry ad SDK's YahooNativeAdManager (not to be taken from a registry): asks the ad server (the backend stand-in's /ads/native/ route, at AD_SERVER_URL) for the requested sections over HTTPS on a worker thread, fills each section with the ads of the reply and answers on the main thread: onFetched, or onError with 102 (no fill) when no section got an ad, 101 when the server could not be reached.
package com.flurry.android.ymadlite.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.impl.ads.controller.AdUnitData;
import com.flurry.android.internal.AdImage;
import com.flurry.android.internal.YahooNativeAd;
import com.flurry.android.internal.YahooNativeAdUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class YahooNativeAdManager {

    public static final int ERROR_NETWORK = 101;
    public static final int ERROR_NO_FILL = 102;

    /** The ad server's native ad route (a host of the backend stand-in); the sections follow, comma-separated. */
    public static final String AD_SERVER_URL = "https://api.example/ads/native/";

    private static final String TAG = "YahooNativeAdManager";
    private static final YahooNativeAdManager instance = new YahooNativeAdManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Executor worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "flurry-ad-fetch");
        t.setDaemon(true);
        return t;
    });

    public static YahooNativeAdManager getInstance() {
        return instance;
    }

    /** Starts the request; false when it cannot be sent (no listener). */
    public boolean fetchAd(final YahooNativeAd ad) {
        final YahooNativeAd.FetchListener listener = ad.getFetchListener();
        if (listener == null) {
            return false;
        }
        worker.execute(() -> {
            int error = 0;
            try {
                if (!ad.getAdUnitSections().isEmpty()) {
                    fill(ad, new JSONObject(get(AD_SERVER_URL + TextUtils.join(",", ad.getAdUnitSections()))));
                }
                if (ad.getAdUnitsMap().isEmpty()) {
                    error = ERROR_NO_FILL;
                }
            } catch (IOException | JSONException e) {
                Log.w(TAG, "Ad request failed", e);
                error = ERROR_NETWORK;
            }
            final int code = error;
            main.post(() -> {
                if (code == 0) {
                    listener.onFetched(ad);
                } else {
                    listener.onError(ad, code);
                }
            });
        });
        return true;
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /** Puts the ads of each section of the reply {"sections": {SECTION: [AD, ...]}} into the request. */
    private static void fill(YahooNativeAd ad, JSONObject reply) throws JSONException, IOException {
        JSONObject sections = reply.getJSONObject("sections");
        for (String section : ad.getAdUnitSections()) {
            JSONArray ads = sections.optJSONArray(section);
            if (ads == null || ads.length() == 0) {
                continue;
            }
            List<YahooNativeAdUnit> units = new ArrayList<>();
            for (int i = 0; i < ads.length(); i++) {
                units.add(unit(ads.getJSONObject(i)));
            }
            ad.getAdUnitsMap().put(section, Collections.unmodifiableList(units));
        }
    }

    private static YahooNativeAdUnit unit(JSONObject json) throws JSONException, IOException {
        YahooNativeAdUnit.Builder b = new YahooNativeAdUnit.Builder(json.getString("id"), json.optString("title", null))
                .summary(json.optString("summary", null))
                .sponsor(json.optString("sponsor", null))
                .clickUrl(json.optString("clickUrl", null))
                .creativeId(json.optString("creativeId", null))
                .adDomain(json.optString("adDomain", null))
                .layout(json.optInt("layoutType"), json.optInt("displayType"));
        if (json.has("callToAction")) {
            b.callToAction(json.getString("callToAction"));
        }
        if (json.has("adUnitId")) {
            b.adUnitData(new AdUnitData(json.getInt("adUnitId"), null));
        }
        if (json.has("countdownTime")) {
            b.countdownTime(json.getLong("countdownTime"));
        }
        JSONObject images = json.optJSONObject("images");
        if (images != null) {
            b.image1200By627(image(images.optJSONObject("1200x627")))
                    .image627By627(image(images.optJSONObject("627x627")))
                    .portraitImage(image(images.optJSONObject("portrait")));
        }
        JSONObject beacons = json.optJSONObject("beacons");
        if (beacons != null) {
            for (Iterator<String> it = beacons.keys(); it.hasNext(); ) {
                String event = it.next();
                b.beaconUrl(event, beacons.getString(event));
            }
        }
        return b.build();
    }

    private static AdImage image(JSONObject json) throws JSONException, IOException {
        return json == null ? null : new AdImage(new URL(json.getString("url")), json.getInt("width"), json.getInt("height"));
    }

    /** Builds an ad request. */
    public static class YahooNativeAdBuilder {
        private List<String> bucketIds = new ArrayList<>();
        private List<String> sections = new ArrayList<>();
        private YahooNativeAd.FetchListener listener;

        public YahooNativeAdBuilder(Context context) {
        }

        public YahooNativeAdBuilder setBucketIds(List<String> ids) {
            bucketIds = ids;
            return this;
        }

        public YahooNativeAdBuilder setAdUnitSections(List<String> adUnitSections) {
            sections = adUnitSections;
            return this;
        }

        public YahooNativeAdBuilder setFetchListener(YahooNativeAd.FetchListener fetchListener) {
            listener = fetchListener;
            return this;
        }

        public YahooNativeAd build() {
            return new YahooNativeAd(sections, bucketIds, listener);
        }
    }
}
