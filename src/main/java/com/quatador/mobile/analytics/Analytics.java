package com.quatador.mobile.analytics;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.flurry.android.oath.OathAgent;
import com.quatador.mobile.analytics.AnalyticsConstants.EventTrigger;
import com.quatador.mobile.analytics.AnalyticsConstants.EventType;
import com.quatador.mobile.analytics.AnalyticsConstants.InteractionParams;
import com.quatador.mobile.analytics.AnalyticsConstants.ReasonCode;
import com.quatador.mobile.analytics.AnalyticsConstants.RequestParams;
import com.quatador.mobile.snoopy.event.ApiEvent;
import com.quatador.mobile.snoopy.event.ColdStartEvent;
import com.quatador.mobile.snoopy.event.PerformanceEvent;
import com.quatador.mobile.metrics.timing.MetricsRecorder;
import com.quatador.mobile.privacy.DeviceSessionManager;
import com.quatador.mobile.privacy.MetadataProvider;
import com.quatador.mobile.privacy.PrivacyTracker2;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.share.telemetry.Telemetry;
import com.yahoo.mobile.client.share.telemetry.SimpleEventTask;
import com.yahoo.mobile.client.share.telemetry.MapEventTask;
import com.yahoo.mobile.client.share.telemetry.TimedMapEventTask;
import com.yahoo.mobile.client.share.telemetry.TimedEventTask;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Interfaces with lower level YSNSnoopy SDK */
public final class Analytics implements MetadataProvider {
  /**
   * Single shared instance, handed out by getInstance only after initialized is true.
   */
  private static Analytics instance;

  protected Application application;

  @VisibleForTesting ConsentProvider consent;
  private static boolean initialized;

  /**
   * Shared by every performance logging method and by setTelemetryEnabled.
   */
  private static Telemetry eventSender = Telemetry.getInstance();

  /**
   * Set asynchronously by guidListener; getMetadata leaves it out until a non-empty GUID arrives.
   */
  private String flurryGuid;

  @VisibleForTesting
  final OathAgent.GUIDFetchListener guidListener = new OathAgent.GUIDFetchListener() {
    @Override
    public void onGUIDFetched(String guid) {
      flurryGuid = guid;
    }
  };
  private ExecutorService executor;
  private AccessibilityFeatures accessibilityFeatures;

  Analytics(){}

  /**
   * Throws IllegalStateException until initialize has finished its first run.
   */
  static Analytics getInstance() {
    if (initialized) {
      return instance;
    } else {
      throw new IllegalStateException("Analytics not initialized!");
    }
  }

