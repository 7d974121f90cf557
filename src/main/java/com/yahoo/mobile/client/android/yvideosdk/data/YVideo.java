/*
 * Abstract, parcelable video model. Its immutable properties are set through builder(), which
 * presets defaults. Builder.build() then strips line breaks from the title and description, turns
 * a null isrc or mmActivityId into "", and rejects unknown event types before calling autoBuild().
 * A few mutable fields (HLS playlists, mime type, lightray data) are attached after construction
 * through chained setters that return the same instance. getMvidJsonString passes the video to
 * SapiMvidAdapter for its ad JSON, and isSameVideoAs decides identity by id or streaming URL.
 */
package com.yahoo.mobile.client.android.yvideosdk.data;

import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.MarkerMetadata;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Cue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Deprecated
public abstract class YVideo implements Parcelable {

    private static final String TAG = "YVideo";

    /**
     * Builder.build() accepts only event types from TYPE_VOD to TYPE_LIVE, that is 0 or 1.
     */
    public static final int TYPE_VOD = 0;
    public static final int TYPE_LIVE = 1;

    @Nullable
    public abstract String getId();

    @Nullable
    public abstract String getIsrc();

    public abstract long getViewCount();

    /**
     * Preset to 0 by builder(). SapiMvidAdapter copies it into the "duration" JSON field.
     */
    public abstract int getDuration();

    public abstract boolean getNielsenBeacons();

    @Nullable
    public abstract String getTitle();

    @Nullable
    public abstract String getDescription();

    @Nullable
    public abstract String getPublishTime();

    public abstract int getWidth();

    public abstract int getHeight();

    @Nullable
    public abstract String getThumbnailUrl();

    public abstract float getAspectRatio();

    @Nullable
    public abstract String getProviderId();

    @Nullable
    public abstract String getProviderName();

    @Nullable
    public abstract String getCdn();

    @Nullable
    public abstract String getDrmType();

    public abstract boolean getIsDrmProtected();

    @Nullable
    public abstract String getMmActivityId();

    @Nullable
    public abstract String getVideoSessionId();

    @Nullable
    public abstract String getPlayerSessionId();

    @Nullable
    public abstract String getSpaceId();

    @Nullable
    public abstract String getArticleUrl();

    @Nullable
    public abstract String getLmsId();

    public abstract boolean getIsCastable();

    @Nullable
    public abstract String getLiveState();

    public abstract int getEventType();

    @Nullable
    public abstract String getShowName();

    @Nullable
    public abstract List<String> getTags();

    @Nullable
    public abstract List<MarkerMetadata> getSegments();

    @Nullable
    public abstract String getStreamingUrl();

    @Nullable
    public abstract List<String> getLabelList();

    @Nullable
    public abstract List<String> getMainArtistList();

    @Nullable
    public abstract List<String> getFeaturedArtistList();

    @Nullable
    public abstract List<String> getDirectorList();

    /**
     * Not nullable. builder() presets an empty list, so callers can iterate without a null check
     * unless cues(null) was passed.
     */
    public abstract List<Cue> getCues();

    @Nullable
    public abstract JSONObject getYvapAdResult();

    @Nullable
    public abstract String getYvapAdResponse();

    @Nullable
    public abstract String getYvapAdBreaks();

    @Nullable
    public abstract String getYvapCategory();

    @Nullable
    public abstract String getYvapAdTargeting();

    @Nullable
    public abstract JsonObject getPlaylistInstrumentation();

    @Nullable
    public abstract String getPlaylistId();

    @Nullable
    public abstract JsonObject getVrm();

    @Nullable
    public abstract String getRcMode();

    @Nullable
    public abstract Long getMidrollAdoptDur();

    public abstract boolean isWifiAllowed();

    @Nullable
    public abstract Map<String, Double> getFinanceTickers();

    /**
     * Preset to an empty map by builder().
     */
    public abstract Map<String, String> getNetworkHeaders();

    @Nullable
    public abstract String getStatusCode();

    @Nullable
    public abstract String getStatusMessage();

    /**
     * The base implementation always answers false. The method is not final, so a subclass can
     * change it.
     */
    public boolean isVevoVideo() {
        return false;
    }

