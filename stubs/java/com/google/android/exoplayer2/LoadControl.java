// Stand-in for ExoPlayer's LoadControl (ExoPlayer is not served): decides how much media to buffer.
package com.google.android.exoplayer2;

public interface LoadControl {
    /** This ExoPlayer build's own member (not in public ExoPlayer; named as the files call it): the bitrate of the track just selected. */
    void a(int selectedBitrate);

    default boolean retainBackBufferFromKeyframe() {
        return false;
    }
}
