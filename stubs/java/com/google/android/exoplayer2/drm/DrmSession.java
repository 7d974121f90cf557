// Stand-in for ExoPlayer's DrmSession (ExoPlayer is not served): an open DRM session.
package com.google.android.exoplayer2.drm;

public interface DrmSession<T extends ExoMediaCrypto> {
}
