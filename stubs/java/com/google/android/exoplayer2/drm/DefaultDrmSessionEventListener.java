// Stand-in for ExoPlayer's DefaultDrmSessionEventListener (ExoPlayer is not served): DRM session and key events.
package com.google.android.exoplayer2.drm;

public interface DefaultDrmSessionEventListener {
    default void onDrmSessionAcquired() {
    }

    default void onDrmKeysLoaded() {
    }

    default void onDrmSessionManagerError(Exception error) {
    }

    default void onDrmKeysRestored() {
    }

    default void onDrmKeysRemoved() {
    }

    default void onDrmSessionReleased() {
    }
}
