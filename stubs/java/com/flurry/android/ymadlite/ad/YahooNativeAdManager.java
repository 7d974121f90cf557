// Stand-in for the Flurry ad SDK's YahooNativeAdManager (not to be taken from a registry): the ad server. It fills each requested section from the inventory given to setInventory (none by default: the fetch then reports error 102, no fill), answering on the main thread.
package com.flurry.android.ymadlite.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.flurry.android.internal.YahooNativeAd;
import com.flurry.android.internal.YahooNativeAdUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YahooNativeAdManager {

    public static final int ERROR_NO_FILL = 102;

    private static final YahooNativeAdManager instance = new YahooNativeAdManager();

    private final List<YahooNativeAdUnit> inventory = new ArrayList<>();
    private int next;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static YahooNativeAdManager getInstance() {
        return instance;
    }

    /** The ads handed out, in turn, one per requested section. */
    public synchronized void setInventory(List<YahooNativeAdUnit> ads) {
        inventory.clear();
        inventory.addAll(ads);
        next = 0;
    }

    /** Starts the request; false when it cannot be sent (no listener). */
    public boolean fetchAd(final YahooNativeAd ad) {
        final YahooNativeAd.FetchListener listener = ad.getFetchListener();
        if (listener == null) {
            return false;
        }
        final boolean filled;
        synchronized (this) {
            filled = !inventory.isEmpty() && !ad.getAdUnitSections().isEmpty();
            if (filled) {
                for (String section : ad.getAdUnitSections()) {
                    ad.getAdUnitsMap().put(section, Collections.singletonList(inventory.get(next % inventory.size())));
                    next++;
                }
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (filled) {
                    listener.onFetched(ad);
                } else {
                    listener.onError(ad, ERROR_NO_FILL);
                }
            }
        });
        return true;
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
