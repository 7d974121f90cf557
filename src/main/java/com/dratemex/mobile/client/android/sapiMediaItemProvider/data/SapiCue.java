/*
 * AutoValue value type for a timed cue exposed through Cue, holding parsed JSON content, type
 * names and millisecond timing. builder() presets both start times to -1. getUnderlyingContent
 * returns the parsed content and is final, so the generated class cannot change that link.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Cue;

@AutoValue
public abstract class SapiCue implements Cue {
    @Nullable
    @Override
    public abstract JsonObject getParsedContent();

    /*
     * string describing type of the cue
     */
    @Override
    public abstract String getType();

    /*
     * The type as described by the underlying cue representation.
     */
    @Override
    public abstract String getUnderlyingType();

    @Override
    public abstract long getRawStartTimeMS();

    @Override
    public abstract long getStartTimeMS();

    @Override
    public abstract long getDurationMS();

    @Override
    public final JsonObject getUnderlyingContent() {
        return getParsedContent();
    }

    public static Builder builder() {
        // Type, underlying type and duration have no preset and are not nullable, so build()
        // throws if any of them is unset. Parsed content may be left null.
        return new $AutoValue_SapiCue.Builder()
            .rawStartTimeMS(-1)
            .startTimeMS(-1);
    }

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder parsedContent(JsonObject toSet);

        public abstract Builder type(String toSet);

        public abstract Builder underlyingType(String toSet);

        public abstract Builder durationMS(long toSet);

        public abstract Builder rawStartTimeMS(long toSet);

        public abstract Builder startTimeMS(long toSet);

        public abstract SapiCue build();
    }
}
