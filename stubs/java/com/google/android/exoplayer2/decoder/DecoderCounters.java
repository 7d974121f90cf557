// Stand-in for ExoPlayer's DecoderCounters (ExoPlayer is not served): what a renderer's decoder has done.
package com.google.android.exoplayer2.decoder;

public final class DecoderCounters {
    public int renderedOutputBufferCount;
    public int droppedBufferCount;
}
