package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;

/**
 * Receives the ad break fetched for a media item, or null when there is none.
 */
public interface AdBreakResponseListener {
    void onAdBreakAvailable(Break adBreak);

    /**
     * A break already handed out has changed: more of its items arrived, or some were deactivated.
     */
    void onAdBreakUpdate(Break adBreak);
}
