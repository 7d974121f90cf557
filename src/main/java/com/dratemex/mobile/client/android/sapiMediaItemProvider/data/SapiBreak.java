/*
 * Immutable value type for an ad break, generated by AutoValue, implementing Break over
 * SapiBreakItem entries. Instances come from builder(), which presets the start offset, start
 * time, back-to-live duration, width and height to zero and active to false.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;

import java.util.List;
import java.util.Map;

@AutoValue
abstract public class SapiBreak implements Break<SapiBreakItem> {
    /**
     * Gets the type of Ad.
     */
    @Override
    @Nullable
    public abstract String getType();

    /**
     * Every primitive property is preset here, so build() succeeds even when only nullable
     * properties are left unset. Unset id, type, break type, break items and custom info then read
     * as null.
     */
    public static SapiBreak.Builder builder() {
        return new $AutoValue_SapiBreak.Builder()
                .startOffset(0f)
                .startTime(0f)
                .backToLiveDuration(0f)
                .width(0)
                .height(0)
                .active(false);
    }

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder id(String id);

        public abstract Builder type(String id);

        public abstract Builder breakType(String id);

        public abstract Builder startOffset(float startOffset);

        public abstract Builder startTime(float startTime);

        public abstract Builder backToLiveDuration(float backToLiveDuration);

        public abstract Builder breakItems(List<SapiBreakItem> vmapBreakItemList);

        public abstract Builder customInfo(Map<String, String> customInfo);

        public abstract Builder width(int width);

        public abstract Builder height(int height);

        public abstract Builder active(boolean active);

        public abstract SapiBreak build();
    }

    /**
     * Gets the breaktype of Ad.
     */
    @Nullable
    public abstract String getBreakType();

    @Override
    @Nullable
    abstract public String getId();

    @Override
    abstract public float getStartOffset();

    @Nullable
    @Override
    abstract public List<SapiBreakItem> getBreakItems();

    @Override
    @Nullable
    abstract public Map<String, String> getCustomInfo();


    @Override
    abstract public float getStartTime();

    @Override
    abstract public float getBackToLiveDuration();

    /**
     * Width and height are not overrides of Break and stay 0 unless the builder sets them.
     */
    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Checks whether Ad is in active.
     */
    @Override
    abstract public boolean getActive();
}
