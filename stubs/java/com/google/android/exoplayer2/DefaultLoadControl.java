// Stand-in for ExoPlayer's DefaultLoadControl (ExoPlayer is not served): the stand-in engine buffers nothing, so it only records the bitrate it is told of.
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
    private int selectedBitrate = Format.NO_VALUE;

    @Override
    public void a(int selectedBitrate) {
        this.selectedBitrate = selectedBitrate;
    }
}
