/*
 * Shows an account-key web page opened from a notification, either full screen or as a partial
 * sheet that slides up and closes when the translucent area above it is tapped. The intent's
 * extras choose the layout, the authorize path and an optional channel that is appended to the
 * start URL. The extras are read in onCreate before the base setup, and read again in onNewIntent,
 * which then reloads the account and the page for the new intent. Each resume cancels the pending
 * notification for the current account.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;


public class AccountKeyNotificationActivity extends AccountKeyActivity {

    private String channel;
    View translucentView;
    private boolean showPartialScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so that showPartialScreen, authorizePath and channel
        // already hold this intent's values while the base setup runs, including inflateLayout and
        // getStartUrl.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        if (showPartialScreen) {
            overridePendingTransition(R.anim.phoenix_slide_up, 0);
        }
    }

    @Override
    public void onResume() {
        // Looks the account up again from userName on every resume, so the cancel still targets
        // the right account after onNewIntent changed userName. A missing account skips the
        // cancel.
        account = AccountManager2.getInstance(this).getAccount(userName);
        if (account != null) {
            AccountNotifications.cancelAccountNotification(this, account.getGuid());
        }
        super.onResume();
    }

    private void readIntentExtras() {
        showPartialScreen = getIntent().getBooleanExtra("show_partial_screen", false);
        authorizePath = getIntent().getStringExtra("path");
        channel = getIntent().getStringExtra("channel");
    }

    @Override
    protected final void inflateLayout() {
        if (showPartialScreen) {
            setContentView(R.layout.phoenix_webview_partial_screen);
            translucentView = findViewById(R.id.topTranslucentView);
            translucentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    finish();
                }
            });
        } else {
            super.inflateLayout();
        }
        // This runs after either branch, so the partial-screen layout also gets a window that
        // matches the parent in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected final String getStartUrl() {
        // Example: a base URL ending in /p with channel "x" becomes /p?channel=x. A null or empty
        // channel leaves the parsed URL unchanged.
        Uri.Builder url = Uri.parse(super.getStartUrl()).buildUpon();
        if (!TextUtils.isEmpty(channel)) {
            url.appendQueryParameter("channel", channel);
        }
        return url.build().toString();
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-down exit animation is used on every finish in partial mode, including back
        // presses and taps on the translucent view.
        if (showPartialScreen) {
            overridePendingTransition(0, R.anim.phoenix_slide_down);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before readIntentExtras, because that method reads getIntent().
        // Without it, the previous intent's extras would be read again.
        setIntent(intent);
        readIntentExtras();
        // String.valueOf turns a missing extra into the text "null" instead of a null reference.
        userName = String.valueOf(getIntent().getStringExtra("userName"));
        loadAccount();
        // getStartUrl runs after the new extras are read, so the reloaded page carries the new
        // channel.
        loadPageWithCookies(getStartUrl());
    }

    @Override
    public final String getFlowName() {
        return "AccountKeyNotificationActivity";
    }
    
}
