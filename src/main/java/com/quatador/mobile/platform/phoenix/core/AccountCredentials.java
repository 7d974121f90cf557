/*
 * Keeps one account's tokens, cookies, profile fields and flags as user data of a system
 * AccountManager account, and runs the token requests that renew them. Every getter and setter
 * goes through getUserData and setUserData, so no stored value is held in a field of this object.
 * Each network flow builds form parameters and posts them to the token URI through HttpClient. The
 * reply lands in a TokenCallback whose success path writes the response back through the setters.
 * Refresh and identity exchange each allow one request in flight and queue every caller's callback
 * until it ends. initKeys must run before construction, as the key fields stay null until then.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.net.Uri;
import android.os.ConditionVariable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

/**
 * Credentials of an account, stored as user data in the {@link AccountManager}.
 */
class AccountCredentials implements Account2, SessionInfo {

    /**
     * Names of the user-data entries, filled by initKeys. Each is prefixed with the package name
     * plus an underscore, and the session key also with v2_. For package a.b, the access token key
     * is a.b_access_token and the session key is v2_a.b_enabled.
     */
    static String accessTokenKey;
    static String refreshTokenKey;
    static String appCookiesKey;
    static String credentialsExpiryKey;
    static String sessionEnabledKey;
    static String reauthorizeUserKey;
    static String reauthorizeUserMigrateKey;
    static String appProtectedKey;
    /**
     * The app's package name, set by initKeys; the key names above start with it.
     */
    static String packageName;

    /**
     * Refresh threshold: fifteen minutes in seconds.
     */
    static final long REFRESH_THRESHOLD_SECONDS = TimeUnit.MINUTES.toSeconds(15);

    /**
     * Set while a refresh request is in flight. refreshAccessToken tests and sets it in one atomic
     * step, and onRefreshSuccess or onRefreshFailure clears it.
     */
    @VisibleForTesting
    final AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Callbacks waiting for the current refresh. Every access synchronizes on the list itself, and
     * the list is drained when the refresh ends.
     */
    @VisibleForTesting
    final List<AccountCallback> refreshCallbacks = new ArrayList<>();

    /**
     * The same single-flight pair for exchangeIdentityCredentials, kept apart from the refresh
     * pair so a refresh and an exchange can run at the same time.
     */
    private final AtomicBoolean exchanging = new AtomicBoolean(false);
    private final List<AccountCallback> exchangeCallbacks = new ArrayList<>();
    private final Account account;
    private AccountManager accountManager;

    AccountCredentials(AccountManager accountManager, Account account) {
        this.account = account;
        this.accountManager = accountManager;

        // Migrate tokens stored under the old keys.
        String accessToken = getUserData("access_token");
        String refreshToken = getUserData("refresh_token");
        if (!TextUtils.isEmpty(accessToken)) {
            setAccessToken(accessToken);
            setUserData("access_token", null);
        }
        if (!TextUtils.isEmpty(refreshToken)) {
            setRefreshToken(refreshToken);
            setUserData("refresh_token", null);
        }
        // Migration of reauthorize user flag.
        if (getUserData(reauthorizeUserMigrateKey) == null) {
            setUserData(reauthorizeUserMigrateKey, "true");
            if(getUserData("reauthorize_user") != null) {
                setReauthorizeUser(getUserData("reauthorize_user"));
                setUserData("reauthorize_user", null);
            }
        }
    }

    /**
     * Must run before any AccountCredentials is built, because the constructor's migration and
     * every accessor use the keys derived here from the application's package name.
     */
    static void initKeys(@NonNull Context context) {
        packageName = context.getApplicationContext().getPackageName();
        String prefix = packageName + "_";
        accessTokenKey = prefix + "access_token";
        refreshTokenKey = prefix + "refresh_token";
        appCookiesKey = prefix + "app_cookies";
        credentialsExpiryKey = prefix + "credentials_expiry_time_epoch";
        sessionEnabledKey = "v2_" + prefix + "enabled";
        reauthorizeUserKey = prefix + "reauthorize_user";
        reauthorizeUserMigrateKey = prefix + "reauthorize_user_migrate_flag";
        appProtectedKey = prefix + "app_protected";
    }

    /**
     * Returns the stored access token. This does not check if the token is expired.
     *
     * @return Application access token, null if unavailable.
     */
    @Nullable @Override
    public final String getAccessToken() {
        return getUserData(accessTokenKey);
    }


    @Nullable @Override
    public final String getFirstName() {
        return getUserData("first_name");
    }

    @Nullable @Override
    public final String getLastName() {
        return getUserData("last_name");
    }

    @Nullable @Override
    public final String getFullName() {
        return getUserData("full_name");
    }

    @Nullable @Override
    public final String getNickname() {
        return getUserData("nickname");
    }

    @Nullable @Override
    public final String getEmail() {
        return getUserData("email");
    }

    @Nullable @Override
    public final String getGuid() {
        return getUserData("guid");
    }

    @Nullable @Override
    public final String getUserName() {
        return getUserData("username");
    }

    @Nullable
    @Override
    public final String getImageUri() {
        return getUserData("image_uri");
    }

