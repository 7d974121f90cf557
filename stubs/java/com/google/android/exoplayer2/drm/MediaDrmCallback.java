// Stand-in for ExoPlayer's MediaDrmCallback (ExoPlayer is not served): fetches DRM licenses.
package com.google.android.exoplayer2.drm;

public interface MediaDrmCallback {
}
