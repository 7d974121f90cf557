/*
 * Fetches the terms-of-service and privacy links for one account on a background thread and
 * reports them through a callback. doInBackground passes a Context and username to
 * fetchLegalLinks. That method builds the URL from the configured authority host, calls
 * waitForRefresh, and posts with a bearer token when the account has one. A 401 or 403 on the
 * first attempt leads to one credential exchange and a second fetch with refresh off, so there is
 * never more than one retry. The listener is called directly from this work, not from
 * onPostExecute.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import okhttp3.Headers;

import org.json.JSONException;

import java.net.HttpURLConnection;

/**
 * Task to fetch legal links for a user using a valid token
 */
final class AccountLegalLinksTask extends AsyncTask<Object, Void, Void> {
    // App can provide callback to receive result of the operation.
    interface LegalLinksCallback {
        void onSuccess(LegalLinks legalLinks);
        void onError(int statusCode);
    }

    private LegalLinksCallback listener;

    AccountLegalLinksTask(LegalLinksCallback callback) {
        this.listener = callback;
    }

    @Override
    protected Void doInBackground(Object... args) {
        // args must hold a Context at index 0 and a String username at index 1. Other types fail
        // the cast, and a shorter array throws an index exception.
        Context context = (Context) args[0];
        String username = (String) args[1];
        fetchLegalLinks(context, username, true);
        return null;
    }

    /**
     * refresh is true only on the first attempt, and only then can a 401 or 403 start a retry. The
     * retry passes false, so it cannot loop.
     */
    final void fetchLegalLinks(Context context, String username, boolean refresh) {
        AccountCredentials credentials = (AccountCredentials) AccountManager2
                .getInstance(context)
                .getAccount(username);

        String authority = AuthConfig.buildConfig(context).authorityHost;

        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .encodedAuthority(authority)
                .appendEncodedPath("api/v1/legal/links");
        String url = new AuthUrlBuilder(builder).
                buildUrl(context).
                build().
                toString();

        // A missing account does not stop the request here. It is still sent, just without an
        // Authorization header.
        if (credentials != null) {
            credentials.waitForRefresh(context, 0L);
        }

        Headers.Builder headersBuilder = new Headers.Builder();
        if (credentials != null && !TextUtils.isEmpty(credentials.getUserData("identity_access_token"))) {
            headersBuilder.add("Authorization", "Bearer " + credentials.getUserData("identity_access_token"));
        }

        try {
            String result = HttpClient.getInstance(context).postForm(context, url, headersBuilder.build());
            LegalLinks legalLinks = com.quatador.mobile.platform.phoenix.core.LegalLinks.parse(result);
            this.listener.onSuccess(legalLinks);
        } catch (ServerException ex) {
            int errorCode = ex.code;

            // Example: the first attempt gets 401, so retryWithRefresh runs. If the second fetch
            // also gets 401, refresh is false, so it falls through to onError(3).
            if (refresh && (HttpURLConnection.HTTP_FORBIDDEN == errorCode || HttpURLConnection.HTTP_UNAUTHORIZED == errorCode)) {
                // Credentials were rejected, refresh them and retry once
                retryWithRefresh(context, username);
            } else if (2303 == errorCode || 2300 == errorCode) {
                // Server codes 2300 and 2303 both become listener error 1. Any other server error
                // becomes 3, and a body that does not parse as JSON becomes 2.
                this.listener.onError(1);
            } else {
                this.listener.onError(3);
            }
        } catch (JSONException e) {
            this.listener.onError(2);
        }
    }

    // Exchange identity credentials and then retry the legal links fetch
    @VisibleForTesting
    private void retryWithRefresh(final Context context, final String username) {
        // Looks the account up again. If it is missing, error 3 is reported without trying an
        // exchange.
        AccountCredentials credentials = (AccountCredentials) AccountManager2
                .getInstance(context)
                .getAccount(username);
        if (credentials == null) {
            listener.onError(3);
            return;
        }
        // When the exchange finishes, the fetch runs again with refresh false. When it fails, the
        // exchange's reason is passed straight to the listener as the error code.
        credentials.exchangeIdentityCredentials(context, new AccountCallback() {
            @Override
            public void onFinished() {
                fetchLegalLinks(context, username, false);
            }

            @Override
            public void onStatusChanged(int reason) {
                listener.onError(reason);
            }
        });
    }
}
