/*
 * Declares a break item's interaction settings as an AutoValue value class, built through
 * builder(). The processor writes the fields, equals, hashCode and the Builder behind it.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;

/**
 * Immutable interaction settings of a SAPI break item.
 */
@AutoValue
public abstract class SapiInteractionConfig implements InteractionConfig {
    @Override
    public abstract boolean getAllowSeek();

    @Override
    public abstract float getAllowSkipOffset();

    @Override
    public abstract boolean getChromeLess();

    @Override
    @Nullable
    public abstract String getClickUrl();

    @Override
    @Nullable
    public abstract String getAdChoiceUrl();

    @Override
    @Nullable
    public abstract String getAdChoiceIcon();

    public static Builder builder() {
        // build() throws unless allowSeek, allowSkipOffset and chromeLess were all set; clickUrl,
        // adChoiceUrl and adChoiceIcon are optional.
        return new $AutoValue_SapiInteractionConfig.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder allowSeek(boolean allowSeek);

        public abstract Builder allowSkipOffset(float allowSkipOffset);

        public abstract Builder chromeLess(boolean chromeLess);

        public abstract Builder clickUrl(String clickUrl);

        public abstract Builder adChoiceUrl(String adChoiceUrl);

        public abstract Builder adChoiceIcon(String adChoiceIcon);

        public abstract SapiInteractionConfig build();
    }
}
