/*
 * AutoValue value type for one item inside an ad break, built through builder(), which presets
 * duration to zero and custom info to an empty HashMap. Beside the generated immutable properties
 * it holds one mutable field, groupKey. deactivate and setGroupKey write that field, and
 * hasGroupKey and isDeactivated read it.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;

import java.util.HashMap;
import java.util.Map;

@AutoValue
abstract public class SapiBreakItem implements BreakItem {
    /** A state written by ad playback: "AD_WATCHED" or "AD_DEACTIVATED"; null until then. */
    String groupKey;

    @Override
    public boolean hasGroupKey() {
        return groupKey != null;
    }

    @Override
    public void setGroupKey(String groupKey) {
        // Accepts any value, including null, which makes hasGroupKey false again.
        this.groupKey = groupKey;
    }

    @Override
    public boolean isDeactivated() {
        // Only the exact "AD_DEACTIVATED" value counts; any other key, such as one given to
        // setGroupKey, makes this false.
        return "AD_DEACTIVATED".equals(groupKey);
    }

    @Override
    public void deactivate() {
        groupKey = "AD_DEACTIVATED";
    }

    /*
     * configuration related to the break item
     */
    @Nullable
    @Override
    public abstract SapiInteractionConfig getConfig();

    public static Builder builder() {
        return new $AutoValue_SapiBreakItem.Builder()
                .duration(0f)
                .customInfo(new HashMap<>());
    }

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder id(String id);

        public abstract Builder type(String type);

        public abstract Builder duration(float duration);

        public abstract Builder source(Source source);

        public abstract Builder customInfo(Map<String, String> customInfo);

        public abstract Builder config(SapiInteractionConfig interactionConfig);

        public abstract SapiBreakItem build();
    }

    @Override
    @Nullable
    public abstract String getId();

    @Override
    @Nullable
    public abstract String getType();

    @Override
    public abstract float getDuration();

    @Override
    @Nullable
    public abstract Source getSource();

    /*
     * extra key-value pairs defined by this break item
     */
    @Override
    @Nullable
    public abstract Map<String, String> getCustomInfo();
}
