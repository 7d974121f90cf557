/*
 * Handles account push messages. A message whose action is clearNotification cancels the account's
 * notification and drops its stored pending request; any other message is parsed as a PushAuthInfo
 * sign-in request. A parsed request with a non-empty ack path is acknowledged through
 * AccountKeyAuthService even when it is expired or silent. Only unexpired, non-silent requests for
 * an active account on this device are stored under account_pending_notif, then either opened in
 * the tracked activity or posted as a notification. A PendingNotificationClearer is then scheduled
 * on the shared main-thread handler to undo both at the request's expiry.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.yahoo.mobile.client.share.util.SharedStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The package private class that handles SSO specific push messages
 */
final class AccountPushHandler {

    /**
     * Static and bound to the main looper, so every handler instance schedules clearers on one
     * queue. That lets a later push for the same guid cancel the earlier clearer.
     */
    private static final Handler CLEARER_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Used for the notification, service, account manager and intent calls below, and held for the
     * instance's lifetime.
     */
    private Context context;

    AccountPushHandler(Context context) {
        this.context = context;
    }

    /**
     * Decides what to do based on the type of push message.
     * @param notificationData notification data
     */
    final void onPushMessage(JSONObject notificationData) {
        // A JSONException from PushAuthInfo.parse lands in the outer catch, so no ack is sent and
        // nothing is shown. This happens when auth_info, path, alert, yesv3, nov3, alias, guid,
        // statusPath or expiry_time is missing.
        try {
            String action = getAction(notificationData);
            // getAction yields null when there is no action key, so such messages take the sign-in
            // branch below.
            if ("clearNotification".equals(action)) {
                // we clear the notification only if there is a exact guid match
                try {
                    JSONObject authInfo = notificationData.getJSONObject("auth_info");
                    TokenHolder guid = new TokenHolder();
                    guid.token = authInfo.getString("guid");
                    // The notification is cancelled even when the guid matches no account on this
                    // device; only the stored pending request needs the account.
                    AccountNotifications.cancelAccountNotification(context, guid.token);
                    AccountCredentials accountCredentials = (AccountCredentials) ((AccountManager2) AccountManager2.getInstance(context)).getAccountByGuid(guid.token);
                    if (accountCredentials != null) {
                        accountCredentials.setUserData("account_pending_notif", null);
                    }
                } catch (JSONException e) {
                    // a malformed clear notification message is ignored
                }
            } else {
                PushAuthInfo pushAuthInfo = PushAuthInfo.parse(notificationData.toString());
                // Computed before the ack so the ack carries whether the request had already
                // expired on arrival.
                boolean isExpired = AccountNotifications.isExpired(pushAuthInfo.expiryTime);

                if (!SharedStringUtils.isEmpty(pushAuthInfo.ackPath)) {
                    // acknowledge the push message
                    Intent ackIntent = new Intent(context, AccountKeyAuthService.class);
                    ackIntent.setAction("com.yahoo.android.account.auth.ack");
                    ackIntent.putExtra("guid", pushAuthInfo.guid);
                    ackIntent.putExtra("ackPath", pushAuthInfo.ackPath);
                    ackIntent.putExtra("isExpired", isExpired);
                    AccountKeyAuthService.enqueue(context, ackIntent);
                }
                // Silent or expired requests stop here after the optional ack, leaving no stored
                // request and no notification.
                if (!isExpired && !pushAuthInfo.silent) {
                    String guid = pushAuthInfo.guid;
                    AccountCredentials accountCredentials = (AccountCredentials) ((AccountManager2) AccountManager2.getInstance(context)).getAccountByGuid(guid);
                    if (accountCredentials == null) {
                        return; // this account is not managed by this device.
                    }
                    if (!accountCredentials.isActive()) {
                        return;
                    }
                    // Stores the raw message JSON, which PushAuthInfo.toString returns, before any
                    // UI is shown. The scheduled clearer later sets it back to null.
                    accountCredentials.setUserData("account_pending_notif", pushAuthInfo.toString());
                    Intent loginIntent = new Intent(context, AccountKeyNotificationActivity.class);
                    loginIntent.putExtra("userName", accountCredentials.getUserData("username"));
                    loginIntent.putExtra("channel", "push");
                    if (!SharedStringUtils.isEmpty(pushAuthInfo.path)) {
                        loginIntent.putExtra("path", pushAuthInfo.path);
                    }
                    // With auth notifications enabled, an activity reported by the activity
                    // tracker gets the request screen directly, with its partial-screen choice
                    // taken from displayType. Otherwise, or when no activity is tracked, a system
                    // notification is posted instead.
                    if (AccountNotifications.isAuthNotificationsEnabled(context)) {
                        loginIntent.putExtra("show_partial_screen", AccountNotifications.isNotFullScreen(pushAuthInfo.displayType));
                        Context activeActivityContext = ((AccountManager2) AccountManager2.getInstance(context)).activityTracker.getActivity();
                        if (activeActivityContext != null) {
                            // launch activity immediately.
                            activeActivityContext.startActivity(loginIntent);
                        } else {
                            showNotification(loginIntent, guid, pushAuthInfo);
                        }
                    } else {
                        showNotification(loginIntent, guid, pushAuthInfo);
                    }
                    // clear the pending notification once the request expires
                    long expiryTime = AccountNotifications.getRemainingMillis(pushAuthInfo.expiryTime);
                    PendingNotificationClearer pendingNotificationClearer = new PendingNotificationClearer(context, guid);
                    Handler handler = CLEARER_HANDLER;
                    // Handler.removeCallbacksAndMessages matches tokens by identity, and interning
                    // makes equal guid strings the same object. A repeat push for one account thus
                    // replaces its pending clearer rather than adding a second.
                    String clearerToken = guid.intern();
                    handler.removeCallbacksAndMessages(clearerToken);
                    // postAtTime uses the uptime clock, so the remaining milliseconds are added to
                    // uptimeMillis. For example, a request expiring in 90 seconds is cleared at
                    // uptime plus 90000.
                    handler.postAtTime(pendingNotificationClearer, clearerToken, SystemClock.uptimeMillis() + expiryTime);
                }
            }
        } catch (JSONException e) {
            // a malformed push message is ignored
        }
    }

