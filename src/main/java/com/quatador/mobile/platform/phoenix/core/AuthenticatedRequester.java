/*
 * Posts a JSON body to a URL on behalf of a signed-in account, with the account's identity access
 * token in a Bearer Authorization header from authHeaders. sendAuthenticatedRequest waits for any
 * token refresh, posts through HttpClient, and on a 401 or 403 exchanges the account's identity
 * credentials and retries once from the exchange callback. Results and errors go to an optional
 * RequestListener; a missing account is reported as error 1.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends requests to a given URL using the account's credentials
 * in the Authorization header.
 */
final class AuthenticatedRequester {

    @WorkerThread
    final void sendAuthenticatedRequest(@NonNull final Context context,
                                        @NonNull final String accountId,
                                        final String url, final JSONObject body,
                                        @Nullable final AuthenticatedRequester.RequestListener listener) {
        // The account is looked up by id; if none exists nothing is sent.
        final AccountCredentials acct = (AccountCredentials) AccountManager2.getInstance(context).getAccount(accountId);
        if (acct == null) {
            if (listener != null) {
                listener.onError(1, null);
            }
            return;
        }

        // Lets a pending token refresh finish before the token is read into the headers.
        acct.waitForRefresh(context, 0);

        final Map<String, String> httpHeaders = authHeaders(acct);
        try {
            String result = HttpClient.getInstance(context).postJson(context, url, httpHeaders, body.toString());
            if (listener != null) {
                listener.onSuccess(result);
            }
        } catch (ServerException ex) {
            // Obtain new identity credentials, and retry the request once.
            if (HttpURLConnection.HTTP_FORBIDDEN == ex.code || HttpURLConnection.HTTP_UNAUTHORIZED == ex.code) {
                // Only onFinished retries; status changes reported by the exchange are ignored and
                // reach no listener.
                acct.exchangeIdentityCredentials(context, new AccountCallback() {
                    @Override
                    public void onFinished() {
                        // Looks the account up again and rebuilds the headers so the retry reads
                        // the token as it is after the exchange.
                        final AccountCredentials acct = (AccountCredentials)
                                AccountManager2.getInstance(context).getAccount(accountId);

                        if (acct == null) {
                            if (listener != null) {
                                listener.onError(1, null);
                            }
                            return;
                        }

                        final Map<String, String> httpHeaders = authHeaders(acct);
                        try {
                            String result = HttpClient.getInstance(context).postJson(context, url, httpHeaders, body.toString());
                            if (listener != null) {
                                listener.onSuccess(result);
                            }
                        } catch (ServerException ex) {
                            if (listener != null) {
                                listener.onError(ex.code, ex);
                            }
                        }
                    }

                    @Override
                    public void onStatusChanged(int status) { }
                });
            } else {
                if (listener != null) {
                    listener.onError(ex.code, ex);
                }
            }
        }
    }

    /**
     * Reads the token from the account's user data at call time; the map holds only the
     * Authorization header.
     */
    @NonNull
    static Map<String, String> authHeaders(AccountCredentials account) {
        final String idAccessToken = account.getUserData("identity_access_token");
        final Map<String, String> map = new HashMap<>();
        map.put("Authorization", "Bearer " + idAccessToken);
        return map;
    }

    interface RequestListener {
        void onSuccess(@Nullable String result);
        void onError(int error, @Nullable ServerException exception);
    }
}
