// Stand-in for the Flurry ad SDK's protocol NativeAsset (not to be taken from a registry): an asset as the ad server sent it.
package com.flurry.android.impl.ads.protocol.v14;

public class NativeAsset {
    public String name;
    public String type;
    public String value;

    public NativeAsset(String name, String type, String value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }
}
