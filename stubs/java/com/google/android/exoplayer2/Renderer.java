// Stand-in for ExoPlayer's Renderer (ExoPlayer is not served): a track-type output the player drives with the playback position.
package com.google.android.exoplayer2;

public interface Renderer extends RendererCapabilities {

    void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException;

    boolean isReady();

    boolean isEnded();
}
