/*
 * One rendition group of a DefaultSource, a Parcelable wrapper around its list of DefaultStream
 * objects. Equality and hash come from the stream list alone, so two items with equal streams are
 * interchangeable as map keys or in comparisons.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem;

import java.util.List;
import java.util.Objects;

/**
 * A rendition group of a {@link DefaultSource}: its streams.
 */
public class DefaultSourceItem implements SourceItem<DefaultStream> {
    /**
     * May be null. The typed-list Parcel calls round-trip a null list as null and a list as a new
     * ArrayList.
     */
    private final List<DefaultStream> streams;

    public DefaultSourceItem(List<DefaultStream> streams) {
        this.streams = streams;
    }

    protected DefaultSourceItem(Parcel in) {
        // DefaultStream.CREATOR rebuilds each stream, matching the writeTypedList call in
        // writeToParcel.
        streams = in.createTypedArrayList(DefaultStream.CREATOR);
    }

    @Override
    public List<DefaultStream> getStreams() {
        return streams;
    }

    public static final Creator<DefaultSourceItem> CREATOR = new Creator<DefaultSourceItem>() {
        @Override
        public DefaultSourceItem createFromParcel(Parcel in) {
            return new DefaultSourceItem(in);
        }

        @Override
        public DefaultSourceItem[] newArray(int size) {
            return new DefaultSourceItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(streams);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rather than a class comparison, so a subclass instance with equal streams
        // also compares equal.
        if (!(o instanceof DefaultSourceItem)) return false;
        // Null-safe: two items whose stream lists are both null are equal. Otherwise it relies on
        // DefaultStream's own equals.
        return Objects.equals(streams, ((DefaultSourceItem) o).streams);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(streams);
    }
}
