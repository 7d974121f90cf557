package com.dratemex.mobile.client.android.mediaitemprovider.data;

/**
 * A {@link Source} that may also be reached through the Lightray protocol.
 */
public interface LightraySource<I extends SourceItem> extends Source<I> {
    LightrayData getLightrayData();
}
