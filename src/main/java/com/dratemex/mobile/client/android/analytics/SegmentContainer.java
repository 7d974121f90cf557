/*
 * Gathers SegmentInfo records as segments finish downloading and stamps each one with the
 * buffering state at that moment. onBufferStart and onBufferComplete switch that state. Callers
 * read the records through a copy, and the whole container can be sent as a Parcel.
 */
package com.dratemex.mobile.client.android.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the segments downloaded between two progress events, noting for each whether the
 * player was buffering at the time.
 */
public class SegmentContainer implements Parcelable {
    private final List<SegmentInfo> segments;
    /**
     * Current buffering state; it is copied into each segment when the segment is added and never
     * changes segments already stored.
     */
    private boolean buffering;

    public SegmentContainer() {
        segments = new ArrayList<>();
    }

    protected SegmentContainer(Parcel in) {
        // Rebuilds the list through SegmentInfo.CREATOR and must stay in step with writeToParcel:
        // first the list, then one byte for the flag.
        segments = in.createTypedArrayList(SegmentInfo.CREATOR);
        buffering = in.readByte() != 0;
    }

    public void onBufferStart() {
        buffering = true;
    }

    public void onBufferComplete() {
        buffering = false;
    }

    public void onSegmentDownloaded(long bytesLoaded, long durationMs, long startTimeMs, long endTimeMs) {
        segments.add(new SegmentInfo(bytesLoaded, durationMs, startTimeMs, endTimeMs, buffering));
    }

    /**
     * @return a copy of the segments collected so far.
     */
    public List<SegmentInfo> getAllSegments() {
        // A new list is returned, so callers cannot add to or remove from the stored segments.
        return new ArrayList<>(segments);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(segments);
        // The flag is written as 1 or 0; the parcel constructor treats any nonzero byte as true.
        out.writeByte((byte) (buffering ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SegmentContainer> CREATOR = new Creator<SegmentContainer>() {
        @Override
        public SegmentContainer createFromParcel(Parcel in) {
            return new SegmentContainer(in);
        }

        @Override
        public SegmentContainer[] newArray(int size) {
            return new SegmentContainer[size];
        }
    };
}