  /**
   * Used to initialize analytics components, should be called before use of any analytics call
   *
   * @param builder {@link YSNSnoopy.YSNTypeSafeMap} of configuration parameters to be used in this
   *     {@link Analytics} builder
   */
  static synchronized void initialize(SnoopyTracker.Builder builder) {
    // Timing starts before the initialized check, so repeat calls also record an
    // "OathAnalyticsInit" measure of almost nothing.
    final long initStartTimestamp = SystemClock.elapsedRealtime();
    // Only the first call does any work; later builders are ignored. The method is synchronized,
    // so two threads cannot both build an instance.
    if (!initialized) {
      instance = new Analytics();
      instance.application = builder.map.get(YSNSnoopy.OPTIONS_KEY.APPLICATION);
      YCrashManager.initialize(instance.application,
          builder.map.get(YSNSnoopy.OPTIONS_KEY.FLURRY_KEY),
          builder.config);
      // If a preferred listener is provided via the SnoopyTracker builder use it over the
      // default one.
      instance.consent = (builder.listener != null) ? builder.listener :
                         new SnoopyBackgroundTracker(instance.application.getApplicationContext());
      final boolean enabled = builder.enabled && !instance.consent.isUserOptedOut();
      // Pulse and consent options are taken from the consent provider
      builder.map.put(YSNSnoopy.OPTIONS_KEY.ENABLE_FLURRY_PULSE, enabled);
      // Both consent-derived options must be in the map before start below, which reads it.
      builder.map.put(YSNSnoopy.OPTIONS_KEY.FLURRY_CONSENT, instance.consent.buildConsent());

      final long snoopyStart = SystemClock.elapsedRealtime();
      YSNSnoopy.getInstance().start(builder.map);
      // Measures only the Snoopy start, separately from the whole initialization.
      MetricsRecorder.INSTANCE.record("SnoopyInit", SystemClock.elapsedRealtime() - snoopyStart);

      // The GUID arrives later through the listener, so flurryGuid may still be null when metadata
      // is first requested.
      OathAgent.registerGUIDFetchListener(instance.guidListener);

      PrivacyTracker2.setListener(new SnoopyEventForwarder());
      // From here getMetadata may be called at any time, even before a GUID exists.
      DeviceSessionManager.register(instance);

      // From here getInstance returns the instance and isUsable can return true.
      initialized = true;

      // Report the oasdk version as a global parameter
      YSNSnoopy.getInstance().setGlobalParameter("oasdkver", "5.3.1");
      // Single-thread executor for accessibility logging
      instance.executor = Executors.newSingleThreadExecutor();
      // The accessibility query runs off the calling thread. An event is logged only when at least
      // one feature was found.
      instance.executor.execute(new Runnable() {
        @Override public void run() {
          instance.accessibilityFeatures = new AccessibilityFeatures(instance.application);
          ApiEvent apiEvent =  instance.accessibilityFeatures.buildAccessibilityParams();
          if (apiEvent != null)
            logTriggeredEvent("accessibility", EventType.STANDARD,
                EventTrigger.UNCATEGORIZED, apiEvent);
        }
      });

    }

    // elapsedRealtime is monotonic, so wall-clock changes during startup do not skew this
    // duration.
    Long startupTime = SystemClock.elapsedRealtime() - initStartTimestamp;
    MetricsRecorder.INSTANCE.record("OathAnalyticsInit", startupTime);
  }

  static boolean isInitialized() {
    return initialized;
  }

  /**
   * Log triggered event
   *
   * @param eventName : {@link String} Event name which is logged
   * @param eventType: {@link EventType} The event type
   * @param eventTrigger: {@link EventTrigger} The trigger of the event
   * @param apiEvent : {@link ApiEvent} encapsulate data of the event
   */
  static void logTriggeredEvent(
      @NonNull String eventName,  // @NonNull denotes that parameter cannot be null
      @NonNull EventType eventType,
      @NonNull EventTrigger eventTrigger,
      @Nullable ApiEvent apiEvent) {
    boolean isUserInteraction = apiEvent.get(InteractionParams.userInteraction);
    ReasonCode reasonCode = apiEvent.get(InteractionParams.reasonCode);
    long spaceId = apiEvent.get(InteractionParams.spaceId);
    String sdkName = apiEvent.get(InteractionParams.sdkName);
    List<Map<String, String>> linkedViews = apiEvent.get(InteractionParams.linkedViews);
    Map<String, ?> params = apiEvent.get(InteractionParams.customParams);
    List<String> priorityParams = apiEvent.get(InteractionParams.paramPriority);

    // Arguments are positional. The reason code is sent only as its numeric value, so codes that
    // share a value look identical downstream.
    YSNSnoopy.getInstance()
        .logEventTrigger(eventName, // Event Name
            eventType.eventType,
            spaceId,
            isUserInteraction,
            params,
            linkedViews,
            reasonCode.value,
            sdkName,
            eventTrigger.eventTrigger,
            priorityParams);
  }

