/*
 * Holds one video segment marker as a value and carries it through a Parcel. The Parcel
 * constructor reads startTime, color and label in the order writeToParcel writes them, and CREATOR
 * calls that constructor. equals and hashCode use the same three fields, so two markers with equal
 * start, color and label count as one in a set or map.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A segment marker of a video: where it starts (ms), its color (Integer.MIN_VALUE for none) and
 * the label of its expand action.
 */
public class MarkerMetadata implements Parcelable {
    private final long startTime;
    private final int color;
    private final String label;

    public MarkerMetadata(long startTime, int color, String label) {
        this.startTime = startTime;
        this.color = color;
        this.label = label;
    }

    /**
     * Reads a long, an int, then a String, matching writeToParcel. Parcel carries a null String as
     * null, so a missing label survives the round trip.
     */
    protected MarkerMetadata(Parcel in) {
        startTime = in.readLong();
        color = in.readInt();
        label = in.readString();
    }

    public long getStartTime() {
        return startTime;
    }

    public int getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public static final Creator<MarkerMetadata> CREATOR = new Creator<MarkerMetadata>() {
        @Override
        public MarkerMetadata createFromParcel(Parcel in) {
            return new MarkerMetadata(in);
        }

        @Override
        public MarkerMetadata[] newArray(int size) {
            return new MarkerMetadata[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startTime);
        dest.writeInt(color);
        dest.writeString(label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MarkerMetadata)) return false;
        MarkerMetadata that = (MarkerMetadata) o;
        // Objects.equals lets two null labels match.
        return startTime == that.startTime && color == that.color && Objects.equals(label, that.label);
    }

    @Override
    public int hashCode() {
        return Objects.hash(startTime, color, label);
    }
}
