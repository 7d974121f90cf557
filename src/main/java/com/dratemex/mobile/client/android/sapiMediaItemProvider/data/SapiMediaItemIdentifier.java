/*
 * Describes the attributes that identify a media item as an AutoValue value type. builder()
 * returns the generated builder with both base URLs already filled from the shared
 * SapiClientConfig, and callers chain the remaining properties before build(). The query string is
 * the one mutable piece and sits outside the generated properties.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiClientConfig;

import java.util.List;

/**
 * Specifies the attributes that uniquely identifies a media item.
 */
@AutoValue
public abstract class SapiMediaItemIdentifier implements MediaItemIdentifier {
    private static final String TAG = "SapiMediaItemIdentifier";

    /**
     * Reads SapiClientConfig.getInstance() on every call, so the config must be ready before the
     * first builder is made. Calling baseUrl or recommendedMediaItemsBaseUrl afterwards replaces
     * the seeded values.
     */
    public static Builder builder() {
        return new $AutoValue_SapiMediaItemIdentifier.Builder()
                .baseUrl(SapiClientConfig.getInstance().sdk.config.getSapiBaseUrl())
                .recommendedMediaItemsBaseUrl(SapiClientConfig.getInstance().sdk.config.getRelatedVideoUrl());
    }

    @Override
    @Nullable
    public abstract String getId();

    /**
     * The base URL at which videos are fetched.
     */
    @Override
    @Nullable
    public abstract String getBaseUrl();

    /**
     * The base URL used to load recommended media items.
     */
    @Deprecated
    @Nullable
    public abstract String getRecommendedMediaItemsBaseUrl();

    @Nullable
    public abstract String getChannelId();

    @Nullable
    public abstract String getChannelName();

    @Nullable
    public abstract String getAdDebug();

    @Nullable
    public abstract List<String> getUuidList();

    @Override
    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    /**
     * This is not an abstract property, so AutoValue's generated equals and hashCode ignore it.
     * Two identifiers that differ only here compare equal, for example in SapiMediaItem.isSameAs.
     */
    private String queryString;

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder id(@Nullable String id);
        public abstract Builder baseUrl(@Nullable String baseUrl);
        public abstract Builder recommendedMediaItemsBaseUrl(@Nullable String recommendedItemsBaseUrl);
        public abstract SapiMediaItemIdentifier build();
        public abstract Builder channelId(@Nullable String channelId);
        public abstract Builder channelName(@Nullable String channelName);
        public abstract Builder adDebug(@Nullable String adDebug);
        public abstract Builder uuidList(@Nullable List<String> uuidList);
    }
}
