// Stand-in for the IAB Open Measurement SDK's AdEvents (the OM SDK is not on Maven Central): the ad events object of one session.
package com.iab.omid.library.examplepartner1.adsession;

public final class AdEvents {
    public final AdSessionImpl adSession;

    public AdEvents(AdSessionImpl adSession) {
        this.adSession = adSession;
    }
}
