/*
 * Process-wide singleton that reports whether the device is connected over mobile data without
 * Wi-Fi. getInstance creates it lazily with double-checked locking, and the volatile field makes
 * the fully built instance visible to other threads.
 */
package com.quatador.mobile.ads.sponsoredmoments.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityChecker {
  private volatile static ConnectivityChecker instance = null;
  private Context appContext = null;

  private ConnectivityChecker(Context appContext) {
    if (appContext == null) {
      throw new IllegalArgumentException("Context must not be null");
    }
    this.appContext = appContext;
  }

  /**
   * Only the context given on the call that creates the instance is kept; later contexts are
   * ignored. A null context on that creating call throws IllegalArgumentException.
   */
  public static ConnectivityChecker getInstance(Context context) {
    if (instance == null) {
      synchronized (ConnectivityChecker.class) {
        if (instance == null) {
          instance = new ConnectivityChecker(context);
        }
      }
    }
    return instance;
  }

  public final boolean isOnlyMobileConnected() {
    final ConnectivityManager connManager =
        (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    final NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    final boolean wifiConnected = wifiInfo != null && wifiInfo.isConnected();
    final NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    final boolean mobileConnected = mobileInfo != null && mobileInfo.isConnected();
    // Missing network info counts as disconnected, so the result is false when mobile data is down
    // or Wi-Fi is up.
    return mobileConnected && !wifiConnected;
  }
}