    /**
     * Returns the action string, or null instead of throwing when the key is absent or its value
     * cannot be read as a string.
     */
    private static String getAction(JSONObject jsonObj) {
        String action = null;
        try {
            action = jsonObj.getString("action");
        } catch (JSONException e) {
            //Set action to null
        }
        return action;
    }

    /**
     * Shows Push Notification based on login request to be acknowledged.
     *
     * @param intent Notification intent
     * @param guid Account guid
     * @param pushAuthInfo Push Authentication Information
     */
    private void showNotification(final Intent intent, final String guid, PushAuthInfo pushAuthInfo) {
        // Builds the base notification whose tap opens the given intent; action buttons are added
        // below.
        final NotificationCompat.Builder notificationBuilder = NotificationHelper.buildNotification(context, intent, guid, pushAuthInfo.alert);

        PendingIntent yesIntent = null;
        PendingIntent noIntent = null;

        // Yes and No buttons are attached only when both response paths are non-empty. No is added
        // first, so it appears before Yes.
        if (!SharedStringUtils.isEmpty(pushAuthInfo.yesPath) && !SharedStringUtils.isEmpty(pushAuthInfo.noPath)) {
            yesIntent = NotificationHelper.createActionPendingIntent(context, "com.yahoo.android.account.auth.yes", pushAuthInfo);
            noIntent = NotificationHelper.createActionPendingIntent(context, "com.yahoo.android.account.auth.no", pushAuthInfo);
        }

        if (yesIntent != null && noIntent != null) {
            notificationBuilder
                    .addAction(R.drawable.phoenix_notification_icon_no, context.getResources().getString(R.string.phoenix_dialog_no), noIntent)
                    .addAction(R.drawable.phoenix_notification_icon_yes, context.getResources().getString(R.string.phoenix_dialog_yes), yesIntent);
        }

        // Nothing is posted when the guid no longer maps to an account; the notification id is
        // derived from the guid by AccountNotifications.
        Account2 account = ((AccountManager2) AccountManager2.getInstance(context)).getAccountByGuid(guid);
        if (account != null) {
            int notificationId = AccountNotifications.notificationIdFor(guid);
            AccountNotifications.showAccountNotification(context, notificationId, account.getImageUri(), notificationBuilder);
        }
    }

    /**
     * Runs on the main thread at the request's expiry and repeats the cleanup done for a
     * clearNotification message. It cancels the account notification, then clears
     * account_pending_notif if the account still exists.
     */
    static final class PendingNotificationClearer implements Runnable {
        private final String guid;
        private Context context;
        PendingNotificationClearer(Context context, String guid) {
            this.guid = guid;
            this.context = context;
        }
        @Override
        public final void run() {
            AccountNotifications.cancelAccountNotification(context, guid);
            AccountCredentials accountCredentials = (AccountCredentials) ((AccountManager2) AccountManager2.getInstance(context)).getAccountByGuid(guid);
            if (accountCredentials != null) {
                accountCredentials.setUserData("account_pending_notif", null);
            }
        }
    }

}
