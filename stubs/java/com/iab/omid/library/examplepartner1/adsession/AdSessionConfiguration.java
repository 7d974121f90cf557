// Stand-in for the IAB Open Measurement SDK's AdSessionConfiguration (the OM SDK is not on Maven Central): who sends impression and media events.
package com.iab.omid.library.examplepartner1.adsession;

public final class AdSessionConfiguration {
    public final Owner impressionOwner;
    public final Owner mediaEventsOwner;
    public final boolean isolateVerificationScripts;

    public AdSessionConfiguration(Owner impressionOwner, Owner mediaEventsOwner, boolean isolateVerificationScripts) {
        this.impressionOwner = impressionOwner;
        this.mediaEventsOwner = mediaEventsOwner;
        this.isolateVerificationScripts = isolateVerificationScripts;
    }
}
