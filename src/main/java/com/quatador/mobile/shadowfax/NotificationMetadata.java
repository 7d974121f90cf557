/*
 * Extracts tracking metadata from an FCM data message. fromRemoteMessage reads the "rmeta" data
 * entry, parseJson turns that text into a JSONObject, and the private constructor copies six
 * string fields out of it. A null message, an absent entry, or text that is not a JSON object all
 * yield null instead of an instance. A key missing from the object only yields an empty string.
 * NotificationTracker reads the package-private fields directly when it builds event parameters.
 */
package com.quatador.mobile.shadowfax;

import androidx.annotation.Nullable;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationMetadata {

    final String msgId;
    final String publisherMsgId;
    final String sentTime;
    final String producer;
    final String logString;
    final String msgType;

    /**
     * optString with an explicit fallback never returns null here, so each field is at least "". A
     * non-string value is turned into text: a number 5 under "pTime" becomes "5".
     */
    private NotificationMetadata(final JSONObject remoteMessageJSON) {
        this.msgId = remoteMessageJSON.optString("rid", "");
        this.publisherMsgId = remoteMessageJSON.optString("nid", "");
        this.sentTime = remoteMessageJSON.optString("pTime", "");
        this.producer = remoteMessageJSON.optString("mProducer", "");
        this.logString = remoteMessageJSON.optString("logString", "");
        this.msgType = remoteMessageJSON.optString("mType", "");
    }

    /**
     * Retrieve metadata from data push payload <b>rmeta</b> field
     *
     * @param remoteMessage payload from FCM
     * @return an optional NotificationMetadata
     */
    @Nullable
    public static NotificationMetadata fromRemoteMessage(final RemoteMessage remoteMessage) {
        if (remoteMessage == null) {
            return null;
        }

        //rmeta might not exist in the push payload
        final String metadataRaw = remoteMessage.getData().get("rmeta");
        // An absent "rmeta" entry gives a null string, which parseJson turns into a null result
        // through its NullPointerException catch.
        final JSONObject metadata = parseJson(metadataRaw);

        if (metadata == null) {
            return null;
        } else {
            return new NotificationMetadata(metadata);
        }
    }

    @Nullable
    private static JSONObject parseJson(final String json) {
        // Stays null on any parse failure, so callers must check the result. Text such as "[1,2]"
        // or "abc" throws JSONException and ends here.
        JSONObject result = null;
        try {
            result = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            // we do not process invalid data format
        }
        return result;
    }
}
