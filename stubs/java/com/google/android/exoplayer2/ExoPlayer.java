// Stand-in for ExoPlayer's ExoPlayer interface (ExoPlayer is not served): a player that prepares media sources.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {
    void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState);
}
