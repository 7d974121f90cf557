// Stand-in for ExoPlayer's DrmInitData (ExoPlayer is not served): the DRM scheme data a stream declares.
package com.google.android.exoplayer2.drm;

import androidx.annotation.Nullable;

public final class DrmInitData {
    @Nullable
    public final String schemeType;

    public DrmInitData(@Nullable String schemeType) {
        this.schemeType = schemeType;
    }
}
