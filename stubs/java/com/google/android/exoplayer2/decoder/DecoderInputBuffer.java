// Stand-in for ExoPlayer's DecoderInputBuffer (ExoPlayer is not served): one sample read from a stream, its time and flags.
package com.google.android.exoplayer2.decoder;

import com.google.android.exoplayer2.C;

public class DecoderInputBuffer {
    public long timeUs;
    private int flags;

    public final void setFlags(int flags) {
        this.flags = flags;
    }

    public final boolean isDecodeOnly() {
        return (flags & C.BUFFER_FLAG_DECODE_ONLY) == C.BUFFER_FLAG_DECODE_ONLY;
    }

    public final boolean isEndOfStream() {
        return (flags & C.BUFFER_FLAG_END_OF_STREAM) == C.BUFFER_FLAG_END_OF_STREAM;
    }

    public void clear() {
        flags = 0;
        timeUs = 0;
    }
}
