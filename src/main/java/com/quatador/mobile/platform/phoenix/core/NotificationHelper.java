package com.quatador.mobile.platform.phoenix.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Creates and supplies notification builders for Auth notifications.
 * Handles the difference between O and previous notification implementations.
 * Also supplies the proper PendingIntents to support accept and deny
 * functionality for the Auth notifications.
 */
final class NotificationHelper {

    /**
     * The channel builder is used only on O and above when the channel exists, otherwise the
     * channel-less builder.
     */
    static NotificationCompat.Builder buildNotification(Context context,
                                                        Intent intent,
                                                        String guid,
                                                        String content) {

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                AccountNotifications.isChannelCreated(context)) {
            builder = new NotificationCompat.Builder(context, AccountNotifications.NOTIFICATION_CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        AccountManager2 manager = (AccountManager2) AccountManager2.getInstance(context);
        Account2 account = manager.getAccountByGuid(guid);
        // The request code comes from the guid, so each account gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras on an existing one.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(
                        context,
                        AccountNotifications.notificationIdFor(guid),
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent)
                .setSmallIcon(AccountNotifications.getNotificationIcon(context))
                .setContentTitle(account.getUserName())
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true);
        return builder;
    }

    static PendingIntent createActionPendingIntent(Context context,
                                                   String response,
                                                   PushAuthInfo payload) {
        // On O and above the intent goes to NotificationReceiver, below to
        // AccountKeyAuthService; the action tells the PendingIntents apart.
        Intent intent = new Intent();
        intent.putExtra("guid", payload.guid);
        intent.setAction(response);
        intent.putExtra("path", payload.path);
        // Any response other than YES_ACTION is handled as no. The request code is derived from
        // the account guid and request path, so each request keeps its own extras.
        int requestCode = 31 * (payload.guid + "|" + payload.path).hashCode();

        if (AccountNotifications.YES_ACTION.equals(response)) { // handles yes
            intent.putExtra("actionPath", payload.yesPath);
            requestCode += 1;
        } else { // handles no
            intent.putExtra("actionPath", payload.noPath);
            requestCode += 2;
        }

        PendingIntent pendingIntent;
        // O and above targets the broadcast receiver, and older versions target the service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setClass(context, NotificationReceiver.class);
            pendingIntent = PendingIntent.getBroadcast(
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            intent.setClass(context, AccountKeyAuthService.class);
            pendingIntent = PendingIntent.getService(
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }
}
