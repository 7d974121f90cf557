// Stand-in for ExoPlayer's SampleStream (ExoPlayer is not served): the samples of one selected track; the stand-in engine reads none.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface SampleStream {
    boolean isReady();

    void maybeThrowError() throws IOException;

    int skipData(long positionUs);

    /** Reads a format or a sample; returns C.RESULT_FORMAT_READ, C.RESULT_BUFFER_READ or C.RESULT_NOTHING_READ. */
    int readData(com.google.android.exoplayer2.FormatHolder formatHolder,
                 com.google.android.exoplayer2.decoder.DecoderInputBuffer buffer, boolean formatRequired);
}
