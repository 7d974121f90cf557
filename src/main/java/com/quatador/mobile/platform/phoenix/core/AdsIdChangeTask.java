/*
 * Runs in the background to update stored privacy state for each active account, then tells an
 * optional callback on the main thread that it is done. When the consent store reports a changed
 * advertising id, it clears the per-account entries and then the general one, sending telemetry
 * before and after. Otherwise, and only while the app is not in the foreground, it fetches the
 * privacy URL for each active account and then for no account.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.os.AsyncTask;

import com.quatador.mobile.privacy.ConsentManager;
import com.quatador.mobile.privacy.PrivacyStore;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

final class AdsIdChangeTask extends AsyncTask<Context, Void, Void> {

    /**
     * Called once on the main thread after doInBackground returns, whichever branch ran.
     */
    interface CompletionCallback {
        void onComplete();
    }

    private CompletionCallback listener;

    AdsIdChangeTask(CompletionCallback listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(final Context... params) {
        // Only the first Context is used, so execute must be given at least one.
        Context context = params[0];
        PrivacyStore tcfState = ConsentManager.getInstance(context);
        final AccountManager2 phoenixAccountManager = (AccountManager2) AccountManager2.getInstance(context);
        final Set<Account2> accounts = AccountManager2.getInstance(context).getAccounts();

        // A changed advertising id: each active account gets up to 60 s (1 minute in seconds) to
        // refresh before its trap is cleared. The general trap is cleared last.
        if (tcfState.hasAdvertisingIdChanged()) {
            TelemetryHelper.getInstance().sendStandardEvent("phnx_gp_ads_id_is_changed", (Map<String, Object>) null);
            for (Account2 item: accounts) {
                final AccountCredentials account = (AccountCredentials)item;
                if (!account.isActive()) {
                    continue;
                }
                account.waitForRefresh(context, TimeUnit.MINUTES.toSeconds(1));
                tcfState.clearTrap(phoenixAccountManager.getTrapHelper().createRequestAuth(account));
            }
            // clear existing trap
            tcfState.clearTrap(null);
            TelemetryHelper.getInstance().sendStandardEvent("phnx_gp_ads_id_change_is_handled", (Map<String, Object>) null);
        } else {
            // only clean trap
            if (!phoenixAccountManager.lifecycleObserver.inForeground) {
                for (Account2 item: accounts) {
                    final AccountCredentials account = (AccountCredentials)item;
                    if (!account.isActive()) {
                        continue;
                    }
                    // Each active account gets the same one-minute refresh wait as in the
                    // changed-id branch before its fetch.
                    account.waitForRefresh(context, TimeUnit.MINUTES.toSeconds(1));
                    phoenixAccountManager.getTrapHelper().fetchPrivacyUrl(context, account);
                }
                // A null account fetches the URL that is not tied to any account, after every
                // per-account fetch.
                phoenixAccountManager.getTrapHelper().fetchPrivacyUrl(context, null);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // A null listener is allowed, and the task then ends without notice.
        if (listener != null) {
            listener.onComplete();
        }
    }
}