    @Nullable @Override
    public final String getElsid() {
        return getUserData("elsid");
    }

    @Nullable @Override
    public final String getEsid() {
        return getUserData("esid");
    }

    /**
     * Holds a non-empty access token: the account is signed in on this device, though it may
     * still need reauthorization.
     */
    @Override
    public final boolean isActive() {
        return !TextUtils.isEmpty(getAccessToken());
    }

    /**
     * Active and not waiting for reauthorization.
     */
    @Override
    public final boolean isSignedIn() {
        return isActive() && isReauthorizeNotRequired();
    }

    /**
     * The app cookies as one Cookie header value, "name=value" pairs joined by "; ".
     */
    @NonNull @Override
    public final String getCookieValue() {
        // Joins name=value pairs with "; ". For example, cookies a=1 and b=2 give "a=1; b=2", and
        // an empty list gives "".
        StringBuilder header = new StringBuilder();
        for (HttpCookie cookie : getCookies()) {
            if (header.length() > 0) {
                header.append("; ");
            }
            header.append(cookie.getName()).append('=').append(cookie.getValue());
        }
        return header.toString();
    }

    /**
     * Set while a phone verification started by SmsVerificationService waits for its code.
     */
    @Override
    public final boolean isVerificationRequired() {
        return "true".equals(getUserData(SmsVerificationService.VERIFY_PHONE_KEY));
    }

    @Nullable @Override
    public final String getTokenValue() {
        return getAccessToken();
    }

    @NonNull @Override
    public final List<HttpCookie> getCookies() {
        // Parsed anew from the stored string on every call, so a change made through setAppCookies
        // shows up on the next call.
        return Preferences.CookieUtils.parseCookieList(getUserData(appCookiesKey));
    }

