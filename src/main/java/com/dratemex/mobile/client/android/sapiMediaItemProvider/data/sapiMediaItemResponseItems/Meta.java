/*
 * Receives the meta block of a media object from Gson, which fills each field by its JSON name;
 * the nested classes take the provider, credits and markers sub-objects. Absent names keep Java
 * defaults: null for objects, lists and strings, 0 for numbers and false for the flags.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.ThumbnailDetailsResponse;

import java.util.List;
import java.util.Map;

/**
 * Gson-mapped "meta" block of a media object.
 */
public class Meta {
    @SerializedName("title")
    String title;

    @SerializedName("description")
    String description;

    @SerializedName("url")
    String url;

    @SerializedName("thumbnail")
    String thumbnail;

    /**
     * Parsed with the same class as a channel-response thumbnail, so each entry has a URL, tag,
     * width and height.
     */
    @SerializedName("resized_thumbnails")
    ThumbnailDetailsResponse[] resizedThumbnails;

    /**
     * Length of the video in seconds.
     */
    @SerializedName("duration")
    float duration;

    @SerializedName("show_name")
    String showName;

    @SerializedName("publish_time")
    String publishTime;

    /**
     * A long, so counts above Integer.MAX_VALUE still parse.
     */
    @SerializedName("view_count")
    long viewCount;

    @SerializedName("provider")
    Provider provider;

    @SerializedName("credits")
    Credits credits;

    @SerializedName("video_types")
    List<String> videoTypes;

    @SerializedName("live_state")
    String liveState;

    /**
     * False when the JSON omits it, so an absent value reads as not castable.
     */
    @SerializedName("castable")
    boolean castable;

    @SerializedName("nielsen_beacons")
    boolean nielsenBeacons;

    @SerializedName("video_markers")
    VideoMarkers videoMarkers;

    @SerializedName("finance_ticker")
    Map<String, Double> financeTicker;

    @SerializedName("allowed_connection_types")
    List<String> allowedConnectionTypes;

    /**
     * Stays 0 when the JSON has no midroll_adpod_dur.
     */
    @SerializedName("midroll_adpod_dur")
    long midrollAdpodDur;

    static class Provider {
        @SerializedName("name")
        String name;

        @SerializedName("provider_id")
        String providerId;
    }

    /**
     * Comma separated names.
     */
    static class Credits {
        /**
         * Each credit is one string, not a list; splitting it into names is up to whoever reads
         * it.
         */
        @SerializedName("featured_artists")
        String featuredArtists;

        @SerializedName("director")
        String director;

        @SerializedName("main_artists")
        String mainArtists;

        @SerializedName("label")
        String label;
    }

    /**
     * The markers are kept as raw JSON: each is parsed into a {@link Marker} and also handed on as
     * the parsed content of a cue.
     */
    static class VideoMarkers {
        @SerializedName("markers")
        JsonObject[] markers;
    }
}
