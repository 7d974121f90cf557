package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;

import java.util.List;
import java.util.Map;

/**
 * This class represents the minimal and necessary information that needs to be stored and queried about a media.
 * Such as a playable url, id regarding the media so it can be logged and referenced.
 * In addition it also holds metadata to be displayed and analytics delegates and so on.
 */
public interface MediaItem<BreakType extends Break, SourceType extends Source, InputType extends MediaItemIdentifier, MediaItemDelegateType extends MediaItemDelegate, MetaDataType extends MetaData, AdsDelegateType extends AdsDelegate> extends Parcelable {

    /**
     * This method is a convenience method to get the title of the media item. It is a shorthand for accessing the title via MetaData.
     * @return the title of the media item, or null if there is no MetaData.
     */
    @Nullable
    default String getTitle() {
        // Returns null instead of throwing when there is no MetaData. A MetaData that is present
        // may still give a null title.
        if (getMetaData() == null) {
            return null;
        }
        // getMetaData is called a second time here. An implementation must return the same
        // non-null value on both calls, or this line can throw NullPointerException.
        return getMetaData().getTitle();
    }

    /**
     * This method returns a list of {@link Break}s.
     * It represents the delivery schedule to be combined with content.
     *
     * @return A list of breaks.
     */
    List<BreakType> getBreaks();

	/**
	 * Adds a list of breaks.
	 * @param breakList a list of breaks to add.
	 */
    void addBreaks(List<BreakType> breakList);

    /**
     * Removes a list of breaks.
     * @param breaks the breaks to remove.
     */
    void removeBreaks(List<BreakType> breaks);

    /**
     * Returns the Vdms specific Analytics delegate.
     * @return the Vdms specific Analytics delegate.
     * @see MediaItemDelegate
     */
    MediaItemDelegateType getMediaItemDelegate();

    /**
     * Defines an ads delegate.
     * @return an ads delegate.
     * @see AdsDelegate
     */
    AdsDelegateType getAdsDelegate();

    /**
     *
     * Returns the {@link Source} of the media.
     * @return the {@link Source} of the media.
     */
    SourceType getSource();

    /**
     * Gets the time that the media source expires and is no longer playable.
     * @return The epoch date in seconds to when the source expires.
     */
    long getSourceExpirationTime();

    /**
     * Gets the ID of the media.
     * @return the ID of the media.
     */
    String getId();

    /**
     *
     * @return the content type
     */
    String getType();

    /**
     * Return the {@link MetaData} information of the media.
     * @return the {@link MetaData} information of the media.
     * @see MetaData
     */
    MetaDataType getMetaData();

    /**
     * Returns the {@link MediaItemIdentifier} object for the media.
     * @return the {@link MediaItemIdentifier} object for the media.
     * @see MediaItemIdentifier
     */
    InputType getMediaItemIdentifier();

    /**
     * Returns a list of custom information where the user has defined what gets logged for analytics purposes.
     * @return a list of custom information where the user has defined what gets logged.
     */
    Map<String, String> getCustomInfo();

    /**
     * Indicates whether or not Nielsen beacons should fire.
     * @return true if Nielsen beacons should fire. False if not.
     */
    boolean getNielsenBeacons();

    /**
     * Sets the ID of the media.
     * @param id the ID of the media.
     */
    @Deprecated
    void setId(String id);

    /**
     * Sets the time that the media source expires.
     * @param sourceExpirationTime the time the url expires in epoch time in seconds.
     */
    @Deprecated
    void setSourceExpirationTime(long sourceExpirationTime);

    /**
     * Sets the source of the media ITEM.
     * @param source the source of the media ITEM.
     */
    @Deprecated
    void setSource(SourceType source);

    /**
     * Sets the MetaData information of the media.
     * @param meta the MetaData information of the media.
     * @see MetaData
     */
    @Deprecated
    void setMetaData(MetaDataType meta);

    /**
     * Sets the {@link MediaItemIdentifier} for the media.
     * @param input the {@link MediaItemIdentifier} input for the media.
     */
    @Deprecated
    void setMediaItemIdentifier(InputType input);

    /**
     * Sets a list of custom information to be logged for analytics purposes.
     * @param customInfo sets a list of custom information to be logged for analytics purposes.
     */
    @Deprecated
    void setCustomInfo(Map<String, String> customInfo);
}
