// Stand-in for ExoPlayer's ExoMediaCrypto (ExoPlayer is not served): the crypto object a DRM session hands to decoders.
package com.google.android.exoplayer2.drm;

public interface ExoMediaCrypto {
}
