/*
 * Process-wide singleton that reads and writes long values in a private SharedPreferences file.
 */
package com.quatador.mobile.ads.sponsoredmoments.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
  private static volatile PrefsStore instance;
  private SharedPreferences prefs;

  private PrefsStore(Context context) {
    prefs = context.getSharedPreferences("smad_global_settings", Context.MODE_PRIVATE);
  }


  /**
   * Double-checked locking on the volatile field creates one instance. The Context from the first
   * call is kept, and later contexts are ignored.
   */
  public static PrefsStore getInstance(final Context context) {
    if (instance == null) {
      synchronized (PrefsStore.class) {
        if (instance == null) {
          instance = new PrefsStore(context);
        }
      }

    }
    return instance;
  }


  private synchronized SharedPreferences getPrefs() {
    return prefs;
  }

  public final long getLong(String key, long defaultValue) {
    return this.getPrefs().getLong(key, defaultValue);
  }

  public final void putLong(String key, long value) {
    // apply() updates memory at once and writes to disk in the background without reporting
    // failure.
    this.getPrefs().edit().putLong(key, value).apply();
  }
}
