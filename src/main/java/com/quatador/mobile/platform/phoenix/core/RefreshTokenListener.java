/*
 * Accepts a token-endpoint reply when access token and device secret are non-empty, without
 * checking refresh token, cookies or id token. Each empty field sends its own telemetry event (2
 * for the access token, 13 for the device secret), and a JSONException sends event 3; all of these
 * report -21. HTTP failures go through AuthFlowHelper.handleTokenError.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.text.TextUtils;

import org.json.JSONException;

final class RefreshTokenListener implements HttpClient.HttpResultListener {
    private final AuthFlowHelper.TokenCallback callback;

    RefreshTokenListener(final AuthFlowHelper.TokenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        TelemetryHelper.getInstance();
        try {
            TokenResponse tokenResponse = TokenResponse.parse(result);
            String accessToken = tokenResponse.accessToken;
            String deviceSecret = tokenResponse.deviceSecret;
            boolean isAccessTokenEmpty = TextUtils.isEmpty(accessToken);
            boolean isDeviceSecretEmpty = TextUtils.isEmpty(deviceSecret);

            if (isAccessTokenEmpty) {
                String errorMessage = "Server response contains access token key but value is empty";
                TelemetryHelper.sendErrorEvent("phnx_refresh_token_server_error",
                        2, errorMessage);
            }
            if (isDeviceSecretEmpty) {
                String errorMessage = "Server response contains device secret key but value is empty";
                TelemetryHelper.sendErrorEvent("phnx_refresh_token_server_error",
                        13, errorMessage);
            }
            // Both telemetry checks run before this test, so a reply missing both fields sends two
            // events but calls onError only once.
            if (isAccessTokenEmpty || isDeviceSecretEmpty) {
                callback.onError(-21);
            } else {
                callback.onSuccess(tokenResponse);
            }
        } catch (JSONException e) {
            String errorMessage = "Server response missing required fields " + e.getMessage();
            TelemetryHelper.sendErrorEvent("phnx_refresh_token_server_error",
                    3, errorMessage);
            callback.onError(-21);
        }
    }

    @Override
    public void onError(int errCode, ServerException serverException) {
        AuthFlowHelper.handleTokenError(errCode, serverException, callback);
    }
}
