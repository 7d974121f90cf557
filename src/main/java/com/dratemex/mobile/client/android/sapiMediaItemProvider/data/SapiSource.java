/*
 * Immutable value type for a playable source: streaming URL, manifest, content type, lightray data
 * and a list of source items, all nullable. Instances come from the AutoValue-generated builder,
 * and a static helper turns a null URL into an empty string.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightraySource;

import java.util.List;

@AutoValue
public abstract class SapiSource implements LightraySource<SapiSourceItem> {

    @Nullable
    @Override
    public abstract String getStreamingUrl();

    @Nullable
    @Override
    public abstract String getManifest();

    @Nullable
    @Override
    public abstract String getContentType();

    @Nullable
    @Override
    public abstract LightrayData getLightrayData();

    @Nullable
    @Override
    public abstract List<SapiSourceItem> getSourceItemList();

    /**
     * Convenience creator method for the builder class.
     *
     * @return a SapiSource Builder instance.
     */
    public static Builder builder() {
        return new $AutoValue_SapiSource.Builder();
    }

    /**
     * Null becomes the empty string; any other value, an empty one included, comes back unchanged.
     */
    public static String getValidStreamingUrl(String url) {
        if (url == null) {
            return "";
        }
        return url;
    }

    /**
     * Builder helper class to facilitate SapiSource object creation.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder streamingUrl(String streamingUrl);

        public abstract Builder manifest(String manifest);

        public abstract Builder contentType(String contentType);

        public abstract Builder lightrayData(LightrayData buildWith);

        public abstract Builder sourceItemList(List<SapiSourceItem> sourceItemList);


        /**
         * Build a SapiSource object with the inputs.
         *
         * @return a SapiSource object.
         */
        public abstract SapiSource build();
    }
}
