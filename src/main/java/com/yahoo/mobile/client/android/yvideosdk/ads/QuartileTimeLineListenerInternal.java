/*
 * Turns the base timeline listener's per-threshold callbacks into ad tracking events at the 0, 25,
 * 50 and 75 percent marks of playback, leaving the tracking reaction and the StallListener methods
 * to subclasses.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import com.dratemex.mobile.client.android.player.listeners.StallListener;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants.Tracking;
import com.yahoo.mobile.client.android.yvideosdk.callback.YTimeLineListener;

public abstract class QuartileTimeLineListenerInternal extends YTimeLineListener
        implements StallListener {

    private static final float[] QUARTILE_PCTS = new float[] {0f, .25f, .5f, .75f};
    private static final Tracking[] QUARTILE_EVENTS = new Tracking[]{
            Tracking.start, Tracking.firstQuartile, Tracking.midpoint, Tracking.thirdQuartile
    };

    protected QuartileTimeLineListenerInternal() {
        super(QUARTILE_PCTS);
    }

    @Override
    public void onPassedTimeLinePercent(int quartile) {
        // The argument indexes QUARTILE_EVENTS directly, so the two arrays must keep the same
        // length and order: 2 gives midpoint for the 0.5 mark, and a value outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        onPassedQuartileTimeLinePercent(QUARTILE_EVENTS[quartile]);
    }

    public abstract void onPassedQuartileTimeLinePercent(Tracking percentEvent);
}
