package com.dratemex.mobile.client.android.player.ads;

/**
 * Held by a media source that failed to load an item; told to skip that item and go on.
 */
public interface SourceErrorListener {
    void onSkipInvalid();

    /** Nothing can be skipped to: the source fails with this error on its next error check. */
    void onLoadFailed(RuntimeException error);
}
