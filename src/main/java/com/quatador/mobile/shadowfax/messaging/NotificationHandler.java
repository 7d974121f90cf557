package com.quatador.mobile.shadowfax.messaging;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Push messages reach an app through the NotificationListener of a matching FilterRule.
 */
public final class NotificationHandler {
    private NotificationHandler() {
    }

    public interface NotificationListener {
        void onNotificationReceived(RemoteMessage message);
    }
}
