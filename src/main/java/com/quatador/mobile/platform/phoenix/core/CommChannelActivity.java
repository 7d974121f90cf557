/*
 * Web view activity that opens a communication-channel page on the login host for the current
 * user. The path comes from the intent, and the page gets a done URL and the account's tcrumb.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

public class CommChannelActivity extends BaseWebViewActivity {

  @VisibleForTesting
  String commChannelPath;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // The path is read before super.onCreate so it is set before the base class runs.
    commChannelPath = getIntent().getStringExtra("comm_channel_path");
    super.onCreate(savedInstanceState);
  }

  @Override
  final String getStartUrl() {
    // When userName has no stored account, the start URL is an empty string.
    AccountCredentials user = (AccountCredentials) AccountManager2.getInstance(this).getAccount(
        userName);
    if (user != null) {
      return new AuthUrlBuilder(new Uri.Builder())
          .buildEmbeddedUrl(this)
          .scheme("https")
          .authority(AuthConfig.getLoginHost(this))
          .appendEncodedPath(commChannelPath)
          .appendQueryParameter("done", BaseWebViewActivity.getDismissUrl(this))
          .appendQueryParameter("tcrumb", user.getUserData("tcrumb"))
          .build().toString();
    } else {
      return "";
    }
  }

  @Override
  public void onBackPressed() {
    // Back navigates inside the web view while it has history and closes the activity otherwise.
    if (webView.canGoBack()) {
      webView.goBack();
    } else {
      finish();
    }
  }

  @Override
  final String getFlowName() {
    return "comm_channel_webview";
  }
}
