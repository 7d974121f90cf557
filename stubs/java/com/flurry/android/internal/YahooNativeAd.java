// Stand-in for the Flurry ad SDK's YahooNativeAd (not to be taken from a registry): one ad request (its sections) and, once fetched, the ads per section.
package com.flurry.android.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YahooNativeAd {

    public interface FetchListener {
        void onFetched(YahooNativeAd ad);

        void onError(YahooNativeAd ad, int errorCode);
    }

    private final List<String> sections;
    private final List<String> bucketIds;
    private final FetchListener listener;
    private final Map<String, List<YahooNativeAdUnit>> adUnitsMap = new LinkedHashMap<>();

    public YahooNativeAd(List<String> sections, List<String> bucketIds, FetchListener listener) {
        this.sections = sections == null ? Collections.<String>emptyList() : new ArrayList<>(sections);
        this.bucketIds = bucketIds == null ? Collections.<String>emptyList() : new ArrayList<>(bucketIds);
        this.listener = listener;
    }

    public List<String> getAdUnitSections() {
        return sections;
    }

    public List<String> getBucketIds() {
        return bucketIds;
    }

    public FetchListener getFetchListener() {
        return listener;
    }

    /** Section name to the ads fetched for it; empty before the fetch. */
    public Map<String, List<YahooNativeAdUnit>> getAdUnitsMap() {
        return adUnitsMap;
    }
}
