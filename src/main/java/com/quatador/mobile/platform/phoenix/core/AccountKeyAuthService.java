/*
 * Handles account-key notification work queued through JobIntentService, keyed by the account guid
 * from each intent. The yes and no actions cancel the account's notification and post an empty
 * JSON body to the action path with the identity access token as a bearer header. A 401 or 403
 * triggers one credential exchange and a single retry, and other failures show a try-again
 * notification. The ack action posts notification stats to the ack path, then clears them on
 * success or records the failure. onHandleWork stores guid and path in fields that findAccount and
 * showNotification read later.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.yahoo.mobile.client.share.telemetry.Telemetry;
import com.yahoo.mobile.client.share.util.SharedStringUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The service that actually deals with the network stuff.
 */
public class AccountKeyAuthService extends JobIntentService {
    /**
     * Set for each work item in onHandleWork; the account lookup and the notification id both
     * depend on it.
     */
    @VisibleForTesting String guid;
    /**
     * Set only for the yes and no actions, and passed on to the activity the notification opens.
     */
    private String path;

    @RequiresApi(Build.VERSION_CODES.O)
    public static void enqueue(Context context, Intent work) {
        // 1000 is the job id handed to enqueueWork for every piece of work of this service.
        enqueueWork(context, AccountKeyAuthService.class, 1000, work);
    }

    @Override
    public void onHandleWork(Intent intent) {
        String action = intent.getAction();
        if (intent.getAction() == null) {
            return;
        }

        guid = intent.getStringExtra("guid");
        // Every branch needs the guid to find the account, so work without one is dropped.
        if (SharedStringUtils.isEmpty(guid)) {
            return;
        }
        if ("com.yahoo.android.account.auth.yes".equals(action)
                || "com.yahoo.android.account.auth.no".equals(action)) {
            path = intent.getStringExtra("path");
            AccountCredentials account = findAccount();
            if (account == null) {
                return;
            }
            // hide the notification
            AccountNotifications.cancelAccountNotification(getApplicationContext(),
                    account.getUserData("guid"));
            String actionPath = intent.getStringExtra("actionPath");
            // Without an actionPath the notification is still cancelled, but no request is sent.
            if (!SharedStringUtils.isEmpty(actionPath)) {
                // true allows the single retry after a 401 or 403.
                performAction(actionPath, true);
            }
        } else if ("com.yahoo.android.account.auth.ack".equals(action)) {
            String ackPath = intent.getStringExtra("ackPath");
            // isExpired is false when the extra is absent.
            boolean isExpired = intent.getBooleanExtra("isExpired", false);
            handleAck(ackPath, isExpired);
        }
    }

    @VisibleForTesting
    final void performAction(final String actionUri, final boolean retryOnServerError) {
        AccountCredentials account = findAccount();
        if (account == null) {
            return;
        }
        account.waitForRefresh(getApplicationContext(), 0L);
        // Only the encoded path of actionUri is kept. Its scheme and host become https and the
        // configured authority host, and its query is dropped; for example, a path of /a/b with
        // query q=1 yields https, the authority host and /a/b, with no q.
        Uri actionBaseUrl =
                new Uri.Builder().scheme("https").authority(AuthConfig.buildConfig(
                        getApplicationContext()).authorityHost).appendEncodedPath(
                        Uri.parse(actionUri).getEncodedPath()).build();
        Uri.Builder uriBuilder =
                new AuthUrlBuilder(actionBaseUrl.buildUpon()).buildUrl(getApplicationContext());
        Uri requestUri = uriBuilder.build();

        String requestUrl = requestUri.toString();
        // The request body is an empty JSON object.
        JSONObject request = new JSONObject();
        ApiError error;
        try {
            error = ApiError.fromJson(HttpClient.getInstance(getApplicationContext()).postJson(
                    getApplicationContext(), requestUrl, buildAuthHeaders(account), request.toString()));
        } catch (ServerException exc) {
            // retryOnServerError is true only on the first attempt, and refreshAndRetry calls back
            // with false, so at most one retry happens.
            if (retryOnServerError && (exc.code == HttpURLConnection.HTTP_FORBIDDEN
                    || exc.code == HttpURLConnection.HTTP_UNAUTHORIZED)) {
                refreshAndRetry(actionUri);
            } else {
                showNotification(getResources().getString(R.string
                        .phoenix_try_again_error));
            }
            return;
        }

        // A response that parses to an ApiError with a non-empty error also shows the try-again
        // notification.
        if (error != null && !TextUtils.isEmpty(error.error)) {
            showNotification(getResources().getString(R.string.phoenix_try_again_error));
        }
    }

