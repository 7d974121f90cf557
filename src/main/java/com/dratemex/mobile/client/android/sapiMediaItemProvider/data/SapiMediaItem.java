package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.SapiMediaItemDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of {@link MediaItem}. The metaData and source of a {@link SapiMediaItem}
 * are assigned via setters.
 */

public class SapiMediaItem implements MediaItem<SapiBreak, SapiSource, SapiMediaItemIdentifier, SapiMediaItemDelegate, SapiMetaData, AdsDelegate> {

    /**
     * A SapiMediaItem can be written to a Parcel and rebuilt by the package-private constructor.
     * That constructor must read fields in exactly the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<SapiMediaItem> CREATOR = new Parcelable.Creator<SapiMediaItem>() {
        @Override
        public SapiMediaItem createFromParcel(Parcel in) {
            return new SapiMediaItem(in);
        }

        @Override
        public SapiMediaItem[] newArray(int size) {
            return new SapiMediaItem[size];
        }
    };

    public static final String SAPI_CELLULAR_ONLY_KEY = "mobile wireless";
    /**
     * One shared Gson instance decodes the playlist instrumentation and vrm strings when a parcel
     * is read, so no Gson is built per item.
     */
    private static final Gson GSON = new Gson();

    private String id;
    private String type;
    private SapiMetaData metaData;

    private SapiSource source;
    private String sessionId;
    private String statusCode;
    private String statusMessage;
    private String liveState;
    private boolean isCastable;
    private boolean nielsenBeacons;
    private List<SapiBreak> breaks;
    private List<MarkerMetadata> segments;
    private Map<String, Double> financeTickers;
    private Map<String, String> customInfo;
    private String isrc;
    private String mmActivityId;
    private String lmsId;
    private long midrollAdoptDur;
    private String rcMode;

    private String cdn;
    private int width;
    private int height;

    /* Ads related fields */
    private String spaceId;
    private String yvapAdBreaks;
    private String yvapCategory;
    private String yvapAdTargeting;
    private String yvapAdResponse;
    private JSONObject yvapAdResult;

    /* Playlist Fields */
    private String playlistId;
    private JsonObject playlistInstrumentation;
    private JsonObject vrm;

    private List<String> tags;

    /**
     * Created with the item and never replaced, since no setter exists. Neither delegate is
     * parcelled. An item rebuilt from a parcel gets a fresh SapiMediaItemDelegate and a null
     * adsDelegate until setAdsDelegate is called.
     */
    private SapiMediaItemDelegate sapiMediaItemDelegate = new SapiMediaItemDelegate();
    private AdsDelegate adsDelegate;

    /* Media Item Identifier */
    private SapiMediaItemIdentifier sapiMediaItemIdentifier;

    /* Source expiration time */
    private long expirationTime;

    private Location location;
    /**
     * These defaults apply only to items built with the no-arg constructor. The parcel constructor
     * overwrites them with whatever was written, including null.
     */
    private String experienceName = "utility";
    private String experienceType = "windowed";

    private String mimeType;
    private String posterUrl;
    private float aspectRatio;
    private String requestId;
    private String paId;

    private boolean isDrmProtected;



    private String drmType;

    private boolean isVertical;
    private Map<String, String> customOptionsMap = new HashMap<>();

    /**
     * Wi-Fi streaming is allowed unless setWifiAllowed(false) is called.
     */
    private boolean isWifiAllowed = true;
    private Map<String, String> networkHeaders = new HashMap<>();

