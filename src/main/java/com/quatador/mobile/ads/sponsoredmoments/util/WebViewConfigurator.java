/*
 * Configures a WebView for ad content and loads a URL in it. It enables JavaScript, DOM storage
 * and a wide viewport, hides the scroll bars and clears the cache. It installs a client that keeps
 * ordinary links inside the view and hands store links to an external app. A touch listener
 * records the last touch time in a static field that the client reads, so store links open only
 * shortly after a user touch.
 */
package com.quatador.mobile.ads.sponsoredmoments.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class WebViewConfigurator {
  public static void setupAndLoad(WebView webView, String url) {
    if (webView == null) {
      return;
    }

    WebSettings webSettings = webView.getSettings();
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDomStorageEnabled(true);

    webView.setHorizontalScrollBarEnabled(false);
    webView.setVerticalScrollBarEnabled(false);
    // Passing true also clears the disk cache files, so each setup starts without cached
    // resources.
    webView.clearCache(true);

    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        Context ctx = webView.getContext();
        // market links go to an app that handles them; when none exists, the same app id is opened
        // as a web store page.
        if (s.startsWith("market://details?id=")) {

          if (isRecentTouch()) {
            try {
              ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
            } catch (ActivityNotFoundException e) {
              // parts[1] is the text after 'details?id=', including any further query parameters.
              String[] parts = s.split("details\\?id=");
              ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                  Uri.parse("https://play.google.com/store/apps/details?id=" + parts[1])));
            }
          }

        } else if (s.startsWith("https://play.google.com/store/apps/details?id=")) {
          // https store links are tried as market links first, falling back to the original URL.
          if (isRecentTouch()) {
            try {
              String[] parts = s.split("details\\?id=");
              ctx.startActivity(
                  new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + parts[1])));

            } catch (ActivityNotFoundException e) {
              ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
            }
          }

        } else {
          // Any other URL loads in this same view.
          webView.loadUrl(s);
        }
        // Returning true in every case stops the WebView from loading the URL itself, since each
        // branch has already handled it.
        return true;
      }

      // Store links only open when the user touched the web view shortly before
      private boolean isRecentTouch() {
        // Dividing by 2000 and comparing with 2 accepts touches up to 4000 ms old. Resetting
        // lastTouchTime to 0 means the next store link needs a new touch, since the time elapsed
        // since 0 is far above that limit.
        double time = (System.currentTimeMillis() - lastTouchTime) / 2000.0;
        lastTouchTime = 0;
        if (time <= 2) {
          return true;
        }
        return false;
      }

      @Override
      public void onPageFinished(WebView webView, String s) {
      }
    });

    webView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        lastTouchTime = System.currentTimeMillis();
        // Returning false lets the WebView still handle the touch itself.
        return false;
      }
    });

    webView.loadUrl(url);
  }

  /**
   * Static, so one touch time is shared by every WebView set up through this class.
   */
  static long lastTouchTime = 0;
}
