/*
 * Carries what a player is to load and how to show it: a single video by UUID or URL, a list of
 * UUIDs, a list of ready metadata, or a channel. It also holds the mime type, poster, aspect
 * ratio, scaling, location, custom and ad-debug options and instrumentation values. A caller sets
 * only what it needs on the Builder, and build() passes every Builder field into the final fields
 * of a new instance. A field that was never set reads back as null, false or 0, except the mime
 * type, which reads back as -1.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import android.location.Location;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.yvideosdk.YVideoMetadata;

import java.util.List;
import java.util.Map;

/**
 * What to load into a player and how: one video (by UUID or URL), a list of UUIDs or of ready
 * metadata, a channel, and the presentation and request options that go with them. Built with
 * {@link #builder()}; an instance does not change.
 */
public class InputOptions {
    /**
     * Every field is final and set once, by the private constructor from a Builder, so the
     * Builder's value, or its default, decides each one.
     */
    private final String videoUUid;
    private final List<String> videoUUidList;
    private final List<YVideoMetadata> videoMetadataList;
    private final String videoUrl;
    private final int mimeType;
    private final String videoId;
    private final String channelId;
    private final String channelAlias;
    private final String experienceName;
    private final String experienceType;
    private final String posterUrl;
    /**
     * 0 when unset, because the Builder leaves it at the float default; for example, a 16:9 video
     * is passed as 16f/9f, about 1.78.
     */
    private final float aspectRatio;
    private final boolean repeatMode;
    private final boolean isVertical;
    private final Location location;
    private final Map<String, String> customOptions;
    private final String adDebug;
    private final ImageView.ScaleType imageScaleType;
    private final ImageView.ScaleType videoScaleType;
    private final InstrumentationParams instrumentationParamOptions;

    /**
     * Private, so build() is the only way to get an instance; it reads the Builder's fields once,
     * so later Builder calls do not reach an instance that is already built.
     */
    private InputOptions(Builder b) {
        videoUUid = b.videoUUid;
        videoUUidList = b.videoUUidList;
        videoMetadataList = b.videoMetadataList;
        videoUrl = b.videoUrl;
        mimeType = b.mimeType;
        videoId = b.videoId;
        channelId = b.channelId;
        channelAlias = b.channelAlias;
        experienceName = b.experienceName;
        experienceType = b.experienceType;
        posterUrl = b.posterUrl;
        aspectRatio = b.aspectRatio;
        repeatMode = b.repeatMode;
        isVertical = b.isVertical;
        location = b.location;
        customOptions = b.customOptions;
        adDebug = b.adDebug;
        imageScaleType = b.imageScaleType;
        videoScaleType = b.videoScaleType;
        instrumentationParamOptions = b.instrumentationParamOptions;
    }

    /**
     * Each call gives a fresh Builder with every field unset.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each getter returns exactly what build() took from the Builder; null means that option was
     * never set.
     */
    @Nullable public String getVideoUUid() { return videoUUid; }
    @Nullable public List<String> getVideoUUidList() { return videoUUidList; }
    @Nullable public List<YVideoMetadata> getVideoMetadataList() { return videoMetadataList; }
    @Nullable public String getVideoUrl() { return videoUrl; }
    /** 0 mp4, 1 HLS (m3u8), 2 fragmented mp4; -1 when not given. */
    public int getMimeType() { return mimeType; }
    @Nullable public String getVideoId() { return videoId; }
    @Nullable public String getChannelId() { return channelId; }
    @Nullable public String getChannelAlias() { return channelAlias; }
    @Nullable public String getExperienceName() { return experienceName; }
    @Nullable public String getExperienceType() { return experienceType; }
    @Nullable public String getPosterUrl() { return posterUrl; }
    /** Width over height; 0 when not given. */
    public float getAspectRatio() { return aspectRatio; }
    public boolean getRepeatMode() { return repeatMode; }
    public boolean getIsVertical() { return isVertical; }
    @Nullable public Location getLocation() { return location; }
    @Nullable public Map<String, String> getCustomOptions() { return customOptions; }
    @Nullable public String getAdDebug() { return adDebug; }
    @Nullable public ImageView.ScaleType getImageScaleType() { return imageScaleType; }
    @Nullable public ImageView.ScaleType getVideoScaleType() { return videoScaleType; }
    @Nullable public InstrumentationParams getInstrumentationParamOptions() { return instrumentationParamOptions; }

    /**
     * Each setter returns this so calls chain, for example
     * builder().videoUUid(id).repeatMode(true).build().
     */
    public static class Builder {
        private String videoUUid;
        private List<String> videoUUidList;
        private List<YVideoMetadata> videoMetadataList;
        private String videoUrl;
        /**
         * -1 marks that no mime type was given, because 0 is itself a real code (mp4).
         */
        private int mimeType = -1;
        private String videoId;
        private String channelId;
        private String channelAlias;
        private String experienceName;
        private String experienceType;
        private String posterUrl;
        private float aspectRatio;
        private boolean repeatMode;
        private boolean isVertical;
        private Location location;
        private Map<String, String> customOptions;
        private String adDebug;
        private ImageView.ScaleType imageScaleType;
        private ImageView.ScaleType videoScaleType;
        private InstrumentationParams instrumentationParamOptions;

        /**
         * A setter called twice keeps the last value, and passing null puts a field back to unset.
         */
        public Builder videoUUid(String videoUUid) { this.videoUUid = videoUUid; return this; }
        public Builder videoUUidList(List<String> videoUUidList) { this.videoUUidList = videoUUidList; return this; }
        public Builder videoMetadataList(List<YVideoMetadata> videoMetadataList) { this.videoMetadataList = videoMetadataList; return this; }
        public Builder videoUrl(String videoUrl) { this.videoUrl = videoUrl; return this; }
        /**
         * The code is stored as given; getMimeType reads back 0, 1 or 2 for a format, or -1 for
         * none.
         */
        public Builder mimeType(int mimeType) { this.mimeType = mimeType; return this; }
        public Builder videoId(String videoId) { this.videoId = videoId; return this; }
        public Builder channelId(String channelId) { this.channelId = channelId; return this; }
        public Builder channelAlias(String channelAlias) { this.channelAlias = channelAlias; return this; }
        public Builder experienceName(String experienceName) { this.experienceName = experienceName; return this; }
        public Builder experienceType(String experienceType) { this.experienceType = experienceType; return this; }
        public Builder posterUrl(String posterUrl) { this.posterUrl = posterUrl; return this; }
        public Builder aspectRatio(float aspectRatio) { this.aspectRatio = aspectRatio; return this; }
        public Builder repeatMode(boolean repeatMode) { this.repeatMode = repeatMode; return this; }
        public Builder isVertical(boolean isVertical) { this.isVertical = isVertical; return this; }
        public Builder location(Location location) { this.location = location; return this; }
        public Builder customOptions(Map<String, String> customOptions) { this.customOptions = customOptions; return this; }
        public Builder adDebug(String adDebug) { this.adDebug = adDebug; return this; }
        public Builder imageScaleType(ImageView.ScaleType imageScaleType) { this.imageScaleType = imageScaleType; return this; }
        public Builder videoScaleType(ImageView.ScaleType videoScaleType) { this.videoScaleType = videoScaleType; return this; }
        public Builder instrumentationParamOptions(InstrumentationParams params) { this.instrumentationParamOptions = params; return this; }

        /**
         * Can be called more than once; each call builds a separate instance from the Builder's
         * values at that moment, and no combination of fields is rejected.
         */
        public InputOptions build() {
            return new InputOptions(this);
        }
    }
}
