package com.yahoo.canvass.stream.data.entity.heartbeat

import com.google.gson.annotations.SerializedName

/**
 * Heartbeat Entity
 *
 * @property messageId The message's id
 * @property eventType The type of the heartbeat
 */
class Heartbeat(@SerializedName("eventType") var eventType: String? = null) {

    /**
     * Message id sent along with the heartbeat.
     */
    @SerializedName("messageId")
    var messageId: String? = null

    /**
     * The two eventType values defined here. The constructor accepts any String, so callers pick
     * one of these.
     */
    companion object {
        /**
         * START type to send when the user starts typing.
         */
        const val START = "START_TYPING"

        /**
         * STOP type to send when the user has stopped typing.
         */
        const val STOP = "STOP_TYPING"
    }

    /**
     * Annotation created to facilitate the restriction of heartbeat's eventType
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class HeartbeatEventType
}
