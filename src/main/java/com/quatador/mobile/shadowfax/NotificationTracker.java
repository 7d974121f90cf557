package com.quatador.mobile.shadowfax;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import java.util.HashMap;
import java.util.Map;

/**
 * Notification tracker to report metrics for message
 */
public final class NotificationTracker {

    /**
     * Track received push notification with metadata
     *
     * @param metadata a nullable notification metadata
     * @param msgFormat format of the notification
     */
    @Deprecated
    public static void trackNotificationReceived(@Nullable final NotificationMetadata metadata,
                                                 final String msgFormat,
                                                 @NonNull final Map<String, String> metadataMap) {
        // isPartial true also adds publisher id, sent time, producer and logString.
        final Map<String, String> params = buildMessageParams(metadata, true);
        params.put("msg_format", msgFormat);

        // Entries in metadataMap overwrite same-named params, msg_format included.
        trackEvent(params, metadataMap, "notification_received");
    }

    /**
     * Track the details of engagement of a notification.
     *
     * @param metadata a nullable notification metadata
     * @param msgFormat the format of the notification
     * @param actionType the action type to be performed by the notification
     * @param metadataMap additional metadata associated with this event
     */
    @Deprecated
    public static void trackNotificationEngaged(@Nullable final NotificationMetadata metadata, final String msgFormat, final String actionType,
                                                @NonNull final Map<String, String> metadataMap) {
        // Logged directly through ShadowfaxAnalytics instead of through trackEvent.
        Map<String, String> params = buildMessageParams(metadata, true);
        params.put("msg_format", msgFormat);
        params.put("msg_action", actionType);
        if (!metadataMap.isEmpty()) {
            params.putAll(metadataMap);
        }
        ShadowfaxAnalytics analytics = ShadowfaxAnalytics.getInstance();
        if (params == null) {
            params = new HashMap<>();
        }
        // Set after metadataMap is merged, so a caller-supplied sdk_ver is overwritten.
        params.put("sdk_ver", "3.4.0");
        analytics.track("notification_engaged", params);
    }

    /**
     * Track to notify a message has been discarded
     *
     * @param metadata a nullable notification metadata
     */
    @Deprecated
    public static void trackNotificationDiscarded(@Nullable final NotificationMetadata metadata,
                                                  @NonNull final String errorType,
                                                  @NonNull final Map<String, String> metadataMap) {
        // isPartial false keeps only msg_id and msg_type.
        final Map<String, String> params = buildMessageParams(metadata, false);
        params.put("error_type", errorType);
        trackEvent(params, metadataMap, "notification_discarded");
    }

    /**
     * metadataMap must not be null. params is changed in place, and metadataMap values win on key
     * clashes.
     */
    public static void trackEvent(final Map<String, String> params, final Map<String, String> metadataMap, final String eventName) {
        if (!metadataMap.isEmpty()) {
            params.putAll(metadataMap);
        }
        ShadowfaxAnalytics.getInstance().track(eventName, params);
    }

    /**
     * Null metadata gives an empty map. Fields missing from rmeta appear as empty strings, not
     * nulls.
     */
    public static Map<String, String> buildMessageParams(final NotificationMetadata metadata,
                                                         final boolean isPartial) {
        final Map<String, String> params = new HashMap<>();
        if (metadata != null) {
            params.put("msg_id", metadata.msgId);
            params.put("msg_type", metadata.msgType);
            if (isPartial) {
                params.put("publisher_msg_id", metadata.publisherMsgId);
                params.put("msg_sent_time", metadata.sentTime);
                params.put("msg_producer", metadata.producer);
                params.put("stest", metadata.logString);
            }
        }
        return params;
    }
}
