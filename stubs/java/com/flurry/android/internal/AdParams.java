// Stand-in for the Flurry ad SDK's AdParams (not to be taken from a registry): where an ad was shown, sent with its beacons.
package com.flurry.android.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AdParams {
    public final String placement;
    public final int section;
    public final int position;
    public final Map<String, String> extras;

    private AdParams(String placement, int section, int position, Map<String, String> extras) {
        this.placement = placement;
        this.section = section;
        this.position = position;
        this.extras = extras == null ? Collections.<String, String>emptyMap() : new HashMap<>(extras);
    }

    public static AdParams buildStreamImpression(int position) {
        return new AdParams("stream", 0, position, null);
    }

    public static AdParams buildStreamImpression(int position, Map<String, String> extras) {
        return new AdParams("stream", 0, position, extras);
    }

    public static AdParams buildCarouselImpression(int section, int position) {
        return new AdParams("carousel", section, position, null);
    }

    @Override
    public String toString() {
        return placement + "[" + section + "," + position + "]" + extras;
    }
}
