// Stand-in for the IAB Open Measurement SDK's VastProperties (the OM SDK is not on Maven Central): the properties sent with the loaded event.
package com.iab.omid.library.examplepartner1.adsession.media;

import org.json.JSONException;
import org.json.JSONObject;

public final class VastProperties {
    private final boolean skippable;
    private final Float skipOffset;
    private final boolean autoPlay;
    private final Position position;

    public VastProperties(boolean skippable, Float skipOffset, boolean autoPlay, Position position) {
        this.skippable = skippable;
        this.skipOffset = skipOffset;
        this.autoPlay = autoPlay;
        this.position = position;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("skippable", skippable);
            if (skippable) {
                json.put("skipOffset", skipOffset);
            }
            json.put("autoPlay", autoPlay);
            json.put("position", position);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
