/*
 * Checks a token-endpoint reply for a request that expects an access token and cookies, then
 * reports to an AuthFlowHelper.TokenCallback. A reply that fails to parse or has either field
 * empty reports -26, a code distinct from the -21 that the other listeners use. HTTP failures go
 * through AuthFlowHelper.handleTokenError and report its codes instead.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.text.TextUtils;

import org.json.JSONException;

final class CookieTokenListener implements HttpClient.HttpResultListener {
    private final AuthFlowHelper.TokenCallback callback;

    CookieTokenListener(final AuthFlowHelper.TokenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        try {
            TokenResponse tokenResponse = TokenResponse.parse(result);
            String accessToken = tokenResponse.accessToken;
            String cookies = tokenResponse.cookies;
            boolean isAccessTokenEmpty = TextUtils.isEmpty(accessToken);
            boolean isCookiesEmpty = TextUtils.isEmpty(cookies);

            if (isAccessTokenEmpty || isCookiesEmpty) {
                callback.onError(-26);
            } else {
                callback.onSuccess(tokenResponse);
            }
        } catch (JSONException e) {
            callback.onError(-26);
        }
    }

    @Override
    public void onError(int errCode, ServerException serverException) {
        AuthFlowHelper.handleTokenError(errCode, serverException, callback);
    }
}
