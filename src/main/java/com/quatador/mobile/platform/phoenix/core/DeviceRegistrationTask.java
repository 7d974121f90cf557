/*
 * Registers this device and its push token with the identity provider for a username.
 * doInBackground expects a Context and a username as its two arguments. It builds the device JSON
 * and posts it to the devices endpoint on the IDP host with the account's bearer token. A 401 or
 * 403 on the first attempt exchanges the account's identity credentials and registers again from
 * the exchange callback. Any other server error, and any failure on that second attempt, is
 * dropped without notice.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;
import androidx.core.app.NotificationManagerCompat;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the device with IDP for push notifications.
 */
final class DeviceRegistrationTask extends AsyncTask<Object, Void, Void> {

    @Override
    protected Void doInBackground(Object... params) {
        // Arguments must come in the order Context, then String username, or these casts throw
        // ClassCastException.
        Context context = (Context) params[0];
        String username = (String) params[1];
        AccountManager2 phoenixAccountManager = (AccountManager2)
                AccountManager2.getInstance(context);
        // The push token is whatever AccountManager2 holds at the moment the task runs.
        String json = buildDeviceJson(context, phoenixAccountManager.pushToken);
        registerDevice(context, username, json, true);
        return null;
    }

    @VisibleForTesting
    final void registerDevice(final Context context,
                              final String username,
                              final String deviceJson,
                              final boolean shouldTryOneMore) {
        final AccountManager2 accountManager =
                (AccountManager2) AccountManager2.getInstance(context);
        AccountCredentials account = (AccountCredentials) accountManager.getAccount(username);
        // An unknown username ends the task without any request.
        if (account == null) {
            return;
        }
        // Waits for any pending token refresh before the access token is read for the header.
        account.waitForRefresh(context, 0);

        try {
            HttpClient.getInstance(context).postJson(context, buildDevicesUrl(context),
                    authHeaders(account.getUserData("identity_access_token")), deviceJson);
        } catch (final ServerException e) {
            // shouldTryOneMore is false on the retry, so each task makes at most one credential
            // exchange.
            if (shouldTryOneMore &&
                    (HttpURLConnection.HTTP_FORBIDDEN == e.code || HttpURLConnection.HTTP_UNAUTHORIZED == e.code)) {
                retryWithRefresh(context, username, deviceJson);
            }
        }
    }

    @VisibleForTesting
    private String buildDeviceJson(Context context, String pushToken) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("src", "androidphnx");
            jsonObject.put("srcv", "7.2.1");
            jsonObject.put("deviceId",
                    PhoenixUtils.DeviceInfo.getDeviceId(context));
            jsonObject.put("deviceType", PhoenixUtils.DeviceInfo.getDeviceModel());
            jsonObject.put("deviceName", PhoenixUtils.DeviceInfo.getDeviceModel());
            jsonObject.put("pushToken", pushToken);
            jsonObject.put("appId", context.getPackageName());
            jsonObject.put("pushEnabled",
                    NotificationManagerCompat.from(context).areNotificationsEnabled());
            // getNetworkOperator returns the MCC followed by the MNC. For "310260", the characters
            // after the third give MNC "260" and the first three give MCC "310"; an empty value
            // leaves both fields empty.
            final String networkOperator = getNetworkOperator(context);
            jsonObject.put("mobileNetworkCode", TextUtils.isEmpty(networkOperator)
                    ? "" : networkOperator.substring(3));
            final String networkOperator2 = getNetworkOperator(context);
            jsonObject.put("mobileCountryCode", TextUtils.isEmpty(networkOperator2)
                    ? "" : networkOperator2.substring(0, 3));
        } catch (JSONException e) {
            // Do nothing.
        }
        // A JSONException keeps the fields added before it, and that partial object is still
        // returned and sent.
        return jsonObject.toString();
    }

    private static Map<String, String> authHeaders(String accessToken) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + accessToken);
        return headers;
    }

    private static String buildDevicesUrl(Context context) {
        // The path is relative, so only its encoded path is appended under https and the IDP host
        // before AuthUrlBuilder completes the URL.
        Uri baseUri = Uri.parse("api/v3/users/@me/devices/apps");
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority(AuthConfig.getIdpHost(context))
                .appendEncodedPath(baseUri.getEncodedPath());
        builder = new AuthUrlBuilder(builder).buildUrl(context);
        return builder.build().toString();
    }

    private static String getNetworkOperator(Context context) {
        TelephonyManager manager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperator();
    }

    /**
     * Exchanges the identity credentials and pushes the device to the server again.
     */
    private void retryWithRefresh(final Context context, final String username,
                                  final String deviceJson) {

        final AccountManager2 accountManager =
                (AccountManager2) AccountManager2.getInstance(context);
        AccountCredentials account = (AccountCredentials) accountManager.getAccount(username);
        if (account == null) {
            return;
        }
        // retryWithRefresh does not wait for the exchange. The second registration runs inside
        // onFinished, and a status change ends the retry with no request.
        account.exchangeIdentityCredentials(context, new
                AccountCallback() {
                    @Override
                    public void onFinished() {
                        registerDevice(context, username, deviceJson, false);
                    }

                    @Override
                    public void onStatusChanged(int status) {
                    }
                });
    }
}
