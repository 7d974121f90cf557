// Stand-in for the IAB Open Measurement SDK's AdSession (the OM SDK is not on Maven Central): an ad's measurement session, started, given its ad view, finished.
package com.iab.omid.library.examplepartner1.adsession;

import android.view.View;

public abstract class AdSession {
    public abstract void start();

    public abstract void registerAdView(View adView);

    public abstract void finish();
}
