/*
 * Callback for a request whose results should keep playlist details from an earlier list of items.
 * The constructor indexes that earlier list by identifier id. response() parses the new body,
 * reports invalid items, and merges each new item that has a match with the earlier item's
 * playlist id, playlist instrumentation, finance tickers and tags. The merged list is delivered
 * when it is non-empty; otherwise the parsed list goes out unchanged. Telemetry is sent before
 * parsing, and an unsuccessful response reaches only telemetry, never the listener.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMetaData;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.SapiMediaItemResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class MediaItemCallbackListenerWithRecommendationInstrumentation extends CallbackListener<SapiMediaItemResponse> {
    /**
     * Maps identifier id to the earlier item. It stays null when the earlier list is null or
     * empty, and then the merge returns an empty list.
     */
    protected Map<String, SapiMediaItem> mOriginalMetadataMap;
    @VisibleForTesting
    protected SapiMediaItemResponse mSapiMediaItemResponse;

    public MediaItemCallbackListenerWithRecommendationInstrumentation(
            SapiMediaItem sapiMediaItem, VideoAPITelemetryListener videoAPITelemetryListener,
            MediaItemResponseListener mediaItemResponseListener,
            String url, List<SapiMediaItem> originalResponse) {
        super(sapiMediaItem, videoAPITelemetryListener, mediaItemResponseListener, url);
        if (originalResponse != null && !originalResponse.isEmpty()) {
            mOriginalMetadataMap = new HashMap<>();
            for (int i = 0; i < originalResponse.size(); i++) {
                // Items that are null or lack an identifier are skipped; if two items share an id,
                // HashMap.put keeps the later one.
                if (originalResponse.get(i) != null && originalResponse.get(i).getMediaItemIdentifier() != null) {
                    mOriginalMetadataMap.put(originalResponse.get(i).getMediaItemIdentifier().getId(),
                            originalResponse.get(i));
                }
            }
        }
    }

    @Override
    public void response(Call<SapiMediaItemResponse> call, Response<SapiMediaItemResponse> response) {
        super.response(call, response);
        if (response.isSuccessful()) {
            // Kept in a field as well as used locally, so the parsed body stays readable after the
            // call.
            mSapiMediaItemResponse = response.body();
            // Unlike MediaItemCallbackListener, telemetry here carries no media item and is sent
            // before the body is turned into items.
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(),
                    mSapiMediaItemResponse.getInstrumentString());

            // getMediaItemList gets null here instead of the requested item.
            List<SapiMediaItem> sapiMediaItemList = mSapiMediaItemResponse.getMediaItemList(null, getConfig());
            // Items reported as invalid are not removed, so they can still be merged and
            // delivered.
            logInvalidSapiMediaItemsFromList(sapiMediaItemList);
            List<SapiMediaItem> playlistUpdateMediaItemList = updateMediaItemListWithPlaylistInfo(sapiMediaItemList);

            // Example: earlier ids A and B, new ids A, C, B gives rebuilt copies of A and B, and C
            // is left out. New ids C and D match nothing, so the merge is empty and C, D are
            // delivered as parsed.
            getMediaItemResponseListener().onMediaItemsAvailable((playlistUpdateMediaItemList == null ||
                    playlistUpdateMediaItemList.isEmpty()) ? sapiMediaItemList : playlistUpdateMediaItemList);
        } else {
            // An unsuccessful response only reaches telemetry here; the listener is not called,
            // unlike MediaItemCallbackListener and the base failure path.
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), null);
        }
    }

    @VisibleForTesting
    List<SapiMediaItem> updateMediaItemListWithPlaylistInfo(@NonNull List<SapiMediaItem> currentResponse) {
        List<SapiMediaItem> returnList = new ArrayList<>();
        // With no earlier items the loop is skipped, and the empty result makes response() fall
        // back to the parsed list.
        if (mOriginalMetadataMap != null && !mOriginalMetadataMap.isEmpty()) {
            for (int i = 0; i < currentResponse.size(); i++) {
                SapiMediaItem currentSapiMediaItem = currentResponse.get(i);
                if (currentSapiMediaItem != null) {
                    if (currentSapiMediaItem.getMediaItemIdentifier() != null) {
                        SapiMediaItem originalSapiMediaItem =
                                mOriginalMetadataMap.get(currentSapiMediaItem.getMediaItemIdentifier().getId());
                        if (originalSapiMediaItem != null) {
                            SapiMetaData sapiMetaData = null;
                            SapiSource sapiSource = null;
                            SapiMediaItemIdentifier mediaItemIdentifier = null;
                            //Copy metaData
                            if (currentSapiMediaItem != null) {
                                if (currentSapiMediaItem.getMetaData() != null) {
                                    SapiMetaData currentSapiMetaData = currentSapiMediaItem.getMetaData();
                                    // Metadata is rebuilt field by field. posterUrl is set twice,
                                    // and the later call, with getPosterUrl, decides the value
                                    // that is built.
                                    sapiMetaData = SapiMetaData.builder()
                                            .articleUrl(currentSapiMetaData.getArticleUrl())
                                            .title(currentSapiMetaData.getTitle())
                                            .description(currentSapiMetaData.getDescription())
                                            .thumbnailUrl(currentSapiMetaData.getThumbnailUrl())
                                            .posterUrl(currentSapiMetaData.getThumbnailUrl())
                                            .publishTime(currentSapiMetaData.getPublishTime())
                                            .featuredArtistList(currentSapiMetaData.getFeaturedArtistList())
                                            .directorList(currentSapiMetaData.getDirectorList())
                                            .mainArtistList(currentSapiMetaData.getMainArtistList())
                                            .labelList(currentSapiMetaData.getLabelList())
                                            .showName(currentSapiMetaData.getShowName())
                                            .providerId(currentSapiMetaData.getProviderId())
                                            .providerName(currentSapiMetaData.getProviderName())
                                            .duration(currentSapiMetaData.getDuration())
                                            .posterUrl(currentSapiMetaData.getPosterUrl())
                                            .viewCount(currentSapiMetaData.getViewCount())
                                            .build();
                                }
                                if (currentSapiMediaItem.getSource() != null) {
                                    SapiSource currentSapiSource = currentSapiMediaItem.getSource();
                                    // Only the streaming URL, source item list, manifest and
                                    // content type are carried over, with getValidStreamingUrl
                                    // turning a null URL into an empty string. lightrayData is
                                    // left unset, so the copy returns null for it.
                                    sapiSource = SapiSource.builder() //copy source
                                            .streamingUrl(SapiSource.getValidStreamingUrl(
                                                    currentSapiSource.getStreamingUrl()))
                                            .sourceItemList(currentSapiSource.getSourceItemList())
                                            .manifest(currentSapiSource.getManifest())
                                            .contentType(currentSapiSource.getContentType())
                                            .build();
                                }
                                if (currentSapiMediaItem.getMediaItemIdentifier() != null) {
                                    SapiMediaItemIdentifier currentMediaItemIdentifier =
                                            currentSapiMediaItem.getMediaItemIdentifier();
                                    // The rebuilt identifier carries only the id.
                                    mediaItemIdentifier = SapiMediaItemIdentifier.builder()
                                            .id(currentMediaItemIdentifier.getId())
                                            .build();
                                }
                            }
                            SapiMediaItem sapiMediaItem = new SapiMediaItem();
                            sapiMediaItem.setStatusCode(currentSapiMediaItem.getStatusCode());
                            sapiMediaItem.setStatusMessage(currentSapiMediaItem.getStatusMessage());
                            sapiMediaItem.setSegments(currentSapiMediaItem.getSegments());
                            // The rebuilt metadata, source and identifier are null when the new
                            // item had none.
                            sapiMediaItem.setMetaData(sapiMetaData);
                            sapiMediaItem.setCdn(currentSapiMediaItem.getCdn());
                            sapiMediaItem.setId(currentSapiMediaItem.getId());
                            sapiMediaItem.setMidrollAdoptDur(currentSapiMediaItem.getMidrollAdoptDur());
                            sapiMediaItem.setLmsId(currentSapiMediaItem.getLmsId());
                            sapiMediaItem.setIsrc(currentSapiMediaItem.getIsrc());
                            sapiMediaItem.setMmActivityId(currentSapiMediaItem.getMmActivityId());
                            sapiMediaItem.setType(currentSapiMediaItem.getType());
                            sapiMediaItem.setSpaceId(currentSapiMediaItem.getSpaceId());
                            sapiMediaItem.setYvapAdBreaks(currentSapiMediaItem.getYvapAdBreaks());
                            sapiMediaItem.setYvapAdResponse(currentSapiMediaItem.getYvapAdResponse());
                            sapiMediaItem.setYvapCategory(currentSapiMediaItem.getYvapCategory());
                            sapiMediaItem.setYvapAdResult(currentSapiMediaItem.getYvapAdResult());
                            sapiMediaItem.setYvapAdTargeting(currentSapiMediaItem.getYvapAdTargeting());
                            sapiMediaItem.setIsCastable(currentSapiMediaItem.getIsCastable());
                            sapiMediaItem.setNielsenBeacons(currentSapiMediaItem.getNielsenBeacons());
                            // These four values come from the earlier item, so the new item's
                            // values for them are not used.
                            sapiMediaItem.setPlaylistId(originalSapiMediaItem.getPlaylistId());
                            sapiMediaItem.setPlaylistInstrumentation(originalSapiMediaItem.getPlaylistInstrumentation());
                            sapiMediaItem.setFinanceTickers(originalSapiMediaItem.getFinanceTickers());
                            sapiMediaItem.setTags(originalSapiMediaItem.getTags());
                            sapiMediaItem.setWidth(currentSapiMediaItem.getWidth());
                            sapiMediaItem.setHeight(currentSapiMediaItem.getHeight());
                            sapiMediaItem.setSource(sapiSource);
                            sapiMediaItem.setWifiAllowed(currentSapiMediaItem.isWifiAllowed());
                            sapiMediaItem.setMediaItemIdentifier(mediaItemIdentifier);
                            returnList.add(sapiMediaItem);
                        }
                    }
                }
            }
        }
        return returnList;
    }
}
