package com.quatador.player.events;

import com.aol.mobile.sdk.annotations.PublicApi;

/**
 * Ends a running VRM ad session.
 */
@PublicApi
public interface StopCallback {
    void onStop();
}
