// Stand-in for ExoPlayer's DefaultDrmSessionManager (ExoPlayer is not served): the stand-in engine plays clear streams only, so it opens no session.
package com.google.android.exoplayer2.drm;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.UUID;

public class DefaultDrmSessionManager<T extends ExoMediaCrypto> implements DrmSessionManager<T> {
    private final UUID uuid;
    private final ExoMediaDrm<T> mediaDrm;

    /**
     * Keeps only uuid and mediaDrm; every other argument is ignored, unlike ExoPlayer.
     */
    public DefaultDrmSessionManager(UUID uuid, ExoMediaDrm<T> mediaDrm, MediaDrmCallback callback,
                                    @Nullable HashMap<String, String> optionalKeyRequestParameters,
                                    Handler eventHandler, DefaultDrmSessionEventListener eventListener,
                                    boolean multiSession, int initialDrmRequestRetryCount, boolean playClearSamplesWithoutKeys) {
        this.uuid = uuid;
        this.mediaDrm = mediaDrm;
    }

    /**
     * Always false here; ExoPlayer checks the stream's scheme data.
     */
    @Override
    public boolean canAcquireSession(DrmInitData drmInitData) {
        return false;
    }

    @Override
    public DrmSession<T> acquireSession(Looper playbackLooper, DrmInitData drmInitData) {
        throw new IllegalStateException("No DRM session for " + uuid + " in the stand-in engine");
    }

    @Override
    public void releaseSession(DrmSession<T> drmSession) {
    }

    @Override
    public void b() {
        mediaDrm.release();
    }
}
