/*
 * Declares a source item, a list of SapiStream, as an AutoValue value class built through
 * builder().
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem;

import java.util.List;

/**
 * Immutable SAPI source item: the streams of one rendition group.
 */
@AutoValue
public abstract class SapiSourceItem implements SourceItem<SapiStream> {
    @Override
    @Nullable
    public abstract List<SapiStream> getStreams();

    public static Builder builder() {
        return new $AutoValue_SapiSourceItem.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        /**
         * The list is nullable, so build() succeeds without one and getStreams then returns null;
         * callers must check before iterating.
         */
        public abstract Builder streams(@Nullable List<SapiStream> streams);

        public abstract SapiSourceItem build();
    }
}
