/*
 * Checks a token-endpoint reply for five values: access token, refresh token, device secret, id
 * token and cookies. It passes the parsed TokenResponse on only when all five are non-empty;
 * otherwise, or when parsing throws JSONException, the callback gets -21 and no telemetry is sent.
 * HTTP failures go through AuthFlowHelper.handleTokenError.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.text.TextUtils;

import org.json.JSONException;

final class FullTokenListener implements HttpClient.HttpResultListener {
    private final AuthFlowHelper.TokenCallback callback;

    FullTokenListener(final AuthFlowHelper.TokenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        try {
            TokenResponse tokenResponse = TokenResponse.parse(result);
            String accessToken = tokenResponse.accessToken;
            String refreshToken = tokenResponse.refreshToken;
            String deviceSecret = tokenResponse.deviceSecret;
            String idToken = tokenResponse.idToken;
            String cookies = tokenResponse.cookies;
            boolean isAccessTokenEmpty = TextUtils.isEmpty(accessToken);
            boolean isRefreshTokenEmpty = TextUtils.isEmpty(refreshToken);
            boolean isDeviceSecretEmpty = TextUtils.isEmpty(deviceSecret);
            boolean isIdTokenEmpty = TextUtils.isEmpty(idToken);
            boolean isCookiesEmpty = TextUtils.isEmpty(cookies);
            // A single empty field is enough to fail; for example, a reply with no cookies but
            // every token present reports -21.
            if (isAccessTokenEmpty || isRefreshTokenEmpty || isDeviceSecretEmpty || isIdTokenEmpty || isCookiesEmpty) {
                callback.onError(-21);
            } else {
                callback.onSuccess(tokenResponse);
            }
        } catch (JSONException e) {
            callback.onError(-21);
        }
    }

    @Override
    public void onError(int errCode, ServerException serverException) {
        AuthFlowHelper.handleTokenError(errCode, serverException, callback);
    }
}
