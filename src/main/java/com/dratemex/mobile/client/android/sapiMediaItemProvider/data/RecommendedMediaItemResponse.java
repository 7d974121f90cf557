/*
 * Turns a channel response into playable media items. getRelatedVideosList checks the inherited
 * mChannel through isValidResponse, takes the first entry of mChannel.mResult and maps each of its
 * videos to a SapiMediaItem carrying a source, metadata, an identifier and flags.
 * getInstrumentString reads the same first entry, repeating the validity check inline. Both
 * methods only read the inherited state and can be called in any order.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.content.res.Resources;
import android.text.Html;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecommendedMediaItemResponse extends ChannelResponse {

    /**
     * @return List of {@link SapiMediaItem}'s
     */
    public List<SapiMediaItem> getRelatedVideosList() {
        // An empty list, never null, is returned when the response is invalid or the first channel
        // has no videos.
        List<SapiMediaItem> relatedItemsList = new ArrayList<>();
        if (!isValidResponse()) {
            return relatedItemsList;
        }
        // Only the first channel result is used, and any further results are ignored.
        ChannelDetailsResponse channelDetailsResponse = mChannel.mResult[0];
        if (channelDetailsResponse.mVideos != null && channelDetailsResponse.mVideos.length > 0) {
            VideoDetailsResponse[] mVideos = channelDetailsResponse.mVideos;
            for (VideoDetailsResponse videoDetailsResponse : mVideos) {
                String streamingUrl = videoDetailsResponse.mStreamingUrl;
                // Puts an .m3u8 path ahead of the query. For example, "path/clip?t=1" splits into
                // "path/clip" and "t=1" and becomes "path/clip.m3u8?t=1". A URL with no "?", or
                // whose path already ends in .m3u8, is kept unchanged. With more than one "?",
                // only the text between the first and second "?" is kept as the query.
                String tempStreamingUrl[] = videoDetailsResponse.mStreamingUrl.split("\\?");
                if (tempStreamingUrl.length > 1 && !tempStreamingUrl[0].endsWith(".m3u8")) {
                    streamingUrl = tempStreamingUrl[0] + ".m3u8" + "?" + tempStreamingUrl[1];
                }

                SapiSource source = SapiSource.builder()
                        .streamingUrl(SapiSource.getValidStreamingUrl(streamingUrl))
                        .build();

                // The first thumbnail is the fallback image. With no thumbnails the image URL
                // stays null and the density search is skipped.
                String imageUrl = videoDetailsResponse.mThumbnails.length > 0 ? videoDetailsResponse.mThumbnails[0].mUrl : null;

                if (imageUrl != null && videoDetailsResponse.mThumbnails.length > 1) {
                    String deviceDensity = String.valueOf(DisplayUtils.getDensity(Resources.getSystem()));
                    for (ThumbnailDetailsResponse thumbnailDetailsResponse : videoDetailsResponse.mThumbnails) {
                        // Picks the first thumbnail whose tag matches, ignoring case, the string
                        // form of the density reported for the system resources. When none
                        // matches, the first thumbnail stays.
                        if (deviceDensity.equalsIgnoreCase(thumbnailDetailsResponse.mTag)) {
                            imageUrl = thumbnailDetailsResponse.mUrl;
                            break;
                        }
                    }
                }

                SapiMediaItem sapiMediaItem = new SapiMediaItem();
                SapiMetaData.Builder metaDataBuilder = SapiMetaData.builder();
                // Html.fromHtml turns markup and entities into plain text, so a title "A &amp; B"
                // becomes "A & B". A null title or description stays null.
                metaDataBuilder.title(videoDetailsResponse.mTitle == null ? null : Html.fromHtml(videoDetailsResponse.mTitle).toString())
                        .duration(videoDetailsResponse.mDuration)
                        .publishTime(videoDetailsResponse.mPublishTime)
                        .thumbnailUrl(imageUrl)
                        .posterUrl(imageUrl)
                        .description(videoDetailsResponse.mDescription == null ? null : Html.fromHtml(videoDetailsResponse.mDescription).toString())
                        .providerName(videoDetailsResponse.mProviderName)
                        .viewCount(videoDetailsResponse.mViewCount);

                SapiMediaItemIdentifier sapiMediaItemIdentifier = SapiMediaItemIdentifier.builder()
                        .id(videoDetailsResponse.mId)
                        .build();

                sapiMediaItem.setStatusCode("100");
                sapiMediaItem.setStatusMessage("ready");
                sapiMediaItem.setMetaData(metaDataBuilder.build());
                sapiMediaItem.setMediaItemIdentifier(sapiMediaItemIdentifier);
                sapiMediaItem.setType("vod");

                if (videoDetailsResponse.mInstrument != null) {
                    sapiMediaItem.setPlaylistInstrumentation(videoDetailsResponse.mInstrument);
                    // The playlist id is the string form of the instrument's "context" entry.
                    sapiMediaItem.setPlaylistId(videoDetailsResponse.mInstrument.get("context").toString());
                }

                if (videoDetailsResponse.mVrm != null) {
                    sapiMediaItem.setVrm(videoDetailsResponse.mVrm);
                }

                // Wi-Fi allowed stays true when the list is null or lacks "mobile wireless", and
                // becomes false as soon as that entry is found.
                boolean setWifi = true;
                if (videoDetailsResponse.allowedConnectionTypes != null) {
                    for (String connectionType : videoDetailsResponse.allowedConnectionTypes) {
                        if ("mobile wireless".equals(connectionType)) {
                            setWifi = false;
                            break;
                        }
                    }
                }
                sapiMediaItem.setWifiAllowed(setWifi);

                if (videoDetailsResponse.mTags != null) {
                    // Null tags leave the item's tags unset. An empty array gives a new empty
                    // list, and a non-empty one gives a fixed-size list view of the array.
                    sapiMediaItem.setTags(videoDetailsResponse.mTags.length > 0 ? Arrays.asList(videoDetailsResponse.mTags) : new ArrayList<String>());
                }

                if (videoDetailsResponse.mFinanceTicker != null) {
                    sapiMediaItem.setFinanceTickers(videoDetailsResponse.mFinanceTicker);
                }
                sapiMediaItem.setSource(source);
                relatedItemsList.add(sapiMediaItem);
            }

        }
        return relatedItemsList;
    }

    /**
     * True only when mChannel exists and its result array is non-null and non-empty, which lets
     * getRelatedVideosList read mResult[0].
     */
    private boolean isValidResponse() {
        if (mChannel == null) {
            return false;
        }

        if (mChannel.mResult == null) {
            return false;
        }

        if (mChannel.mResult.length == 0) {
            return false;
        }

        return true;
    }

    /**
     * @return Instrument String
     */
    public String getInstrumentString() {
        // Null when the channel or its results are missing or empty; otherwise the first result's
        // instrument, which may itself be null.
        String instString = null;
        if (mChannel != null && mChannel.mResult != null && mChannel.mResult.length != 0) {
            ChannelDetailsResponse channelDetailsResponse = mChannel.mResult[0];
            instString = channelDetailsResponse.mInstrument;
        }
        return instString;
    }
}
