/*
 * Single process-wide telemetry core that holds the enable flag, sampling rules, executor and
 * Snoopy handle; the event task classes call back into it to build and send their JSON. shouldSend
 * combines the enable flag with an optional sampling bypass and a random decision per event name.
 * Shared helpers build the common network-event JSON, detect the connection type, copy parameter
 * maps and route messages to the logger by level.
 */
package com.yahoo.mobile.client.share.telemetry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.share.util.ExecutorProvider;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Telemetry {
  final static String CLIENT_VERSION = "5.3.1";
  public boolean enabled = false;
  private String networkType = "unknown";
  private Map<Object, Float> sampleRates = null;
  private boolean useRegexSampling = false;
  private float defaultSampleRate = 1.0f;
  private Map<String, Long> eventTimers = null;
  private boolean verbose = false;
  private Random random = null;
  public Executor executor = null;

  /**
   * Created eagerly, so the executor, the time-seeded Random and the Snoopy handle exist before
   * any getInstance call.
   */
  private static final Telemetry instance = new Telemetry();

  private Telemetry() {
    executor = ExecutorProvider.getExecutor();
    random   = new Random(System.currentTimeMillis());
    eventTimers = new HashMap<>();
    snoopy = YSNSnoopy.getInstance();
  }
  
  @NonNull
  public static Telemetry getInstance() {
    return instance;
  }

  public boolean shouldSend(boolean ignoreSampling, @NonNull String eventName) {
    // While disabled nothing is sent, even with sampling bypassed.
    return enabled && (ignoreSampling || shouldSample(eventName));
  }

  private boolean shouldSample(@NonNull final String eventName) {
    // Check if a valid event name string was given first
    if (eventName == null || eventName.equals("")) {
      // A null or empty name is never sampled in.
      return false;
    }

    // Rules matching the given event name will write over this
    float ratio = defaultSampleRate;

    // Sample rate map is null by default
    Map<Object, Float> localSampleRates = sampleRates;

    if (localSampleRates != null) {
      // Copy the map under its lock for thread safety
      synchronized (localSampleRates) {
        // Copying under the map's own lock lets the loop run without holding it. The copy is a
        // HashMap, so the first matching rule follows its hash order, not insertion order.
        localSampleRates = new HashMap<>(sampleRates);
      }

      // Rules are checked in map order and the FIRST matching one will be used
      for (final Map.Entry<Object, Float> entry : localSampleRates.entrySet()) {
        if (useRegexSampling) {
          Pattern pattern = (Pattern) entry.getKey();
          // Regex keys must match the whole name, while plain string keys below only need to occur
          // in it, e.g. net matches network.fetch.
          if (pattern.matcher(eventName).matches()) {
            ratio = entry.getValue();
            break;
          }
        }
        else {
          String str = (String) entry.getKey();
          if (eventName.contains(str)) {
            ratio = entry.getValue();
            break;
          }
        }
      }

      // Saves processing time if the sample rate is obviously 100% or more
      if (ratio > 1.0f) {
        return true;
      }
      // Rate of "-0.1" should be evaluated the same as rate of "0"
      else if (ratio < 0.0f) {
        ratio = 0.0f;
      }
    }

    // Compare a "dice roll" from 0 to 1 with a given sample ratio
    if (ratio != 1.0f) {
      // nextFloat lies in [0, 1), so with ratio 0.25 a roll of 0.6 drops the event and about a
      // quarter pass; ratio 0 passes only on a roll of exactly 0.
      float f = random.nextFloat();
      if (f > ratio) {
        log("Skipping event - dice roll: " + f, 3);
        log("Name: " + eventName, 3);
        return false;
      }
    }

    return true;
  }

  @NonNull
  final JSONObject buildEventJson(@Nullable String sid, @Nullable String rid, @NonNull String eventName,
                                               @IntRange(from = 0) long stms, @IntRange(from = 0) long dur, @NonNull String url,
                                               @IntRange(from = 0) long bytesRecv, String httpStatus, @IntRange(from = 0, to = 10) int retries,
                                               @NonNull String networkType, @Nullable Map<String, String> params) {
    JSONObject json = new JSONObject();
    if (null != sid) {
      putSafely(json, "sid", sid);
    }

    if (null != rid) {
      putSafely(json, "rid", rid);
    }

    putSafely(json, "ver", CLIENT_VERSION);
    putSafely(json, "name", eventName);
    // Numeric fields are stored as decimal strings rather than JSON numbers.
    putSafely(json, "stms", String.valueOf(stms) );
    putSafely(json, "dur", String.valueOf(dur));
    putSafely(json, "url", url);
    putSafely(json, "bytes_recv", String.valueOf(bytesRecv));
    putSafely(json, "httpstatus", httpStatus);
    putSafely(json, "retries", String.valueOf(retries));
    putSafely(json, "nwt", networkType);

    if (null != params) {
      final Set<Map.Entry<String, String>> entries = params.entrySet();
      for (final Map.Entry<String, String> entry : entries) {
        // Prefixing means a custom key such as ver lands at c-ver instead of replacing the fixed
        // field.
        putSafely(json, "c-" + entry.getKey(), entry.getValue());
      }
    }

    return json;
  }

  /**
   * Returns a string representation of the device network type
   */
  @SuppressLint("MissingPermission")
  @NonNull
  public static String getNetworkType(Context context) {
    if (context == null) {
      return "unknown";
    }
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = null;
    if (cm != null) {
      networkInfo = cm.getActiveNetworkInfo();
    }

    String networkTypeString = "unknown";

    boolean connected = networkInfo != null && networkInfo.isConnectedOrConnecting();
    if (connected) {
      switch (networkInfo.getType()) {
        case ConnectivityManager.TYPE_MOBILE:
          // Mobile connections report NetworkInfo's subtype name; unlisted types or no active
          // connection stay unknown.
          networkTypeString = networkInfo.getSubtypeName();
          break;
        case ConnectivityManager.TYPE_WIFI:
          networkTypeString = "wifi";
          break;
        case ConnectivityManager.TYPE_WIMAX:
          networkTypeString = "wwan";
          break;
        case ConnectivityManager.TYPE_BLUETOOTH:
          networkTypeString = "bluetooth";
          break;
        case ConnectivityManager.TYPE_ETHERNET:
          networkTypeString = "ethernet";
          break;
      }
    }

    return networkTypeString;
  }

  /**
   * A shallow copy.
   */
  @Nullable
  public Map<String, String> copyMap(Map<String, String> origin) {
    Map<String, String> copy = null;
    if (origin == null) {
      return null;
    }

    // An empty map yields null just like a null one, and a map changed during copying also yields
    // null after an error log.
    if (origin.isEmpty()) {
      return null;
    }

    try {
      // ConcurrentModificationException may be thrown.
      copy = new HashMap<String, String>(origin);
    } catch (ConcurrentModificationException e) {
      log("Exception while doing shallow copy. " + e.getMessage(), 6);
    }

    return copy;
  }


  final void putSafely(JSONObject json, String key, Object value) {
    try {
      json.put(key, value);
    } catch (JSONException e) {
      // A failed put is logged at error level and the key is left out, so event building
      // continues.
      log("Error: " + e.getMessage(), 6);
    }
  }

  static void log(final String log,final int level)
  {
    // Returns when the configured level is above 3. Messages at levels other than 3, 5 and 6 are
    // dropped.
    if(Log.logLevel> 3)  // Only log at debug level or below
      return;
    switch (level) {
      case 3:Log.debug("Telemetry",log); break;
      case 5:Log.warn("Telemetry",log); break;
      case 6:Log.error("Telemetry",log); break;
    }
  }

  /**
   * Set in the constructor; the event tasks read it directly to send their JSON.
   */
  YSNSnoopy snoopy;

}
