/*
 * Handles account push messages. The constructor creates the notification channel, starts
 * error-level logging, builds the push handler and a CometRegistrar, and then registers a filtered
 * push client. The filter matches messages whose meta.topic equals auth and routes them to
 * handlePushMessage, which logs a tracking event and passes the parsed data payload to
 * AccountPushHandler. registerPushTokenChangeListener reads shadowfaxClient, so it relies on
 * initPushService having already run, which the constructor ensures.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.google.firebase.messaging.RemoteMessage;
import com.quatador.mobile.shadowfax.PushClient;
import com.quatador.mobile.shadowfax.messaging.FilterRule;
import com.quatador.mobile.shadowfax.messaging.MessageFilter;
import com.quatador.mobile.shadowfax.messaging.PushManager;
import com.yahoo.platform.logging.LogConfig;
import com.yahoo.platform.logging.LogInitializer;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationManagerShadowfax implements INotificationManager {

    private Context context;
    PushClient shadowfaxClient;
    CometRegistrar accountSubscriber;
    @VisibleForTesting AccountPushHandler pushHandler;

    public static final String TAG_YAK = "YAK";

    public NotificationManagerShadowfax(Context context) {
        this.context = context;
        createNotificationChannel(this.context);
        // pushHandler is created before initPushService registers the filter, so it is already set
        // by the time the filter starts passing matched messages on.
        pushHandler = new AccountPushHandler(context);
        LogInitializer.initialize(this.context, LogConfig.Level.ERROR);
        accountSubscriber = new CometRegistrar(this.context);
        initPushService();
    }

    public void initPushService() {
        PushManager.getInstance(context);
        FilterRule filterBuilder = new FilterRule();
        // The rule walks the message's meta then topic path and matches only the value auth.
        filterBuilder
                .path("meta")
                .path("topic").matcher.withEqual("auth");
        filterBuilder.handler = new PushNotificationFilter(this::handlePushMessage, context);

        MessageFilter filter = new MessageFilter.Builder().addRule(filterBuilder).build();
        shadowfaxClient = PushManager.getInstance(context).register(filter, null);
    }

    public void registerPushTokenChangeListener(final AccountManager2 phnxMgr) {
        // A token that already exists is passed on immediately, and later tokens arrive through
        // the callback registered under the YAK tag; empty tokens are skipped in both cases.
        String token = shadowfaxClient.getPushToken();
        if (!TextUtils.isEmpty(token)) {
            phnxMgr.onPushToken(shadowfaxClient.getPushToken());
        }
        shadowfaxClient.registerWithCallback(TAG_YAK, (s) -> dispatchTokenIfPresent(phnxMgr, s));
    }

    private static void dispatchTokenIfPresent(final AccountManager2 phnxMgr, String pushToken) {
        if (!TextUtils.isEmpty(pushToken)) {
            phnxMgr.onPushToken(pushToken);
        }
    }

    private static void createNotificationChannel(Context context) {
        // Notification channels exist only on Android O and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        // Apps still targeting an SDK below O get no channel
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            // If the package info can't be read, the exception is swallowed and the channel is
            // still created.
            if (packageManager != null && packageName != null && !packageName.isEmpty()) {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                if (packageInfo  != null && packageInfo.applicationInfo != null &&
                        packageInfo.applicationInfo.targetSdkVersion < Build.VERSION_CODES.O) {
                    return;
                }
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored)
        { }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel uses high importance, lights, vibration and private lock-screen visibility,
        // and its name and description come from string resources.
        NotificationChannel channel =
                new NotificationChannel("phoenix_sdk_notification_channel",
                        context.getString(R.string.phoenix_account_notification_channel_name), NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(context.getString(R.string.phoenix_account_notification_channel_description));
        // Configure the notification channel.
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(channel);
    }

    private void handlePushMessage(final RemoteMessage message) {
        // The meta field holds a JSON string. If meta or data can't be parsed as JSON, the empty
        // catch drops the message.
        String meta = message.getData().get("meta");
        try {
            JSONObject notificationJsonObject = new JSONObject(meta);
            String topic = notificationJsonObject.optString("topic");
            // Only auth-topic messages are tracked and passed on, and their data field is parsed
            // as a separate JSON object.
            if ("auth".equals(topic)) {
                AccountNotifications.trackNotificationEvent(
                        context,
                        "phnx_account_key_notification_received_push",
                        notificationJsonObject);
                String data = message.getData().get("data");
                pushHandler.onPushMessage(new JSONObject(data));
            }
        } catch (JSONException ignored) { }

    }

    @Override
    public void subscribe(Account2 account) {
        // Each account is subscribed through the CometRegistrar, using this manager's context.
        accountSubscriber.registerComet(context, account);
    }
}
