/*
 * Accepts a token-endpoint reply only when access token, cookies, refresh token, device secret and
 * id token are all non-empty, then passes it to the TokenCallback. A parse failure or any empty
 * field reports -21 and sends no telemetry. HTTP failures go through
 * AuthFlowHelper.handleTokenError, which maps them to its own codes.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.text.TextUtils;

import org.json.JSONException;

final class FullTokenExchangeListener implements HttpClient.HttpResultListener {
    private final AuthFlowHelper.TokenCallback callback;

    FullTokenExchangeListener(final AuthFlowHelper.TokenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        try {
            TokenResponse tokenResponse = TokenResponse.parse(result);
            String accessToken = tokenResponse.accessToken;
            String cookies = tokenResponse.cookies;
            String refreshToken = tokenResponse.refreshToken;
            String deviceSecret = tokenResponse.deviceSecret;
            String idToken = tokenResponse.idToken;
            boolean isAccessTokenEmpty = TextUtils.isEmpty(accessToken);
            boolean isCookiesEmpty = TextUtils.isEmpty(cookies);
            boolean isRefreshTokenEmpty = TextUtils.isEmpty(refreshToken);
            boolean isDeviceSecretEmpty = TextUtils.isEmpty(deviceSecret);
            boolean isIdTokenEmpty = TextUtils.isEmpty(idToken);

            // For example, a reply carrying every field except the id token reports -21, the same
            // result a malformed reply gives.
            if (isAccessTokenEmpty || isCookiesEmpty || isRefreshTokenEmpty || isDeviceSecretEmpty || isIdTokenEmpty) {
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
