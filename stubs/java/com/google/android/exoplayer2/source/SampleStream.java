// Stand-in for ExoPlayer's SampleStream (ExoPlayer is not served): the samples of one selected track; the stand-in engine reads none.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface SampleStream {
    boolean isReady();

    void maybeThrowError() throws IOException;

    int skipData(long positionUs);
}
