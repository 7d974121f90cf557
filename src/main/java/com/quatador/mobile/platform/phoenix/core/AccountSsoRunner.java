/*
 * Runs single sign-on for the device's system accounts on a background thread and reports progress
 * through package-local broadcasts. SsoSyncTask broadcasts a start event, fetches a cookie first
 * when the account type is shared, then calls runSsoForAccounts and broadcasts a finish event.
 * runSsoForAccounts hands each account without a refresh token to runSsoForAccount, which picks
 * the phoenix-to-phoenix or the asdk-to-phoenix flow. Each flow turns its chain of asynchronous
 * account calls into sequential steps by blocking on one ConditionVariable that every callback
 * opens. The shared ssoInProgress field carries the outcome of the first step from the callback
 * back to the waiting thread.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.ConditionVariable;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.share.util.SharedStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AccountSsoRunner
{
    /**
     * Set by the first callback of each flow and read by the blocked caller once the condition
     * variable opens: true means the session is enabled and the later exchange steps should run,
     * false means stop after telemetry.
     */
    @VisibleForTesting boolean ssoInProgress;

    @VisibleForTesting
    static final class SsoSyncTask extends AsyncTask
    {
        @Override
        protected final Object doInBackground(Object[] params)
        {
            AccountSsoRunner ssoRunner = (AccountSsoRunner)params[0];
            Context context = (Context)params[1];
            Intent intent = new Intent("com.quatador.mobile.phoenix.accounts.sso.started");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            AccountManager2 accountManager = (AccountManager2) AccountManager2.getInstance(context);
            if (accountManager.usesSharedAccountType())
            {
                // When the account type is shared and no cookie is stored yet, the thread waits
                // until requestCookie opens the variable, so SSO never starts without a cookie. If
                // a cookie already exists, no wait happens.
                ConditionVariable conditionVariable = new ConditionVariable();
                String fscCookie = accountManager.getFscCookie();
                if (TextUtils.isEmpty(fscCookie))
                {
                    accountManager.requestCookie(null, conditionVariable);
                    conditionVariable.block();
                }
            }
            // Runs synchronously; the finished broadcast is only sent after every account's flow
            // has returned.
            ssoRunner.runSsoForAccounts(context);
            intent = new Intent("com.quatador.mobile.phoenix.accounts.sso.finished");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            return null;
        }
    }

    @VisibleForTesting
    final void runSsoForAccounts(final Context context)
    {
        final AccountManager2 accountManager = (AccountManager2) AccountManager2.getInstance(context);
        List<Account2> systemAccounts;
        Account[] accounts = accountManager.getSystemAccounts();
        if (!SharedStringUtils.isEmpty(accounts))
        {
            systemAccounts = new ArrayList<>();
            for (Account account : accounts)
            {
                AccountCredentials credential = new AccountCredentials(accountManager.accountManager, account);
                if (TextUtils.isEmpty(credential.getUserData(AccountCredentials.refreshTokenKey)))
                {
                    systemAccounts.add(credential);
                }
            }
        }
        else
        {
            // With no system accounts the loop below simply does nothing.
            systemAccounts = Collections.emptyList();
        }
        for (Account2 systemAccount : systemAccounts)
        {
            runSsoForAccount(context, systemAccount);
        }
    }

    final void runSsoForAccount(Context context, Account2 account)
    {
        AccountCredentials credential = (AccountCredentials) account;
        String id_token = credential.getUserData("id_token");
        String deviceSecret = credential.getDeviceSecret();
        if (TextUtils.isEmpty(id_token) || TextUtils.isEmpty(deviceSecret))
        {
            runAsdkToPhoenixSso(context, account);
        }
        else
        {
            runPhoenixToPhoenixSso(context, account);
        }
    }

    /**
     * This method attempts to run the SSO flow using the stored phoenix id_token and device secret.
     */
    private void runPhoenixToPhoenixSso(final Context context, final Account2 account)
    {
        final AccountManager2 accountManager = (AccountManager2) AccountManager2.getInstance(context);
        final TelemetryHelper instance = TelemetryHelper.getInstance();
        final long startMillis = System.currentTimeMillis();
        // Cleared so that a true value left over from a previous account cannot let this account's
        // exchange steps run.
        ssoInProgress = false;
        final ConditionVariable conditionVariable = new ConditionVariable();
        // refresh the id token
        TelemetryHelper.sendStandardEvent("phnx_to_phnx_sso_start", null);
        AccountCredentials credential = (AccountCredentials) account;
        // Step one: its callback decides whether the later steps run, by setting ssoInProgress
        // before opening the condition variable.
        credential.refreshIdentityCredentials(context, new AccountCallback()
        {
            @Override
            public final void onFinished()
            {
                TelemetryHelper.sendStandardEvent("phnx_to_phnx_sso_success", null);
                //  disable the account if the session is not enabled
                if (!((AccountCredentials) account).isSessionEnabled())
                {
                    TelemetryHelper.sendStandardEvent("phnx_to_phnx_sso_disable", null);
                    ((AccountCredentials) account).verifyAccount(context, new TaskScheduler()
                    {
                        @Override
                        public final void start()
                        {
                            conditionVariable.open();
                            ssoInProgress = false;
                        }

                        @Override
                        public final void post(Runnable runnable)
                        {
                            runnable.run();
                            conditionVariable.open();
                            ssoInProgress = false;
                        }
                    }, Boolean.TRUE);
                }
                else
                {// account is enabled so continue with ssoInProgress
                    // Set before open so that the thread released by block already sees true.
                    ssoInProgress = true;
                    conditionVariable.open();
                }
            }

            @Override
            public final void onStatusChanged(int errorCode)
            {
                TelemetryHelper.sendErrorEvent("phnx_to_phnx_sso_failure", errorCode, null);
                conditionVariable.open();
                ssoInProgress = false;
            }
        });
        // close re-arms the variable after each wait; without it, the next block would return at
        // once because the variable is still open.
        conditionVariable.block();
        conditionVariable.close();

        if (ssoInProgress)
        {
            // Step two waits for either outcome. Only success broadcasts the account-set change
            // with the username, and a failure still moves on to the next check.
            credential.exchangeIdentityCredentials(context, new AccountCallback()
            {
                @Override
                public final void onFinished()
                {
                    conditionVariable.open();
                    Intent intent = new Intent("com.quatador.mobile.phoenix.account.set.changed");
                    intent.putExtra("username", account.getUserName());
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                }

                @Override
                public final void onStatusChanged(int statusCode)
                {
                    conditionVariable.open();
                }
            });
            conditionVariable.block();
            conditionVariable.close();

            // An asdk token is fetched only for a shared account type that has no v2_t value
            // stored yet.
            if (accountManager.usesSharedAccountType() && TextUtils.isEmpty(((AccountCredentials) account).getUserData("v2_t")))
            {
                // we might.need to exchange for asdk token if the session is enabled
                ((AccountCredentials)account).exchangeForAsdkToken(context, new AccountCallback()
                {
                    @Override
                    public final void onFinished()
                    {
                        conditionVariable.open();
                    }

                    @Override
                    public final void onStatusChanged(int statusCode)
                    {
                        conditionVariable.open();
                    }
                });
                conditionVariable.block();
            }
        }

        // The duration covers every wait above, so a failed first step reports a short time and a
        // full exchange a longer one.
        long deltaT = System.currentTimeMillis() - startMillis;
        Map<String, Object> params = new HashMap<>();
        params.put("p_dur", deltaT);
        TelemetryHelper.getInstance().sendStandardEvent("phnx_phoenix_to_phoenix_sso_time", params);
    }


    /**
     * This method attempts to run the SSO flow using the stored asdk v2_t token.
     */
    private void runAsdkToPhoenixSso(final Context context, final Account2 account)
    {
        final TelemetryHelper instance = TelemetryHelper.getInstance();
        AccountCredentials credential = (AccountCredentials) account;
        // only run the sso flow if we have an asdk token
        if (!TextUtils.isEmpty(credential.getUserData("v2_t")))
        {
            final long startMillis = System.currentTimeMillis();
            final ConditionVariable conditionVariable = new ConditionVariable();
            ssoInProgress = false;
            // exchange for web token
            TelemetryHelper.sendStandardEvent("asdk_to_phnx_sso_start", null);
            // Step one of this flow: the v2_t token is exchanged for a web token, and the
            // callback's session check decides whether the later steps run, just as in the
            // phoenix-to-phoenix flow.
            credential.exchangeForWebToken(context, new AccountCallback()
            {
                @Override
                public final void onFinished()
                {
                    TelemetryHelper.sendStandardEvent("asdk_to_phnx_sso_success", null);
                    //  disable the account if the session is not enabled
                    if (!((AccountCredentials) account).isSessionEnabled())
                    {
                        TelemetryHelper.sendStandardEvent("asdk_to_phnx_sso_disable", null);
                        ((AccountCredentials) account).verifyAccount(context, new TaskScheduler()
                        {
                            @Override
                            public final void start()
                            {
                                conditionVariable.open();
                                ssoInProgress = false;
                            }

                            @Override
                            public final void post(Runnable runnable)
                            {
                                runnable.run();
                                conditionVariable.open();
                                ssoInProgress = false;
                            }
                        }, Boolean.TRUE);
                    }
                    else
                    {// account is enabled so continue with ssoInProgress
                        ssoInProgress = true;
                        conditionVariable.open();
                    }
                }

                @Override
                public final void onStatusChanged(int errorCode)
                {
                    TelemetryHelper.sendErrorEvent("asdk_to_phnx_sso_failure", errorCode, null);
                    conditionVariable.open();
                    ssoInProgress = false;
                }
            });
            conditionVariable.block();
            conditionVariable.close();
            if (ssoInProgress)
            {
                // Same identity exchange and broadcast as in the phoenix flow; either outcome
                // releases the wait.
                credential.exchangeIdentityCredentials(context, new AccountCallback()
                {
                    @Override
                    public final void onFinished()
                    {
                        conditionVariable.open();
                        Intent intent = new Intent("com.quatador.mobile.phoenix.account.set.changed");
                        intent.putExtra("username", account.getUserName());
                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                    }

                    @Override
                    public final void onStatusChanged(int statusCode)
                    {
                        conditionVariable.open();
                    }
                });
                conditionVariable.block();
                conditionVariable.close();
                // The access token is refreshed last, after the identity exchange, and either
                // outcome releases the wait before the duration is recorded.
                account.refreshAccessToken(context, new LegacyAccountCallback()
                {
                    @Override
                    public final void onFinished()
                    {
                        conditionVariable.open();
                    }

                    @Override
                    public final void onStatusChanged(int statusCode)
                    {
                        conditionVariable.open();
                    }
                });
                conditionVariable.block();
            }

            long deltaT = System.currentTimeMillis() - startMillis;
            Map<String, Object> params = new HashMap<>();
            params.put("p_dur", deltaT);
            TelemetryHelper.getInstance().sendStandardEvent("phnx_asdk_to_phoenix_sso_time", params);
        }
    }
}
