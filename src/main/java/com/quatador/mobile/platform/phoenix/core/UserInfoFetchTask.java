/*
 * Fetches the user's profile from the userinfo endpoint on a background thread and reports it
 * through UserInfoCallback. fetchUserInfo needs a stored account, waits on refresh only on the
 * first attempt, and posts with the identity access token as a bearer header. It accepts the
 * profile only when its sub equals the stored guid. A 401 or 403 on the first attempt leads to one
 * credential exchange and one more fetch with refresh off; other failures go straight to onError.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import okhttp3.Headers;

import org.json.JSONException;

import java.net.HttpURLConnection;

/**
 * Task to fetch user info/profile using a valid token
 */
final class UserInfoFetchTask extends AsyncTask<Object, Void, Void> {

    private UserInfoCallback listener;


    UserInfoFetchTask(@NonNull UserInfoCallback callback) {
        this.listener = callback;
    }

    @Override
    protected Void doInBackground(Object... args) {
        // args must hold a Context at index 0 and a String username at index 1.
        Context context = (Context) args[0];
        String username = (String) args[1];
        fetchUserInfo(context, username, true);
        return null;
    }

    /**
     * Before AuthUrlBuilder adds anything, the URL is https on authorityHost with path
     * openid/v1/userinfo and query format=json&imgsize=large.
     */
    private static String buildUserInfoUrl(Context context, AuthConfig config) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority(config.authorityHost)
                .appendEncodedPath("openid/v1/userinfo")
                .appendQueryParameter("format", "json")
                .appendQueryParameter("imgsize", "large");

        return new AuthUrlBuilder(builder)
                .buildUrl(context)
                .toString();
    }

    private static Headers buildAuthHeaders(String accessToken) {
        Headers.Builder builder = new Headers.Builder();
        // The token is joined as text, so a null token is sent as "Bearer null".
        builder.add("Authorization", "Bearer " + accessToken);
        return builder.build();
    }

    @VisibleForTesting
    private void retryFetchUserInfo(final Context context, final String username) {
        // A missing account reports error 3, as on the first attempt, without trying an exchange.
        AccountCredentials credentials = (AccountCredentials) AccountManager2
                .getInstance(context)
                .getAccount(username);

        if (credentials == null) {
            this.listener.onError(3, "Account is not logged in");
            return;
        }

        // When the exchange finishes, the fetch runs again with refresh false, so a second 401 or
        // 403 is reported rather than retried. When the exchange fails, its reason becomes the
        // error code.
        credentials.exchangeIdentityCredentials(context, new AccountCallback() {
            @Override
            public void onFinished() {
                fetchUserInfo(context, username, false);
            }

            @Override
            public void onStatusChanged(int reason) {
                listener.onError(reason, "Cannot get identity credentials when retry fetch user profile");
            }
        });
    }

    @VisibleForTesting
    final void fetchUserInfo(Context context, String username, boolean refresh) {
        AccountCredentials credentials = (AccountCredentials) AccountManager2
                .getInstance(context)
                .getAccount(username);

        // Unlike the legal links task, no request is sent when there is no account.
        if (credentials == null) {
            this.listener.onError(3, "Account is not logged in");
            return;
        }

        // Only the first attempt waits. The retry comes right after a credential exchange.
        if (refresh) {
            credentials.waitForRefresh(context, 0L);
        }

        String guid = credentials.getUserData("guid");
        String token = credentials.getUserData("identity_access_token");

        AuthConfig config = AuthConfig.buildConfig(context);

        try {
            String result = HttpClient.getInstance(context).postForm(context, buildUserInfoUrl(context, config), buildAuthHeaders(token));
            UserProfile userProfile = UserProfile.Companion.parse(result);

            // A null stored guid, or a sub that does not match it, reports error 2 and drops the
            // profile instead of passing it on.
            if (guid == null || !guid.equals(userProfile.sub)) {
                listener.onError(2, "Got different guid when fetching user info");
                return;
            }

            this.listener.onSuccess(userProfile);
        } catch (ServerException ex) {
            int errorCode = ex.code;

            // Example: a 401 with refresh true starts the retry, and a 500 on the retry reports
            // onError(500, message). Other codes pass through as they are, so statusCode can be an
            // HTTP status, a server code or one of the values 1 to 3 used here.
            if (refresh && (HttpURLConnection.HTTP_FORBIDDEN == errorCode || HttpURLConnection.HTTP_UNAUTHORIZED == errorCode)) {
                // Credentials were rejected, refresh them and retry once
                retryFetchUserInfo(context, username);
            } else {
                this.listener.onError(errorCode, ex.getMessage());
            }
        } catch (JSONException e) {
            // A body that does not parse reports 1 here, while the legal links task reports 2 for
            // the same case.
            this.listener.onError(1, e.getMessage());
        }
    }

    interface UserInfoCallback {
        void onSuccess(@NonNull UserProfile userProfile);
        void onError(int statusCode, String errorMessage);
    }
}
