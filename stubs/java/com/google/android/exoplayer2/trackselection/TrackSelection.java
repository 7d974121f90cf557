// Stand-in for ExoPlayer's TrackSelection (ExoPlayer is not served): the tracks chosen from one group and the one playing.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

public interface TrackSelection {
    TrackGroup getTrackGroup();

    Format getSelectedFormat();

    int getSelectedIndex();
}
