/*
 * Maps a Gson-parsed SAPI video lookup response, held under query, into SapiMediaItem objects.
 * getMediaItemList is the main path: for every non-null entry of query.results.mediaObj it either
 * reuses the caller's item or creates a new one. It then copies status, metadata, credits,
 * licensing, stream and ad fields into that item. Along the way it calls the helpers below to
 * decode markers into segments and cues, build an HLS master playlist and per-stream media
 * playlists, map stream formats to MIME labels and set up an ads delegate. The VRM ad setup reads
 * the shared SapiClientConfig singleton for the device id, request timeout, feature flag and
 * handler. isValidResponse gates all parsing on a non-empty mediaObj array.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.quatador.player.events.VrmSdk;
import com.quatador.player.config.AdSettings;
import com.quatador.player.config.PlayerConfig;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Cue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adbreak.SapiAdsDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiClientConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.MarkerMetadata;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiAudioStreamMetaData;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiCue;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMetaData;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSourceItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiStream;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiVideoStreamMetaData;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.ThumbnailDetailsResponse;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.util.DisplayUtils;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.ads.VrmAdsDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class maps SAPI response received for a specific video to its member variables and its methods.
 */
public class SapiMediaItemResponse {

    /**
     * Log tag for every log call in this class except the two cue logs, which use their own fixed
     * tag.
     */
    private static final String TAG = SapiMediaItemResponse.class.getSimpleName();
    /**
     * Format values compared against Stream.format; getMimeType maps them to "hls" and "hls-fmp4",
     * and shouldCreateHlsPrePlaylist builds local playlists only for these two.
     */
    private static final String M3U8_PLAYLIST = "m3u8_playlist";
    private static final String M3U8_FMP4 = "m3u8:fmp4";

    /**
     * Root of the Gson-mapped response; each method that reads it first checks it for null before
     * reaching into results.
     */
    @SerializedName("query")
    Query query;

    /**
     * Returns the title of the entry at pos, or null when query, results, that entry or its meta
     * is missing; pos must be a valid index into a non-null mediaObj array.
     */
    public String getTitle(int pos){
        if (query != null && query.results != null && query.results.mediaObj[pos] != null && query.results.mediaObj[pos].meta != null){
            return query.results.mediaObj[pos].meta.title;
        }
        return null;
    }

    /**
     * Same lookup as getTitle but for the raw description, returned without the HTML stripping
     * that getMediaItemList applies.
     */
    public String getDescription(int pos){
        if (query != null && query.results != null && query.results.mediaObj[pos] != null && query.results.mediaObj[pos].meta != null){
            return query.results.mediaObj[pos].meta.description;
        }
        return null;
    }

