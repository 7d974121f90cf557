package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

import java.util.List;

/**
 * This class represents the information about the media’s URL and the type of the content.
 */
public interface Source<I extends SourceItem> extends Parcelable {
    /**
     * Returns the URL of the content.
     *
     * @return The URL of the content. Might be null for offline playable stream content.
     */
    String getStreamingUrl();

    /**
     * Returns the content of the manifest file for offline playable stream content.
     *
     * @return The manifest file. Might be null for stream with streamingUrl.
     */
    String getManifest();

    /**
     * Returns a list of {@link SourceItem} objects contains information about the media, such as the video URL, video type, video quality, and so on.
     *
     * @return A list of sources.
     */
    List<I> getSourceItemList();

    /**
     * Returns the content type.
     *
     * @return The content.
     */
    String getContentType();
}
