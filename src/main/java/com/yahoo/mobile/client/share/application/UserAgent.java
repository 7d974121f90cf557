/*
 * Builds an HTTP user-agent string once, at construction. It uses the package name and version,
 * the Android release and build fields, and the default display's diagonal and pixel resolution.
 * The result sits in a package-private field that ApplicationCore's provider reads and filters.
 */
package com.yahoo.mobile.client.share.application;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.TransactionTooLargeException;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public final class UserAgent {

  // String separator.
  private static final char SEP = ' ';

  /**
   * Shape: YMobile/1.0 (package/version; Android/release; build id; device; manufacturer; model;
   * diagonal; long side x short side;).
   */
  final String userAgent;

  public UserAgent(Context context) {
    // constructs the HTTP user-agent dynamically.
    String appId, appV, androidV, androidId, androidDevice, androidBrand, androidModel;
    double displayDiag;
    int displayX,displayY;

    appId = context.getPackageName();

    String appVersionName = null;
    PackageManager packageManager = context.getPackageManager();
    if (packageManager != null) {
      // Falls back to unknown when the package lookup fails; stays null only when no
      // PackageManager is returned.
      appVersionName = "unknown";
      try {
        appVersionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
      } catch (PackageManager.NameNotFoundException ignored) {
        //ignored
      } catch (RuntimeException e) {
        // Only a dead remote process or an oversized binder transaction degrades to unknown; any
        // other runtime exception propagates out of the constructor.
        if ((e.getCause() instanceof DeadObjectException) ||
            (e.getCause() instanceof TransactionTooLargeException)) {
          appVersionName = "unknown";
        } else {
          throw e;
        }
      }
    }

    appV = appVersionName;
    androidV = Build.VERSION.RELEASE;
    androidId = Build.ID;
    androidDevice = Build.DEVICE;
    androidBrand = Build.MANUFACTURER;
    androidModel = Build.MODEL;

    // determines the screen size and resolution.
    final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    if (null != windowManager) {
      final Display display = windowManager.getDefaultDisplay();
      if (null != display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        displayY = metrics.heightPixels;
        displayX = metrics.widthPixels;
        float widthDpi = metrics.xdpi;
        float heightDpi = metrics.ydpi;
        // Inches per axis are pixels divided by dots per inch. For example, 1000 x 2000 px at 400
        // dpi gives 2.5 and 5 inches, a diagonal of sqrt(31.25) = 5.5902, rounded below to 5.59.
        float widthInches = displayX / widthDpi;
        float heightInches = displayY / heightDpi;
        // compute display size
        displayDiag = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
        // round to 2 digits
        displayDiag = ((double) Math.round(displayDiag * 100)) / 100;
        // resolution is expected to be sorted...
        if (displayX > displayY) {
          // Swaps so displayX holds the shorter side, so portrait 1000 x 2000 and landscape 2000 x
          // 1000 both print 2000x1000.
          displayX = displayY;
          displayY = metrics.widthPixels;
        }
      } else {
        // Without a display the string carries 0.0 and -1x-1.
        displayX = displayY = (-1);
        displayDiag = 0;
      }
    } else {
      displayX = displayY = (-1);
      displayDiag = 0;
    }

    this.userAgent = new StringBuilder(128)
        // app name and version
        .append("YMobile/1.0")
        .append(' ').append('(').append(appId)
        .append('/').append(appV)
        .append(';').append(' ').append("Android")
        // android os and software build identifier
        .append('/').append(androidV)
        .append(';').append(SEP).append(androidId)
        // android device
        .append(';').append(SEP).append(androidDevice)
        .append(';').append(SEP).append(androidBrand)
        .append(';').append(SEP).append(androidModel)
        // screen
        .append(';').append(SEP).append(displayDiag)
        .append(';').append(SEP).append(displayY)
        .append('x').append(displayX)
        .append(';').append(')')
        .toString();
  }
}