    /**
     * Re Parse a Sapi Response into a list of SapiMediaItems
     * Handles null values graciously (will return partially filled list).
     *
     * @param mediaItemToOverwrite Media item to overwrite with response's metadata value.
     * @param sapiClientConfig config value used so a decision is made if source manifest needs to be table side loaded or not
     * @return List of parsed SapiMediaItems.
     */
    public List<SapiMediaItem> getMediaItemList(SapiMediaItem mediaItemToOverwrite, SapiClientConfig sapiClientConfig) {
        List<SapiMediaItem> mediaItemList = new ArrayList<>();
        // An absent or empty mediaObj array yields an empty list, never null.
        if (!isValidResponse()) {
            return mediaItemList;
        }

        for (MediaObj mo : this.query.results.mediaObj) {
            if (mo == null) {
                continue;
            }
            SapiMediaItem mediaItem;
            // The caller's item is reused only when its identifier id equals this entry's id, so
            // its existing state is updated in place; every other entry gets a fresh item keyed by
            // the response id.
            if (mediaItemToOverwrite != null
                    && mediaItemToOverwrite.getMediaItemIdentifier() != null
                    && mediaItemToOverwrite.getMediaItemIdentifier().getId() != null
                    && mediaItemToOverwrite.getMediaItemIdentifier().getId().equals(mo.id)) {
                mediaItem = mediaItemToOverwrite;
            } else {
                mediaItem = new SapiMediaItem();
                mediaItem.setMediaItemIdentifier(SapiMediaItemIdentifier.builder().id(mo.id).build());
            }

            // A status code other than "100" short-circuits: the item is added carrying just its
            // identifier and status, and no metadata, streams or ads are parsed. A null status is
            // handled like success.
            if (mo.status != null) {
                mediaItem.setStatusCode(mo.status.code);
                mediaItem.setStatusMessage(mo.status.msg);
                if(!"100".equals(mo.status.code))
                {
                    mediaItemList.add(mediaItem);
                    continue;
                }
            }

            // Entries without meta never reach the list, because the add at the end of this block
            // is the only other place an item is added.
            if (mo.meta != null) {

                SapiMetaData.Builder metaDataBuilder = SapiMetaData.builder();
                // Title and description may contain HTML; Html.fromHtml followed by toString keeps
                // only the text, so "Tom &amp; Jerry" becomes "Tom & Jerry".
                metaDataBuilder.title(mo.meta.title == null ? null : Html.fromHtml(mo.meta.title).toString());
                metaDataBuilder.articleUrl(mo.meta.url);
                // Thumbnail and poster both get the same density-matched URL from getThumbnailUrl.
                metaDataBuilder.thumbnailUrl(getThumbnailUrl(mo.meta));
                metaDataBuilder.posterUrl(getThumbnailUrl(mo.meta));
                metaDataBuilder.duration(mo.meta.duration);
                metaDataBuilder.showName(mo.meta.showName);
                metaDataBuilder.description(mo.meta.description == null ? null : Html.fromHtml(mo.meta.description).toString());
                metaDataBuilder.publishTime(mo.meta.publishTime);
                metaDataBuilder.viewCount(mo.meta.viewCount);

                if (mo.meta.provider != null) {
                    metaDataBuilder.providerName(mo.meta.provider.name);
                    metaDataBuilder.providerId(mo.meta.provider.providerId);
                }

                // Credit fields arrive as comma-separated strings and are split into lists by
                // optStringList; a missing field stays null.
                if (mo.meta.credits != null) {
                    metaDataBuilder.featuredArtistList(optStringList(mo.meta.credits.featuredArtists));
                    metaDataBuilder.directorList(optStringList(mo.meta.credits.director));
                    metaDataBuilder.mainArtistList(optStringList(mo.meta.credits.mainArtists));
                    metaDataBuilder.labelList(optStringList(mo.meta.credits.label));
                }

                if (mo.meta.videoTypes != null) {
                    metaDataBuilder.videoTypes(mo.meta.videoTypes);
                }

                mediaItem.setLiveState(mo.meta.liveState);
                mediaItem.setIsCastable(mo.meta.castable);
                mediaItem.setNielsenBeacons(mo.meta.nielsenBeacons);

                // getMarkers decodes the raw marker JSON once, and that array feeds both the
                // segment list and the cue list. Cue parsing also receives the raw objects so it
                // can see which fields were actually present.
                if(mo.meta.videoMarkers != null) {
                    JsonObject[] jsonMarkers = mo.meta.videoMarkers.markers;
                    Marker[] markers = getMarkers(jsonMarkers);
                    mediaItem.setSegments(parseMarkerMetadata(markers));
                    metaDataBuilder.cues(parseMarkerMetadataAsCues(markers, jsonMarkers));
                }
                mediaItem.setMetaData(metaDataBuilder.build());

                if (mo.meta.financeTicker != null) {
                    mediaItem.setFinanceTickers(mo.meta.financeTicker);
                }

                // Starts as true and turns false as soon as any allowed connection type is "mobile
                // wireless"; a missing list leaves it true.
                boolean isWifiAllowed = true;
                if (mo.meta.allowedConnectionTypes != null) {
                    for (String connectionType : mo.meta.allowedConnectionTypes) {
                        if ("mobile wireless".equals(connectionType)) {
                            isWifiAllowed = false;
                            break;
                        }
                    }
                }
                mediaItem.setWifiAllowed(isWifiAllowed);

                if (mo.metrics != null) {
                    mediaItem.setIsrc(mo.metrics.isrc);
                    mediaItem.setMmActivityId(mo.metrics.mmActivityId);
                }

                // The lmsId set here can be replaced further down by an lmsId found in the yvap ad
                // result.
                if (mo.license != null) {
                    mediaItem.setLmsId(mo.license.salesforceId);
                    mediaItem.isDrmProtected(mo.license.isDrm);
                }

                mediaItem.setMidrollAdoptDur(mo.meta.midrollAdpodDur);

                // Only the first stream drives the source URL, content type, size, CDN and
                // playback fields; the remaining streams are used only when the local playlists
                // are built.
                if( mo.streams != null && mo.streams.length > 0 && mo.streams[0] != null) {

                    SapiSource.Builder sapiSourceBuilder = SapiSource.builder();

                    String streamingUrl = mo.streams[0].host + mo.streams[0].path;

                    sapiSourceBuilder.streamingUrl(SapiSource.getValidStreamingUrl(streamingUrl));

                    // A local master playlist is built only when a config is given, its isAdsReady
                    // returns true and the first stream's format is one of the two m3u8 values,
                    // compared ignoring case.
                    if(sapiClientConfig != null && sapiClientConfig.isAdsReady() && shouldCreateHlsPrePlaylist(mo.streams[0]))
                    {
                        String m3u8Playlist = createHlsMasterPlaylist(mo.streams, mo.closedCaptions);
                        sapiSourceBuilder.manifest(m3u8Playlist);
                        // format cannot be null here because shouldCreateHlsPrePlaylist just
                        // matched it. fMP4 streams get only the master playlist, while other m3u8
                        // streams also get per-stream media playlists built from their hlsInfo
                        // segment data.
                        if(!mo.streams[0].format.equals(M3U8_FMP4)) {
                            List<SapiSourceItem> cache = createHlsMediaPlaylistCache(mo.streams);
                            sapiSourceBuilder.sourceItemList(cache);
                        }
                    }
                    sapiSourceBuilder.contentType(getMimeType(mo.streams[0]));

                    if(mo.streamAlternativeProtocols != null)
                    {
                        sapiSourceBuilder.lightrayData(parseAlternativeProtocols(mo.streamAlternativeProtocols));
                    }

                    mediaItem.setWidth(mo.streams[0].width);
                    mediaItem.setHeight(mo.streams[0].height);
                    mediaItem.setCdn(mo.streams[0].cdn);
                    // The live flag decides the type string, and a missing rcmode becomes "none"
                    // rather than null.
                    mediaItem.setType(mo.streams[0].live ? "liveEvent" : "vod");
                    mediaItem.setRcMode(mo.streams[0].rcmode == null ? "none" : mo.streams[0].rcmode);
                    mediaItem.setDrmType(mo.streams[0].drmType);
                    mediaItem.setAspectRatio(mo.streams[0].aspectRatio);

                    mediaItem.setSource(sapiSourceBuilder.build());

                }

                // The yvap delegate is set first and the vrm block runs after it. When both are
                // present and VRM setup completes, the VRM delegate is the last one set; if VRM
                // setup throws, this delegate stays.
                if (mo.yvap != null) {
                    Log.d(TAG, "setting yvap delegate");
                    mediaItem.setAdsDelegate(new SapiAdsDelegate());
                    mediaItem.setYvapCategory(mo.yvap.category);
                    mediaItem.setYvapAdBreaks(mo.yvap.adBreaks);
                    mediaItem.setYvapAdTargeting(mo.yvap.adTargeting);

                    if ((mo.yvap.adrules != null) && (mo.yvap.adrules.adResponse != null))
                        mediaItem.setYvapAdResponse(mo.yvap.adrules.adResponse);

                    // The Gson result is converted to an org.json JSONObject for the item, while
                    // the key lookup below still reads the Gson tree.
                    if ((mo.yvap.adrules != null) && (mo.yvap.adrules.result != null)) {
                        JSONObject jsonObject = getJSONResultFromJsonResult(mo.yvap.adrules.result);
                        mediaItem.setYvapAdResult(jsonObject);
                        if (mo.yvap != null && mo.yvap.adrules != null && mo.yvap.adrules.result != null) {
                            mediaItem.setYvapAdResult(jsonObject);
                            // Only the first adList entry is read; its key object may carry
                            // spaceId and lmsId, and that lmsId replaces any value set earlier
                            // from the license block. A missing or empty adList, or a missing key,
                            // leaves both untouched.
                            JsonElement jsonel = mo.yvap.adrules.result.get("adList");
                            if (jsonel != null && jsonel.getAsJsonArray().size() > 0) {
                                JsonObject adListElement = jsonel.getAsJsonArray().get(0).getAsJsonObject();
                                JsonElement keyElement = adListElement.get("key");
                                if (keyElement != null) {
                                    JsonObject keyJsonObject = keyElement.getAsJsonObject();
                                    if (keyJsonObject.get("spaceId") != null) {
                                        mediaItem.setSpaceId(keyJsonObject.get("spaceId").getAsString());
                                    }
                                    if (keyJsonObject.get("lmsId") != null) {
                                        mediaItem.setLmsId(keyJsonObject.get("lmsId").getAsString());
                                    }
                                }
                            }
                        }
                    }
                }

                if (mo.vrm != null) {
                    try {
                        // The raw vrm element is stored before any setup runs, so the item keeps
                        // it even when the delegate setup below throws.
                        mediaItem.setVrm(mo.vrm);

                        String vrm = mo.vrm.toString();

                        // AdSettings is built from the string form of the vrm JSON element.
                        AdSettings adSettings = new AdSettings(vrm);

                        // PlayerConfig is rebuilt once per overridden field, and each copy takes
                        // every other argument from the current config, so the changes accumulate.
                        // In order they set tracking on, ads on, the SapiClientConfig device id as
                        // idfa, a fixed package name, production environment, a fixed player
                        // version, the configured request timeout and the configured feature flag.
                        adSettings.config = new PlayerConfig(adSettings.config.appName,
                                adSettings.config.packageName, adSettings.config.appVersion, adSettings.config.idfa,
                                adSettings.config.playerVersion, adSettings.config.environment,
                                adSettings.config.featureEnabled, adSettings.config.adsEnabled,
                                true, adSettings.config.connectTimeout,
                                adSettings.config.requestTimeout, adSettings.config.adTimeout,
                                adSettings.config.maxRedirects);
                        adSettings.config = new PlayerConfig(adSettings.config.appName,
                                adSettings.config.packageName, adSettings.config.appVersion, adSettings.config.idfa,
                                adSettings.config.playerVersion, adSettings.config.environment,
                                adSettings.config.featureEnabled, true,
                                adSettings.config.trackingEnabled, adSettings.config.connectTimeout,
                                adSettings.config.requestTimeout, adSettings.config.adTimeout,
                                adSettings.config.maxRedirects);
                        adSettings.config = new PlayerConfig(adSettings.config.appName,
                                adSettings.config.packageName, adSettings.config.appVersion, SapiClientConfig.getInstance().clientConfig.deviceId,
                                adSettings.config.playerVersion, adSettings.config.environment,
                                adSettings.config.featureEnabled, adSettings.config.adsEnabled,
                                adSettings.config.trackingEnabled, adSettings.config.connectTimeout,
                                adSettings.config.requestTimeout, adSettings.config.adTimeout,
                                adSettings.config.maxRedirects);
                        adSettings.config = new PlayerConfig(adSettings.config.appName,
                                "com.dratemex.mobile.client.android.sapiMediaItemProvider", adSettings.config.appVersion, adSettings.config.idfa,
                                adSettings.config.playerVersion, adSettings.config.environment,
                                adSettings.config.featureEnabled, adSettings.config.adsEnabled,
                                adSettings.config.trackingEnabled, adSettings.config.connectTimeout,
                                adSettings.config.requestTimeout, adSettings.config.adTimeout,
                                adSettings.config.maxRedirects);
                        adSettings.config = new PlayerConfig(adSettings.config.appName,
                                adSettings.config.packageName, adSettings.config.appVersion, adSettings.config.idfa,
                                adSettings.config.playerVersion, PlayerConfig.PlaybackMode.PRODUCTION,
                                adSettings.config.featureEnabled, adSettings.config.adsEnabled,
                                adSettings.config.trackingEnabled, adSettings.config.connectTimeout,
                                adSettings.config.requestTimeout, adSettings.config.adTimeout,
                                adSettings.config.maxRedirects);
                        // The enabled flag lives on AdSettings rather than on PlayerConfig, and
                        // the last check below reads it.
                        adSettings.enabled = true;
                        adSettings.config = new PlayerConfig(adSettings.config.appName,
                                adSettings.config.packageName, adSettings.config.appVersion, adSettings.config.idfa,
                                "7.28.2", adSettings.config.environment,
                                adSettings.config.featureEnabled, adSettings.config.adsEnabled,
                                adSettings.config.trackingEnabled, adSettings.config.connectTimeout,
                                adSettings.config.requestTimeout, adSettings.config.adTimeout,
                                adSettings.config.maxRedirects);
                        adSettings.config = new PlayerConfig(adSettings.config.appName,
                                adSettings.config.packageName, adSettings.config.appVersion, adSettings.config.idfa,
                                adSettings.config.playerVersion, adSettings.config.environment,
                                adSettings.config.featureEnabled, adSettings.config.adsEnabled,
                                adSettings.config.trackingEnabled, adSettings.config.connectTimeout,
                                SapiClientConfig.getInstance().getRequestTimeout(), adSettings.config.adTimeout,
                                adSettings.config.maxRedirects);
                        adSettings.config = new PlayerConfig(adSettings.config.appName,
                                adSettings.config.packageName, adSettings.config.appVersion, adSettings.config.idfa,
                                adSettings.config.playerVersion, adSettings.config.environment,
                                SapiClientConfig.getInstance().isFeatureEnabled(), adSettings.config.adsEnabled,
                                adSettings.config.trackingEnabled, adSettings.config.connectTimeout,
                                adSettings.config.requestTimeout, adSettings.config.adTimeout,
                                adSettings.config.maxRedirects);

                        // Each of these conditions throws IllegalStateException. Like any other
                        // exception in this block, it is caught below and only logged, so the item
                        // keeps whatever ads delegate it already had.
                        if (adSettings.config.idfa.isEmpty())
                            throw new IllegalStateException("idfa is not set");
                        else if (adSettings.config.packageName.isEmpty()) {
                            throw new IllegalStateException("packageName is not set");
                        } else if (adSettings.config.playerVersion.isEmpty()) {
                            throw new IllegalStateException("playerVersion is not set");
                        } else if (!adSettings.enabled) {
                            throw new IllegalStateException("environment is not set");
                        }
                        // The SDK receives the finished config and the handler held by the shared
                        // SapiClientConfig instance.
                        VrmSdk vrmSdk = new VrmSdk(adSettings.config, SapiClientConfig.getInstance().handler);
                        VrmAdsDelegate vrmDelegate = new VrmAdsDelegate(vrmSdk);
                        Log.d(TAG, "setting vrm delegate");
                        mediaItem.setAdsDelegate(vrmDelegate);
                    } catch (Exception e) {
                        Log.e(TAG, "Error setting up VRMAdsDelegate: ", e);
                    }
                }

                if (mo.vrm == null && mo.yvap == null)
                    Log.d(TAG, "no ads delegate");

                // These checks only log; the item is still added to the list below.
                if(mediaItem.isDrmProtected() && mediaItem.getDrmType() != null && mediaItem.getDrmType().equals("fairplay")) {
                    Log.e(TAG, "Invalid MediaItem, DRM type FairPlay");
                }

                if(mediaItem.getSource() == null) {
                    Log.e(TAG, "Invalid MediaItem, Source is null");
                }

                if(mediaItem.isDrmProtected() && mediaItem.getDrmType() != null && mediaItem.getDrmType().equals("fairplay")) {
                    Log.e(TAG, "Invalid MediaItem, DRM type FairPlay");
                }

                if(mediaItem.getSource() == null) {
                    Log.e(TAG, "Invalid MediaItem, Source is null");
                }

                mediaItemList.add(mediaItem);
            }
        }

        return mediaItemList;
    }

