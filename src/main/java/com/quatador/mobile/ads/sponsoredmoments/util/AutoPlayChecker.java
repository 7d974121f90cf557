/*
 * Reports whether any video auto-play manager registered with the video SDK currently has a
 * pop-out player. The check walks the registered managers and stops at the first one with a
 * pop-out. Any exception while reaching the registry or a manager is logged and treated as no
 * pop-out. AutoPlaySetting pairs each setting name with a number from -1 to 2.
 */
package com.quatador.mobile.ads.sponsoredmoments.util;

import android.util.Log;

import com.quatador.mobile.ads.sponsoredmoments.manager.AdManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;

public final class AutoPlayChecker {

  public enum AutoPlaySetting {
    NO_SETTINGS("NO_SETTINGS", -1),
    NEVER("NEVER", 0),
    WIFI_ONLY("WIFI_ONLY", 1),
    ALWAYS("ALWAYS", 2);

    private final String mSettings;
    private int mVideoSettings;

    private AutoPlaySetting(String name, int setting) {
      mSettings = name;
      mVideoSettings = setting;
    }
  }

  /**
   * Log lines carry the AdManager class name as their tag.
   */
  private static final String TAG = AdManager.class.getSimpleName();

  public static boolean isOtherAutoPlayManagerPlaying() {
    try {
      for (AutoPlayManager autoPlayManager : YVideoSdk.getInstance()
          .component()
          .getAutoPlayManagerRegistry()
          .getAllAutoPlayManagers()) {
        if (autoPlayManager.getVideoSdkInstance().component().getPopOutManager().hasPopout()) {
          Log.i(TAG, autoPlayManager + " has popout enabled.");
          return true;
        }
      }
    } catch (Exception e) {
      Log.i(TAG, "Error in isOtherAutoPlayManagerPlaying(): " + e);
    }

    return false;
  }
}
