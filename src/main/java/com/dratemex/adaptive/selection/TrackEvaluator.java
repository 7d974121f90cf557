package com.dratemex.adaptive.selection;

import android.util.Pair;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * The bandwidth rule: proposes the highest-bitrate format (formats run from highest to lowest
 * bitrate) that fits in the usable share of the estimated bandwidth, or the lowest one if none
 * fits. Without an estimate it proposes the current index.
 */
public class TrackEvaluator {

    public Pair<Integer, String> evaluate(SelectionInput input, BandwidthMeter bandwidthMeter) {
        long estimate = bandwidthMeter.getBitrateEstimate();
        if (estimate == BandwidthMeter.NO_ESTIMATE || estimate <= 0) {
            return Pair.create(input.selectedIndex, SelectionConstants.REASON_NO_ESTIMATE);
        }
        long usable = (long) (estimate * SelectionConstants.BANDWIDTH_FRACTION);
        for (int i = 0; i < input.formats.length; i++) {
            if (input.formats[i].bitrate <= usable) {
                return Pair.create(i, SelectionConstants.REASON_BANDWIDTH);
            }
        }
        return Pair.create(input.formats.length - 1, SelectionConstants.REASON_BANDWIDTH);
    }
}
