// Stand-in for ExoPlayer's DrmSessionManager (ExoPlayer is not served): hands out DRM sessions for protected streams.
package com.google.android.exoplayer2.drm;

import android.os.Looper;

public interface DrmSessionManager<T extends ExoMediaCrypto> {
    boolean canAcquireSession(DrmInitData drmInitData);

    DrmSession<T> acquireSession(Looper playbackLooper, DrmInitData drmInitData);

    void releaseSession(DrmSession<T> drmSession);

    /** This ExoPlayer build's own member (not in public ExoPlayer; named as the files call it): releases the manager. */
    void b();
}
