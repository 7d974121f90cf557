/*
 * Opens a web-view flow whose start URL combines the login host, a relative href from the launch
 * intent, a tcrumb from the current account and an optional clientAuth. href and clientAuth are
 * restored from the saved bundle after recreation, and both are set before super.onCreate runs so
 * they are ready by the time the base activity's setup runs.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.net.Uri;
import android.os.Bundle;

public class MemberCenterActivity extends BaseWebViewActivity {

    String href;
    String clientAuth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            href = savedInstanceState.getString("saved_href");
            clientAuth = savedInstanceState.getString("saved_clientAuth");
        } else {
            href = getIntent().getStringExtra("href");
            clientAuth = getIntent().getStringExtra("clientAuth");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle save) {
        // Both values are written to the bundle so a recreated activity rebuilds the same URL
        // without the intent.
        save.putString("saved_href", href);
        save.putString("saved_clientAuth", clientAuth);
        super.onSaveInstanceState(save);
    }

    @Override
    final String getStartUrl() {
        String localHref = href;
        // A leading slash is dropped so the href is appended as a relative path; for example,
        // "/account/x" becomes "account/x".
        if (href.startsWith("/")) {
            localHref = href.substring(1);
        }

        AccountManager2 accountManager = (AccountManager2) AccountManager2.getInstance(this);
        // The account named by userName supplies the tcrumb query parameter.
        AccountCredentials accountCredentials = (AccountCredentials) (accountManager.getAccount(userName));
        Uri.Builder uriBuilder = new AuthUrlBuilder(new Uri.Builder()).buildEmbeddedUrl(this)
                .scheme("https")
                .authority(AuthConfig.getLoginHost(this))
                .appendEncodedPath(localHref)
                .appendQueryParameter("aembed", "1")
                .appendQueryParameter("done", getDismissUrl(this))
                .appendQueryParameter("tcrumb", accountCredentials.getUserData("tcrumb"));


        // clientAuth is optional and is added only when the intent or the saved state provided it.
        if (clientAuth != null) {
            uriBuilder.appendQueryParameter("clientAuth", clientAuth);
        }

        return uriBuilder
                .build()
                .toString();
    }

    @Override
    final String getFlowName() {
        return "member_center";
    }
}
