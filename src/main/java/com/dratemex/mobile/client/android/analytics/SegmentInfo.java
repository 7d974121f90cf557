/*
 * Describes one downloaded media segment as an immutable value. It can go into a Parcel or be
 * turned into a JSON object for reporting. All fields are set at construction and never change
 * afterwards.
 */
package com.dratemex.mobile.client.android.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One downloaded media segment: its size, how long the download took, the media time span it
 * covers and whether the player was buffering while it loaded.
 */
public class SegmentInfo implements Parcelable {
    private final long bytesLoaded;
    /**
     * How long the download took, in ms, as distinct from the media span that startTimeMs and
     * endTimeMs cover.
     */
    private final long durationMs;
    private final long startTimeMs;
    private final long endTimeMs;
    /**
     * True when the player was buffering at the moment the segment was recorded, as stamped by
     * SegmentContainer.
     */
    private final boolean loadedWhileBuffering;

    public SegmentInfo(long bytesLoaded, long durationMs, long startTimeMs, long endTimeMs,
                       boolean loadedWhileBuffering) {
        this.bytesLoaded = bytesLoaded;
        this.durationMs = durationMs;
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
        this.loadedWhileBuffering = loadedWhileBuffering;
    }

    protected SegmentInfo(Parcel in) {
        bytesLoaded = in.readLong();
        durationMs = in.readLong();
        startTimeMs = in.readLong();
        endTimeMs = in.readLong();
        loadedWhileBuffering = in.readByte() != 0;
    }

    public long getBytesLoaded() {
        return bytesLoaded;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public long getStartTimeMs() {
        return startTimeMs;
    }

    public long getEndTimeMs() {
        return endTimeMs;
    }

    public boolean isLoadedWhileBuffering() {
        return loadedWhileBuffering;
    }

    /**
     * @return the segment as JSON: bytes, download ms, media start and end ms and a rebuffer flag.
     */
    public JSONObject toJSON() {
        // The keys are short wire names: bytes, dur, start, end and rebuf.
        JSONObject json = new JSONObject();
        try {
            json.put("bytes", bytesLoaded);
            json.put("dur", durationMs);
            json.put("start", startTimeMs);
            json.put("end", endTimeMs);
            json.put("rebuf", loadedWhileBuffering);
        } catch (JSONException e) {
            // On a JSONException the caller gets null rather than a partly filled object, so
            // callers must check for null.
            return null;
        }
        return json;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order bytes, dur, start, end, flag must match the read order in the parcel
        // constructor.
        out.writeLong(bytesLoaded);
        out.writeLong(durationMs);
        out.writeLong(startTimeMs);
        out.writeLong(endTimeMs);
        // The boolean is stored as a byte of 1 or 0 because the parcel constructor reads it back
        // with readByte.
        out.writeByte((byte) (loadedWhileBuffering ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SegmentInfo> CREATOR = new Creator<SegmentInfo>() {
        @Override
        public SegmentInfo createFromParcel(Parcel in) {
            return new SegmentInfo(in);
        }

        @Override
        public SegmentInfo[] newArray(int size) {
            return new SegmentInfo[size];
        }
    };

    @Override
    public String toString() {
        return "SegmentInfo{bytesLoaded=" + bytesLoaded + ", durationMs=" + durationMs + ", startTimeMs="
                + startTimeMs + ", endTimeMs=" + endTimeMs + ", loadedWhileBuffering=" + loadedWhileBuffering + '}';
    }
}
