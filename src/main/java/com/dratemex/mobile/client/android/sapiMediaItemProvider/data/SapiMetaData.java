/*
 * Holds a media item's descriptive metadata as an immutable AutoValue value, built with builder()
 * or copied and changed through toBuilder(). builder() gives duration, view count and cues their
 * defaults, and every other property may stay null. is360 derives the 360-degree flag from the
 * video types list, and SapiMediaItem.is360 forwards to it.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Cue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MetaData;

import java.util.Collections;
import java.util.List;

/**
 * The metadata of the {@link SapiMediaItem}.
 */

@AutoValue
public abstract class SapiMetaData implements MetaData {
    private static final String TYPE360 = "360";

    /**
     * Sets duration to 0f, viewCount to 0 and cues to an empty immutable list rather than null.
     * The two primitives count as required to the generated build(), which would throw if a caller
     * never set them.
     */
    public static Builder builder() {
        return new $AutoValue_SapiMetaData.Builder()
                .duration(0f)
                .viewCount(0)
                .cues(Collections.emptyList());
    }

    @Override
    @Nullable
    public abstract String getTitle();
    @Override
    @Nullable
    public abstract String getPosterUrl();
    @Override
    public abstract float getDuration();
    @Override
    @Nullable
    public abstract String getDescription();
    @Nullable
    public abstract String getPublishTime();
    @Nullable
    @Override
    public abstract List<Cue> getCues();
    @Nullable
    public abstract String getThumbnailUrl();
    public abstract long getViewCount();
    @Nullable
    public abstract List<String> getVideoTypes();
    @Nullable
    public abstract String getShowName();
    @Nullable
    public abstract List<String> getDirectorList();
    @Nullable
    public abstract List<String> getMainArtistList();
    @Nullable
    public abstract List<String> getFeaturedArtistList();
    @Nullable
    public abstract List<String> getLabelList();
    @Nullable
    public abstract String getArticleUrl();
    @Nullable
    public abstract String getProviderName();
    @Nullable
    public abstract String getProviderId();

    /**
     * Returns a builder loaded with all current values, so a caller can change one field and build
     * a new instance while this one stays as it is.
     */
    public abstract Builder toBuilder();

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder title(String title);
        public abstract Builder posterUrl(String posterUrl);
        public abstract Builder duration(float duration);
        public abstract Builder description(String description);
        public abstract Builder publishTime(String publishTime);
        public abstract Builder cues(List<Cue> cues);
        public abstract Builder thumbnailUrl(String thumbnailUrl);
        public abstract Builder viewCount(long viewCount);
        public abstract Builder showName(String showName);
        public abstract Builder directorList(List<String> directorLIst);
        public abstract Builder mainArtistList(List<String> mainArtistList);
        public abstract Builder featuredArtistList(List<String> featuredArtistList);
        public abstract Builder labelList(List<String> labelList);
        public abstract Builder articleUrl(String articleUrl);
        public abstract SapiMetaData.Builder providerName(String providerName);
        public abstract SapiMetaData.Builder providerId(String providerId);
        public abstract Builder videoTypes(List<String> videoTypes);
        public abstract SapiMetaData build();
    }

    /**
     * Returns true only when the list exists and holds an element equal to "360". For example,
     * ["clip", "360"] gives true, while ["360p"] or a null list gives false.
     */
    public final boolean is360() {
        return getVideoTypes() != null && getVideoTypes().indexOf(TYPE360) != -1;
    }
}
