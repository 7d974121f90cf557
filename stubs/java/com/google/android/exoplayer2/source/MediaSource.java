// Stand-in for ExoPlayer's MediaSource (ExoPlayer is not served): what a player prepares and plays, identified per period.
package com.google.android.exoplayer2.source;

public interface MediaSource {

    final class MediaPeriodId {
        public final Object periodUid;
        public final int adGroupIndex;
        public final int adIndexInAdGroup;
        public final long windowSequenceNumber;

        public MediaPeriodId(Object periodUid) {
            this(periodUid, -1, -1, -1);
        }

        public MediaPeriodId(Object periodUid, int adGroupIndex, int adIndexInAdGroup, long windowSequenceNumber) {
            this.periodUid = periodUid;
            this.adGroupIndex = adGroupIndex;
            this.adIndexInAdGroup = adIndexInAdGroup;
            this.windowSequenceNumber = windowSequenceNumber;
        }

        public boolean isAd() {
            return adGroupIndex != -1;
        }
    }
}
