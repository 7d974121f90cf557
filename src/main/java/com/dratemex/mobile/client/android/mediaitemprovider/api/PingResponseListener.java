package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.ping.PingInfo;

/**
 * Receives the answer to a ping, or null when there is none.
 */
public interface PingResponseListener {
    void onPing(PingInfo pingInfo);
}
