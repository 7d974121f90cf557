// Stand-in for ExoPlayer's AdaptiveTrackSelection (ExoPlayer is not served): plays the highest-bitrate track the bandwidth estimate allows.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveTrackSelection extends BaseTrackSelection {

    public static final class Factory implements TrackSelection.Factory {
        private final BandwidthMeter bandwidthMeter;

        public Factory(BandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }

        @Override
        public TrackSelection createTrackSelection(TrackGroup group, BandwidthMeter bandwidthMeter, int... tracks) {
            return new AdaptiveTrackSelection(group, tracks, this.bandwidthMeter);
        }
    }

    private final BandwidthMeter bandwidthMeter;
    private int selectedIndex;
    private int reason = 1;

    public AdaptiveTrackSelection(TrackGroup group, int[] tracks, BandwidthMeter bandwidthMeter) {
        super(group, tracks);
        this.bandwidthMeter = bandwidthMeter;
        this.selectedIndex = determineIdealSelectedIndex();
    }

    @Override
    public void updateSelectedTrack(long playbackPositionUs) {
        // The new ideal index is taken at once, whereas ExoPlayer's adaptive selection also weighs
        // the buffered duration and keeps the current track when too little is buffered to switch
        // up.
        int ideal = determineIdealSelectedIndex();
        if (ideal != selectedIndex) {
            selectedIndex = ideal;
            reason = 3;
        }
    }

    private int determineIdealSelectedIndex() {
        long estimate = bandwidthMeter.getBitrateEstimate();
        if (estimate == BandwidthMeter.NO_ESTIMATE) {
            return length - 1;
        }
        // formats are in decreasing bitrate: the first that fits in 3/4 of the estimate.
        for (int i = 0; i < length; i++) {
            if (formats[i].bitrate <= estimate * 3 / 4) {
                return i;
            }
        }
        return length - 1;
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getSelectionReason() {
        return reason;
    }

    @Override
    public Object getSelectionData() {
        return null;
    }
}
