/*
 * Shows a trap page in a web view, taking its URL and trap type from saved state on recreation or
 * else from the intent that TrapIntentBuilder fills. For an account trap it clears the account's
 * stored traps and adds done and tcrumb parameters to the start URL. Page actions signIn and
 * dismiss notify the privacy trap helper, log telemetry and then reach the base class. Back
 * navigates the web history before it cancels.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.share.util.SharedStringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity that shows an account or privacy trap page.
 */
public class TrapActivity extends BaseWebViewActivity {

    String url;
    String trapType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Saved state wins over the intent, so a recreated activity keeps the page and type it had
        // rather than rereading the extras.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("saved_url");
            trapType = savedInstanceState.getString("saved_trap_type");
        } else {
            Intent intent = getIntent();
            url = intent.getStringExtra("url");
            trapType = intent.getStringExtra("trapType");
        }

        // Without a URL there is no page to show, so the activity finishes before the base class
        // is set up, and the base class then loads no page.
        if (url == null) {
            finish();
            super.onCreate(savedInstanceState);
            return;
        }

        super.onCreate(savedInstanceState);

        // For an account trap whose account is found, the stored traps are cleared, so
        // getAccountTraps returns null until new traps are saved.
        Account2 account = AccountManager2.getInstance(this).getAccount(userName);
        if (account == null || !isAccountTrap()) {
            return;
        }

        ((AccountCredentials) account).setUserData("account_traps", null);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("saved_url", url);
        outState.putString("saved_trap_type", trapType);
        super.onSaveInstanceState(outState);
    }

    @Override
    final String getStartUrl() {
        AccountCredentials account = (AccountCredentials) AccountManager2
                .getInstance(this).getAccount(userName);
        // For an account trap with a known account, done and tcrumb query parameters are appended.
        // tcrumb is the value saveIdentityCredentials stored, and other traps load the URL as
        // given.
        if (account == null || !isAccountTrap()) {
            return url;
        }
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("done", getDismissUrl(this))
                .appendQueryParameter("tcrumb", account.getUserData("tcrumb"))
                .build().toString();
    }

    @Override
    final Map<String, Object> getLogParams() {
        Map<String, Object> params = TelemetryHelper.withLocale(null);
        if (isPrivacyTrap()) {
            TelemetryHelper.withType(params, "privacy");
        } else if (isAccountTrap()) {
            TelemetryHelper.withType(params, "account");
        }
        return params;
    }

    @Override
    protected final void onUrlAction(Context context, String action, HashMap<String, String> queries) {
        String logEvent = null;
        if ("signIn".equals(action)) {
            notifyTrapListener(context, queries);
            Intent signIn;
            // Query parameters from the page action become custom login parameters; without any, a
            // plain login intent is built.
            if (!SharedStringUtils.isEmpty(queries)) {
                AuthIntents.LoginBuilder loginBuilder = new AuthIntents.LoginBuilder();
                loginBuilder.customQueryParams = queries;
                signIn = loginBuilder.buildIntent(this);
            } else {
                signIn = new AuthIntents.LoginBuilder().buildIntent(this);
            }
            // Marks trap as the login origin, starts login with request code 9002, and finishes
            // this activity right away.
            signIn.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "trap");
            startActivityForResult(signIn, 9002);
            finish();
            logEvent = "phnx_trap_sign_in_start";
        } else if ("dismiss".equals(action)) {
            notifyTrapListener(context, queries);
            logEvent = "phnx_trap_user_acted";
        }
        // Actions other than signIn and dismiss log nothing here but still reach the base class.
        if (!SharedStringUtils.isEmpty(logEvent)) {
            TelemetryHelper.getInstance().sendStandardEvent(logEvent, getLogParams());
        }
        super.onUrlAction(context, action, queries);
    }

    private void notifyTrapListener(Context mContext, Map<String, String> actionParams) {
        // Only privacy traps notify the trap helper, passing the action's parameters, which are
        // empty on back press.
        if (isPrivacyTrap()) {
            AccountManager2 accountManager = (AccountManager2) AccountManager2.getInstance(mContext);
            accountManager.getTrapHelper().fetchPrivacy(this, userName, actionParams);
        }
    }

    private boolean isAccountTrap() {
        return "account".equals(trapType);
    }

    private boolean isPrivacyTrap() {
        return "privacy".equals(trapType);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view history. Only at its start is the trap logged as canceled
        // and the helper notified.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            TelemetryHelper.getInstance().sendStandardEvent("phnx_trap_canceled", getLogParams());
            notifyTrapListener(this, Collections.<String, String>emptyMap());
            super.onBackPressed();
        }
    }

    @Override
    final String getFlowName() {
        return "trap";
    }

    static final class TrapIntentBuilder {
        String url;
        String userName;
        String trapType;

        /**
         * Builds an intent, adding only the parameters that are not empty.
         *
         * @param context Can be an activity context.
         * @return An activity intent.
         */
        public final Intent buildIntent(Context context) {
            // Empty fields add no extra, so the activity reads null for them. A missing url makes
            // onCreate finish at once.
            final Intent intent = new Intent(context, TrapActivity.class);
            if (!SharedStringUtils.isEmpty(url)) intent.putExtra("url", url);
            if (!SharedStringUtils.isEmpty(userName)) intent.putExtra("userName", userName);
            if (!SharedStringUtils.isEmpty(trapType)) intent.putExtra("trapType", trapType);
            return intent;
        }
    }

}
