/*
 * Web view activity that loads the authorization URL passed by AuthActivity, adding webview=1 and,
 * when one exists, an access token. The URL comes from the intent on first creation and from the
 * saved state afterwards, and without a URL the activity finishes at once. The page's OTP request
 * to the login host is answered locally with a JSON status from an SmsRetriever, and onStop
 * unregisters that retriever's receiver.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceResponse;

import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class AuthWebViewActivity extends BaseWebViewActivity {

  String url;
  SmsRetriever smsRetriever;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      url = savedInstanceState.getString("saved_url");
    } else {
      url = getIntent().getStringExtra("url");
    }

    // super.onCreate is called on both branches, and a missing URL then ends the activity right
    // away.
    if (url == null) {
      super.onCreate(savedInstanceState);
      finish();
    } else {
      super.onCreate(savedInstanceState);
    }

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putString("saved_url", url);
    super.onSaveInstanceState(outState);
  }

  @Override
  final String getStartUrl() {

    if (url != null) {
      final Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("webview", "1");
      final AccessTokenProvider accessTokenProvider = new AccessTokenProvider(this);
      String vzAppToken = accessTokenProvider.getAccessToken();
      if (vzAppToken != null) {
        builder.appendQueryParameter("vzAppToken", vzAppToken);
      }
      return builder.build().toString();
    }
    return null;
  }

  @Override
  protected WebResourceResponse interceptRequest(String url) {
    // A request to /phoenix/v1/getOTP on the login host gets the retriever's status as a JSON
    // body. The retriever is started on the first such request and reused after that. Any other
    // URL returns null.
    if (url.startsWith("https://" + AuthConfig.getLoginHost(this) + "/phoenix/v1/getOTP")) {
      if (smsRetriever == null) {
        smsRetriever = new SmsRetriever();
        smsRetriever.start(this);
      }
      smsRetriever.waitForStatus();
      SmsRetriever.SmsStatus status = smsRetriever.status;
      String json = SmsRetriever.toJson(status.key, status.value);
      return new WebResourceResponse("application/json", "UTF-8",
          new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
    }
    return null;
  }

  @Override
  public void onBackPressed() {
    if (webView.canGoBack()) {
      webView.goBack();
    } else {
      finish();
    }
  }

  @Override
  public void onStop() {
    SmsRetriever listener = smsRetriever;
    if (listener != null) {
      if (listener.receiver != null) {
        try {
          // If the receiver is not registered, the IllegalArgumentException is caught and only a
          // telemetry event is sent.
          unregisterReceiver(listener.receiver);
        } catch (IllegalArgumentException e) {
          TelemetryHelper.getInstance().sendStandardEvent("phnx_sms_retriever_stop", (Map<String, Object>) null);
        }
      }
      // The status is reset so a later OTP request reports "not listening".
      listener.status = new SmsRetriever.SmsStatus("status", "not listening");
    }
    super.onStop();
  }

  @Override
  String getFlowName() {
    return "auth_webview";
  }
}
