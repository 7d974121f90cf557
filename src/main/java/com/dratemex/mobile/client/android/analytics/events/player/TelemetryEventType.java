/*
 * Lists the telemetry event types, each with the lowercase string it returns from toString, which
 * is what the event classes return from type(). A static map, filled once when the enum loads,
 * lets fromString turn such a string back into a constant and falls back to OTHERS for anything
 * unknown.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import java.util.HashMap;
import java.util.Map;

public enum TelemetryEventType {
    PLAYER_REQUESTED("player_requested"),
    PLAYER_INITIALIZED("player_initialized"),
    PLAYER_LOADED("player_loaded"),
    PLAYER_SIZE_AVAILABLE("player_size_available"),
    VIDEO_PREPARING("player_preparing"),
    VIDEO_PREPARED("player_prepared"),
    PLAYER_RELEASED("player_released"),
    PLAYING("playing"),
    BUFFER_START("buffer_start"),
    BUFFER_FINISH("buffer_finish"),
    CONTENT_CHANGED("content_changed"),
    OM_DISABLED("om_disabled"),
    VIDEO_STARTED("video_started"),
    VIDEO_PROGRESS("video_progress"),
    VIDEO_STALLED("video_stalled"),
    VIDEO_BIT_RATE_CHANGED("video_bitrate_changed"),
    VIDEO_RESUMED("video_resumed"),
    VIDEO_COMPLETED("video_completed"),
    VIDEO_INCOMPLETE("video_incomplete"),
    VIDEO_ABR("video_abr"),
    METADATA_OUTPUT("metadata_output"),
    NETWORK_REQUEST("network_request"),
    VIDEO_API("v_api"),
    EXTRA_COMMON_PARAMS("extra_common_params"),
    PLAY_REQUESTED("play_requested"),
    PAUSE_REQUESTED("pause_requested"),
    SURFACE_CHANGED("surface_changed"),
    CONTAINER_LAYOUT_CHANGED("container_layout_changed"),
    POPOUT_BEGIN("popout_begin"),
    NOT_IN_POPOUT("not_in_popout"),
    CONTAINER_VIEW_CHANGED("container_view_changed"),
    SEEK_REQUESTED("seek_requested"),
    SEEK_COMPLETED("seek_completed"),
    LIVE_IN_STREAM_BREAK_ITEM_CREATED("live_in_stream_break_item_created"),
    LIVE_IN_STREAM_BREAK_ITEM_STARTED("live_in_stream_break_item_started"),
    LIVE_IN_STREAM_BREAK_ITEM_ENDED("live_in_stream_break_item_ended"),
    VOLUME_CHANGE("vol_change"),
    VIDEO_ERROR("error"),
    OTHERS("non_core");

    private static final boolean CANNOT_SEND_WHILE_PLAYING_AD = false;
    private static final boolean CAN_SEND_WHILE_PLAYING_AD = true;
    final private String mStringValue;
    /**
     * Every constant here uses the one-argument constructor, so each one returns false from
     * canSendWhilePlayingAd.
     */
    final private boolean canSendWhilePlayingAd;
    static Map<String, TelemetryEventType> nameToTypes = new HashMap<>();

    static {
        for (TelemetryEventType e : TelemetryEventType.values()) {
            // Keys are the uppercased string values, not the constant names, because toString is
            // overridden; for example, VIDEO_PREPARING is stored under PLAYER_PREPARING.
            nameToTypes.put(e.toString().toUpperCase(), e);
        }
    }

    TelemetryEventType(String s) {
        this(s, CANNOT_SEND_WHILE_PLAYING_AD);
    }

    TelemetryEventType(String s, boolean canSendWhilePlayingAd) {
        mStringValue = s;
        this.canSendWhilePlayingAd = canSendWhilePlayingAd;
    }

    public final boolean canSendWhilePlayingAd() {
        return canSendWhilePlayingAd;
    }

    @Override
    public final String toString() {
        return mStringValue;
    }

    /**
     * Matching ignores case against the string values. "player_preparing" or "Player_Preparing"
     * yields VIDEO_PREPARING, while the constant name "VIDEO_PREPARING" matches no key and yields
     * OTHERS. A null argument throws NullPointerException from toUpperCase.
     */
    public static TelemetryEventType fromString(String s) {
        TelemetryEventType e = nameToTypes.get(s.toUpperCase());
        if (e == null) {
            e = OTHERS;
        }
        return e;
    }
}
