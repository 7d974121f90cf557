package com.yahoo.mobile.client.android.yvideosdk.callback;

import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;

/**
 * Told when the ad breaks of the current video are known.
 */
public interface YAdEventListener {
    void onAdBreaksAvailable(YAdBreaksManager adBreaks);
}
