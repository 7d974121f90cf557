// Stand-in for ExoPlayer's RendererCapabilities (ExoPlayer is not served): what a renderer can play, here only its track type.
package com.google.android.exoplayer2;

public interface RendererCapabilities {
    int getTrackType();
}
