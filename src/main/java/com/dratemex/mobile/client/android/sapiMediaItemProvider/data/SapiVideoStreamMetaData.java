/*
 * Declares a stream's video properties as an AutoValue value class.
 * AutoValue_SapiVideoStreamMetaData adds the Parcel form, writing width, height and bitrate in the
 * order declared here.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.VideoStreamMetaData;

/**
 * Immutable video properties of a SAPI stream.
 */
@AutoValue
public abstract class SapiVideoStreamMetaData implements VideoStreamMetaData {
    @Override
    public abstract int getWidth();

    @Override
    public abstract int getHeight();

    @Override
    public abstract int getBitrate();

    public static Builder builder() {
        // build() throws if width, height or bitrate was not set.
        return new $AutoValue_SapiVideoStreamMetaData.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder width(int width);

        public abstract Builder height(int height);

        public abstract Builder bitrate(int bitrate);

        public abstract SapiVideoStreamMetaData build();
    }
}
