// Stand-in for the Flurry ad SDK's AdUnitData (not to be taken from a registry): the ad server's data of one ad unit.
package com.flurry.android.impl.ads.controller;

import com.flurry.android.impl.ads.protocol.v14.NativeAsset;

import java.util.ArrayList;
import java.util.List;

public class AdUnitData {
    private final int id;
    private final List<NativeAsset> nativeAdAssets;

    public AdUnitData(int id, List<NativeAsset> nativeAdAssets) {
        this.id = id;
        this.nativeAdAssets = nativeAdAssets == null ? new ArrayList<NativeAsset>() : nativeAdAssets;
    }

    public int getId() {
        return id;
    }

    public List<NativeAsset> getNativeAdAssets() {
        return nativeAdAssets;
    }
}
