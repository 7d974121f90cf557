// Stand-in for ExoPlayer's ExoMediaDrm (ExoPlayer is not served): a DRM engine.
package com.google.android.exoplayer2.drm;

public interface ExoMediaDrm<T extends ExoMediaCrypto> {
    void release();
}
