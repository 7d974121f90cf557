// Stand-in for ExoPlayer's BaseTrackSelection (ExoPlayer is not served): the chosen tracks of a group, highest bitrate first.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

import java.util.Arrays;

public abstract class BaseTrackSelection implements TrackSelection {
    protected final TrackGroup group;
    protected final int length;
    protected final int[] tracks;
    /** The selected formats in order of decreasing bitrate. */
    protected final Format[] formats;

    public BaseTrackSelection(TrackGroup group, int... tracks) {
        this.group = group;
        // An empty tracks array is accepted here, unlike ExoPlayer, whose constructor checks that
        // there is at least one track.
        this.length = tracks.length;
        Format[] chosen = new Format[length];
        for (int i = 0; i < length; i++) {
            chosen[i] = group.getFormat(tracks[i]);
        }
        Arrays.sort(chosen, (a, b) -> b.bitrate - a.bitrate);
        this.formats = chosen;
        this.tracks = new int[length];
        for (int i = 0; i < length; i++) {
            this.tracks[i] = indexOf(group, chosen[i]);
        }
    }

    private static int indexOf(TrackGroup group, Format format) {
        for (int i = 0; i < group.length; i++) {
            if (group.getFormat(i) == format) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final TrackGroup getTrackGroup() {
        return group;
    }

    @Override
    public final Format getSelectedFormat() {
        return formats[getSelectedIndex()];
    }

    @Override
    public final int indexOf(int indexInTrackGroup) {
        for (int i = 0; i < length; i++) {
            if (tracks[i] == indexInTrackGroup) {
                return i;
            }
        }
        return -1;
    }
}
