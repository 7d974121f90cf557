// Stand-in for ExoPlayer's AdPlaybackState (ExoPlayer is not served): the ad groups of a period and which ads were played.
package com.google.android.exoplayer2.source.ads;

public final class AdPlaybackState {
    public static final int AD_STATE_UNAVAILABLE = 0;
    public static final int AD_STATE_PLAYED = 3;

    public static final AdPlaybackState NONE = new AdPlaybackState();

    public static final class AdGroup {
        public final int count;
        public final int[] states;
        public final long[] durationsUs;

        public AdGroup(int count, int[] states, long[] durationsUs) {
            this.count = count;
            this.states = states;
            this.durationsUs = durationsUs;
        }

        public boolean hasUnplayedAds() {
            for (int state : states) {
                if (state != AD_STATE_PLAYED) {
                    return true;
                }
            }
            return count == -1 || states.length < count;
        }
    }

    public final int adGroupCount;
    public final long[] adGroupTimesUs;
    public final AdGroup[] adGroups;

    public AdPlaybackState(long... adGroupTimesUs) {
        this.adGroupTimesUs = adGroupTimesUs;
        this.adGroupCount = adGroupTimesUs.length;
        this.adGroups = new AdGroup[adGroupCount];
        for (int i = 0; i < adGroupCount; i++) {
            adGroups[i] = new AdGroup(-1, new int[0], new long[0]);
        }
    }
}
