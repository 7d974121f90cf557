// Stand-in for ExoPlayer's SequenceableLoader (ExoPlayer is not served): something that loads media in turns.
package com.google.android.exoplayer2.source;

public interface SequenceableLoader {
}