    /**
     * Copies the server and turns the key/value list into a map; a duplicate key keeps its last
     * value, and a null parameter list gives an empty map.
     */
    private LightrayData parseAlternativeProtocols(StreamAlternativeProtocols streamAlternativeProtocols) {
        String server = streamAlternativeProtocols.server;
        Map<String, String> parameters = new HashMap<>();
        if(streamAlternativeProtocols.parameters != null) {
            for(AlternativeProtocolsParameter parameter : streamAlternativeProtocols.parameters) {
                parameters.put(parameter.key, parameter.value);
            }
        }
        return new LightrayData(server, parameters);
    }

    /**
     * Decodes each marker JSON object into a Marker with Gson, keeping position i aligned with the
     * input array, which parseMarkerMetadataAsCues relies on. A null input gives an empty array,
     * so cue parsing returns before it would index the null raw array.
     */
    private Marker[] getMarkers(JsonObject[] videoMarkerObjects) {
        if (videoMarkerObjects == null) {
            return new Marker[0];
        }

        Marker[] markers = new Marker[videoMarkerObjects.length];
        for(int i = 0; i < videoMarkerObjects.length; i++) {
            JsonObject jsonObject = videoMarkerObjects[i];
            Marker marker = new Gson().fromJson(jsonObject, Marker.class);
            markers[i] = marker;
        }

        return markers;
    }

