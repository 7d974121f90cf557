/*
 * Declares one playable stream as an AutoValue value class: its URL, its manifest, an optional
 * MIME type and optional video and audio metadata. The processor generates the fields, equals,
 * hashCode and the Builder that builder() returns.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.AudioStreamMetaData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Stream;
import com.dratemex.mobile.client.android.mediaitemprovider.data.VideoStreamMetaData;

/**
 * An immutable SAPI stream. AutoValue generates the implementation class and its builder.
 */
@AutoValue
public abstract class SapiStream implements Stream {
    @Override
    public abstract String getStreamUrl();

    /**
     * Left unset, mimeType and both metadata properties come back null. streamUrl and manifest are
     * required, and build() throws without them.
     */
    @Override
    @Nullable
    public abstract String getMimeType();

    @Override
    public abstract String getManifest();

    @Override
    @Nullable
    public abstract VideoStreamMetaData getVideoStreamMetaData();

    @Override
    @Nullable
    public abstract AudioStreamMetaData getAudioStreamMetaData();

    public static Builder builder() {
        // Each call gives a new empty builder, and every setter returns it for chaining.
        return new $AutoValue_SapiStream.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder streamUrl(String streamUrl);

        public abstract Builder mimeType(String mimeType);

        public abstract Builder manifest(String manifest);

        public abstract Builder videoStreamMetaData(VideoStreamMetaData videoStreamMetaData);

        public abstract Builder audioStreamMetaData(AudioStreamMetaData audioStreamMetaData);

        public abstract SapiStream build();
    }
}
