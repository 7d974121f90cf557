// Stand-in for the Flurry ad SDK's YahooNativeAdAsset (not to be taken from a registry): a named asset of an ad (text, JSON, URL).
package com.flurry.android.internal;

public class YahooNativeAdAsset {
    private final String name;
    private final String value;

    public YahooNativeAdAsset(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
