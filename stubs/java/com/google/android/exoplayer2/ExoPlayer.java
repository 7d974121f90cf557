// Stand-in for ExoPlayer's ExoPlayer interface (ExoPlayer is not served): a player that prepares media sources.
package com.google.android.exoplayer2;

import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {
    void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState);

    /** The looper the player calls its listeners (and its sources call it) on. */
    Looper getApplicationLooper();
}