    // this is autovalue builder
    public static Builder builder() {
        // Defaults: numeric properties 0, booleans false except wifiAllowed (true), eventType
        // TYPE_VOD, cues an empty list and networkHeaders an empty map. Other properties start
        // unset until the caller supplies them.
        return new $AutoValue_YVideo.Builder()
                .viewCount(0)
                .duration(0)
                .width(0)
                .height(0)
                .isCastable(false)
                .nielsenBeacons(false)
                .isDrmProtected(false)
                .aspectRatio(0f)
                .eventType(TYPE_VOD)
                .wifiAllowed(true)
                .cues(Collections.emptyList())
                .networkHeaders(Collections.<String, String>emptyMap());
    }
    // auto builder
    public static abstract class Builder {
        /**
         * Call build() instead, since that path normalizes the text fields and checks the event
         * type before calling this.
         */
        public abstract YVideo autoBuild();

        public abstract Builder id(String id);

        public abstract Builder isrc(String isrc);

        /**
         * Exposed on the builder so that build() can read the current value before normalizing it,
         * as it also does with mmActivityId, title, description and eventType.
         */
        public abstract String getIsrc();

        public abstract Builder mmActivityId(String mmActivityId);

        @Nullable
        public abstract String getMmActivityId();

        public abstract Builder videoSessionId(String videoSessionId);

        public abstract Builder playerSessionId(String playerSessionId);

        @Nullable
        public abstract String getTitle();

        public abstract Builder title(String title);

        @Nullable
        public abstract String getDescription();

        public abstract Builder description(String description);

        public abstract Builder viewCount(long viewCount);

        public abstract Builder duration(int duration);

        public abstract Builder publishTime(String publishTime);

        public abstract Builder width(int width);

        public abstract Builder height(int height);

        public abstract Builder thumbnailUrl(String thumbnailUrl);

        public abstract Builder aspectRatio(float aspectRatio);

        public abstract Builder providerId(String providerId);

        public abstract Builder providerName(String providerName);

        public abstract Builder cdn(String cdn);

        public abstract Builder drmType(String cdn);

        public abstract Builder isDrmProtected(boolean isDrmProtected);

        public abstract Builder articleUrl(String articleUrl);

        public abstract Builder lmsId(String lmsId);

        public abstract Builder nielsenBeacons(boolean beacons);

        public abstract Builder isCastable(boolean isCastable);

        public abstract Builder liveState(String liveState);

        public abstract Builder eventType(int eventType);

        public abstract int getEventType();

        public abstract Builder showName(String showName);

        public abstract Builder tags(List<String> tags);

        public abstract Builder segments(List<MarkerMetadata> segments);

        public abstract Builder streamingUrl(String url);

        public abstract Builder labelList(List<String> labelList);

        public abstract Builder mainArtistList(List<String> mainArtistList);

        public abstract Builder featuredArtistList(List<String> featuredArtistList);

        public abstract Builder directorList(List<String> directorList);

        public abstract Builder cues(List<Cue> cues);

        public abstract Builder yvapAdResult(JSONObject adResult);

        public abstract Builder yvapAdResponse(String adResponse);

        public abstract Builder yvapAdBreaks(String adBreaks);

        public abstract Builder yvapCategory(String category);

        public abstract Builder yvapAdTargeting(String adTargeting);

        public abstract Builder spaceId(String spaceId);

        public abstract Builder playlistInstrumentation(JsonObject playlistInstrumentation);

        public abstract Builder playlistId(String playlistId);

        public abstract Builder vrm(JsonObject vrm);

        public abstract Builder rcMode(String rcMode);

        public abstract Builder midrollAdoptDur(Long dur);

        public abstract Builder wifiAllowed(boolean isAllowed);

        public abstract Builder financeTickers(Map<String, Double> tickers);

        public abstract Builder networkHeaders(Map<String, String> cookies);

        public abstract Builder statusCode(String statusCode);

        public abstract Builder statusMessage(String statusMessage);