    /**
     * Collections start empty rather than null, so getters and addBreaks work on a fresh item
     * without null checks.
     */
    public SapiMediaItem() {
        breaks = new ArrayList<>();
        customInfo = new HashMap<>();
        segments = new ArrayList<>();
        financeTickers = new HashMap<>();
        tags = new ArrayList<>();
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. Adding, removing or reordering a
     * field on one side only shifts every later read and corrupts the rest of the item. The
     * collections are created before reading because readList and readMap fill an existing
     * instance.
     */
    SapiMediaItem(Parcel in) {
        breaks = new ArrayList<>();
        customInfo = new HashMap<>();
        segments = new ArrayList<>();
        financeTickers = new HashMap<>();
        tags = new ArrayList<>();
        source = in.readParcelable(SapiSource.class.getClassLoader());
        id = in.readString();
        type = in.readString();
        metaData = in.readParcelable(SapiMetaData.class.getClassLoader());

        in.readList(breaks, SapiBreak.class.getClassLoader());
        // readMap fills the map with whatever the parcel holds. Entries are not checked to be
        // String keys and values.
        in.readMap(customInfo, Map.class.getClassLoader());
        sessionId = in.readString();
        statusCode = in.readString();
        statusMessage = in.readString();
        liveState = in.readString();
        isCastable = in.readByte() != 0;
        nielsenBeacons = in.readByte() != 0;
        in.readList(segments, MarkerMetadata.class.getClassLoader());
        in.readMap(financeTickers, Map.class.getClassLoader());
        isrc = in.readString();
        mmActivityId = in.readString();
        lmsId = in.readString();
        midrollAdoptDur = in.readLong();
        rcMode = in.readString();
        cdn = in.readString();
        width = in.readInt();
        height = in.readInt();

        spaceId = in.readString();
        yvapAdBreaks = in.readString();
        yvapCategory = in.readString();
        yvapAdTargeting = in.readString();
        yvapAdResponse = in.readString();

        playlistId = in.readString();
        in.readList(tags, String.class.getClassLoader());
        sapiMediaItemIdentifier = in.readParcelable(SapiMediaItemIdentifier.class.getClassLoader());
        expirationTime = in.readLong();
        location = in.readParcelable(Location.class.getClassLoader());

        drmType = in.readString();
        isDrmProtected = in.readByte() != 0;

        experienceName = in.readString();
        experienceType = in.readString();
        isVertical = in.readByte() != 0;
        mimeType = in.readString();
        posterUrl = in.readString();
        aspectRatio = in.readFloat();
        requestId = in.readString();
        paId = in.readString();
        in.readMap(customOptionsMap, Map.class.getClassLoader());

        // A marker byte of 1 means a string follows. If JSON parsing fails, the string has still
        // been consumed, so later reads stay aligned and yvapAdResult is left null.
        if (in.readByte() == 1) {
            try {
                yvapAdResult = new JSONObject(in.readString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Same marker scheme as above. The string is the toString text produced on the writing
        // side, parsed back with Gson.
        if (in.readByte() == 1) {
            playlistInstrumentation = GSON.fromJson(in.readString(), JsonObject.class);
        }

        if (in.readByte() == 1) {
            vrm = GSON.fromJson(in.readString(), JsonObject.class);
        }
        // Read last, so an item from a parcel carries the written value rather than the default
        // true.
        isWifiAllowed = in.readByte() != 0;
        in.readMap(networkHeaders, Map.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(source, flags);
        dest.writeString(id);
        dest.writeString(type);
        dest.writeParcelable(metaData, flags);
        dest.writeList(breaks);
        dest.writeMap(customInfo);
        dest.writeString(sessionId);
        dest.writeString(statusCode);
        dest.writeString(statusMessage);
        dest.writeString(liveState);
        dest.writeByte((byte) (isCastable ? 1 : 0));
        dest.writeByte((byte) (nielsenBeacons ? 1 : 0));
        dest.writeList(segments);
        dest.writeMap(financeTickers);
        dest.writeString(isrc);
        dest.writeString(mmActivityId);
        dest.writeString(lmsId);
        dest.writeLong(midrollAdoptDur);
        dest.writeString(rcMode);
        dest.writeString(cdn);
        dest.writeInt(width);
        dest.writeInt(height);

        dest.writeString(spaceId);
        dest.writeString(yvapAdBreaks);
        dest.writeString(yvapCategory);
        dest.writeString(yvapAdTargeting);
        dest.writeString(yvapAdResponse);

        dest.writeString(playlistId);
        dest.writeList(tags);
        dest.writeParcelable(sapiMediaItemIdentifier, flags);
        dest.writeLong(expirationTime);
        dest.writeParcelable(location, flags);
        dest.writeString(drmType);
        dest.writeByte((byte) (isDrmProtected ? 1 : 0));
        dest.writeString(experienceName);
        dest.writeString(experienceType);
        dest.writeByte((byte) (isVertical ? 1 : 0));
        dest.writeString(mimeType);
        dest.writeString(posterUrl);
        dest.writeFloat(aspectRatio);
        dest.writeString(requestId);
        dest.writeString(paId);
        dest.writeMap(customOptionsMap);
        // A 1 or 0 marker byte precedes each optional JSON value. The reader always consumes this
        // byte before deciding whether to read a string, so it must be written even when the value
        // is absent.
        if (yvapAdResult != null) {
            dest.writeByte((byte) 1);
            dest.writeString(yvapAdResult.toString());
        } else {
            dest.writeByte((byte) 0);
        }

        if (playlistInstrumentation != null) {
            dest.writeByte((byte) 1);
            // The object travels as its toString text. Only what that text holds survives the
            // round trip.
            dest.writeString(playlistInstrumentation.toString());
        } else {
            dest.writeByte((byte) 0);
        }

        if (vrm != null) {
            dest.writeByte((byte) 1);
            dest.writeString(vrm.toString());
        } else {
            dest.writeByte((byte) 0);
        }

        dest.writeByte((byte) (isWifiAllowed ? 1 : 0));

        dest.writeMap(networkHeaders);
    }

    /**
     * Get the id of the {@link SapiMediaItem}
     *
     * @return the id of the {@link SapiMediaItem}
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * Set the id of the {@link SapiMediaItem}
     */
    @Deprecated
    @Override
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Get media item type
     *
     * @return a String corresponding to this media item's type
     */
    @Override
    public String getType() {
        return type;
    }

    /**
     * Set the type of the media item
     *
     * @param type
     */
    @Deprecated()
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Get the sources or urls of the {@link SapiMediaItem}
     *
     * @return a {@link SapiSource} object
     */
    @Override
    public SapiSource getSource() {
        return source;
    }

    /**
     * Set the sources of the {@link SapiMediaItem}
     *
     * @param source an {@link SapiSource} object containing sources information
     */
    @Override
    @Deprecated
    public void setSource(SapiSource source) {
        this.source = source;
    }

    /**
     * Get the metadata of the {@link SapiMediaItem}.
     *
     * @return a {@link SapiMetaData} object
     */
    @Override
    public SapiMetaData getMetaData() {
        return metaData;
    }

    /**
     * Set the metadata of the {@link SapiMediaItem}.
     *
     * @param metaData a {@link SapiMetaData} to associate to the {@link SapiMediaItem}
     */
    @Override
    @Deprecated()
    public void setMetaData(SapiMetaData metaData) {
        this.metaData = metaData;
    }

    /**
     * Get the ad breaks associated with the {@link SapiMediaItem}.
     *
     * @return a list of {@link SapiBreak}s.
     */
    @Override
    public List<SapiBreak> getBreaks() {
        return breaks;
    }

    /**
     * Add a list of {@link SapiBreak} to this {@link SapiMediaItem}
     *
     * @param breaks a list of {@link SapiBreak} to be added
     */
    @Override
    public void addBreaks(List<SapiBreak> breaks) {
        // Appends to the existing list. Duplicates are kept, and a null argument throws
        // NullPointerException.
        this.breaks.addAll(breaks);
    }

    /**
     * Remove a list of {@link SapiBreak} from this {@link SapiMediaItem}
     *
     * @param breaks a list of {@link SapiBreak} objects to be removed
     */
    @Override
    public void removeBreaks(List<SapiBreak> breaks) {
        // Null or empty input is a no-op.
        if ((breaks == null) || breaks.isEmpty()) {
            return;
        }

        for(SapiBreak sapiBreak : breaks) {
            // remove() drops only the first element equal to each entry, so a break present twice
            // must be listed twice. Entries not present are ignored.
            this.breaks.remove(sapiBreak);
        }
    }

    @Override
    public Map<String, String> getCustomInfo() {
        // Returns the live map held by this item. Changes made through it alter this item and what
        // gets parcelled.
        return customInfo;
    }

    @NonNull
    public Map<String, String> getNetworkHeaders() {
        return networkHeaders;
    }

    /**
     * A null argument is replaced by a new empty map, so this setter never leaves networkHeaders
     * null. A non-null map is kept by reference, so later changes by the caller show up here.
     */
    public void setNetworkHeaders(@NonNull Map<String, String> networkHeaders) {
        if(networkHeaders == null){
            this.networkHeaders = new HashMap<>();
        } else {
            this.networkHeaders = networkHeaders;
        }
    }

    /**
     * Set custom info for this {@link SapiMediaItem}.
     *
     * @param customInfo a key-value pair of strings
     */
    @Override
    @Deprecated()
    public void setCustomInfo(Map<String, String> customInfo) {
        this.customInfo = customInfo;
    }

    /**
     * @return the session id uuid.
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Sets the session id uuid.
     *
     * @param sessionId uuid value
     */
    @Deprecated()
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Get the status code of the {@link SapiMediaItem}
     */
    public String getStatusCode() {
        return statusCode;
    }

    /**
     * Set the status code of the {@link SapiMediaItem}
     *
     * @param statusCode a string representing the status code of the {@link SapiMediaItem}
     */
    @Deprecated()
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Get the status message of the {@link SapiMediaItem}
     *
     * @return a string representing the status message of the {@link SapiMediaItem}
     */
    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Set the status message of the {@link SapiMediaItem}
     */
    @Deprecated()
    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    /**
     * Get the live state of the {@link SapiMediaItem}.
     *
     * @return a string representing the live state of the {@link SapiMediaItem}
     */
    public String getLiveState() {
        return liveState;
    }

    /**
     * Set the live state of the {@link SapiMediaItem}.
     *
     * @param liveState a string representing the live state of the {@link SapiMediaItem}
     */
    @Deprecated()
    public void setLiveState(String liveState) {
        this.liveState = liveState;
    }

    /**
     * Get if the {@link SapiMediaItem} is castable
     *
     * @return true if the {@link SapiMediaItem} is castable, false otherwise
     */
    public boolean getIsCastable() {
        return isCastable;
    }

    /**
     * Set whether or not the {@link SapiMediaItem} is castable or not
     *
     * @param isCastable true if the {@link SapiMediaItem} is castable, false otherwise.
     */
    @Deprecated()
    public void setIsCastable(boolean isCastable) {
        this.isCastable = isCastable;
    }

    /**
     * Get if the {@link SapiMediaItem} has nielsen beacons or not
     *
     * @return true if the {@link SapiMediaItem} has nielsen beacons, false otherwise
     */
    @Override
    public boolean getNielsenBeacons() {
        return nielsenBeacons;
    }

    /**
     * Set whether or not the {@link SapiMediaItem} will have nielsen beacons or not
     *
     * @param nielsenBeacons true if the {@link SapiMediaItem} is set for nielsen beacons, false if it not
     */
    @Deprecated()
    public void setNielsenBeacons(boolean nielsenBeacons) {
        this.nielsenBeacons = nielsenBeacons;
    }

    /**
     * Get the segments associated with the {@link SapiMediaItem}.
     *
     * @return a list of {@link MarkerMetadata}s.
     */
    public List<MarkerMetadata> getSegments() {
        return segments;
    }

    /**
     * Sets the segments for the {@link SapiMediaItem}
     *
     * @param segments a list of {@link MarkerMetadata} to associate to the {@link SapiMediaItem}
     */
    @Deprecated()
    public void setSegments(List<MarkerMetadata> segments) {
        this.segments = segments;
    }

    /**
     * Get the finance tickers associated with the {@link SapiMediaItem}.
     *
     * @return a map of finance tickers with a string key and its value
     */
    public Map<String, Double> getFinanceTickers() {
        return financeTickers;
    }

    /**
     * Sets the finance tickers for the {@link SapiMediaItem}
     *
     * @param financeTickers a map of finance tickers to associate to the {@link SapiMediaItem}
     */
    @Deprecated()
    public void setFinanceTickers(Map<String, Double> financeTickers) {
        this.financeTickers = financeTickers;
    }

    /**
     * Get the mm activity id associated with the {@link SapiMediaItem}.
     *
     * @return a string respresenting the mm activity id
     */
    public String getMmActivityId() {
        return mmActivityId;
    }

    /**
     * Sets the mm activity id for the {@link SapiMediaItem}
     *
     * @param mmActivityId a string to associate to the {@link SapiMediaItem}
     */
    @Deprecated()
    public void setMmActivityId(String mmActivityId) {
        this.mmActivityId = mmActivityId;
    }

    /**
     * Get the isrc associated with the {@link SapiMediaItem}.
     *
     * @return a string respresenting the isrc
     */
    public String getIsrc() {
        return isrc;
    }

    /**
     * Sets the isrc for the {@link SapiMediaItem}
     *
     * @param isrc a string to associate to the {@link SapiMediaItem}
     */
    @Deprecated()
    public void setIsrc(String isrc) {
        this.isrc = isrc;
    }

    /**
     * Get the lms id associated with the {@link SapiMediaItem}.
     *
     * @return a string respresenting the lms id
     */
    public String getLmsId() {
        return lmsId;
    }

    /**
     * Sets the lms id for the {@link SapiMediaItem}
     *
     * @param lmsId a string to associate to the {@link SapiMediaItem}
     */
    @Deprecated()
    public void setLmsId(String lmsId) {
        this.lmsId = lmsId;
    }

    /**
     * @return the midroll adopt duration.
     */
    public long getMidrollAdoptDur() {
        return midrollAdoptDur;
    }

    /**
     * Sets the midroll adopt duration
     *
     * @param midrollAdoptDur midroll adopt duration.
     */
    @Deprecated()
    public void setMidrollAdoptDur(long midrollAdoptDur) {
        this.midrollAdoptDur = midrollAdoptDur;
    }

    /**
     * @return the rc mode string.
     */
    public String getRcMode() {
        return rcMode;
    }

    /**
     * @param rcMode the rc mode string.
     */
    @Deprecated()
    public void setRcMode(String rcMode) {
        this.rcMode = rcMode;
    }

    /**
     * @return a string with cdn information.
     */
    public String getCdn() {
        return cdn;
    }

    /**
     * @param cdn a string to associate to the {@link SapiMediaItem}
     */
    @Deprecated()
    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    /**
     * Get width
     *
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Sets width
     *
     * @param width
     */
    @Deprecated()
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Get height
     *
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * Set height
     *
     * @param height
     */
    @Deprecated
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Get spaceId for ads
     *
     * @return a string with spaceId
     */
    public String getSpaceId() {
        return spaceId;
    }

    /**
     * Set spaceId for ads.
     *
     * @param spaceId
     */
    @Deprecated()
    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    /**
     * Get YVAP ad break.
     *
     * @return a string with YAVP ad break.
     */
    public String getYvapAdBreaks() {
        return yvapAdBreaks;
    }

    /**
     * Set YVAP ad break.
     *
     * @param yvapAdBreaks
     */
    @Deprecated()
    public void setYvapAdBreaks(String yvapAdBreaks) {
        this.yvapAdBreaks = yvapAdBreaks;
    }

    /**
     * Get YVAP category.
     *
     * @return the YVAP category.
     */
    public String getYvapCategory() {
        return yvapCategory;
    }

    /**
     * Set YVAP category
     *
     * @param yvapCategory
     */
    @Deprecated()
    public void setYvapCategory(String yvapCategory) {
        this.yvapCategory = yvapCategory;
    }

    /**
     * Get YVAP ad targeting.
     *
     * @return a string with YVAP ad targeting information.
     */
    public String getYvapAdTargeting() {
        return yvapAdTargeting;
    }

    /**
     * Set YVAP ad targeting.
     *
     * @param yvapAdTargeting
     */
    @Deprecated()
    public void setYvapAdTargeting(String yvapAdTargeting) {
        this.yvapAdTargeting = yvapAdTargeting;
    }

    /**
     * Get the YVAP ad response.
     *
     * @return a string with YVAP ad response information.
     */
    public String getYvapAdResponse() {
        return yvapAdResponse;
    }

    /**
     * Set the YVAP ad response.
     *
     * @param yvapAdResponse
     */
    @Deprecated
    public void setYvapAdResponse(String yvapAdResponse) {
        this.yvapAdResponse = yvapAdResponse;
    }

    /**
     * Get the YVAP ad result.
     *
     * @return a JSONObject with YVAP ad response information.
     */
    public JSONObject getYvapAdResult() {
        return yvapAdResult;
    }

    /**
     * Set the YVAP ad result.
     *
     * @param yvapAdResult
     */
    @Deprecated()
    public void setYvapAdResult(JSONObject yvapAdResult) {
        this.yvapAdResult = yvapAdResult;
    }

    /**
     * Get playlist id
     *
     * @return a string with playlist id.
     */
    public String getPlaylistId() {
        return playlistId;
    }

    /**
     * Set playlist id
     *
     *
     * @param playlistId
     */
    @Deprecated()
    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    @Deprecated()
    public void setDrmType(String drmType){
        this.drmType =drmType;
    }

    public String getDrmType(){
        return this.drmType;
    }

    /**
     * Sets if the {@link SapiMediaItem} is Drm protected
     *
     * @param isDrmProtected true if the media item is protected
     */
    public void isDrmProtected(boolean isDrmProtected){
        this.isDrmProtected = isDrmProtected;
    }

    /**
     * Gets if the {@link SapiMediaItem} is Drm protected
     *
     * @return true if the media item is protected
     */
    public boolean isDrmProtected() {
        return isDrmProtected;
    }

    /**
     * Get the playlist instrumentation information for this
     * MediaItem.
     *
     * @return JSON object containing information about the playlist or null.
     */
    public JsonObject getPlaylistInstrumentation() {
        return playlistInstrumentation;
    }

    /**
     * Set the playlist instrumentation information for this
     * MediaItem.
     *
     * @param playlistInstrumentation JSON object containing information about
     *                                the playlist.
     */
    @Deprecated()
    public void setPlaylistInstrumentation(JsonObject playlistInstrumentation) {
        this.playlistInstrumentation = playlistInstrumentation;
    }

    /**
     * Get the VRM payload for this MediaItem.
     *
     * @return JSON object containing the VRM payload.
     */
    public JsonObject getVrm() {
        return vrm;
    }

    /**
     * Set the VRM payload for this MediaItem.
     *
     * @param vrm JSON object containing the VRM payload.
     */
    @Deprecated()
    public void setVrm(JsonObject vrm) {
        this.vrm = vrm;
    }

    /**
     * Get the tags of the {@link SapiMediaItem}
     *
     * @return tags of the {@link SapiMediaItem}
     */
    public List<String> getTags() {
        return tags;
    }

    @Deprecated()
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    @Override
    public SapiMediaItemDelegate getMediaItemDelegate() {
        return sapiMediaItemDelegate;
    }

    @Override
    public AdsDelegate getAdsDelegate() {
        return adsDelegate;
    }

    /**
     * Sets the ads delegate
     *
     * @param adsDelegate the ads delegate of this media item.
     */
    @Deprecated()
    public void setAdsDelegate(AdsDelegate adsDelegate) {
        this.adsDelegate = adsDelegate;
    }

    /**
     * Set the unique {@link SapiMediaItem} identifier.
     *
     * @param mediaItemIdentifier {@link SapiMediaItemIdentifier} identifying the {@link com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem}
     */
    @Override
    public void setMediaItemIdentifier(SapiMediaItemIdentifier mediaItemIdentifier) {
        this.sapiMediaItemIdentifier = mediaItemIdentifier;
    }

    @Override
    public SapiMediaItemIdentifier getMediaItemIdentifier() {
        return sapiMediaItemIdentifier;
    }

    @Override
    public long getSourceExpirationTime() {
        return expirationTime;
    }

    @Deprecated()
    @Override
    public void setSourceExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    /**
     *
     * @return A String representation of the MVID JSON object
     */
    public String getMvidJsonString() {
        return SapiMvidAdapter.fromVideo(this).toMvidJsonObject().toString();
    }

    /**
     * Set the geolocation of the user.
     *
     * @param location user's geo location.
     *
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * The geolocation of the user.
     *
     * @return indicating the geo location of the user
     */
    @Nullable
    public Location getLocation() {
        return location;
    }

    /**
     * @return experience name
     */
    @Nullable
    public String getExperienceName() {
        return experienceName;
    }

    /**
     * sets the experience name
     *
     * @param experienceName the experience name
     */
    public void setExperienceName(String experienceName) {
        this.experienceName = experienceName;
    }

    /**
     * @return the experience type
     */
    @Nullable
    public String getExperienceType() {
        return experienceType;
    }

    /**
     * sets the experience type
     * @param experienceType the experience type
     */
    public void setExperienceType(String experienceType) {
        this.experienceType = experienceType;
    }

    public boolean isVertical() {
        return isVertical;
    }

    public void setVertical(boolean vertical) {
        isVertical = vertical;
    }

    @Nullable
    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Nullable
    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setCustomOptionsMap(Map<String, String> customOptionsMap) {
        this.customOptionsMap = customOptionsMap;
    }

    public Map<String, String> getCustomOptionsMap() {
        return customOptionsMap;
    }

    public String getThumbnailUrl() {
        // Returns null when no metadata has been set, rather than throwing.
        return metaData != null ? metaData.getThumbnailUrl(): null;
    }

    public boolean isWifiAllowed() {
        return isWifiAllowed;
    }

    /**
     * Use this to allow or disallow wifi streaming for this media item.
     * @param shouldAllowWifi whether this media item should be allowed to stream via wifi
     */
    public void setWifiAllowed(boolean shouldAllowWifi) {
        this.isWifiAllowed = shouldAllowWifi;
    }

    /**
     *
     * Use this to set the request id of this media item.
     * @param requestId
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setPaId(String paId) {
        this.paId = paId;
    }

    public String getPaId() {
        return paId;
    }

    /**
     * Compares the media item identifier and source of two media item instances.
     */
    public boolean isSameAs(SapiMediaItem item) {
        // Identity and null checks come first. Then only the identifier and source are compared,
        // each null-safe through Objects.equals, so two items with both null match. Metadata,
        // breaks, headers and other fields are ignored.
        if (this == item) {
            return true;
        }
        if (item == null) {
            return false;
        }

        return Objects.equals(this.getMediaItemIdentifier(), item.getMediaItemIdentifier())
                && Objects.equals(this.getSource(), item.getSource());
    }

    public boolean is360(){
        // False when metadata is absent.
        return metaData != null && metaData.is360();
    }
}
