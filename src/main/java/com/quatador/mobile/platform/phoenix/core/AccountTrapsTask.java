/*
 * Fetches an account's trap configuration on an AsyncTask worker thread and reports the result
 * through TrapCallback. Callers run execute(context, username). doInBackground hands off to
 * fetchAccount, which checks the account and waits on a refresh. fetch then posts a form request
 * with a bearer token to the traps endpoint and parses the body into a TrapConfig. If the first
 * attempt gets a 401 or 403, refreshAndFetch exchanges the credentials and calls fetch again with
 * refresh false, so there is at most one retry. Code 2 means the account is unusable and code 1
 * means the body would not parse; any other code is an HTTP status or a status from the credential
 * exchange.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

final class AccountTrapsTask extends AsyncTask<Object, Void, Void> {
    /**
     * When the request runs inside doInBackground, these are called on the worker thread, so
     * receivers that touch UI or shared state must switch threads themselves, as TrapManager does.
     */
    interface TrapCallback {
        void onSuccess(TrapConfig trapConfig);

        void onError(int errorCode);
    }

    /**
     * Sixty seconds, passed to waitForRefresh once before the first request; fetch then calls
     * waitForRefresh again with 0 on that first attempt.
     */
    private static final long CACHE_DURATION_SECONDS = TimeUnit.MINUTES.toSeconds(1);

    @NonNull
    private final TrapCallback callback;

    AccountTrapsTask(@NonNull final TrapCallback callback) {
        this.callback = callback;
    }

    @Override
    protected final Void doInBackground(Object... params) {
        return fetchAccount(params);
    }

    private Void fetchAccount(Object... params) {
        // params must be exactly [Context, String username] in that order, as TrapManager passes
        // them; any other shape throws ClassCastException or ArrayIndexOutOfBoundsException here.
        final Context context = (Context) params[0];
        final String username = (String) params[1];

        AccountCredentials account = (AccountCredentials) AccountManager2.getInstance(context).getAccount(username);
        // The same three checks run again in fetch and refreshAndFetch: the account exists, its
        // session is enabled and it has a non-empty access token. Each re-reads the account from
        // AccountManager2, and any failure reports code 2.
        if (account != null && account.isSessionEnabled() && !TextUtils.isEmpty(account.getUserData("identity_access_token"))) {
            account.waitForRefresh(context, CACHE_DURATION_SECONDS);

            fetch(context, username, true);
        } else {
            callback.onError(2);
        }

        return null;
    }

    private static String buildTrapsUrl(@NonNull Context context) {
        // Builds an https URL on the configured authority host with the traps settings path and
        // query context=mobile, then runs it through AuthUrlBuilder.buildUrl before turning it
        // into a string.
        Uri.Builder uriBuilder = new Uri.Builder()
                .scheme("https")
                .authority(AuthConfig.buildConfig(context).authorityHost)
                .appendEncodedPath("api/v1/users/me/settings/authentication/traps")
                .appendQueryParameter("context", "mobile");

        AuthUrlBuilder authBuilder = new AuthUrlBuilder(uriBuilder);
        return authBuilder.buildUrl(context).build().toString();
    }

    @VisibleForTesting
    private static okhttp3.Headers buildAuthHeaders(String accessToken) {
        okhttp3.Headers.Builder builder = new okhttp3.Headers.Builder();
        // The token is read from user data right before the request, so a retry after
        // refreshAndFetch sends the exchanged token.
        builder.add("Authorization", "Bearer " + accessToken);
        return builder.build();
    }

    @VisibleForTesting
    private void refreshAndFetch(final Context context, final String username) {
        AccountCredentials account = (AccountCredentials) AccountManager2.getInstance(context).getAccount(username);
        if (account == null || !account.isSessionEnabled() || TextUtils.isEmpty(account.getUserData("identity_access_token"))) {
            callback.onError(2);
            return;
        }

        // After a successful exchange, fetch runs with refresh false, so a second 401 or 403 goes
        // to onError instead of starting another exchange.
        account.exchangeIdentityCredentials(context, new AccountCallback() {
            @Override
            public final void onFinished() {
                AccountTrapsTask.this.fetch(context, username, false);
            }

            @Override
            public final void onStatusChanged(int code) {
                AccountTrapsTask.this.callback.onError(code);
            }
        });
    }

    @VisibleForTesting
    final void fetch(final Context context, final String username, boolean refresh) {
        AccountCredentials account = (AccountCredentials) AccountManager2.getInstance(context).getAccount(username);
        if (account != null && account.isSessionEnabled() && !TextUtils.isEmpty(account.getUserData("identity_access_token"))) {
            // Only the first attempt waits, with timeout 0; the retry skips waiting because the
            // exchange has just finished.
            if (refresh) {
                account.waitForRefresh(context, 0);
            }

            String accessToken = account.getUserData("identity_access_token");

            try {
                String url = buildTrapsUrl(context);
                okhttp3.Headers headers = buildAuthHeaders(accessToken);
                // postForm sends only the auth headers and no form fields; a JSONException from
                // TrapConfig.parse becomes code 1.
                String json = HttpClient.getInstance(context).postForm(context, url, headers);
                TrapConfig trapsConfig = TrapConfig.parse(json);
                callback.onSuccess(trapsConfig);
            } catch (ServerException e) {
                int httpCode = e.code;
                // Examples: a first attempt with 403 leads to refreshAndFetch, a retry with 403
                // gives onError(403), and a first attempt with 500 gives onError(500) with no
                // retry.
                if (refresh && (HttpURLConnection.HTTP_FORBIDDEN == httpCode || HttpURLConnection.HTTP_UNAUTHORIZED == httpCode)) {
                    // the token was rejected: refresh the credentials and retry once
                    refreshAndFetch(context, username);
                } else {
                    callback.onError(httpCode);
                }
            } catch (JSONException e) {
                callback.onError(1);
            }
        } else {
            callback.onError(2);
        }
    }
}
