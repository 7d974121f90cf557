package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.VisibleForTesting;

import java.net.HttpURLConnection;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Worker task which fetches the set of grouped identities associated with a given account.
 */
final class FetchGroupsTask extends AsyncTask<Object, Object, Void> {
    /**
     * Receives the parsed groups on success, or an error code when loading fails.
     */
    private AccountsChangeListener listener;

    FetchGroupsTask(AccountsChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Build up the url to "account/nav/groups" to hit
     *
     * @param context Context used to look up the login host
     * @return the groups url
     */
    private static String buildGroupsUrl(final Context context) {
        final Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority(AuthConfig.getLoginHost(context))
                .appendEncodedPath("account/nav/groups");

        return new AuthUrlBuilder(builder).buildUrl(context).toString();
    }

    /**
     * Takes an identity_access_token and builds HTTP headers, ready for use.
     *
     * @param idAccessToken An identity_access_token
     * @return Headers with authorization data
     */
    private static Headers buildAuthHeaders(final String idAccessToken) {
        Headers.Builder builder = new Headers.Builder();
        builder.add("authorization", "Bearer " + idAccessToken);
        return builder.build();
    }

    /**
     * objects[0] must be a Context and objects[1] the account id. The first attempt is allowed one
     * credential exchange and retry.
     */
    private Void runTask(Object... objects) {
        loadGroups((Context) objects[0], (String) objects[1], true);
        return null;
    }

    /**
     * Exchange the identity credentials of the account, and retry the fetch once.
     *
     * @param context Context for making network calls.
     * @param accountId The id for the account used.
     */
    @VisibleForTesting
    private void fetchGroups(final Context context, final String accountId) {
        // After the exchange finishes, the fetch runs again with retry false. A second 401 or 403
        // is then reported to the listener instead of starting another exchange.
        final AccountCredentials acct = (AccountCredentials) AccountManager2.getInstance(context).getAccount(accountId);
        acct.exchangeIdentityCredentials(context, new AccountCallback() {
            @Override
            public void onFinished() {
                loadGroups(context, accountId, false);
            }

            @Override
            public void onStatusChanged(int status) {
                // Status codes from the exchange go to the listener as load errors, just like the
                // codes of a failed load.
                listener.onLoadError(status);
            }
        });
    }

    /**
     * Load the account information that is associated with the identity that is
     * signed into the device.
     *
     * @param context Context for making network calls.
     * @param accountId The id for the account used.
     * @param retry Determines whether or not this request should be retried.
     */
    @VisibleForTesting
    void loadGroups(Context context, String accountId, boolean retry) {
        final AccountCredentials acct = (AccountCredentials) AccountManager2.getInstance(context).getAccount(accountId);
        if (retry) {
            // Only the first attempt waits for a pending refresh before the token is read. The
            // retry runs after a fresh exchange.
            acct.waitForRefresh(context, 0);
        }

        final String token = acct.getUserData("identity_access_token");
        final HttpClient client;
        client = HttpClient.getInstance(context);
        try {
            String resultJson = client.postForm(context, buildGroupsUrl(context), buildAuthHeaders(token));
            final List<MenuEntry> groups = MenuEntry.parseGroups(new JSONObject(resultJson));
            listener.onAccountsLoaded(groups);
        } catch (ServerException ex) {
            // Only a 401 or 403 on the first attempt starts an exchange. Every other code, and any
            // code on the retry, goes to the listener unchanged.
            if (retry && (HttpURLConnection.HTTP_FORBIDDEN == ex.code || HttpURLConnection.HTTP_UNAUTHORIZED == ex.code)) {
                fetchGroups(context, accountId);
                return;
            }
            listener.onLoadError(ex.code);
        } catch (JSONException ex) {
            // A response body that is not valid JSON is reported as code 1.
            listener.onLoadError(1);
        }
    }

    @Override
    protected final Void doInBackground(Object[] objects) {
        return runTask(objects);
    }
}
