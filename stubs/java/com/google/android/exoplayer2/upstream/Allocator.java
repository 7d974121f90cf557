// Stand-in for ExoPlayer's Allocator (ExoPlayer is not served): where media periods would take their buffers; the stand-in engine loads no samples.
package com.google.android.exoplayer2.upstream;

public interface Allocator {
}