        /**
         * The normalizing setters run on the builder itself before validation, so the builder
         * keeps the rewritten values even if the event type check then throws.
         */
        public YVideo build() {
            // A null isrc becomes "", so a built video never reports a null isrc from this path.
            // mmActivityId is treated the same way on the next line.
            isrc(getIsrc() != null ? getIsrc() : "");
            mmActivityId(getMmActivityId() != null ? getMmActivityId() : "");
            // Removes every CR and LF, so "Part one\nPart two" becomes "Part onePart two", with no
            // space inserted. A null title stays null, and the description is handled the same
            // way.
            title(getTitle() != null ? getTitle().replaceAll("[\n\r]", "") : null);
            description(getDescription() != null ? getDescription().replaceAll("[\n\r]", "") : null);
            // Unless the caller overrides the preset TYPE_VOD with something outside 0..1, this
            // passes. eventType(2), for example, throws here.
            if (getEventType() < TYPE_VOD || getEventType() > TYPE_LIVE) {
                throw new IllegalStateException("Unknown event type!");
            } else {
                return autoBuild();
            }
        }
    }

    /**
     * Not part of the builder. It stays 0 until setMimeType is called.
     */
    @Nullable
    private int mimeType;
    /**
     * Set after construction. Both playlist fields are null until their setters run.
     */
    private String hlsMasterPlaylist;
    private Map hlsMediaPlaylistCache;

    /**
     * Retrieves the hls master playlist.
     *
     * @return The hls master playlist.
     */
    @Nullable
    public String getHlsMasterPlaylist() {
        return hlsMasterPlaylist;
    }

    /**
     * Retrieves the mime-type of the playback content.
     *
     * @return The mime-type of the playback content.
     */
    @Nullable
    public int getMimeType() {
        return mimeType;
    }

    /**
     * Retrieves the hls media playlist cache.
     *
     * @return The hls media playlist cache.
     */
    @Nullable
    public Map getHlsMediaPlaylistCache() {
        return hlsMediaPlaylistCache;
    }

    /**
     * Sets the HLS master playlist for the {@link YVideo}.
     *
     * @param hlsMasterPlaylist The master playlist.
     */
    public YVideo setHlsMasterPlaylist(String hlsMasterPlaylist) {
        this.hlsMasterPlaylist = hlsMasterPlaylist;
        return this;
    }

    /**
     * Sets the HLS media playlist cache for the {@link YVideo}.
     *
     * @param hlsMediaPlaylistCache The media playlist cache.
     */
    public YVideo setHlsMediaPlaylistCache(Map hlsMediaPlaylistCache) {
        this.hlsMediaPlaylistCache = hlsMediaPlaylistCache;
        return this;
    }

    /**
     * Sets the content type of the {@link YVideo}.
     *
     * @param mimeType The content type of the video.
     */
    public YVideo setMimeType(int mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    /**
     * Lightray data for video playback.
     */
    private LightrayData lightrayData;

    @Nullable
    public LightrayData getLightrayData() {
        return lightrayData;
    }

    /**
     * Sets the Lightray data for video playback.
     *
     * @param lightrayData the lightray data for this play back
     */
    public YVideo setLightrayData(LightrayData lightrayData) {
        // Replaces any earlier value and returns the same video.
        this.lightrayData = lightrayData;
        return this;
    }

    /**
     * Builds a new adapter on each call and serializes it, producing text such as
     * {"videos":{"result":[{"duration":30,...}]}}.
     */
    public String getMvidJsonString() {
        return SapiMvidAdapter.fromVideo(this).toMvidJsonObject().toString();
    }

    // only when id or video url match, we will consider it to be the same video
    public boolean isSameVideoAs(YVideo other) {
        // The same object counts as the same video, even when its id and URL are empty.
        if (this == other) {
            return true;
        }
        if (other != null) {
            // Ids are compared only when both are non-empty. Two videos whose ids are both "" do
            // not match on id and fall through to the URL check.
            if (!TextUtils.isEmpty(other.getId()) && !TextUtils.isEmpty(getId())
                    && other.getId().equals(getId())) {
                return true;
            }
            // Reached when the ids are missing or different. For example, ids "a" and "b" with the
            // same non-empty streaming URL still count as the same video.
            return !TextUtils.isEmpty(other.getStreamingUrl()) && !TextUtils.isEmpty(getStreamingUrl())
                    && other.getStreamingUrl().equals(getStreamingUrl());
        }
        return false;
    }

    /**
     * With SOURCE retention the annotation is dropped at compile time, so it cannot be read at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType {}
}
