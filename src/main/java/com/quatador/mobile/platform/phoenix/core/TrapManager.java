/*
 * Coordinates background fetches of account traps and calls into the privacy consent store.
 * fetchAccountTraps posts to a main-looper handler, and the task's callbacks post back to it as
 * well. Because of that, pendingAccounts, which blocks a second fetch for an account already in
 * progress, is only touched on the main thread. A success stores the traps and the server's next
 * check time in the account; an error pushes the next check back by TrapConfig.ONE_HOUR_MILLIS.
 * The privacy methods wrap an account in a UserIdentity that carries a bearer token and pass it to
 * ConsentManager.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.quatador.mobile.privacy.ConsentManager;
import com.quatador.mobile.privacy.PrivacyStore;
import com.quatador.mobile.privacy.UriCallback;
import com.quatador.mobile.privacy.UserIdentity;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TrapManager {
    @VisibleForTesting
    Handler handler = new Handler(Looper.getMainLooper());

    @VisibleForTesting
    Set<String> pendingAccounts = new HashSet<>();

    static final class UsernameHolder {
        /**
         * A plain holder that TrapManagerPrivacyCallback fills with the account's username.
         */
        String username;
    }

    /**
     * A null account gives a null identity. getExtras builds a new map and re-reads the token each
     * time it is called, and the cast throws ClassCastException unless the account is an
     * AccountCredentials.
     */
    final UserIdentity createRequestAuth(final Account2 account) {
        if (account == null) {
            return null;
        }
        return new UserIdentity() {
            @Override
            public final String getGuid() {
                return account.getGuid();
            }

            @Override
            public final Map<String, String> getExtras() {
                Map<String, String> map = new HashMap<>();
                String accessToken = ((AccountCredentials) account).getUserData("identity_access_token");
                map.put("Authorization", "Bearer " + accessToken);
                return map;
            }
        };
    }

    final void fetchAccountTraps(Context context, AccountCredentials account) {
        // The due check always runs on the main looper, even when this is called from another
        // thread.
        handler.post(() -> fetchAccountTrapsIfDue(account, context));
    }

    private void fetchAccountTrapsIfDue(AccountCredentials account, Context context) {

        final String username = account.getUserData("username");
        String trapCheckTimeStr = account.getUserData("account_traps_check_ts");
        boolean fetch;
        // No stored timestamp means fetch now. Otherwise a fetch happens only once the current
        // time passes the stored one, for example a stored 1000 and a current time of 1500.
        if (TextUtils.isEmpty(trapCheckTimeStr)) {
            fetch = true;
        } else {
            long trapCheckTime = Long.parseLong(trapCheckTimeStr);
            fetch = System.currentTimeMillis() > trapCheckTime;
        }
        // A second call for the same username while its task is pending does nothing, even if the
        // fetch is due.
        if (fetch && !pendingAccounts.contains(username)) {
            TelemetryHelper.getInstance().sendStandardEvent("phnx_trap_retrieval_account_fetch_start", null);
            pendingAccounts.add(username);
            AccountTrapsTask task = new AccountTrapsTask(new AccountTrapsTask.TrapCallback() {
                @Override
                public final void onSuccess(final TrapConfig trapConfig) {
                    // The callback can arrive on the task's worker thread, so the result is posted
                    // back to the main looper before pendingAccounts is changed.
                    handler.post(() -> handleSuccess(username, account, trapConfig));
                }

                private void handleSuccess(final String username,
                                           final AccountCredentials account, final TrapConfig trapConfig) {
                    pendingAccounts.remove(username);
                    final List<TrapConfig.Trap> traps = trapConfig.traps;
                    // A null or empty trap list clears the stored traps instead of storing an
                    // empty config.
                    if (traps == null || traps.isEmpty()) {
                        account.setUserData("account_traps", null);
                    } else {
                        // Encode to String
                        account.setUserData("account_traps", trapConfig.toString());
                    }
                    // nextCheckTime comes from the server response and must not be null here, or
                    // getTime throws.
                    long checkTimeMillis = trapConfig.nextCheckTime.getTime();
                    account.setAccountTrapsCheckTime(checkTimeMillis);
                    TelemetryHelper.getInstance().sendStandardEvent("phnx_trap_retrieval_account_fetch_success", null);
                }

                @Override
                public final void onError(int errorCode) {
                    handler.post(() -> handleError(username, account, errorCode));
                }

                private void handleError(final String username, final AccountCredentials account, int errorCode) {
                    pendingAccounts.remove(username);
                    // On error, postpone the next check
                    account.setAccountTrapsCheckTime(new Date(System.currentTimeMillis() + TrapConfig.ONE_HOUR_MILLIS).getTime());
                    TelemetryHelper.getInstance().sendErrorEvent("phnx_trap_retrieval_account_fetch_failure", errorCode, "fetch account traps api call failed");
                }
            });
            // The argument order matches what AccountTrapsTask.fetchAccount reads: Context first,
            // then username.
            task.execute(context, username);
        }
    }

    @VisibleForTesting
    @NonNull
    static Map<String, String> getSignInParams(Context context) {
        // Returns a new map with two keys: signInUrl, which is the base URL plus /signIn, and
        // doneUrl, the dismiss URL.
        Map<String, String> params = new HashMap<>();
        params.put("signInUrl", BaseWebViewActivity.getBaseUrl(context) + "/signIn");
        params.put("doneUrl", BaseWebViewActivity.getDismissUrl(context));
        return params;
    }

    final void fetchPrivacy(Context context, String username, Map<String, String> params) {
        AccountManager2 phoenixAccountManager = (AccountManager2) AccountManager2.getInstance(context);
        Account2 account = phoenixAccountManager.getAccount(username);
        // If the username is not found, the identity is null and is passed on to saveConsentRecord
        // unchanged.
        UserIdentity userIdentity = createRequestAuth(account);
        PrivacyStore manager = ConsentManager.getInstance(context);
        manager.saveConsentRecord(userIdentity, params);
    }

    final void fetchPrivacyUrl(Context context, Account2 account) {
        final UserIdentity userIdentity = createRequestAuth(account);
        Map<String, String> params = getSignInParams(context);
        final PrivacyStore privacyStore = ConsentManager.getInstance(context);
        privacyStore.fetchConsentRecord(userIdentity, params, new UriCallback() {
            @Override
            public final void onUri(@Nullable Uri uri) {
                // Runs for any URI the store returns, null included, and always sets the GDPR
                // jurisdiction flag to false for this identity.
                privacyStore.setGdprJurisdiction(userIdentity, false);
            }

            @Override
            public final void onError(final Exception e) {
            }
        });
    }
}