    @Override
    public final long getCredentialsExpiry() {
        // Stored as epoch seconds by setCredentialsExpiry. A missing or non-numeric entry makes
        // parseLong throw NumberFormatException, so the result is 0, which is earlier than any
        // current epoch time.
        String expiry = getUserData(credentialsExpiryKey);
        try {
            return Long.parseLong(expiry);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Nullable
    @Override
    public final String getRefreshToken() {
        return getUserData(refreshTokenKey);
    }

    @Nullable
    final String getDeviceSecret() {
        // Reads while holding the class-wide lock, so the read does not interleave with other code
        // that holds that same lock.
        synchronized (AccountCredentials.class) {
            return getUserData("device_secret");
        }
    }

    @Nullable
    @Override
    public final String getIdToken() {
        return getUserData("id_token");
    }

    /**
     * Same parse rule as getCredentialsExpiry, but for the expiry written by
     * saveIdentityCredentials. waitForRefresh compares this value with the clock.
     */
    final long getIdentityCredentialsExpiry() {
        String expiry = getUserData("identity_credentials_expiry_time_epoch");
        try {
            return Long.parseLong(expiry);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @NonNull
    final List<HttpCookie> getIdentityCookies() {
        return Preferences.CookieUtils.parseCookieList(getUserData("identity_cookies"));
    }

    @Nullable
    @Override
    public final String getSecret() {
        // Returns the token that exchangeForAsdkToken saves under v2_t. exchangeForWebToken sends
        // it as its subject token.
        return getUserData("v2_t");
    }

    /**
     * The account type, which names the accounts of this app in the system AccountManager.
     */
    @NonNull
    @Override
    public final String getNamespace() {
        return account.type;
    }

    @NonNull
    @Override
    public final String getPackageName() {
        return packageName;
    }

    /**
     * A missing or empty entry counts as enabled, so sessions stay on until
     * setSessionEnabled(false) writes "false". Any value other than a case-insensitive "true"
     * reads as disabled.
     */
    final boolean isSessionEnabled() {
        String enabled = getUserData(sessionEnabledKey);
        return TextUtils.isEmpty(enabled) || Boolean.parseBoolean(enabled);
    }

    @Nullable
    String getUserData(String key) {
        return accountManager.getUserData(account, key);
    }

    final void setSessionEnabled(boolean enable) {
        setUserData(sessionEnabledKey, Boolean.toString(enable));
    }

    final void setAccessToken(String accessToken) {
        setUserData(accessTokenKey, accessToken);
    }

    final void setAppCookies(String cookies) {
        setUserData(appCookiesKey, cookies);
    }

    final void setRefreshToken(String refreshToken) {
        setUserData(refreshTokenKey, refreshToken);
    }

    final void setIdToken(String idToken) {
        setUserData("id_token", idToken);
    }

    private void setReauthorizeUser(String flag) {
        setUserData(reauthorizeUserKey, flag);
    }

    final void setAccountTrapsCheckTime(long serverTimestamp) {
        setUserData("account_traps_check_ts", String.valueOf(serverTimestamp));
    }

    final void setCredentialsExpiry(String expiresIn) {
        String expiresAt = toExpiryEpoch(expiresIn);
        setUserData(credentialsExpiryKey, expiresAt);
    }

    /**
     * The single write path. Callers write null to clear an entry, and isReauthorizeNotRequired
     * relies on that null being read back. A SecurityException is wrapped together with the
     * manager.
     */
    void setUserData(String key, String value) {
        try {
            accountManager.setUserData(account, key, value);
        } catch (SecurityException exception) {
            // Rethrown as the SDK's own exception.
            throw new AuthenticatorNotFoundException(exception, accountManager);
        }
    }

    /**
     * Refreshes the access token with the stored refresh token. Without a refresh token, the
     * credentials are recovered through the ID token exchange. Callbacks added while a refresh
     * runs are notified with its result.
     *
     * @param callback Result of refresh.
     */
    @Override
    public final void refreshAccessToken(final Context context, AccountCallback callback) {
        // The callback is queued before the in-flight check, so a caller that arrives during a
        // refresh is still notified when that refresh ends.
        if (callback != null) {
            synchronized (refreshCallbacks) {
                refreshCallbacks.add(callback);
            }
        }

        // Only the caller that flips the flag from false to true sends a request. Every other
        // caller returns here and waits in refreshCallbacks.
        if (refreshing.getAndSet(true)) {
            return;
        }

        TelemetryHelper.getInstance().sendStandardEvent("phnx_refresh_token", null);

        final String deviceSecret = getDeviceSecret();
        AuthFlowHelper.TokenCallback schedulerCallback = new AuthFlowHelper.TokenCallback() {
            @Override
            public final void onSuccess(@NonNull TokenResponse response) {
                // Writes the new expiry, token and device secret and clears the reauthorize flag.
                // The old refresh token and cookies are kept when the response leaves them empty.
                AccountManager2 accountManager = (AccountManager2)
                        AccountManager2.getInstance(context);
                setReauthorizeStatus(true);
                setCredentialsExpiry(response.expiresIn);
                setAccessToken(response.accessToken);
                accountManager.setDeviceSecret(response.deviceSecret);
                if (!TextUtils.isEmpty(response.refreshToken)) {
                    setRefreshToken(response.refreshToken);
                }
                if (!TextUtils.isEmpty(response.cookies)) {
                    setAppCookies(response.cookies);
                }
                onRefreshSuccess();
            }

            @Override
            public final void onError(int errorCode) {
                // Without a refresh token, recover through the ID token exchange.
                if (errorCode == -21) {
                    // While the ID token exchange runs, refreshing stays set, so new callers keep
                    // queueing until onRefreshSuccess or onRefreshFailure resets it.
                    refreshIdentityCredentials(context, new AccountCallback() {
                        @Override
                        public final void onFinished() {
                            onRefreshSuccess();
                        }

                        @Override
                        public final void onStatusChanged(int errorCode) {
                            onRefreshFailure(errorCode);
                        }
                    });
                } else {
                    onRefreshFailure(errorCode);
                }
            }
        };
        String refreshToken = getRefreshToken();
        // A missing refresh token goes through the error path synchronously on the calling thread
        // with -21. The callback above turns that code into the ID token exchange.
        if (TextUtils.isEmpty(refreshToken)) {
            schedulerCallback.onError(-21);
            return;
        }
        // Sends a form POST of refresh_token grant parameters plus device info to the token URI.
        // RefreshTokenListener turns the HTTP result into onSuccess or onError above.
        Map<String, String> headers = AuthFlowHelper.buildRequestHeaders(context);
        AuthConfig config = AuthConfig.buildConfig(context);

        String clientId = config.clientId;
        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("grant_type", "refresh_token");
        params.put("requested_token_type", "urn:ietf:params:oauth:token-type:oath-tokens");
        params.put("refresh_token", refreshToken);
        params.put("device_secret", deviceSecret);
        AuthFlowHelper.addDeviceInfo(context, params);
        String body = AuthUrlBuilder.buildQuery(context, params);

        HttpClient client = HttpClient.getInstance(context);
        RefreshTokenListener adapter = new RefreshTokenListener(schedulerCallback);
        client.postFormAsync(context, config.getTokenUri().toString(), headers, body, adapter);
    }

    @Override
    public final void refreshAccessToken(Context mContext, LegacyAccountCallback callback) {
        // Delegates to the main overload, so legacy callers share the same callback queue and the
        // same in-flight request.
        refreshAccessToken(mContext, (AccountCallback) callback);
    }


    /**
     * Sets user's reauthorize status. When recovered, the reauthorize flag is cleared; otherwise
     * the user is marked as requiring reauthorization and the session is disabled.
     *
     * @param recovered true for recover, false for transient.
     */
    final void setReauthorizeStatus(boolean recovered) {
        if (recovered) {
            setReauthorizeUser(null);
        } else {
            setReauthorizeUser("reauthorize_user_required");
            // Disabling the session makes isSessionEnabled read false until something writes true
            // again, as saveCredentialsForAccount does after a successful exchange.
            setSessionEnabled(false);
        }
    }

    /**
     * Saves the tokens of a response to this account, then registers the device and
     * subscribes the account to notifications.
     *
     * @param context Can be an application context.
     * @param authInfo The credentials to save.
     */
    final void saveCredentials(Context context, TokenResponse authInfo) {
        AccountManager2 accountManager = (AccountManager2)
                AccountManager2.getInstance(context);
        // Unlike the refresh path, the refresh token and cookies are written unconditionally, so a
        // response without them replaces the stored values.
        setReauthorizeStatus(true);
        setCredentialsExpiry(authInfo.expiresIn);
        setAccessToken(authInfo.accessToken);
        setRefreshToken(authInfo.refreshToken);
        accountManager.setDeviceSecret(authInfo.deviceSecret);
        setAppCookies(authInfo.cookies);

        // Device registration and the notification subscription run only once the tokens are
        // stored.
        accountManager.registerDevice(this);
        accountManager.notificationManager.subscribe(this);
    }

    /**
     * Exchanges the ID token for new credentials, saves them and enables the session.
     */
    final void saveCredentialsForAccount(final Context context, @NonNull final AccountSelectionCallback callback) {
        // Takes the device secret from AccountManager2 rather than from this account's own
        // getDeviceSecret.
        AuthFlowHelper.exchangeIdToken(context, this, ((AccountManager2) AccountManager2.getInstance(context)).getDeviceSecret(), new AuthFlowHelper.TokenCallback() {
            @Override
            public final void onSuccess(@NonNull TokenResponse response) {
                saveCredentials(context, response);
                // The session is re-enabled only after the credentials are saved. This undoes the
                // disable done by setReauthorizeStatus(false).
                setSessionEnabled(true);
                TelemetryHelper.getInstance().sendStandardEvent("phnx_manage_accounts_toggle_on_account_success", null);
                callback.onSuccess();
            }

            @Override
            public final void onError(int errorCode) {
                // Telemetry records the raw code before it is reduced to an error type. -24 maps
                // to NETWORK_ERROR and every other code to GENERAL_ERROR.
                Map<String, Object> params = ErrorMapper.putErrorCode(null, errorCode);
                TelemetryHelper.getInstance().sendStandardEvent("phnx_manage_accounts_toggle_on_account_failure", params);
                if (errorCode == -24) {
                    callback.onError(AccountSelectionCallback.ErrorType.NETWORK_ERROR);
                    return;
                }
                callback.onError(AccountSelectionCallback.ErrorType.GENERAL_ERROR);
            }
        });
    }

    final void exchangeIdentityCredentials(final Context context, AccountCallback callback) {
        // Same single-flight scheme as refreshAccessToken: the callback is queued first, and only
        // the caller that sets exchanging sends the request.
        if (callback != null) {
            synchronized (exchangeCallbacks) {
                exchangeCallbacks.add(callback);
            }
        }

        if (exchanging.getAndSet(true)) {
            return;
        }

        final TelemetryHelper telemetry = TelemetryHelper.getInstance();
        TelemetryHelper.sendStandardEvent("phnx_exchange_identity_credentials", null);
        final AccountManager2 accountManager = (AccountManager2)
                AccountManager2.getInstance(context);
        final String deviceSecret = getDeviceSecret();
        AuthFlowHelper.TokenCallback schedulerCallback = new AuthFlowHelper.TokenCallback() {
            @Override
            public final void onSuccess(@NonNull TokenResponse response) {
                // The flag is cleared before the callbacks run, so a callback may start a new
                // exchange without being swallowed by the in-flight check.
                exchanging.set(false);
                telemetry.sendStandardEvent("phnx_exchange_identity_credentials_success", null);

                // Identity credentials go to their own keys and leave the main access token
                // untouched. The device secret is the only value shared with the main credentials.
                saveIdentityCredentials(response);
                accountManager.setDeviceSecret(response.deviceSecret);

                synchronized (exchangeCallbacks) {
                    for (AccountCallback callback : exchangeCallbacks) {
                        callback.onFinished();
                    }
                    exchangeCallbacks.clear();
                }
            }

            @Override
            public final void onError(int errorCode) {
                exchanging.set(false);

                Map<String, Object> params = ErrorMapper.putErrorCode(null, errorCode);
                telemetry.sendStandardEvent("phnx_exchange_identity_credentials_failure", params);

                synchronized (exchangeCallbacks) {
                    for (AccountCallback callback : exchangeCallbacks) {
                        // Each queued caller goes through notifyFailure, so the same reauthorize
                        // write may repeat once per callback before each callback is told.
                        notifyFailure(errorCode, callback);
                    }
                    exchangeCallbacks.clear();
                }
            }
        };

        // The exchange is built from the stored refresh token and the device secret read at the
        // start of this call.
        AuthFlowHelper.exchangeRefreshToken(context, getRefreshToken(), deviceSecret,
                AuthConfig.buildConfig(context), schedulerCallback);
    }

    /**
     * Exchanges the stored ID token for new credentials and saves them.
     */
    final void refreshIdentityCredentials(final Context context, final AccountCallback callback) {
        // Not single-flight: each call sends its own request. Success goes through
        // saveCredentials, so the device is registered and subscribed again each time.
        final String deviceSecret = getDeviceSecret();
        AuthFlowHelper.TokenCallback schedulerCallback = new AuthFlowHelper.TokenCallback() {
            @Override
            public final void onSuccess(@NonNull TokenResponse response) {
                saveCredentials(context, response);
                callback.onFinished();
            }

            @Override
            public final void onError(int errorCode) {
                // A failure may set the reauthorize flag and disable the session through
                // notifyFailure before the callback hears of it.
                notifyFailure(errorCode, callback);
            }
        };
        AuthFlowHelper.exchangeIdToken(context, this, deviceSecret, schedulerCallback);
    }

    /**
     * Exchanges the ID token for an ASDK token and stores the FS cookie of the response.
     */
    final void exchangeForAsdkToken(final Context context, final AccountCallback callback) {
        final AccountManager2 accountManager = (AccountManager2)
                AccountManager2.getInstance(context);
        final TelemetryHelper telemetry = TelemetryHelper.getInstance();
        TelemetryHelper.sendStandardEvent("phnx_to_asdk_sso_start", null);
        final String deviceSecret = getDeviceSecret();
        AuthFlowHelper.TokenCallback schedulerCallback = new AuthFlowHelper.TokenCallback() {
            @Override
            public final void onSuccess(@NonNull TokenResponse response) {
                telemetry.sendStandardEvent("phnx_to_asdk_sso_success", null);
                // The response's access token is kept under v2_t, the entry that getSecret
                // returns.
                setUserData("v2_t", response.accessToken);

                // The FS cookie value is pulled from the response cookies and handed to
                // AccountManager2, where exchangeForWebToken reads it back through getFscCookie.
                String fscValue = Preferences.CookieUtils.findCookieValue(response.cookies, "FS");

                accountManager.storeFscCookie(fscValue, true);

                callback.onFinished();
            }

            @Override
            public final void onError(int errorCode) {
                // Errors go straight to the callback and bypass notifyFailure, so a failed
                // exchange leaves the reauthorize status unchanged.
                telemetry.sendErrorEvent("phnx_to_asdk_sso_failure", errorCode, null);
                callback.onStatusChanged(errorCode);
            }
        };
        String idToken = getIdToken();
        // Both tokens are required. If either is empty, the error is reported synchronously with
        // -20 and no request is sent.
        if (TextUtils.isEmpty(deviceSecret) || TextUtils.isEmpty(idToken)) {
            schedulerCallback.onError(-20);
            return;
        }

        // Token-exchange request with the device secret as actor and the ID token as subject.
        // CookieTokenListener converts the reply into the callback above.
        Map<String, String> headers = AuthFlowHelper.buildRequestHeaders(context);
        AuthConfig config = AuthConfig.buildConfig(context);

        String clientId = config.clientId;
        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("grant_type", "urn:ietf:params:oauth:grant-type:token-exchange");
        params.put("requested_token_type", "urn:x-oath:params:oauth:token-type:asdk_token");
        params.put("audience", "androidasdk");
        params.put("actor_token_type", "urn:x-oath:params:oauth:token-type:device_secret");
        params.put("actor_token", deviceSecret);
        params.put("subject_token_type", "urn:ietf:params:oauth:token-type:id_token");
        params.put("subject_token", idToken);
        AuthFlowHelper.addDeviceInfo(context, params);
        String body = AuthUrlBuilder.buildQuery(context, params);

        HttpClient client = HttpClient.getInstance(context);
        CookieTokenListener adapter = new CookieTokenListener(schedulerCallback);
        client.postFormAsync(context, config.getTokenUri().toString(), headers, body, adapter);
    }

    /**
     * Exchanges the stored ASDK token for OAuth tokens and adds the account.
     */
    final void exchangeForWebToken(final Context context, final AccountCallback callback) {
        final AccountManager2 accountManager = (AccountManager2)
                AccountManager2.getInstance(context);
        final String deviceSecret = accountManager.getDeviceSecret();
        // When an FS cookie header is stored, only the value of its first parsed cookie is kept.
        // With no header the value is the empty string.
        String fscHeader = accountManager.getFscCookie();
        final String fscValue = TextUtils.isEmpty(fscHeader) ? "" : HttpCookie.parse(fscHeader).get(0).getValue();
        AuthFlowHelper.TokenCallback schedulerCallback = new AuthFlowHelper.TokenCallback() {
            @Override
            public final void onSuccess(@NonNull TokenResponse response) {
                // Clears this account's reauthorize flag, then hands the tokens to
                // AccountManager2.addAccount. Cookies, device secret and expires_in travel in the
                // extra map.
                setReauthorizeStatus(true);

                Map<String, String> tokens = new HashMap<>();
                tokens.put("cookies", response.cookies);
                tokens.put("device_secret", response.deviceSecret);
                tokens.put("expires_in", response.expiresIn);

                ((AccountManager2) AccountManager2.getInstance(context))
                        .addAccount(response.idToken, response.accessToken, response.refreshToken, tokens);
                callback.onFinished();
            }

            @Override
            public final void onError(int errorCode) {
                notifyFailure(errorCode, callback);
            }
        };
        String asdkToken = getSecret();
        // Without a stored token from exchangeForAsdkToken there is nothing to exchange, so the
        // error path runs synchronously with -21.
        if (TextUtils.isEmpty(asdkToken)) {
            schedulerCallback.onError(-21);
            return;
        }

        Map<String, String> headers = AuthFlowHelper.buildRequestHeaders(context);
        AuthConfig config = AuthConfig.buildConfig(context);
        String clientId = config.clientId;
        // The audience is the identity host as an https origin with no path.
        String cookieDomain = new Uri.Builder().scheme("https").authority(AuthConfig.getIdpHost(context)).build().toString();
        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("grant_type", "urn:ietf:params:oauth:grant-type:token-exchange");
        params.put("requested_token_type", "urn:ietf:params:oauth:token-type:oath-tokens");
        params.put("audience", cookieDomain);
        // The device secret is preferred as actor token. The FS cookie value is sent only when no
        // secret is stored, and that value may be empty.
        if (!TextUtils.isEmpty(deviceSecret)) {
            params.put("actor_token_type", "urn:x-oath:params:oauth:token-type:device_secret");
            params.put("actor_token", deviceSecret);
        } else {
            params.put("actor_token_type", "urn:x-oath:params:oauth:token-type:fscookie");
            params.put("actor_token", fscValue);
        }
        params.put("subject_token_type", "urn:x-oath:params:oauth:token-type:asdk_token");
        params.put("subject_token", asdkToken);
        AuthFlowHelper.addDeviceInfo(context, params);
        String body = AuthUrlBuilder.buildQuery(context, params);

        HttpClient client = HttpClient.getInstance(context);
        FullTokenListener callbackAdapter = new FullTokenListener(schedulerCallback);
        client.postFormAsync(context, config.getTokenUri().toString(), headers, body, callbackAdapter);
    }

    /**
     * Exchanges the device secret and ID token for new credentials, then exchanges the
     * identity credentials.
     */
    final void exchangeForIdToken(final Context context, final AccountCallback callback) {
        final AccountManager2 accountManager = (AccountManager2)
                AccountManager2.getInstance(context);
        final String deviceSecret = getDeviceSecret();
        AuthFlowHelper.TokenCallback schedulerCallback = new AuthFlowHelper.TokenCallback() {
            @Override
            public final void onSuccess(@NonNull TokenResponse response) {
                // Stores the full token set, including the new ID token and device secret.
                // Registration and subscription run after those writes, and the cookies are
                // written last.
                setReauthorizeStatus(true);
                setCredentialsExpiry(response.expiresIn);
                setAccessToken(response.accessToken);
                setRefreshToken(response.refreshToken);
                setIdToken(response.idToken);
                accountManager.setDeviceSecret(response.deviceSecret);
                accountManager.registerDevice(AccountCredentials.this);
                accountManager.notificationManager.subscribe(AccountCredentials.this);
                setAppCookies(response.cookies);

                // The caller's result is the identity exchange's result, not this request's. A
                // failure there reaches the callback through notifyFailure.
                exchangeIdentityCredentials(context, new AccountCallback() {
                    @Override
                    public final void onFinished() {
                        callback.onFinished();
                    }

                    @Override
                    public final void onStatusChanged(int errorCode) {
                        callback.onStatusChanged(errorCode);
                    }
                });

                // For a shared account type an ASDK exchange also starts. It runs alongside the
                // identity exchange, and its outcome never reaches the caller.
                if (accountManager.usesSharedAccountType()) {
                    exchangeForAsdkToken(context, new AccountCallback() {
                        @Override
                        public final void onFinished() {
                            // Ignore the result.
                        }

                        @Override
                        public final void onStatusChanged(int errorCode) {
                            // Ignore the result.
                        }
                    });
                }
            }

            @Override
            public final void onError(int errorCode) {
                // Errors of this request skip notifyFailure, so they leave the reauthorize flag
                // alone.
                callback.onStatusChanged(errorCode);
            }
        };
        String idToken = getIdToken();
        // A missing secret or ID token fails synchronously with -21 and sends nothing.
        if (TextUtils.isEmpty(deviceSecret) || TextUtils.isEmpty(idToken)) {
            schedulerCallback.onError(-21);
        } else {
            Map<String, String> headers = AuthFlowHelper.buildRequestHeaders(context);
            AuthConfig config = AuthConfig.buildConfig(context);

            String clientId = config.clientId;
            String cookieDomain = new Uri.Builder().scheme("https").authority(AuthConfig.getIdpHost(context)).build().toString();
            Map<String, String> params = new HashMap<>();
            params.put("client_id", clientId);
            params.put("grant_type", "urn:ietf:params:oauth:grant-type:token-exchange");
            params.put("requested_token_type", "urn:ietf:params:oauth:token-type:id_token");
            params.put("audience", cookieDomain);
            params.put("actor_token_type", "urn:x-oath:params:oauth:token-type:device_secret");
            params.put("actor_token", deviceSecret);
            params.put("subject_token_type", "urn:ietf:params:oauth:token-type:id_token");
            params.put("subject_token", idToken);
            AuthFlowHelper.addDeviceInfo(context, params);
            String body = AuthUrlBuilder.buildQuery(context, params);

            HttpClient client = HttpClient.getInstance(context);
            FullTokenExchangeListener adapter = new FullTokenExchangeListener(schedulerCallback);
            client.postFormAsync(context, config.getTokenUri().toString(), headers, body, adapter);
        }
    }

    /**
     * Saves the identity credentials of a response.
     */
    final void saveIdentityCredentials(@NonNull TokenResponse response) {
        // Expiry is stored as epoch seconds through toExpiryEpoch, so getIdentityCredentialsExpiry
        // and waitForRefresh can compare it with the clock.
        String expires = toExpiryEpoch(response.expiresIn);
        setUserData("identity_credentials_expiry_time_epoch", expires);
        setReauthorizeStatus(true);
        setUserData("identity_access_token", response.accessToken);
        setUserData("identity_cookies", response.cookies);
        // tcrumb is the value TrapActivity appends to account trap URLs.
        setUserData("tcrumb", response.tcrumb);
    }

    final void fetchProfile(@NonNull Context context, final AuthCallback callback) {
        UserInfoFetchTask.UserInfoCallback schedulerCallback = new UserInfoFetchTask.UserInfoCallback() {
            @Override
            public final void onSuccess(@NonNull UserProfile profile) {
                // Name, email and image are overwritten even when the profile leaves them null.
                // Nickname and brand keep their old values unless the profile supplies them.
                setUserData("full_name", profile.name);
                setUserData("first_name", profile.givenName);
                setUserData("last_name", profile.familyName);
                if (!TextUtils.isEmpty(profile.nickname)) {
                    setUserData("nickname", profile.nickname);
                }
                if (profile.brand != null) {
                    setUserData("brand", profile.brand);
                }
                setUserData("email", profile.email);
                setUserData("image_uri", profile.profileImageUrl);

                // A successful fetch also clears the reauthorize flag.
                setReauthorizeStatus(true);
                // A null callback is allowed.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public final void onError(int errorCode, String errorMessage) {
                // On error no stored value is changed; only the optional callback is told.
                if (callback != null) {
                    callback.onError();
                }
            }
        };

        UserInfoFetchTask task = new UserInfoFetchTask(schedulerCallback);
        // The stored username entry is what the fetch task receives as its lookup value.
        String savedEmail = getUserData("username");
        task.execute(context, savedEmail);
    }

    final void verifyAccount(final Context context, final TaskScheduler scheduler, Boolean revokeVerify) {
        // A null context returns at once, without revoking or starting the scheduler.
        if (context == null) return;

        final class VerifyCallback implements AuthFlowHelper.RevokeCallback {
            @Override
            public final void onSuccess() {
                finishVerification();
            }

            @Override
            public final void onError(int errorCode) {
                // Only PRECONDITION_REQUIRED with a scheduler retries. The retry is posted to the
                // scheduler, adds the device secret, passes true and reuses this callback.
                if (errorCode == AuthFlowHelper.RevokeCallback.RevokeResult.PRECONDITION_REQUIRED && scheduler != null) {
                    scheduler.post(() -> retryRevoke(context));
                } else {
                    finishVerification();
                }
            }

            private void retryRevoke(Context context) {
                String refreshToken = getUserData(refreshTokenKey);
                AuthFlowHelper.revokeToken(context, refreshToken, getDeviceSecret(), this, true);
            }

            /**
             * Verification always ends by clearing the access token, so isActive becomes false,
             * and then starts the scheduler if one was given.
             */
            private void finishVerification() {
                setAccessToken(null);
                if (scheduler != null) {
                    scheduler.start();
                }
            }
        }

        String refreshToken = getUserData(refreshTokenKey);
        // The first revoke sends no device secret and passes the caller's revokeVerify flag
        // unchanged.
        AuthFlowHelper.revokeToken(context, refreshToken, null, new VerifyCallback(), revokeVerify);
    }

    /**
     * Returns the stored account traps; data that cannot be parsed is cleared.
     */
    @Nullable
    final TrapConfig getAccountTraps() {
        // Missing or empty data returns null without writing. Only a parse failure clears the
        // entry, so the same bad data is not parsed twice.
        String traps = getUserData("account_traps");
        if (traps != null && !traps.isEmpty()) {
            try {
                return TrapConfig.parse(traps);
            } catch (JSONException e) {
                setUserData("account_traps", null);
                return null;
            }
        }
        return null;
    }

    final void waitForRefresh(Context context, long refreshThresholdSeconds) {
        // Seconds left until the identity credentials expire. With expiry 1900 and now 1000 this
        // is 900, which is within the 900-second threshold, so an exchange runs. A missing expiry
        // reads as 0, so the value is negative and an exchange always runs.
        long credentialsAge = getIdentityCredentialsExpiry() - System.currentTimeMillis() / 1000;
        final ConditionVariable lock = new ConditionVariable();
        if (credentialsAge <= refreshThresholdSeconds) {
            exchangeIdentityCredentials(context, new AccountCallback() {
                @Override
                public final void onFinished() {
                    lock.open();
                }

                @Override
                public final void onStatusChanged(int errorCode) {
                    lock.open();
                }
            });
            // Blocks the calling thread until the exchange reports a result. Both callback methods
            // open the lock, so success and failure each release it.
            lock.block();
        }
    }

    @NonNull
    private static String toExpiryEpoch(String expiresIn) {
        long current = System.currentTimeMillis() / 1000;
        String expires;
        try {
            expires = String.valueOf(Long.parseLong(expiresIn) + current);
        } catch (NumberFormatException e) {
            expires = String.valueOf(current + 3600); // Default to one hour.
        }
        return expires;
    }

    /**
     * Revoke callback that removes the account from AccountManager when revocation ends, whether
     * or not it succeeded. Only PRECONDITION_REQUIRED first retries through the scheduler, with
     * the device secret and true.
     */
    final class AccountRemover implements AuthFlowHelper.RevokeCallback {
        final TaskScheduler scheduler;
        final Context context;

        AccountRemover(TaskScheduler scheduler, Context context) {
            this.scheduler = scheduler;
            this.context = context;
        }

        @Override
        public final void onSuccess() {
            removeAccount();
        }

        @Override
        public final void onError(int errorCode) {
            if (errorCode == AuthFlowHelper.RevokeCallback.RevokeResult.PRECONDITION_REQUIRED) {
                scheduler.post(() -> revokeRemote(context));
            } else {
                removeAccount();
            }
        }

        private void revokeRemote(Context context) {
            String refreshToken = getUserData(refreshTokenKey);
            AuthFlowHelper.revokeToken(context, refreshToken, getDeviceSecret(), this, true);
        }

        private void removeAccount() {
            // AccountManager calls back with the removal future. awaitRemoval reads it and then
            // starts the scheduler, so the scheduler resumes only after removal finishes.
            AccountManagerCallback<Boolean> callback = future -> awaitRemoval(scheduler, future);
            accountManager.removeAccount(account, callback, null);
        }

        private static void awaitRemoval(TaskScheduler scheduler, AccountManagerFuture<Boolean> removalFuture) {
            // The removal result is ignored; the scheduler continues either way.
            try {
                removalFuture.getResult();
            } catch (OperationCanceledException | IOException | AuthenticatorException e) {
            }
            scheduler.start();
        }
    }

    // Override Object's methods.

    @Override
    public boolean equals(Object other) {
        // Identity is the stored guid, so two instances for the same guid are equal. Two without a
        // guid are equal too, since TextUtils.equals treats two nulls as equal.
        if (this == other) return true;
        if (other == null || other.getClass() != getClass()) return false;
        AccountCredentials that = (AccountCredentials) other;
        return TextUtils.equals(this.getUserData("guid"),
                that.getUserData("guid"));
    }

    @Override
    public int hashCode() {
        // Matches equals: a missing guid hashes to 0, and a telemetry event records that the guid
        // was missing.
        String guid = getUserData("guid");
        if (guid == null) {
            TelemetryHelper.getInstance().sendStandardEvent("phnx_empty_guid", null);
            return 0;
        }
        return guid.hashCode();
    }

    @Override
    public final boolean isReauthorizeNotRequired() {
        // Any stored value, whatever its text, means reauthorization is required. Only an absent
        // entry counts as clear.
        return getUserData(reauthorizeUserKey) == null;
    }

    final boolean hasAccessToken() {
        // Looser than isActive: an empty stored token still counts here.
        return getUserData(accessTokenKey) != null;
    }

    @VisibleForTesting
    final void onRefreshSuccess() {
        // The flag is reset before notifying, so a callback may start a new refresh that is not
        // swallowed by the in-flight check.
        refreshing.set(false);
        TelemetryHelper.getInstance().sendStandardEvent("phnx_refresh_token_success", null);
        synchronized (refreshCallbacks) {
            for (AccountCallback callback : refreshCallbacks) {
                callback.onFinished();
            }
            refreshCallbacks.clear();
        }
    }

    @VisibleForTesting
    final void onRefreshFailure(int errorCode) {
        // Same order as onRefreshSuccess: reset the flag, log the code, then report to each queued
        // callback through notifyFailure and empty the queue.
        refreshing.set(false);
        Map<String, Object> params = ErrorMapper.putErrorCode(null, errorCode);
        TelemetryHelper.getInstance().sendStandardEvent("phnx_refresh_token_failure", params);

        synchronized (refreshCallbacks) {
            for (AccountCallback callback : refreshCallbacks) {
                notifyFailure(errorCode, callback);
            }
            refreshCallbacks.clear();
        }
    }

    @VisibleForTesting
    final void notifyFailure(int errorCode, AccountCallback callback) {
        // Errors -24 and -25 leave the reauthorize status unchanged.
        if (errorCode != -24
                && errorCode != -25) {
            // Every other code marks the account for reauthorization and disables the session
            // before the callback hears of it.
            setReauthorizeStatus(false);
        }
        callback.onStatusChanged(errorCode);
    }

}
