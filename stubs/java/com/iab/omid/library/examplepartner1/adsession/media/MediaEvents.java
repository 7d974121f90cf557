// Stand-in for the IAB Open Measurement SDK's MediaEvents (the OM SDK is not on Maven Central): the media events object of one session, with its volume check.
package com.iab.omid.library.examplepartner1.adsession.media;

import com.iab.omid.library.examplepartner1.adsession.AdSessionImpl;

public final class MediaEvents {
    public final AdSessionImpl adSession;

    public MediaEvents(AdSessionImpl adSession) {
        this.adSession = adSession;
    }

    public static void confirmValidVolume(float volume) {
        if (volume < 0.0f || volume > 1.0f) {
            throw new IllegalArgumentException("Invalid Media volume");
        }
    }
}
