package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped media object: one video with its status, metadata, streams, captions, license and
 * ad settings.
 */
public class MediaObj {
    @SerializedName("id")
    String id;

    @SerializedName("status")
    Status status;

    @SerializedName("meta")
    Meta meta;

    @SerializedName("metrics")
    Metrics metrics;

    @SerializedName("license")
    License license;

    @SerializedName("streams")
    Stream[] streams;

    @SerializedName("closedcaptions")
    ClosedCaption[] closedCaptions;

    @SerializedName("stream_alternative_protocols")
    StreamAlternativeProtocols streamAlternativeProtocols;

    @SerializedName("yvap")
    Yvap yvap;

    @SerializedName("vrm")
    JsonObject vrm;

    /**
     * "100" with msg "ready" for a playable item; any other code is an error.
     */
    static class Status {
        @SerializedName("code")
        String code;

        @SerializedName("msg")
        String msg;
    }

    static class Metrics {
        @SerializedName("isrc")
        String isrc;

        @SerializedName("mm_activity_id")
        String mmActivityId;
    }
}
