/*
 * Declares a stream's audio properties as an AutoValue value class. The processor generates
 * $AutoValue_SapiAudioStreamMetaData with the fields, equals, hashCode and the Builder. Callers
 * set the three ints through builder() and then call build().
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.AudioStreamMetaData;

/**
 * Immutable audio properties of a SAPI stream.
 */
@AutoValue
public abstract class SapiAudioStreamMetaData implements AudioStreamMetaData {
    @Override
    public abstract int getSamplingRate();

    @Override
    public abstract int getChannels();

    @Override
    public abstract int getBitrate();

    public static Builder builder() {
        // build() throws if any of the three ints was not set, since none of them is nullable.
        return new $AutoValue_SapiAudioStreamMetaData.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder samplingRate(int samplingRate);

        public abstract Builder channels(int channels);

        public abstract Builder bitrate(int bitrate);

        public abstract SapiAudioStreamMetaData build();
    }
}
