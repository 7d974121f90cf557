// Stand-in for ExoPlayer's FrameworkMediaCrypto (ExoPlayer is not served): the platform's media crypto.
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto implements ExoMediaCrypto {
}
