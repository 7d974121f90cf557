/*
 * Stores the app's accounts in the Android AccountManager under a single account type and serves
 * as the process-wide AccountProvider. getInstance builds one instance from the application
 * context. The constructor checks configuration in debuggable builds, starts a lock-settings
 * migration thread, picks a notification manager by reflection and starts a background refresh of
 * expiring tokens. Sign-in flows call generateNonce before the token exchange and addAccount after
 * it; addAccount checks the nonce, stores profile fields and tokens, then registers the device and
 * subscribes it to notifications. createIntent builds trap screens from cached or freshly fetched
 * URIs, and the FSC helpers store a cookie and exchange it through an ordered broadcast.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.DeadObjectException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.quatador.mobile.privacy.ConsentManager;
import com.quatador.mobile.privacy.UserIdentity;
import com.yahoo.cookie.provider.CookieProvider;
import com.yahoo.cookie.provider.CookieProviderFactory;
import com.yahoo.mobile.client.share.util.SharedStringUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;

public class AccountManager2 implements AccountProvider {
    private static final String TAG = "y";
    /**
     * Source for generateNonce, which picks each nonce character independently from ALPHANUMERIC.
     */
    private static final Random RANDOM = new SecureRandom();
    /**
     * 62 characters, so generateNonce draws each index with nextInt(62).
     */
    private static final char[] ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    /**
     * volatile is required for the double-checked locking in getInstance, so a thread that sees a
     * non-null value also sees a fully constructed object.
     */
    private static volatile AccountProvider instance = null;
    /**
     * Read from resources once in the constructor; every system-account lookup filters by this
     * type.
     */
    private final String accountType;

    @VisibleForTesting
    AccountManager accountManager;

    @VisibleForTesting
    Context context;

    /**
     * Holds the latest token passed to onPushToken, even when that token matches the one already
     * persisted.
     */
    String pushToken;
    /**
     * Set by generateNonce and read-and-cleared by addAccount, so one requested nonce checks at
     * most one ID token.
     */
    String nonce;
    /**
     * Never null once the constructor finishes: it is one of the reflectively loaded managers or a
     * no-op.
     */
    INotificationManager notificationManager;
    final AppLifecycleObserver lifecycleObserver;
    private TrapManager trapHelper;
    ActivityHolder activityTracker;

    /**
     * storeFscCookie does nothing unless this returns true.
     */
    final boolean usesSharedAccountType() {
        return "com.yahoo.mobile.client.share.account".equals(accountType);
    }

    @VisibleForTesting
    private INotificationManager createMsdkNotificationManager() {
        // Loads NotificationManagerMSDK by name through its Context constructor; any failure
        // (class missing, constructor missing, constructor throws) returns null, which the
        // constructor reads as that implementation being absent.
        INotificationManager notificationManager = null;
        try {
            Class<?> msdkNotificationManagerClass = Class.forName("com.quatador.mobile.platform.phoenix.core.NotificationManagerMSDK");
            Constructor<?> msdkNotificationManagerCtor = msdkNotificationManagerClass.getConstructor(Context.class);
            notificationManager = (INotificationManager) msdkNotificationManagerCtor.newInstance(context);
        } catch (Exception ignored) {
        }
        return notificationManager;
    }

    @VisibleForTesting
    private INotificationManager createShadowfaxNotificationManager() {
        // Same lookup as createMsdkNotificationManager, for NotificationManagerShadowfax.
        INotificationManager notificationManager = null;
        try {
            Class<?> shadowfaxNotificationManagerClass = Class.forName("com.quatador.mobile.platform.phoenix.core.NotificationManagerShadowfax");
            Constructor<?> shadowfaxNotificationManagerCtor = shadowfaxNotificationManagerClass.getConstructor(Context.class);
            notificationManager = (INotificationManager) shadowfaxNotificationManagerCtor.newInstance(context);
        } catch (Exception ignored) {
        }
        return notificationManager;
    }

    final void onPushToken(String newToken) {
        // The in-memory token is updated first; the persisted copy is then compared so a null or
        // repeated token does no further work.
        pushToken = newToken;
        String oldToken = Preferences.LockSettings.getPackageString(context, "last_received_push_token");
        if (newToken == null || newToken.equals(oldToken)) {
            return;
        }
        // Persisted before the loop, so a second call with the same token is skipped even while
        // registrations are still running.
        Preferences.LockSettings.putPackageString(context, "last_received_push_token", newToken);
        // Each signed-in account re-registers the device and resubscribes, so registration follows
        // the newest token.
        for (Account2 account : getAccounts()) {
            if (account.isSignedIn()) {
                registerDevice(account);
                notificationManager.subscribe(account);
            }
        }
    }

    public static AccountProvider getInstance(Context context) {
        // Double-checked locking. Only the first caller's application context is used; contexts
        // passed on later calls are ignored.
        AccountProvider result = instance;
        if (result == null) {
            synchronized (AccountManager2.class) {
                result = instance;
                if (result == null) {
                    instance = result = new AccountManager2(context.getApplicationContext());
                }
            }
        }
        return result;
    }

    /**
     * In debuggable builds with use_phoenix_integration_exception set, a bad integration fails at
     * once. Init must already have run, or a PhoenixException is thrown even though it
     * is not declared.
     */
    private AccountManager2(final Context context) {
        // Validation runs only when the app is debuggable and the resource flag is set. Manifest
        // permissions are checked only for account types other than the shared one.
        if (PhoenixUtils.DebugHelper.isDebuggable(context)) {
            final boolean isBuildConfigExceptionEnabled = context.getResources().getBoolean(R.bool.use_phoenix_integration_exception);
            if (isBuildConfigExceptionEnabled) {
                Context applicationContext = context.getApplicationContext();
                ConfigValidator.INSTANCE.checkAccountSettings(applicationContext);
                ConfigValidator.INSTANCE.checkClientSettings(applicationContext);
                if (!"com.yahoo.mobile.client.share.account".equals(
                        applicationContext.getString(com.quatador.mobile.platform.phoenix.common.R.string.account_type))) {
                    ConfigValidator.INSTANCE.checkManifestPermissions(applicationContext);
                }
                if (!ConfigValidator.INSTANCE.isConfigChecked()) {
                    throw sneakyThrow(new PhoenixException(PhoenixException.ExceptionType.PHOENIX_INIT_SHOULD_BE_CALLED_FIRST,
                            PhoenixException.ReadMeSection.PHOENIX_INIT_SECTION));
                }
            }
        }

        // Start time for the cold-start telemetry below; it is taken after validation, so
        // validation time is not counted.
        final long start = System.currentTimeMillis();
        this.context = context;
        accountManager = AccountManager.get(context);
        accountType = context.getString(R.string.account_type);

        // Keys must be set before any credentials or lock settings are read, including by the
        // migration and refresh threads started below.
        AccountCredentials.initKeys(context);
        Preferences.LockSettings.initKeys(context);

        // Migration runs on its own thread at maximum priority, alongside the rest of the
        // constructor.
        Thread migrationJob = new Thread() {
            @Override
            public final void run() {
                Preferences.LockSettings.migrateLockSettings(AccountManager2.this.context);
            }
        };
        migrationJob.setPriority(Thread.MAX_PRIORITY);
        migrationJob.start();

        activityTracker = new ActivityHolder();
        // The cast to Application relies on getInstance passing the application context.
        ActivityTrackerCallbacks activityCallbacks = new ActivityTrackerCallbacks(activityTracker);
        ((Application) this.context).registerActivityLifecycleCallbacks(activityCallbacks);

        lifecycleObserver = new AppLifecycleObserver(context);
        lifecycleObserver.registerObserver();

        INotificationManager msdkNotificationManager = createMsdkNotificationManager();
        INotificationManager shadowfaxNotificationManager = createShadowfaxNotificationManager();
        // At most one SDK implementation may be present; finding both throws
        // IllegalStateException.
        if (msdkNotificationManager != null && shadowfaxNotificationManager != null) {
            throw new IllegalStateException("Messaging SDK and Shadowfax SDK should not coexist in your app, please check your app dependencies tree");
        }
        if (msdkNotificationManager != null) {
            notificationManager = msdkNotificationManager;
        } else if (shadowfaxNotificationManager != null) {
            notificationManager = shadowfaxNotificationManager;
            // The instance is passed reflectively to the Shadowfax manager's
            // registerPushTokenChangeListener; any reflection failure is ignored.
            try {
                Class<?> shadowfaxImplClass = Class.forName("com.quatador.mobile.platform.phoenix.core.NotificationManagerShadowfax");
                Method listenPushTokenMethod = shadowfaxImplClass.getMethod("registerPushTokenChangeListener", AccountManager2.class);
                listenPushTokenMethod.invoke(notificationManager, this);
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | InvocationTargetException ignored) {
            }
        } else {
            // A no-op manager lets onPushToken and finishAccountSetup call subscribe without null
            // checks.
            notificationManager = new INotificationManager() {
                @Override
                public final void subscribe(Account2 account) {
                }
            };
        }
        CookieProviderFactory.getInstance(context).addCompletionListener((CookieProvider.CompletionListener) null);
        // The refresh runs off the calling thread. accountManager and accountType are already
        // assigned by this point, and the refresh needs both.
        new Thread(() -> refreshExpiringAccounts(context)).start();
        long time = System.currentTimeMillis() - start;
        Map<String, Object> params = new HashMap<>();
        params.put("p_dur", time);
        // Duration in milliseconds covering only the synchronous setup; the background threads'
        // work is not included.
        TelemetryHelper.getInstance().sendSampledEvent("phnx_cold_start_time", params, 5);

    }

    /**
     * Lazily created and not synchronized.
     */
    final TrapManager getTrapHelper() {
        // Create traphelper on demand.
        if (trapHelper == null) {
            trapHelper = new TrapManager();
        }
        return trapHelper;
    }

    @Override
    @Nullable
    public final Account2 getAccount(@NonNull String username) {
        // Returns the first system account whose stored "username" equals the argument and whose
        // access token is non-empty. An empty username or no accounts gives null.
        Account[] accounts = getSystemAccounts();
        if (SharedStringUtils.isEmpty(accounts) || TextUtils.isEmpty(username)) {
            return null;
        }
        for (Account account : accounts) {
            String accountName = accountManager.getUserData(account, "username");
            String accessToken = accountManager.getUserData(account, AccountCredentials.accessTokenKey);
            if (!TextUtils.isEmpty(accessToken)) {
                if (username.equals(accountName)) {
                    return new AccountCredentials(accountManager, account);
                }
            }
        }
        return null;
    }

    @Nullable
    final Account2 getAccountByGuid(@NonNull String guid) {
        // Same matching as getAccount, but on the stored "guid".
        Account[] accounts = getSystemAccounts();
        if (SharedStringUtils.isEmpty(accounts) || TextUtils.isEmpty(guid)) {
            return null;
        }
        for (Account account : accounts) {
            String accountGuid = accountManager.getUserData(account, "guid");
            String accessToken = accountManager.getUserData(account, AccountCredentials.accessTokenKey);
            if (!TextUtils.isEmpty(accessToken)) {
                if (guid.equals(accountGuid)) {
                    return new AccountCredentials(accountManager, account);
                }
            }
        }
        return null;
    }

    // finds an account based on the provided username even if signed out.
    final Account2 findAccountByUsername(@NonNull String username) {
        // Unlike getAccount, this skips the access-token check, so signed-out accounts match too.
        Account[] accounts = getSystemAccounts();
        if (SharedStringUtils.isEmpty(accounts) || TextUtils.isEmpty(username)) {
            return null;
        }
        for (Account account : accounts) {
            String accountName = accountManager.getUserData(account, "username");
            if (username.equals(accountName)) {
                return new AccountCredentials(accountManager, account);
            }
        }
        return null;
    }

    @Override
    @NonNull
    public final Set<Account2> getAccounts() {
        // Wraps each system account in a new AccountCredentials on every call and keeps only those
        // reporting isActive.
        Account[] accounts = getSystemAccounts();
        if (SharedStringUtils.isEmpty(accounts)) {
            return Collections.emptySet();
        }
        Set<Account2> result = new HashSet<>();
        AccountCredentials credentials;
        for (Account account : accounts) {
            credentials = new AccountCredentials(accountManager, account);
            if (credentials.isActive()) {
                result.add(credentials);
            }
        }
        return result;
    }

    @NonNull
    final List<Account2> getAccountList() {
        // No filtering: inactive and signed-out accounts are included, so the bulk setters below
        // reach every account of this type.
        Account[] accounts = getSystemAccounts();
        if (SharedStringUtils.isEmpty(accounts)) {
            return Collections.emptyList();
        }
        List<Account2> result = new ArrayList<>();
        for (Account account : accounts) {
            result.add(new AccountCredentials(accountManager, account));
        }
        return result;
    }

    @VisibleForTesting
    @Nullable
    final Account[] getSystemAccounts() {
        // A DeadObjectException yields an empty array, which callers treat as having no accounts;
        // any other exception propagates.
        try {
            return accountManager.getAccountsByType(accountType);
        } catch (Exception e) {
            if (e instanceof DeadObjectException) {
                return new Account[0];
            } else {
                throw e;
            }
        }
    }

    @VisibleForTesting
    @Nullable
    private Account findAccountByGuid(@NonNull String guid) {
        // Returns the raw system Account whatever its token state; addAccount uses it to choose
        // between updating and creating.
        Account[] accounts = getSystemAccounts();
        if (SharedStringUtils.isEmpty(accounts)) {
            return null;
        }
        for (Account account : accounts) {
            String accountGuid = accountManager.getUserData(account, "guid");
            if (guid.equals(accountGuid)) {
                return account;
            }
        }
        return null;
    }

    @Nullable
    final Account2 addAccount(String idToken, String accessToken, String refreshToken, Map<String, String> extraData) {
        // A malformed ID token makes addAccount return null before any state changes except that
        // the nonce stays set.
        IdToken token;
        try {
            token = IdToken.parse(idToken);
        } catch (JSONException e) {
            new StringBuilder("addAccount: error parsing jwt ").append(e.getMessage());
            return null;
        } catch (IllegalArgumentException e) {
            new StringBuilder("addAccount: error with argument ").append(e.getMessage());
            return null;
        }

        // Reject the token if a nonce was requested and it doesn't match the one in the ID token
        Uri issuer = Uri.parse(token.issuer);
        // The nonce is cleared before the comparison, so even a rejected token uses it up. The
        // check applies only when the issuer has an authority and a nonce was requested. For
        // example, stored "abc" against token nonce "xyz" returns null, while with no prior
        // generateNonce any token nonce passes.
        String nonce = this.nonce;
        this.nonce = null;
        if (issuer != null && issuer.getAuthority() != null && nonce != null && !nonce.equals(token.nonce)) {
            return null;
        }

        AccountCredentials credentials;
        // An account is matched by the token subject (guid). A match is updated in place and keeps
        // its system name; otherwise a new account is named after token.alias.
        Account account = findAccountByGuid(token.subject);
        final String deviceSecret = extraData.get("device_secret");
        final String appCookies = extraData.get("cookies");
        final String expiresIn = extraData.get("expires_in");
        if (account != null) {
            credentials = new AccountCredentials(accountManager, account);
            copyProfileFields(credentials, token);
            // setDeviceSecret writes to every account, so the whole device shares one secret.
            setDeviceSecret(deviceSecret);

            credentials.setIdToken(idToken);
            credentials.setAccessToken(accessToken);
            credentials.setRefreshToken(refreshToken);
            credentials.setAppCookies(appCookies);
            credentials.setCredentialsExpiry(expiresIn);

            finishAccountSetup(token, credentials);
            return credentials;
        }
        account = new Account(token.alias, accountType);
        // The system returns false when it refuses the account, for example when one with that
        // name and type already exists; addAccount then returns null.
        if (!addAccountToSystem(account)) { return null; }
        credentials = new AccountCredentials(accountManager, account);
        copyProfileFields(credentials, token);
        // Called after the new account is added, so the new account also receives the secret.
        setDeviceSecret(deviceSecret);

        credentials.setIdToken(idToken);
        credentials.setAccessToken(accessToken);
        credentials.setRefreshToken(refreshToken);
        credentials.setAppCookies(appCookies);
        credentials.setCredentialsExpiry(expiresIn);

        // Runs only after guid and tokens are stored, since registration and subscription read
        // them.
        finishAccountSetup(token, credentials);
        return credentials;
    }

    /**
     * Runs after the profile fields and tokens are stored. registerDevice reads the guid that
     * copyProfileFields wrote.
     */
    @VisibleForTesting
    private void finishAccountSetup(IdToken token, AccountCredentials credentials) {
        registerDevice(credentials);
        notificationManager.subscribe(credentials);
        // Play Services registration needs a non-empty attestation nonce; SMS verification runs
        // only when the token asks for it.
        maybeRegisterPlayServices(token.attestationNonce);
        maybeStartSmsVerification(credentials.getUserData("username"), token.verifyPhone);
    }

    @VisibleForTesting
    private boolean addAccountToSystem(Account account) {
        try {
            // Adds the account with a null password and null extras. A SecurityException from the
            // system is rethrown as AuthenticatorNotFoundException.
            return accountManager.addAccountExplicitly(account, null, null);
        } catch (SecurityException e) {
            throw new AuthenticatorNotFoundException(e, accountManager);
        }
    }

    private void maybeRegisterPlayServices(String attestationNonce) {
        // Both conditions must hold: a non-empty nonce, and Play Services reporting SUCCESS.
        if (!TextUtils.isEmpty(attestationNonce) &&
                (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS)) {
            startPlayServicesRegistration();
        }
    }

    private void startPlayServicesRegistration() {
        DeviceIdReporter.INSTANCE.reportDeviceId(context, null);
    }

    private void maybeStartSmsVerification(String username, boolean verifyPhone) {
        if (verifyPhone) {
            TelemetryHelper.getInstance().sendStandardEvent("phnx_sms_verification_start", null);
            SmsVerificationService.startSendCode(context, username);
        }
    }

    @VisibleForTesting
    private static void copyProfileFields(@NonNull AccountCredentials credentials, IdToken token) {
        // Every add or update marks the account for reauthorization and overwrites all profile
        // keys. getAccount reads "username" and getAccountByGuid reads "guid".
        credentials.setReauthorizeStatus(true);
        credentials.setUserData("first_name", token.givenName);
        credentials.setUserData("last_name", token.familyName);
        credentials.setUserData("nickname", token.nickname);
        credentials.setUserData("guid", token.subject);
        credentials.setUserData("issuer", token.issuer);
        credentials.setUserData("full_name", token.name);
        credentials.setUserData("email", token.email);
        credentials.setUserData("elsid", token.elsid);
        credentials.setUserData("esid", token.esid);
        credentials.setUserData("username", token.alias);
        credentials.setUserData("brand", token.brand);
        credentials.setUserData("yid", token.yid);
        credentials.setUserData("image_uri", token.profileImage192);
        credentials.setUserData("registration_time_epoch", token.reg);
    }

    final void setDeviceSecret(String deviceSecret) {
        // Holds the same class lock as setFlagOnAllAccounts, so these bulk writes over all
        // accounts do not interleave.
        synchronized (AccountCredentials.class) {
            // deviceSecret is shared by all accounts
            for (Account2 account : getAccountList()) {
                ((AccountCredentials) account).setUserData("device_secret", deviceSecret);
            }
        }
    }

    final String getDeviceSecret() {
        // deviceSecret is shared by all accounts
        List<Account2> accounts = getAccountList();
        for (Account2 account : accounts) {
            String deviceSecret = ((AccountCredentials) account).getDeviceSecret();
            if (!TextUtils.isEmpty(deviceSecret)) {
                return deviceSecret;
            }
        }
        return "";
    }

    @Override
    public final Intent createIntent(final Context context, Account2 activeAccount) {
        Map<String, Object> params = TelemetryHelper.withLocale(null);
        TelemetryHelper.getInstance().sendStandardEvent("phnx_trap_retrieval_start", params);

        // A signed-out account is treated as no account.
        if (activeAccount != null && !activeAccount.isSignedIn()) {
            activeAccount = null;
        }

        // Returns a privacy-trap intent at once when ConsentManager already has a URI cached.
        // Otherwise it starts an async consent fetch and, for an active account, returns an
        // account-trap intent built from stored traps. Null means there is nothing to show yet.
        UserIdentity identity = getTrapHelper().createRequestAuth(activeAccount);

        TelemetryHelper.getInstance().sendStandardEvent("phnx_trap_retrieval_privacy_start", params);
        Uri uri = ConsentManager.getInstance(context).getTrapUri(identity);
        Context applicationContext = context.getApplicationContext();

        // Consent manager has uri cached from a previous call.
        if (!SharedStringUtils.isEmpty(uri)) {
            TelemetryHelper.getInstance().sendStandardEvent("phnx_trap_retrieval_privacy_cache_hit", params);
            return buildTrapIntent(context, "privacy", uri, activeAccount);
        }

        // Fetch consent manager response in background.
        TrapManager trapManager = getTrapHelper();
        // A separate parameter map is used so the fetch callback's telemetry does not share state
        // with the retrieval events above.
        Map<String, Object> fetchParams = TelemetryHelper.withLocale(null);
        TelemetryHelper.getInstance().sendStandardEvent("phnx_trap_retrieval_privacy_fetch_start", fetchParams);
        TrapManagerPrivacyCallback callback = new TrapManagerPrivacyCallback(trapManager, activeAccount, fetchParams, applicationContext);
        Map<String, String> headers = TrapManager.getSignInParams(applicationContext);
        ConsentManager.getInstance(applicationContext).fetchConsentRecord(identity, headers, callback);

        if (activeAccount != null) {
            AccountCredentials credentials = (AccountCredentials) activeAccount;
            if (credentials.isActive()) {
                getTrapHelper();
                TrapConfig trapInfo = credentials.getAccountTraps();
                Uri accountTrapUri;
                if (trapInfo != null) {
                    // Only the handlerUrl of the first stored trap is used.
                    accountTrapUri = Uri.parse(trapInfo.traps.get(0).handlerUrl);
                } else {
                    accountTrapUri = null;
                }
                // With no stored trap URI, a trap fetch starts and the caller gets null for now.
                if (SharedStringUtils.isEmpty(accountTrapUri)) {
                    getTrapHelper().fetchAccountTraps(applicationContext, credentials);
                    return null;
                }
                // The account trap URI is rebuilt through AuthUrlBuilder before it goes into the
                // intent.
                return buildTrapIntent(context, "account",
                        new AuthUrlBuilder(accountTrapUri.buildUpon()).buildUrl(context).build(), activeAccount);
            }
        }

        return null;
    }

    /**
     * The account's user name, when there is one, goes in as userName; TrapActivity looks the
     * account up by it.
     */
    @Nullable
    private static Intent buildTrapIntent(@NonNull final Context context, @NonNull final String type,
                                          @NonNull final Uri uri, @Nullable final Account2 activeAccount) {
        final TrapActivity.TrapIntentBuilder builder = new TrapActivity.TrapIntentBuilder();
        builder.url = uri.toString();
        if (activeAccount != null) {
            builder.userName = activeAccount.getUserName();
        }
        builder.trapType = type;
        return builder.buildIntent(context);
    }

    @NonNull
    final String generateNonce() {
        // 32 characters, each drawn from the 62 in ALPHANUMERIC. The result overwrites any earlier
        // nonce, so only the most recent request is checked by addAccount.
        char[] result = new char[32];
        for (int i = 0; i < result.length; i++) {
            result[i] = ALPHANUMERIC[RANDOM.nextInt(ALPHANUMERIC.length)];
        }
        nonce = new String(result);
        return nonce;
    }

    final void registerDevice(Account2 account) {
        // Runs asynchronously on the shared AsyncTask thread pool, with the account's guid. The
        // guid must already be stored.
        new DeviceRegistrationTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context, account.getGuid());
    }

    final void setFlagOnAllAccounts(boolean value) {
        // Stores "true" or "false" under appProtectedKey on every account, active or not.
        synchronized (AccountCredentials.class) {
            for (Account2 account : getAccountList()) {
                ((AccountCredentials) account).setUserData(AccountCredentials.appProtectedKey, Boolean.toString(value));
            }
        }
    }

    final void requestCookie(@Nullable final String cookie, @Nullable final ConditionVariable notify) {
        // Closing the ConditionVariable first makes a waiter block until the result receiver opens
        // it.
        if (notify != null) {
            notify.close();
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                // The result is used only when no cookie was sent; when a cookie is provided, the
                // receiver ignores the result.
                if (TextUtils.isEmpty(cookie)) {
                    Bundle data = getResultExtras(true);
                    String newCookie = data.getString("fsc");
                    // isAutoProvision is false here, so storing the received cookie does not
                    // trigger another broadcast.
                    storeFscCookie(newCookie, false);
                    if (notify != null) {
                        notify.open();
                    }
                }
            }
        };
        Bundle extras = new Bundle();
        // "cn" names the requested cookie; "cv" carries a value only when this app has one to
        // share.
        extras.putString("cn", "fsc");
        if (!TextUtils.isEmpty(cookie)) {
            extras.putString("cv", cookie);
        }
        Intent cookieRequestIntent = new Intent();
        cookieRequestIntent.setAction("com.yahoo.android.account.cookie");
        // An ordered broadcast limited to holders of the inter-app permission. It starts with
        // RESULT_OK, and receivers return the cookie in result extras.
        context.sendOrderedBroadcast(cookieRequestIntent, "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP", receiver, null,
                Activity.RESULT_OK, null, extras);
    }

    @VisibleForTesting
    @Nullable
    final String getFscCookie() {
        String cookie = Preferences.LockSettings.getPackageString(context, "fsc");
        // A stored value that fails the "FS" validity check is reported as null.
        return Preferences.CookieUtils.isCookieValid(context, "FS", cookie) ? cookie : null;
    }

    final void storeFscCookie(String cookie, boolean isAutoProvision) {
        // Stores only for the shared account type and only a cookie that passes the "FS" check.
        if (!usesSharedAccountType()) {
            return;
        }
        if (!Preferences.CookieUtils.isCookieValid(context, "FS", cookie)) {
            return;
        }
        saveFsc(cookie);
        // On auto-provision the stored cookie is broadcast to other apps, with no
        // ConditionVariable to signal.
        if (isAutoProvision) {
            requestCookie(cookie, null);
        }
    }

    @VisibleForTesting
    private void saveFsc(String cookie) {
        Preferences.LockSettings.putPackageString(context, "fsc", cookie);
    }

    private void refreshExpiringAccounts(Context context) {
        // Selects active accounts that hold a non-empty identity_access_token.
        Account[] systemAccounts = getSystemAccounts();
        List<Account2> accounts;
        if (!SharedStringUtils.isEmpty(systemAccounts)) {
            accounts = new ArrayList<>();
            for (Account systemAccount : systemAccounts) {
                AccountCredentials credentials = new AccountCredentials(accountManager, systemAccount);
                if (credentials.isActive() && !TextUtils.isEmpty(credentials.getUserData("identity_access_token"))) {
                    accounts.add(credentials);
                }
            }
        } else {
            accounts = Collections.emptyList();
        }
        for (Account2 account : accounts) {
            AccountCredentials credentials = (AccountCredentials) account;
            // Expiry and now are compared in epoch seconds. For example, with now at 10,000 and
            // expiry at 10,100, 100 seconds remain, and the token refreshes when
            // REFRESH_THRESHOLD_SECONDS is greater than 100.
            if (credentials.getCredentialsExpiry() - System.currentTimeMillis() / 1000L < AccountCredentials.REFRESH_THRESHOLD_SECONDS) {
                credentials.refreshAccessToken(context, (AccountCallback) null);
            }
            // Runs for every selected account, whether or not its token was refreshed.
            credentials.exchangeIdentityCredentials(context, null);
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is unchecked and erased, so the original throwable is
        // thrown unchanged. The RuntimeException return type lets callers write "throw
        // sneakyThrow(...)".
        throw (T) thrown;
    }

}
