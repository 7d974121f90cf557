// Stand-in for ExoPlayer's TrackSelection (ExoPlayer is not served): the tracks chosen from one group and the one playing.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

public interface TrackSelection {

    interface Factory {
        TrackSelection createTrackSelection(TrackGroup group, BandwidthMeter bandwidthMeter, int... tracks);
    }

    TrackGroup getTrackGroup();

    Format getSelectedFormat();

    int getSelectedIndex();

    /** The index in this selection of the group's track indexInTrackGroup, or -1 if it isn't selected. */
    int indexOf(int indexInTrackGroup);

    int getSelectionReason();

    Object getSelectionData();

    /** Chooses the track to play at this position (ExoPlayer 2.x before 2.7 took one argument too). */
    void updateSelectedTrack(long playbackPositionUs);
}
