/*
 * Declares the player state as abstract getters plus an abstract Builder. newBuilder returns the
 * concrete builder from $AutoValue_VDMSPlayerState, and its build() produces an
 * AutoValue_VDMSPlayerState that can be parceled.
 */
package com.dratemex.mobile.client.android.player;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;
import java.util.UUID;

public abstract class VDMSPlayerState implements Parcelable {

    /**
     * Presets a random UUID id, a decorator built with null, and the duration placeholder. Callers
     * must still set position, window index and paused before build() succeeds, and calling setId
     * or setDuration afterwards replaces the presets.
     */
    public static Builder newBuilder() {
        return new $AutoValue_VDMSPlayerState
                .AutoValueBuilder()
                .setId(UUID.randomUUID().toString())
                .setTelemetryEventDecorator(new TelemetryEventDecorator(null))
                // placeholder for a duration that is not known yet
                .setDuration(-9223372036854775807L);
    }

    public abstract long getPosition();

    public abstract long getDuration();

    public abstract int getWindowIndex();

    public abstract boolean isPaused();

    @Nullable
    public abstract TelemetryEventDecorator getTelemetryEventDecorator();

    public abstract String getId();

    @Nullable
    public abstract List<MediaItem> getMediaItems();

    public static abstract class Builder {
        public abstract Builder setPosition(long position);

        public abstract Builder setDuration(long duration);

        public abstract Builder setWindowIndex(int windowIndex);

        public abstract Builder setPaused(boolean isPaused);

        public abstract Builder setTelemetryEventDecorator(
                TelemetryEventDecorator telemetryEventDecorator
        );

        public abstract Builder setId(String id);

        public abstract Builder setMediaItems(@Nullable List<MediaItem> mediaItems);

        public abstract VDMSPlayerState build();
    }
}
