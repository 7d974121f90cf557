/*
 * Holds one playable source (a streaming URL, a content type, an optional manifest and a list of
 * DefaultSourceItem entries) and passes it between Android components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR sends
 * all unparceling through that constructor. Equality and hashing cover all four fields, so two
 * sources with the same URL but different item lists are not equal.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Default implementation of the {@link Source} interface.
 */
public class DefaultSource implements Source<DefaultSourceItem> {
    private final String streamingUrl;
    private final String masterManifest;
    private final String sourceType;
    private final List<DefaultSourceItem> sourceItems;

    /**
     * For a URL-only source the manifest stays null and the item list starts empty and mutable.
     */
    public DefaultSource(String streamingUrl, String sourceType) {
        this(streamingUrl, sourceType, null, new ArrayList<>());
    }

    public DefaultSource(String streamingUrl, String sourceType, String masterManifest, List<DefaultSourceItem> sourceItems) {
        this.streamingUrl = streamingUrl;
        this.sourceType = sourceType;
        this.masterManifest = masterManifest;
        this.sourceItems = sourceItems;
    }

    /**
     * The read order must match writeToParcel: URL, type, manifest, then items. A list written as
     * null comes back as null, not as an empty list.
     */
    protected DefaultSource(Parcel in) {
        streamingUrl = in.readString();
        sourceType = in.readString();
        masterManifest = in.readString();
        sourceItems = in.createTypedArrayList(DefaultSourceItem.CREATOR);
    }

    public static final Parcelable.Creator<DefaultSource> CREATOR = new Parcelable.Creator<DefaultSource>() {
        @Override
        public DefaultSource createFromParcel(Parcel in) {
            return new DefaultSource(in);
        }

        @Override
        public DefaultSource[] newArray(int size) {
            return new DefaultSource[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(streamingUrl);
        dest.writeString(sourceType);
        dest.writeString(masterManifest);
        dest.writeTypedList(sourceItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getStreamingUrl() {
        return streamingUrl;
    }

    @Override
    public String getManifest() {
        return masterManifest;
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes this source and its
     * hash code.
     */
    @Override
    public List<DefaultSourceItem> getSourceItemList() {
        return sourceItems;
    }

    @Override
    public String getContentType() {
        return sourceType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing with getClass keeps a subclass from ever equalling a DefaultSource, even when
        // all fields match.
        if (o == null || getClass() != o.getClass()) return false;
        DefaultSource that = (DefaultSource) o;
        return Objects.equals(streamingUrl, that.streamingUrl) &&
               Objects.equals(sourceType, that.sourceType) &&
               Objects.equals(masterManifest, that.masterManifest) &&
               Objects.equals(sourceItems, that.sourceItems);
    }

    @Override
    public int hashCode() {
        return Objects.hash(streamingUrl, sourceType, masterManifest, sourceItems);
    }
}