  /**
   * Log Direct events with event and params Following is the code snippet for logging a direct
   * event.
   *
   * @param eventName : {@link String} Event name which is logged
   * @param apiEvent : {@link ApiEvent} encapsulate data of the event
   * @param samplingRate : {@link Integer} How much % of this event to log
   */
  static void logDirectEvent(@NonNull String eventName, @Nullable ApiEvent apiEvent,
      @IntRange(from = 0, to = 100) int samplingRate) {

    // The host name and custom params come from the event; samplingRate (0 to 100) is passed
    // through unchanged.
    Map<String, ?> params = apiEvent.get(InteractionParams.customParams);
    String logDirectHostName = apiEvent.get(InteractionParams.logDirectHostName);

    YSNSnoopy.getInstance().logDirectEvent(eventName, params, samplingRate, logDirectHostName);
  }

  /**
   * Log a timed performance event
   *
   * @param eventName name of this API call
   * @param sdkName name of the SDK logging the event
   * @param startInMillis start time of the request in milliseconds
   * @param httpResponseCode integer indicating server's response
   * @param performanceEvent is performance information for this request
   */
  static void logTimedEvent(@NonNull String eventName, @NonNull String sdkName, @IntRange(from = 1) long startInMillis,
                                   @IntRange(from = 100, to = 600) int httpResponseCode,
                                   @NonNull PerformanceEvent performanceEvent) {
    // Do we have appState param?
    boolean hasAppState = performanceEvent.contains(RequestParams.appState);
    // Stays false when the key is absent. The key's presence, not its value, chooses the timed-map
    // branch below.
    boolean appState = false;
    if (hasAppState) {
      appState = performanceEvent.get(RequestParams.appState);
    }
    // ignoring "mandatory" sampling
    boolean ignoreSampling = performanceEvent.get(RequestParams.ignoreSampling);
    int numberOfRetries = performanceEvent.get(RequestParams.numberOfRetries);
    long wallclockStartMillis = performanceEvent.get(RequestParams.startInMillis);
    long bytesReceived = performanceEvent.get(RequestParams.bytesReceived);
    long bytesSent = performanceEvent.get(RequestParams.bytesSent);
    long connectMilliseconds = performanceEvent.get(RequestParams.connectMilliseconds);
    long sslTimeMilliseconds = performanceEvent.get(RequestParams.sslTimeMilliseconds);
    long dnsResolutionMilliseconds = performanceEvent.get(RequestParams.dnsResolutionMilliseconds);
    long firstByteMilliseconds = performanceEvent.get(RequestParams.firstByteMilliseconds);
    long uploadMilliseconds = performanceEvent.get(RequestParams.uploadMilliseconds);
    String networkType = performanceEvent.get(RequestParams.networkType);
    String requestId = performanceEvent.get(RequestParams.requestId);
    String sessionId = performanceEvent.get(RequestParams.sessionId);
    String serverip = performanceEvent.get(RequestParams.serverIp);
    Map<String, String> params = performanceEvent.get(RequestParams.customParams);

    // Zero means no wall-clock start was supplied, so startInMillis is subtracted as an elapsed
    // span; e.g. now 10,000 and startInMillis 250 give 9,750.
    if (wallclockStartMillis == 0L) {
      wallclockStartMillis = System.currentTimeMillis() - startInMillis;
    }

    // Three exclusive paths. With appState present, custom params and appState are sent. With
    // custom params only, they are sent without appState. Otherwise the network timing breakdown,
    // bytes sent and server IP are sent.
    if (hasAppState) {
      Telemetry telemetry = eventSender;
      String responseCode = Integer.toString(httpResponseCode);
      // Sampling is decided per SDK name. The task runs on the telemetry executor, so this method
      // returns before anything is sent.
      if (telemetry.shouldSend(ignoreSampling, sdkName)) {
        Map<String, String> eventParams = telemetry.copyMap(params);
        telemetry.executor.execute(new TimedMapEventTask(telemetry, sessionId, requestId, eventName,
            wallclockStartMillis,
            (startInMillis), sdkName, bytesReceived,
            responseCode, numberOfRetries, networkType, eventParams, appState,
            ignoreSampling));
      }
    } else if (params != null) {
      Telemetry telemetry = eventSender;
      String responseCode = Integer.toString(httpResponseCode);
      if (telemetry.shouldSend(ignoreSampling, sdkName)) {
        Map<String, String> eventParams = telemetry.copyMap(params);
        telemetry.executor.execute(new MapEventTask(telemetry, sessionId, requestId, eventName,
            wallclockStartMillis,
            (startInMillis), sdkName, bytesReceived,
            responseCode, numberOfRetries, networkType, eventParams,
            ignoreSampling));
      }
    } else {
      Telemetry telemetry = eventSender;
      String responseCode = Integer.toString(httpResponseCode);
      if (telemetry.shouldSend(ignoreSampling, sdkName)) {
        telemetry.executor.execute(new TimedEventTask(telemetry, sessionId, requestId, eventName,
            wallclockStartMillis,
            (startInMillis), sdkName, bytesReceived,
            responseCode, numberOfRetries, networkType, bytesSent,
            sslTimeMilliseconds, dnsResolutionMilliseconds, connectMilliseconds,
            firstByteMilliseconds, uploadMilliseconds, serverip, ignoreSampling));
      }
    }
  }