    private void handleAck(String ackUri, boolean isExpired) {
        // With an empty ack path nothing is sent and no stats are built.
        if (TextUtils.isEmpty(ackUri)) {
            return;
        }
        AccountCredentials account = findAccount();
        if (account == null) {
            return;
        }
        AuthNotificationStats.StatsEntry entry = createStatsEntry(isExpired,
                getApplicationContext());
        AuthNotificationStats stats = new AuthNotificationStats(getApplicationContext(),
                guid, entry);
        String requestUrl = buildAckUrl(ackUri);
        // The stats are cleared only after a successful post; a ServerException goes to
        // recordFailure instead.
        try {
            HttpClient.getInstance(getApplicationContext()).postJson(getApplicationContext(),
                    requestUrl, buildAuthHeaders(account), stats.stats.toString());
            stats.clearStats();
        } catch (ServerException exc) {
            stats.recordFailure(exc);
        }
    }

    private String buildAckUrl(String ackPath) {
        Uri ackUri = Uri.parse(ackPath);
        // Unlike performAction, the ack url keeps the original query string as well as the path.
        Uri ackBaseUrl =
                new Uri.Builder().scheme("https").authority(AuthConfig.buildConfig(
                        getApplicationContext()).authorityHost).appendEncodedPath(
                        Uri.parse(ackPath).getEncodedPath()).encodedQuery(ackUri.getEncodedQuery()).build();
        Uri.Builder requestBuilder =
                new AuthUrlBuilder(ackBaseUrl.buildUpon()).buildUrl(getApplicationContext());

        return requestBuilder.build().toString();
    }

    private void refreshAndRetry(final String originActionUrl) {
        AccountCredentials account = findAccount();
        if (account == null) {
            return;
        }
        // onFinished retries once with retries disabled; onStatusChanged shows the try-again
        // notification instead.
        account.exchangeIdentityCredentials(getApplicationContext(), new AccountCallback() {
            @Override
            public void onFinished() {
                performAction(originActionUrl, false);
            }

            @Override
            public void onStatusChanged(int statusChanges) {
                showNotification(getResources().getString(R.string.phoenix_try_again_error));
            }
        });
    }

    @NonNull
    private static Map<String, String> buildAuthHeaders(AccountCredentials account) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization",
                "Bearer " + account.getUserData("identity_access_token"));
        return headers;
    }

    private static AuthNotificationStats.StatsEntry createStatsEntry(boolean isExpired,
                                                                     Context context) {
        AuthNotificationStats.StatsEntry entry = new AuthNotificationStats.StatsEntry();
        entry.expired = isExpired;
        entry.network = Telemetry.getNetworkType(context);
        entry.notif = NotificationManagerCompat.from(context).areNotificationsEnabled();
        entry.timestamp = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (AccountNotifications.isChannelCreated(context)) {
                entry.setPriority(AccountNotifications.getChannelImportance(context));
            }
        }
        return entry;
    }

    final void showNotification(String errorMessage) {
        // The notification opens AccountKeyNotificationActivity in a fresh task with the stored
        // path. Its id is derived from guid by notificationIdFor, and the account's image_uri is
        // passed along. If the account is gone, nothing is shown.
        Intent notifyIntent = new Intent(this, AccountKeyNotificationActivity.class);
        AccountCredentials account = findAccount();
        if (account == null) {
            return;
        }
        notifyIntent.putExtra("userName", account.getUserData("username"));
        notifyIntent.putExtra("channel", "push");
        notifyIntent.putExtra("path", path);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        NotificationCompat.Builder notificationBuilder =
                NotificationHelper.buildNotification(this, notifyIntent, guid, errorMessage);

        int notifyId = AccountNotifications.notificationIdFor(guid);
        String imageUri = account.getUserData("image_uri");
        AccountNotifications.showAccountNotification(getApplicationContext(),
                notifyId, imageUri, notificationBuilder);
    }

    /**
     * Looks the account up by the guid field, so onHandleWork must set guid before any method that
     * calls this.
     */
    private AccountCredentials findAccount() {
        return (AccountCredentials) ((AccountManager2) AccountManager2.getInstance(this)).getAccountByGuid(guid);
    }
}