    /**
     * Builds one MarkerMetadata per marker, in order, from its start time, color and expand label.
     * An empty or unparsable color leaves Integer.MIN_VALUE, while a valid one such as "#FF0000"
     * becomes the ARGB int 0xFFFF0000.
     */
    private List<MarkerMetadata> parseMarkerMetadata(@NonNull  Marker[] markers) {
        List<MarkerMetadata> markerSegments = new ArrayList<>();
        for (Marker marker : markers) {
            String colorString = marker.color;
            int markerColor = Integer.MIN_VALUE;
            if (!TextUtils.isEmpty(colorString)) {
                try {
                    markerColor = Color.parseColor(colorString);
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "Failed to parse color");
                }
            }
            markerSegments.add(new MarkerMetadata(marker.startTime, markerColor, marker.expandActionLabel));
        }
        return markerSegments;
    }

    /**
     * Turns typed markers into SapiCue objects tagged "sapi", using the start time for both start
     * and raw start and attaching the raw JSON as parsed content. Markers with an empty type are
     * skipped, and if none remain an empty immutable list is returned instead of the built one.
     */
    private List<Cue> parseMarkerMetadataAsCues(Marker[] markers, JsonObject[] videoMarkerObjects) {
        if (markers.length == 0) {
            return Collections.emptyList();
        }

        List<Cue> cues = new ArrayList<>();
        for (int i = 0; i < markers.length; i++) {
            Marker marker = markers[i];
            JsonObject jsonObject = videoMarkerObjects[i];
            if (TextUtils.isEmpty(marker.type)) {
                Log.d("CueListenerBehavior", "skipping because marker.type is empty" + cues);
                continue;
            }

            // a marker without a "duration" field gets a duration of -1
            long durationMS = marker.duration;
            if (jsonObject.get("duration") == null) {
                durationMS = -1L;
            }

            cues.add(
                    SapiCue.builder()
                            .type(marker.type)
                            .underlyingType("sapi")
                            .startTimeMS(marker.startTime)
                            .rawStartTimeMS(marker.startTime)
                            .durationMS(durationMS)
                            .parsedContent(jsonObject)
                            .build());
        }
        if (cues.isEmpty()) {
            return Collections.emptyList();
        }

        Log.d("CueListenerBehavior", "in SapiMediaItemResponse cues="+cues);
        return cues;
    }

    /**
     * Returns the string form of results.instrument, or null when any level of the path is
     * missing.
     */
    public String getInstrumentString() {
        if (query != null && query.results != null && query.results.instrument != null) {
            return query.results.instrument.toString();
        }
        return null;
    }

    @VisibleForTesting
    JSONObject getJSONResultFromJsonResult(JsonObject jsonObject) {
        try {
            JSONObject JSONObject = new JSONObject(jsonObject.toString());
            return JSONObject;
        } catch (JSONException e) {
            Log.e(TAG, "Failed to conver Ad Json object to JSON Object");
        } catch (NullPointerException e) {
            Log.e(TAG, "Input Json is null");
        }
        return null;
    }


    /**
     * Gate for getMediaItemList: true only when query, results and mediaObj all exist and mediaObj
     * has at least one slot, though that slot may still hold null.
     */
    boolean isValidResponse() {
        return (query != null
                && query.results != null
                && query.results.mediaObj != null
                && query.results.mediaObj.length != 0);
    }

    @VisibleForTesting
    static List<String> optStringList(String s) {
        if (s != null) {
            return Arrays.asList(s.split(","));
        }
        return null;
    }

    @VisibleForTesting
    String getThumbnailUrl(Meta meta) {
        if (meta.resizedThumbnails != null && meta.resizedThumbnails.length > 0) {
            String defaultThumbnailUrl = meta.resizedThumbnails[0].mUrl;
            if (defaultThumbnailUrl == null || meta.resizedThumbnails.length <= 1) {
                return defaultThumbnailUrl;
            }
            String densityDpi = String.valueOf(DisplayUtils.getDensityDpi(Resources.getSystem()));
            // pick matching size if it exists
            for (ThumbnailDetailsResponse thumbnail : meta.resizedThumbnails) {
                if (densityDpi.equalsIgnoreCase(thumbnail.mTag)) {
                    return thumbnail.mUrl;
                }
            }

            return defaultThumbnailUrl;
        }

        return meta.thumbnail;
    }

    /**
     * Builds an HLS master playlist as text: a version 3 header, one subtitle rendition per
     * caption whose content type is an HLS playlist, then one variant per stream pointing at host
     * plus path.
     */
    public String createHlsMasterPlaylist(Stream[] streams, ClosedCaption[] captions) {

        StringBuilder sb = new StringBuilder(4 * 1024);

        sb.append("#EXTM3U\n");
        sb.append("#EXT-X-VERSION:3\n");

        // Captions with an empty content type, or any type other than an HLS playlist, are left
        // out; each kept caption joins the "subs" group with its language and URL.
        if (captions != null && captions.length > 0) {
            for (ClosedCaption closedCaption : captions) {

                if (TextUtils.isEmpty(closedCaption.contentType)) {
                    continue;
                }

                if (closedCaption.contentType.equals("application/vnd.apple.mpegurl")) {
                    sb.append("#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"English\",DEFAULT=YES,FORCED=NO,LANGUAGE=\"");
                    sb.append(closedCaption.lang).append("\",URI=\"");
                    sb.append(closedCaption.url);
                    sb.append("\"\n");
                }
            }
        }

        if (streams != null && streams.length > 0) {

            // Every stream is written in array order, and each variant names the "subs" group
            // whether or not any caption was written.
            for (Stream stream : streams) {

                sb.append("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=");
                // Bitrates are multiplied by 1000 for the bandwidth attributes, which HLS gives in
                // bits per second, so a bitrate of 1500 is written as 1500000.
                sb.append(stream.bitrate * 1000);
                sb.append(",AVERAGE-BANDWIDTH=");
                sb.append(stream.averageBitrate * 1000);
                sb.append(",SUBTITLES=\"subs\"");
                sb.append(",RESOLUTION=");
                sb.append(stream.width).append("x").append(stream.height);
                sb.append("\n");

                String streamUrl = stream.host + stream.path;
                sb.append(streamUrl);
                sb.append("\n");
            }
        }

        return sb.toString();
    }

    /**
     * Builds a VOD media playlist from the segment data of each stream that has hlsInfo, and wraps
     * all of them in a single SapiSourceItem. The result always holds exactly one item, and that
     * item has no streams when the array is null or empty or the first stream lacks hlsInfo.
     */
    public List<SapiSourceItem> createHlsMediaPlaylistCache(Stream[] streams) {

        List<SapiSourceItem> sapiSourceItems = new ArrayList<>();
        SapiSourceItem.Builder sapiSourceItemBuilder = SapiSourceItem.builder();

        if (streams == null || streams.length <= 0 || streams[0].hlsInfo == null) {
            sapiSourceItems.add(sapiSourceItemBuilder.build());
            return sapiSourceItems;
        }

        List<SapiStream> sapiStreams = new ArrayList<>();
        for (Stream stream : streams) {

            if (stream == null || stream.hlsInfo == null) {
                continue;
            }
            SapiStream.Builder sapiStreamBuilder = SapiStream.builder();
            StringBuilder sb = new StringBuilder(4 * 1024);

            sb.append("#EXTM3U\n");
            sb.append("#EXT-X-VERSION:3\n");
            sb.append("#EXT-X-MEDIA-SEQUENCE:");
            sb.append(stream.hlsInfo.startIndex);
            sb.append("\n");
            sb.append("#EXT-X-PLAYLIST-TYPE:VOD");
            sb.append("\n");
            sb.append("#EXT-X-ALLOW-CACHE:YES");
            sb.append("\n");
            sb.append("#EXT-X-TARGETDURATION:");
            // HLS requires each rounded segment duration to stay within the target duration;
            // adding one to the segment duration leaves room, so 6 gives 7.
            sb.append(stream.hlsInfo.segmentDuration + 1L);
            sb.append("\n");

            // Lists segments from startIndex up to segmentsCount - 1. With startIndex 2 and
            // segmentsCount 5, the loop writes global indexes 2, 3 and 4; indexes 2 and 3 use
            // segmentDuration, and 4, the final segment, uses lastSegmentDuration.
            for (int segIndex = 0; segIndex < stream.hlsInfo.segmentsCount - stream.hlsInfo.startIndex; segIndex++) {

                int globalIndex = stream.hlsInfo.startIndex + segIndex;
                double duration = globalIndex < stream.hlsInfo.segmentsCount - 1 ?
                        stream.hlsInfo.segmentDuration : stream.hlsInfo.lastSegmentDuration;

                sb.append("#EXTINF:");
                sb.append(duration);
                sb.append(",\n");

                // With a tsUrl, the first "_xx.ts" is replaced by the segment number, so
                // "a_xx.ts?x=1" becomes "a_3.ts?x=1" for index 3; without a tsUrl, every segment
                // reuses mp4Url. Each line then gets the global index as num plus a fixed yh=1
                // parameter.
                String byteRange = stream.hlsInfo.tsUrl == null ? stream.hlsInfo.mp4Url
                        : stream.hlsInfo.tsUrl.replaceFirst("_xx.ts", "_" + globalIndex + ".ts");

                sb.append(byteRange).append("&num=").append(globalIndex).append("&yh=1");
                sb.append("\n");
            }

            sb.append("#EXT-X-ENDLIST");

            String streamUrl = stream.host + stream.path;
            sapiStreamBuilder.streamUrl(streamUrl);
            sapiStreamBuilder.manifest(sb.toString());

            // Each stream keeps its own URL, MIME type, video size and bitrate, while audio
            // metadata is left at builder defaults.
            sapiStreamBuilder.mimeType(getMimeType(stream));

            sapiStreamBuilder.videoStreamMetaData(
                    SapiVideoStreamMetaData.builder()
                            .width(stream.width)
                            .height(stream.height)
                            .bitrate(stream.bitrate)
                            .build());

            sapiStreamBuilder.audioStreamMetaData(
                    SapiAudioStreamMetaData.builder().build());

            sapiStreams.add(sapiStreamBuilder.build());
        }

        sapiSourceItemBuilder.streams(sapiStreams);
        sapiSourceItems.add(sapiSourceItemBuilder.build());

        return sapiSourceItems;
    }

    /**
     * Exact, case-sensitive mapping: plain "m3u8" shares the "hls" label with "m3u8_playlist", an
     * unknown format gives null, and format itself must not be null.
     */
    private String getMimeType(Stream stream) {
        if (stream.format.equals(M3U8_FMP4)) {
            return "hls-fmp4";
        } else if (stream.format.equals(M3U8_PLAYLIST) || stream.format.equals("m3u8")) {
            return "hls";
        } else if (stream.format.equals("mp4")) {
            return "mp4";
        } else if (stream.format.equals("mpd")) {
            return "mpd";
        }

        return null;
    }

    /**
     * Case-insensitive and null-tolerant, unlike getMimeType: a null stream or a null format
     * returns false, and plain "m3u8" does not qualify.
     */
    private boolean shouldCreateHlsPrePlaylist(Stream stream)
    {
        return stream != null
                && (M3U8_PLAYLIST.equalsIgnoreCase(stream.format) || M3U8_FMP4.equalsIgnoreCase(stream.format));
    }
}
