package com.quatador.mobile.platform.phoenix.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Notification Helper class used to verify support for Auth Notifications
 * across different Android OS versions
 */
final class AccountNotifications {
    /**
     * This must match the id of the channel created on O and above, or isChannelCreated reports
     * false.
     */
    public static final String NOTIFICATION_CHANNEL_ID =
            "phoenix_sdk_notification_channel";

    public static final String NOTIFICATION_TAG =
            "account_auth_notification_tag";

    public static final String YES_ACTION =
            "com.yahoo.android.account.auth.yes";

    /**
     * 15 * 60 * 1000 = 900000 ms.
     */
    public static final long MILLIS_15_MINUTES = 900000;

    /**
     * Checks initialization of channel
     * @param context for resources and package access
     * @return a boolean depending on channel creation
     */
    public static boolean isChannelCreated(Context context) {
        // Channels exist only from O, so older versions always report false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        NotificationChannel channel =
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                        .getNotificationChannel(NOTIFICATION_CHANNEL_ID);
        return channel != null;
    }


    /**
     * Supplies an ID that should always match in the case
     * of an Auth Notification replacement.
     * Combines a fixed prefix with the guid
     * @param guid required to generate notification ID
     * @return a consistent identifier based on supplied guid
     */
    public static int notificationIdFor(String guid) {
        // The same guid always gives the same id, so a new notification for an account replaces
        // its old one. Since this is a hashCode, different guids can share an id.
        return ("auth" + guid).hashCode();
    }

    /**
     * Provides the appropriate bitmap resource to use as the
     * Auth Notification Icon
     * @param context used to obtain resources and package access
     * @return the icon Id
     */
    static int getNotificationIcon(final Context context) {
        int iconId = ActivityUtils.getAppIconResId(context);
        // Zero means no app icon resource was found, so the bundled icon is used.
        if (iconId == 0) {
            iconId = R.drawable.phoenix_account_key_icon;
        }
        return iconId;
    }

    /**
     * Shows notification on device after fetching profile, or default profile
     * @param context used to obtain resources and package access
     * @param id an appropriate id for the notification
     * @param profileImageUrl url to fetch the profile image bitmap from
     * @param builder the supplied notification builder constructed externally
     */
    public static void showAccountNotification(final Context context,
                                               final int id,
                                               String profileImageUrl,
                                               NotificationCompat.Builder builder) {
        // A null URL posts at once with the default avatar. Otherwise posting waits for the image
        // fetch.
        if (profileImageUrl == null) {
            AvatarExtractor.getInstance();
            postNotification(context, id, builder.
                    setLargeIcon(AvatarExtractor.extract(ActivityUtils.getDefaultProfileBitmap(context))).build());
        } else {
            loadLargeIconAndNotify(context, profileImageUrl, builder, id);
        }
    }

    /**
     * Asynchronously loads the large icon for the notification and then calls method to
     * post the notification
     * @param context used to obtain resources and package access
     * @param profileImageUrl url to fetch the profile image bitmap from
     * @param builder the supplied notification builder constructed externally
     * @param id an appropriate id for the notification
     */
    private static void loadLargeIconAndNotify(final Context context,
                                               String profileImageUrl,
                                               final NotificationCompat.Builder builder,
                                               final int id) {
        ImageLoader.fetchBitmap(
                HttpClient.getInstance(context).client,
                profileImageUrl,
                new ImageLoader.BitmapCallback() {
                    @Override
                    public void complete(Bitmap bitmap) {
                        Bitmap profileBitmap = bitmap;
                        // A failed fetch falls back to the default avatar so the notification is
                        // still posted.
                        if (profileBitmap == null) {
                            profileBitmap = ActivityUtils.getDefaultProfileBitmap(context);
                        }
                        AvatarExtractor.getInstance();
                        Bitmap largeIcon = AvatarExtractor.extract(profileBitmap);
                        Notification notification = builder.setLargeIcon(largeIcon).build();
                        postNotification(context, id, notification);
                    }
                });
    }

    /**
     * Posts the notification to the device
     * @param context used to obtain resources and package access
     * @param id an appropriate id for the notification
     * @param notification the notification to post to the device
     */
    static void postNotification(final Context context,
                                 final int id,
                                 Notification notification) {
        // Tag and id together identify the notification, so cancelling must use the same tag.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_TAG, id, notification);
    }

    /**
     * Used to cancel a notification already received.
     * @param context used to obtain resources and package access
     * @param notificationId the guid the notification was posted for
     */
    public static void cancelAccountNotification(Context context, String notificationId) {
        // The argument is the guid, mapped to the id it was posted under.
        final int notificationIntegerId = AccountNotifications.notificationIdFor(notificationId);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(AccountNotifications.NOTIFICATION_TAG, notificationIntegerId);
    }

