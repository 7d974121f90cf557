package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;

/**
 * Receives the ad break fetched for a media item, or null when there is none.
 */
public interface AdBreakResponseListener {
    void onAdBreakAvailable(Break adBreak);

    /**
     * A break already handed on changed: new items arrived or items were deactivated.
     */
    void onAdBreakUpdate(Break latestBreak);
}
