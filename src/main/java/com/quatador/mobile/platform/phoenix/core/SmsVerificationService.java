/*
 * Runs both steps as fire-and-forget posts that share one request builder. The caller gets nothing
 * back: outcomes go only to telemetry and to the verify_phone user data on the account. An unknown
 * user name makes either step return silently.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Phone verification after a sign-in whose ID token asked for it (verify_phone): startSendCode
 * marks the account, asks the sign-in service to text a code and listens for that SMS;
 * startVerifyCode sends the received code back, and a successful answer clears the mark.
 */
final class SmsVerificationService {
    /**
     * Set to "true" by startSendCode and cleared to null after a successful verify; a failed
     * verify leaves it set.
     */
    static final String VERIFY_PHONE_KEY = "verify_phone";

    private SmsVerificationService() {
    }

    static void startSendCode(Context context, String username) {
        AccountCredentials account = findAccount(context, username);
        if (account == null) {
            return;
        }
        // The mark and the SMS listener are in place before the send request goes out.
        account.setUserData(VERIFY_PHONE_KEY, "true");
        new SmsRetriever(username).start(context);
        post(context, account, "/phoenix/v1/sms/send", null, "phnx_sms_verification_send_code");
    }

    static void startVerifyCode(Context context, String username, String code) {
        AccountCredentials account = findAccount(context, username);
        if (account == null) {
            return;
        }
        post(context, account, "/phoenix/v1/sms/verify", code, "phnx_sms_verification_verify_code");
    }

    @Nullable
    private static AccountCredentials findAccount(Context context, String username) {
        // Null when no stored account has this user name. The casts assume the manager and its
        // accounts are AccountManager2 and AccountCredentials.
        return (AccountCredentials) ((AccountManager2) AccountManager2.getInstance(context)).findAccountByUsername(username);
    }

    private static void post(final Context context, final AccountCredentials account, String path,
                             @Nullable final String code, final String event) {
        Map<String, String> headers = AuthFlowHelper.buildRequestHeaders(context);
        // Authenticates with the account's stored identity_access_token user data.
        headers.put("Authorization", "Bearer " + account.getUserData("identity_access_token"));
        Map<String, String> params = new HashMap<>();
        params.put("username", account.getUserName());
        if (code != null) {
            params.put("code", code);
        }
        // appendEncodedPath adds its own separator, so the leading slash is dropped.
        // "/phoenix/v1/sms/send" thus becomes https, the login host, then /phoenix/v1/sms/send.
        String url = new Uri.Builder().scheme("https").authority(AuthConfig.getLoginHost(context))
                .appendEncodedPath(path.substring(1)).build().toString();
        HttpClient.getInstance(context).postFormAsync(context, url, headers,
                AuthUrlBuilder.buildQuery(context, params), new HttpClient.HttpResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        // A null code means this was the send step, so only a successful verify
                        // clears the mark.
                        if (code != null) {
                            account.setUserData(VERIFY_PHONE_KEY, null);
                        }
                        // For example, "phnx_sms_verification_verify_code" reports
                        // "phnx_sms_verification_verify_code_success".
                        TelemetryHelper.sendStandardEvent(event + "_success", null);
                    }

                    @Override
                    public void onError(int error, @Nullable ServerException exception) {
                        // Reports the error code and the exception message, or null when no
                        // exception came back.
                        TelemetryHelper.sendErrorEvent(event + "_failure", error,
                                exception == null ? null : exception.getMessage());
                    }
                });
    }
}
