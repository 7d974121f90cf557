/*
 * Wraps a NotificationListener and drops push messages whose meta ids were already seen, using the
 * shared PushMessageDedup instance. A message passes only if it has a parseable "meta" data entry
 * and is not a duplicate; it is then marked seen and handed on unchanged to the delegate.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.firebase.messaging.RemoteMessage;
import com.quatador.mobile.shadowfax.messaging.NotificationHandler;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class PushNotificationFilter implements NotificationHandler.NotificationListener
{
    private NotificationHandler.NotificationListener delegate;
    private PushMessageDedup dedupCache;

    PushNotificationFilter(@NonNull NotificationHandler.NotificationListener delegate, @NonNull Context context)
    {
        this.delegate = delegate;
        this.dedupCache = PushMessageDedup.getInstance(context);
    }

    @Override
    public void onNotificationReceived(RemoteMessage remoteMessage)
    {
        if (remoteMessage == null)
        {
            return;
        }

        JSONObject pushMessage = toJsonMeta(remoteMessage);
        if (pushMessage == null)
        {
            // Invalid fcm notification.
            return;
        }
        // The duplicate check must come before markSeen, because marking first would make every
        // message look like a duplicate of itself.
        if (dedupCache.isDuplicate(pushMessage))
        {
            // duplicate message. Return without propagating it to delegate.
            return;
        }
        // Mark it seen globally.
        dedupCache.markSeen(pushMessage);
        // Proxy the message to the delegate again.
        this.delegate.onNotificationReceived(remoteMessage);
    }

    /************************************** Private / Package Private Methods ***********************************/
    @VisibleForTesting
    private static JSONObject toJsonMeta(RemoteMessage remoteMessage)
    {
        Map<String, String> data = remoteMessage.getData();
        if (data == null || data.isEmpty() || data.get("meta") == null)
        {
            return null;
        }
        try
        {
            JSONObject pushMessage = new JSONObject();
            pushMessage.put("meta", new JSONObject(remoteMessage.getData().get("meta")));
            return pushMessage;
        }
        catch (JSONException e)
        {
            // invalid push
            return null;
        }
    }
}
