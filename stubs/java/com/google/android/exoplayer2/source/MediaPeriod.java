// Stand-in for ExoPlayer's MediaPeriod (ExoPlayer is not served): the loadable media of one period; once prepared it tells its track groups.
package com.google.android.exoplayer2.source;

public interface MediaPeriod {

    interface Callback {
        void onPrepared(MediaPeriod mediaPeriod);
    }

    void prepare(Callback callback, long positionUs);

    TrackGroupArray getTrackGroups();
}