  /**
   * Simple Performance Event
   *
   * Logs the event without timing it.
   *
   * @param eventName name of this API call
   * @param startInMillis operation start time in milliseconds
   * @param perfEvent is performance information for the operation
   *
   */
  static void logSimpleEvent(@NonNull String eventName,
                             @IntRange(from = 0) long startInMillis,
                             @NonNull ColdStartEvent perfEvent) {
    // Unlike logTimedEvent, sampling here is keyed by the event name.
    boolean ignoreSampling = perfEvent.get(RequestParams.ignoreSampling);
    String networkType = perfEvent.get(RequestParams.networkType);
    Map<String, String> params = perfEvent.get(RequestParams.customParams);

    Telemetry telemetry = eventSender;
    if (telemetry.shouldSend(ignoreSampling, eventName)) {
      Map<String, String> eventParams = telemetry.copyMap(params);
      telemetry.executor.execute(new SimpleEventTask(telemetry, eventName, startInMillis, networkType,
          eventParams, ignoreSampling));
    }
  }

  /**
   * Get space id for app, if possible
   *
   * @return {@link String} application space id
   */
  @NonNull
  static String getSpaceId() {
    return YSNSnoopy.getInstance().getApplicationSpaceId();
  }

  /**
   * Method that returns boolean value to indicate if workflow should continue Checks two
   * conditions:
   *
   * <ol>
   * <li> Analytics has been successfully initialized
   * <li> API endpoints fields are valid
   * </ol>
   *
   * @param api : {@link String} API Endpoint to check against
   */
  static boolean isUsable(String api) {
    // False before initialization and for a null or empty api; otherwise true.
    if (initialized) {
      final boolean validApi;
      if (TextUtils.isEmpty(api)) {
        new IllegalArgumentException("The given value cannot be null or empty");
        validApi = false;
      } else {
        validApi = true;
      }
      return validApi;
    } else {
      return false;
    }
  }

  /**
   * Method that sets Telemetry enabled flag based on the telemetry resource flag and the opt-in
   *
   * @param c         {@link Context}
   * @param optIn     whether telemetry is opted in
   */
  static void setTelemetryEnabled(@NonNull Context c, boolean optIn) {
    // Telemetry is on only when the resource flag and optIn are both true. A null context leaves
    // the current setting unchanged.
    Telemetry t = eventSender;
    if (c != null) {
      t.enabled = c.getResources().getBoolean(R.bool.ENABLE_TELEMETRY) && optIn;
    }
  }

  /** Method that returns whether the app is in the foreground */
  public static boolean isAppForeground() {
    return YSNSnoopy.getInstance().isAppForeground();
  }

  @Override
  public final Map<String, String> getMetadata() {
    // A new map on every call; "flurry_guid" appears only once a non-empty GUID has been fetched.
    Map<String, String> metadata = new HashMap<>();
    if (flurryGuid != null && flurryGuid.length() > 0) {
      metadata.put("flurry_guid", flurryGuid);
    }
    return metadata;
  }
}
