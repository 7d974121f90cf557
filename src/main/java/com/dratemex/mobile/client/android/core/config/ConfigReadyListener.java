package com.dratemex.mobile.client.android.core.config;

/**
 * Told when the remote video configuration has finished loading.
 */
public interface ConfigReadyListener {
    void onComplete();
}
