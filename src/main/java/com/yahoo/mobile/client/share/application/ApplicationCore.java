/*
 * Sets up logging when the process starts and eagerly builds a cached user-agent string; it also
 * offers a static helper that formats the installed app's version. The static provider keeps one
 * UserAgent tied to one Context and rebuilds it whenever a different Context is passed in.
 */
package com.yahoo.mobile.client.share.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.share.logging.Log;

public final class ApplicationCore extends Application {
  private static UserAgentProvider userAgentProvider;

  @Nullable
  public static String getAppVersion(@Nullable Context context) {
    try {
      if (context != null) {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        // Joins versionName and versionCode with a dot, so name 2.4.1 and code 57 give 2.4.1.57. A
        // null context or any lookup failure returns null.
        return info.versionName + "." + info.versionCode;
      }
    } catch (PackageManager.NameNotFoundException e) {
      Log.error("ApplicationCore", "Not found in package manager.", e);
    } catch (Exception e) {
      Log.error("ApplicationCore", "Exception while getting package info", e);
    }
    return null;
  }

  /**
   * Helper for getting the user agent.
   *
   */
  public static final class UserAgentProvider {
    private UserAgent userAgent;
    private Context context;

    public UserAgentProvider(Context context) {
      this.userAgent = new UserAgent(context);
      this.context = context;
    }

    @Nullable
    public final String getUserAgent(Context context) {
      if (context == null) {
        return null;
      }
      // Contexts are compared by reference, so any other Context instance drops the cached
      // UserAgent and forces a rebuild.
      if (this.context != context) {
        this.context = context;
        this.userAgent = null;
      }
      if (userAgent == null) {
        userAgent = new UserAgent(context);
      }

      // Keep only printable 7 bit ascii characters and tabs.
      return userAgent.userAgent.replaceAll("[^\\x20-\\x7e\\t]", "");
    }
  }

  @Override
  public final void onCreate() {
    super.onCreate();
    Log.init(this);
    // init provider
    ApplicationCore.userAgentProvider = new ApplicationCore.UserAgentProvider(this);
    // Trigger user agent creation
    ApplicationCore.userAgentProvider.getUserAgent(this);

    // The task is created but not executed.
    new AsyncTask<Void, Void, Void>() {
      @Override
      protected final Void doInBackground(Void... none) {
        Log.verbose("ApplicationCore", "Init AsyncTask");
        return null;
      }
    };
  }
}
