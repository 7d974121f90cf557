/*
 * Checks a pushed sign-in request against the server and, when the server answers with the action
 * "show" and a path, opens AccountKeyNotificationActivity over the current top activity. execute
 * takes a PushAuthInfo, and doInBackground moves its status path onto the configured authority
 * host and calls fetchAction. fetchAction posts with the account's bearer token and parses the
 * action and optional path. On a 401 or 403 it exchanges the account's identity credentials and
 * tries once more, blocking until the exchange callback answers. onPostExecute then rechecks the
 * account and notification settings on the main thread before launching.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ConditionVariable;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.share.util.SharedStringUtils;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes a request object (PushAuthInfo), makes a network call for it and parses
 * the JSON response. When the response action is "show", it launches
 * AccountKeyNotificationActivity.
 */
final class AccountKeyCheckTask extends AsyncTask<PushAuthInfo, Void, AccountInfoText> {

    // Weak reference, so this task does not keep the context in memory.
    private WeakReference<Context> contextRef;
    /**
     * Set from the first execute argument in doInBackground and read again in onPostExecute for
     * the account guid and display type.
     */
    @VisibleForTesting
    PushAuthInfo request;
    /**
     * Added as the channel query parameter of the status URL and passed on as an intent extra; no
     * value is assigned to it in this class.
     */
    String channel;

    // Fetches the response action.
    // If any exceptions happen, we return null
    @Override
    protected final AccountInfoText doInBackground(PushAuthInfo... pendingNotificationPayloads) {
        // Only the first payload is used; any further arguments are ignored.
        request = pendingNotificationPayloads[0];
        AuthConfig authConfig = AuthConfig.buildConfig(contextRef.get());
        Context context = contextRef.get();
        // Change the scheme and host
        Uri statusUri = Uri.parse(request.statusPath);
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority(authConfig.authorityHost)
                .appendEncodedPath(statusUri.getEncodedPath())
                .encodedQuery(statusUri.getEncodedQuery())
                .appendQueryParameter("channel", channel);
        // AuthUrlBuilder finishes the URL from the builder and the context before it is sent.
        String networkPath = new AuthUrlBuilder(builder).buildUrl(context).toString();
        // shouldTryExchange is true on this first call, so one credential exchange may follow a
        // 401 or 403.
        return fetchAction(contextRef.get(), networkPath, true);
    }

    AccountKeyCheckTask(Context context){
        contextRef = new WeakReference<>(context);
    }

    /**
     * Returns the parsed action, or null when the account is gone, the response is null or not the
     * expected JSON, or the server rejects the call; shouldTryExchange limits the recursion to one
     * credential exchange.
     */
    @Nullable
    @VisibleForTesting
    final AccountInfoText fetchAction(final Context context, final String path,
                                      final boolean shouldTryExchange) {
        AccountManager2 accountManager =
                (AccountManager2) AccountManager2.getInstance(context);
        AccountCredentials account =
                (AccountCredentials) accountManager.getAccountByGuid(request.guid);
        // No account for the request's guid means there is nothing to check.
        if (account == null) {
            return null;
        }

        // Sync fetch of the access token
        account.waitForRefresh(context, 0);
        // Read only after waitForRefresh returns, so the header carries the refreshed token.
        String token = account.getUserData("identity_access_token");

        // Set headers
        Headers.Builder builder = new Headers.Builder();
        builder.add("Authorization", "Bearer " + token);
        final Headers headers = builder.build();

        // Get the response JSON
        try {
            String responseString =
                    HttpClient.getInstance(context).postForm(context, path, headers);
            if (responseString == null) {
                return null;
            } else {
                // Expected shape is {"response":{"action":...,"responseData":{"path":...}}}. A
                // missing response or action throws JSONException and yields null, while
                // responseData is optional and without it subtitle stays unset.
                JSONObject responseAll = new JSONObject(responseString);
                final JSONObject response = responseAll.getJSONObject("response");
                AccountInfoText info = new AccountInfoText();
                info.title = response.getString("action");
                if (response.has("responseData")) {
                    JSONObject responseData = response.getJSONObject("responseData");
                    info.subtitle = responseData.getString("path");
                }
                return info;
            }
        } catch (final ServerException e) {
            // Only a 401 or 403 on the first attempt leads to a credential exchange; any other
            // server error, or a failure after the exchange, ends with null.
            if (shouldTryExchange && (HttpURLConnection.HTTP_FORBIDDEN == e.code || HttpURLConnection.HTTP_UNAUTHORIZED == e.code)) {
                // The account is looked up again, so an account removed since the first lookup
                // yields null instead of an exchange.
                AccountCredentials accountSecondTry =
                        (AccountCredentials) ((AccountManager2) AccountManager2.getInstance(context))
                                .getAccountByGuid(request.guid);
                if (accountSecondTry == null) {
                    return null;
                }
                // The one-element array carries the callback's result out of the anonymous class,
                // and the ConditionVariable makes this thread wait until either callback opens it.
                final AccountInfoText[] results = new AccountInfoText[1];
                final ConditionVariable variable = new ConditionVariable();
                accountSecondTry.exchangeIdentityCredentials(context, new AccountCallback() {
                    @Override
                    public void onFinished() {
                        // Retries with shouldTryExchange false, so a second 401 or 403 returns
                        // null instead of exchanging again.
                        results[0] = fetchAction(context, path,false);
                        variable.open();
                    }

                    @Override
                    public void onStatusChanged(int status) {
                        // A status change in place of completion counts as failure.
                        results[0] = null;
                        variable.open();
                    }
                });
                // Blocks the calling worker thread until one of the callbacks opens the variable.
                variable.block();
                return results[0];
            }
            // stop trying if exchange once or other network errors
            else {
                return null;
            }
        } catch (final JSONException je) {
            return null;
        }
    }

    // This handler is invoked when doInBackground returns
    // It will receive the object returned from doInBackground
    // This runs on the main thread (UI thread)
    @Override
    protected final void onPostExecute(final AccountInfoText response) {
        // Nothing is shown when the check failed or the context has already been collected.
        if (response == null || contextRef.get() == null) {
            return;
        }
        final String action =  response.title;
        final String path = response.subtitle;
        AccountManager2 accountManager =
                (AccountManager2) AccountManager2.getInstance(contextRef.get());
        AccountCredentials credentials =
                (AccountCredentials) accountManager.getAccountByGuid(request.guid);

        // Always check the credential before showing the alert
        if (credentials == null || !credentials.isActive()) return;

        // All must hold: session enabled, action exactly "show", a non-empty path, and auth
        // notifications enabled for the context.
        if (credentials.isSessionEnabled()
                && "show".equals(action)
                && !SharedStringUtils.isEmpty(path)) {
            if (!AccountNotifications.isAuthNotificationsEnabled(contextRef.get())) {
                return;
            }
            Context context = contextRef.get();
            String userName = credentials.getUserData("username");
            Intent i = new Intent(context, AccountKeyNotificationActivity.class);
            i.putExtra("userName", userName);
            // The request's display type decides whether the activity opens as a partial screen.
            i.putExtra("show_partial_screen", AccountNotifications.isNotFullScreen(request.displayType));
            i.putExtra("path", path);
            i.putExtra("channel", channel);
            // Get the top activity and start the intent from it
            Activity topActivity = accountManager.activityTracker.getActivity();
            // With no tracked top activity the intent is dropped; it is never started from the
            // stored context.
            if (topActivity != null) {
                topActivity.startActivity(i);
            }
        }
    }

}
