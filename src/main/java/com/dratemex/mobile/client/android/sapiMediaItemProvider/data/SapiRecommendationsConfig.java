/*
 * Declares the start and count of a recommendations fetch as an AutoValue value class, set through
 * builder() and build().
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.RecommendationsConfig;

/**
 * Immutable window of recommended SAPI items to fetch.
 */
@AutoValue
public abstract class SapiRecommendationsConfig implements RecommendationsConfig {
    @Override
    public abstract int getStart();

    @Override
    public abstract int getCount();

    public static Builder builder() {
        // build() throws if start or count was not set, because neither defaults to 0.
        return new $AutoValue_SapiRecommendationsConfig.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder start(int start);

        public abstract Builder count(int count);

        public abstract SapiRecommendationsConfig build();
    }
}