    /**
     * Used to extract importance of channel existence.
     * @param context used to obtain resources and package access
     * @return the integer representation of channel importance, -1 before O or if the channel
     * doesn't exist, or 0 if notifications are not enabled for the app
     */
    public static int getChannelImportance(final Context context) {
        // Returns -1 before O or when the channel is missing, and IMPORTANCE_NONE when the app's
        // notifications are off.
        int importance;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager.areNotificationsEnabled()) {
                final NotificationChannel channel = notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);
                if (channel != null) {
                    importance = channel.getImportance();
                } else {
                    importance = -1;
                }
            } else {
                // Notifications have been turned off for this app at system level.
                importance = NotificationManager.IMPORTANCE_NONE;
            }
        } else {
            importance = -1;
        }
        return importance;
    }

    /**
     * Check to confirm Auth Notifications can be enabled.
     * Follows the account manager's flag; on Lollipop and above with app lock enabled
     * the app must also be in the foreground.
     * @param context used to obtain access to feature flags and device info
     * @return boolean of whether or not to show Auth Notifications
     */
    public static boolean isAuthNotificationsEnabled(@NonNull Context context) {
        AccountManager2 accountManager  = (AccountManager2) AccountManager2.getInstance(context);
        boolean authNotificationEnabled = accountManager.lifecycleObserver.launched;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With app lock on, notifications are allowed only while the app is in the foreground.
            if (DeviceLockHelper.getInstance().isAppLockEnabled(context)) {
                return authNotificationEnabled && ActivityUtils.isAppInForeground(context);
            }
        }
        return authNotificationEnabled;
    }

    /**
     * Check to ensure noti data type is not full screen
     * @param notiFormat notification format passed through noti object
     * @return boolean returns true if the noti type is not fullscreen
     */
    public static boolean isNotFullScreen(String notiFormat) {
        // A null or any other format counts as not full screen.
        return !"fullScreen".equals(notiFormat);
    }

    /**
     * A null expiry gives 15 minutes, and a past expiry gives 0. An expiry 30 seconds ahead gives
     * about 30000.
     */
    static long getRemainingMillis(Date expiryDate) {
        if (expiryDate == null) {
            // default to 15 min.
            return MILLIS_15_MINUTES;
        }
        final Date now = new Date();
        long timeout = expiryDate.getTime() - now.getTime();
        if (timeout > 0) {
            return timeout;
        }
        return 0;
    }

    static boolean isExpired(Date expiryDate) {
        // A null expiry is never expired, since it maps to 15 minutes.
        return getRemainingMillis(expiryDate) == 0;
    }

    private static final String NOTI_ID = "p_nid";
    private static final String MESSAGE_ID = "p_mid";
    private static final String PRODUCE_ID = "p_prd_id";
    private static final String TARGET_TYPE = "p_tgt_ty";
    private static final String DEVICE_ID = "p_dvc_id";
    private static final String TIME_ELAPSED = "p_t_elap";

    /**
     * Tracks any auth noti event with predefine data set contains a bunch of key from noti object
     */
    static void trackNotificationEvent(@NonNull final Context context, final String event, final JSONObject notiObj) {
        // Without a notification object the event is logged with an empty map.
        Map<String, Object> data = new HashMap<>();
        if (notiObj != null) {
            // optString gives an empty string for missing keys. Only the message id is left out
            // when empty.
            data.put(NOTI_ID, notiObj.optString("notification_id"));

            final String messageId = notiObj.optString("message_id");
            if (!TextUtils.isEmpty(messageId)) {
                data.put(MESSAGE_ID, messageId);
            }

            data.put(PRODUCE_ID, notiObj.optString("producer_id"));
            data.put(TARGET_TYPE, notiObj.optString("target_type"));
            data.put(DEVICE_ID, PhoenixUtils.DeviceInfo.getDeviceId(context));

            final String timestamp = notiObj.optString("timestamp");
            if(!TextUtils.isEmpty(timestamp)) {
                final long sentTime = System.currentTimeMillis();
                // The timestamp is compared with the current time in milliseconds. A non-numeric
                // value throws NumberFormatException.
                final long receivedTime = Long.parseLong(notiObj.optString("timestamp"));
                // With the current time 10000 and a timestamp of 9500 this records 500. A
                // timestamp at or after the current time records 1.
                if( sentTime > receivedTime) {
                    data.put(TIME_ELAPSED, (sentTime - receivedTime));
                } else {
                    data.put(TIME_ELAPSED, 1L);
                }
            }
        }
        TelemetryHelper.getInstance();
        TelemetryHelper.sendStandardEvent(event, data);
    }
}
