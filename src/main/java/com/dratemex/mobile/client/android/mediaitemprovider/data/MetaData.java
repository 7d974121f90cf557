package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

import java.util.List;

/**
 * * This class represents generic Metadata information about the media file.
 */
public interface MetaData extends Parcelable{

    /**
     * Returns the title of the media.
     * This can be displayed to the viewer as passive information about the media.
     * @return the title of the media.
     */
    String getTitle();

    /**
     * Returns the description of media.
     * This can be displayed to the viewer as passive information about the media.
     * @return the description of media.
     */
    String getDescription();

    /**
     * Returns the URL to the poster image to be used like a cover.
     * This can be displayed to the viewer as passive information about the media.
     * @return the URL to the poster image.
     */
    String getPosterUrl();

    /**
     * Returns the length of the media.
     * @return the length of the media.
     */
    float getDuration();

    /**
     * Returns a list of {@link Cue}s denoting the ad schedule in the stream/media.
     * @return a list of {@link Cue}s denoting the ad schedule in the stream/media.
     */
    List<Cue> getCues();
}
