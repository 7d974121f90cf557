/*
 * A MediaItem built from a URL or a DefaultSource and nothing else. Its delegates are null and
 * getNielsenBeacons is false, so it cannot fetch more data, and NielsenAnalytics, whose isMeasured
 * needs beacons, never measures it. Metadata, identifier, expiration time and custom info stay
 * empty until their setters run. Breaks are kept in one list that is only added to or removed
 * from. Parcelling writes and reads every field in one fixed order.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemIdentifier;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A media item played straight from a URL or a {@link DefaultSource}, with no provider behind
 * it: it has no delegates, metadata or identifier of its own, only the breaks added to it.
 */
public class DefaultMediaItem implements MediaItem<Break, DefaultSource, MediaItemIdentifier, MediaItemDelegate, MetaData, AdsDelegate> {

    private String id;
    private String type;
    private DefaultSource source;
    private MetaData metaData;
    private MediaItemIdentifier mediaItemIdentifier;
    private long sourceExpirationTime;
    /**
     * Final, so the Parcel constructor and addBreaks fill this same list and getBreaks hands out
     * the live list, not a copy.
     */
    private final List<Break> breaks = new ArrayList<>();
    /**
     * Replaced wholesale by setCustomInfo; it starts as an empty map so getCustomInfo and
     * writeToParcel have a map before any set.
     */
    private Map<String, String> customInfo = new HashMap<>();

    /**
     * A video-on-demand or live item playing the given URL.
     *
     * @param url  the streaming URL
     * @param type the content type, e.g. "vod"
     */
    public DefaultMediaItem(String url, String type) {
        // The URL serves as both the item's id and the source's URL, with no third argument and an
        // empty list for the source's remaining data. The delegated constructor sets the type to
        // "vod", which the next line overwrites with the given type.
        this(url, new DefaultSource(url, type, null, new ArrayList<>()));
        this.type = type;
    }

    /**
     * @param id     the id of the item, may be empty
     * @param source where the item plays from
     */
    public DefaultMediaItem(String id, DefaultSource source) {
        this.id = id;
        this.source = source;
        this.type = "vod";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side without the other shifts every later read.
     */
    protected DefaultMediaItem(Parcel in) {
        id = in.readString();
        type = in.readString();
        source = in.readParcelable(DefaultSource.class.getClassLoader());
        metaData = in.readParcelable(MetaData.class.getClassLoader());
        mediaItemIdentifier = in.readParcelable(MediaItemIdentifier.class.getClassLoader());
        sourceExpirationTime = in.readLong();
        // Reads into the existing final lists and maps rather than assigning new ones.
        in.readList(breaks, Break.class.getClassLoader());
        in.readMap(customInfo, String.class.getClassLoader());
    }

    public static final Parcelable.Creator<DefaultMediaItem> CREATOR = new Parcelable.Creator<DefaultMediaItem>() {
        @Override
        public DefaultMediaItem createFromParcel(Parcel in) {
            return new DefaultMediaItem(in);
        }

        @Override
        public DefaultMediaItem[] newArray(int size) {
            return new DefaultMediaItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeParcelable(source, flags);
        dest.writeParcelable(metaData, flags);
        dest.writeParcelable(mediaItemIdentifier, flags);
        dest.writeLong(sourceExpirationTime);
        // Breaks are written as a generic list, so each element must be Parcelable for the Parcel
        // to write it.
        dest.writeList(breaks);
        dest.writeMap(customInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public List<Break> getBreaks() {
        return breaks;
    }

    @Override
    public void addBreaks(List<Break> breakList) {
        // Appends without checking for duplicates, so adding a break that is already there puts it
        // in the list twice.
        breaks.addAll(breakList);
    }

    @Override
    public void removeBreaks(List<Break> breakList) {
        // removeAll drops every entry equal to any given break, so a break added twice disappears
        // in a single call.
        breaks.removeAll(breakList);
    }

    @Override
    public MediaItemDelegate getMediaItemDelegate() {
        // Null because there is no provider behind this item. Callers must check for null before
        // requesting data through it.
        return null;
    }

    @Override
    public AdsDelegate getAdsDelegate() {
        return null;
    }

    @Override
    public DefaultSource getSource() {
        return source;
    }

    @Override
    public long getSourceExpirationTime() {
        return sourceExpirationTime;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public MetaData getMetaData() {
        return metaData;
    }

    @Override
    public MediaItemIdentifier getMediaItemIdentifier() {
        return mediaItemIdentifier;
    }

    @Override
    public Map<String, String> getCustomInfo() {
        return customInfo;
    }

    @Override
    public boolean getNielsenBeacons() {
        // Always false, which keeps Nielsen measurement off for these items.
        return false;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void setSourceExpirationTime(long sourceExpirationTime) {
        this.sourceExpirationTime = sourceExpirationTime;
    }

    @Override
    public void setSource(DefaultSource source) {
        this.source = source;
    }

    @Override
    public void setMetaData(MetaData meta) {
        this.metaData = meta;
    }

    @Override
    public void setMediaItemIdentifier(MediaItemIdentifier input) {
        this.mediaItemIdentifier = input;
    }

    @Override
    public void setCustomInfo(Map<String, String> customInfo) {
        this.customInfo = customInfo;
    }
}
