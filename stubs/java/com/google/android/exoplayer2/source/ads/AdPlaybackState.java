// Stand-in for ExoPlayer's AdPlaybackState (ExoPlayer is not served): the ad groups of a period, their ads' URIs, durations and
// states (available, played, failed), and where content resumes.
package com.google.android.exoplayer2.source.ads;

import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.util.Arrays;

/**
 * Holds ad groups only, whereas ExoPlayer's AdPlaybackState also has methods such as withAdCount
 * and withPlayedAd that return updated copies.
 */
public final class AdPlaybackState {
    public static final int AD_STATE_UNAVAILABLE = 0;
    public static final int AD_STATE_AVAILABLE = 1;
    public static final int AD_STATE_SKIPPED = 2;
    public static final int AD_STATE_PLAYED = 3;
    public static final int AD_STATE_ERROR = 4;

    public static final AdPlaybackState NONE = new AdPlaybackState();

    public static final class AdGroup {
        /** The number of ads, or -1 while unknown. */
        public final int count;
        public final Uri[] uris;
        public final int[] states;
        public final long[] durationsUs;

        public AdGroup(int count, int[] states, Uri[] uris, long[] durationsUs) {
            this.count = count;
            this.states = states;
            this.uris = uris;
            this.durationsUs = durationsUs;
        }

        /** The first ad at or after the index that is still to be played, or count if none. */
        public int getNextAdIndexToPlay(int lastPlayedAdIndex) {
            int next = lastPlayedAdIndex + 1;
            while (next < states.length && states[next] != AD_STATE_UNAVAILABLE && states[next] != AD_STATE_AVAILABLE) {
                next++;
            }
            return next;
        }

        public boolean hasUnplayedAds() {
            return count == -1 || getNextAdIndexToPlay(-1) < count;
        }

        /** A copy with the ad at the index in the given state. */
        public AdGroup withAdState(int state, int index) {
            // An index at or past a known count is not checked here, whereas ExoPlayer's
            // withAdState throws IllegalArgumentException for it.
            int adCount = count == -1 ? Math.max(states.length, index + 1) : count;
            int[] newStates = copyStatesWithSpaceForAdCount(states, index + 1);
            newStates[index] = state;
            long[] newDurations = durationsUs.length == newStates.length ? durationsUs
                    : copyDurationsUsWithSpaceForAdCount(durationsUs, newStates.length);
            Uri[] newUris = uris.length == newStates.length ? uris : Arrays.copyOf(uris, newStates.length);
            return new AdGroup(adCount, newStates, newUris, newDurations);
        }

        public static int[] copyStatesWithSpaceForAdCount(int[] states, int count) {
            int oldLength = states.length;
            int newLength = Math.max(count, oldLength);
            states = Arrays.copyOf(states, newLength);
            Arrays.fill(states, oldLength, newLength, AD_STATE_UNAVAILABLE);
            return states;
        }

        public static long[] copyDurationsUsWithSpaceForAdCount(long[] durationsUs, int count) {
            int oldLength = durationsUs.length;
            int newLength = Math.max(count, oldLength);
            durationsUs = Arrays.copyOf(durationsUs, newLength);
            Arrays.fill(durationsUs, oldLength, newLength, C.TIME_UNSET);
            return durationsUs;
        }
    }

    public final int adGroupCount;
    public final long[] adGroupTimesUs;
    public final AdGroup[] adGroups;
    public final long adResumePositionUs;
    public final long contentDurationUs;

    public AdPlaybackState(long... adGroupTimesUs) {
        this.adGroupTimesUs = adGroupTimesUs;
        this.adGroupCount = adGroupTimesUs.length;
        this.adGroups = new AdGroup[adGroupCount];
        for (int i = 0; i < adGroupCount; i++) {
            adGroups[i] = new AdGroup(-1, new int[0], new Uri[0], new long[0]);
        }
        this.adResumePositionUs = 0;
        this.contentDurationUs = C.TIME_UNSET;
    }

    public AdPlaybackState(long[] adGroupTimesUs, AdGroup[] adGroups, long adResumePositionUs, long contentDurationUs) {
        this.adGroupTimesUs = adGroupTimesUs;
        this.adGroupCount = adGroupTimesUs.length;
        this.adGroups = adGroups;
        this.adResumePositionUs = adResumePositionUs;
        this.contentDurationUs = contentDurationUs;
    }
}
