/*
 * Web view screen that loads an authorize page for the account named by userName. onCreate clears
 * the account's account_pending_notif user data. onStart closes the screen unless the account
 * exists, has a session enabled and is signed in. getStartUrl builds an https url on the login
 * host from the authorize path, the embed flag, the dismiss url and the account's tcrumb.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.net.Uri;
import android.os.Bundle;

import com.yahoo.mobile.client.share.util.SharedStringUtils;

public class AccountKeyActivity extends BaseWebViewActivity {

    protected Account2 account;
    protected String authorizePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadAccount();
    }

    @Override
    public void onStart() {
        super.onStart();
        account = AccountManager2.getInstance(this).getAccount(userName);
        if (account == null || !((AccountCredentials) account).isSessionEnabled()
                || !account.isSignedIn()) {
            finish();
        }
    }

    final void loadAccount() {
        account = AccountManager2.getInstance(this).getAccount(userName);
        if (account != null) {
            ((AccountCredentials) account).setUserData(
                    "account_pending_notif", null);
        }
    }

    @Override
    protected String getStartUrl() {
        // When the account is not found, the empty string is returned unchanged.
        String startUrl = "";
        AccountCredentials accountCred =
                (AccountCredentials) AccountManager2.getInstance(this).getAccount(userName);
        if (accountCred != null) {
            // An unset or empty authorizePath falls back to account/module/authorize and keeps
            // that value afterwards.
            if (SharedStringUtils.isEmpty(authorizePath)) {
                authorizePath = "account/module/authorize";
            }
            Uri.Builder authUrlBuilder = new AuthUrlBuilder(new Uri.Builder())
                    .buildEmbeddedUrl(this)
                    .scheme("https")
                    .authority(AuthConfig.getLoginHost(AccountKeyActivity.this))
                    .appendEncodedPath(authorizePath)
                    .appendQueryParameter("aembed", "1")
                    .appendQueryParameter("done", getDismissUrl(AccountKeyActivity.this))
                    .appendQueryParameter("tcrumb", accountCred.getUserData("tcrumb"));

            Uri authUrl = authUrlBuilder.build();
            startUrl = authUrl.toString();
        }

        return startUrl;
    }

    @Override
    String getFlowName() {
        return "AccountKeyActivity";
    }
}
