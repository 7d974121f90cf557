/*
 * Holds the enums and typed map keys the analytics layer uses with the Snoopy SDK. Each wrapper
 * enum stores its SDK counterpart in a package-visible field that Analytics hands to the SDK, such
 * as EventType.eventType and EventTrigger.eventTrigger; ReasonCode instead stores a plain number
 * in value. RequestParams keys are read from performance and cold-start events when timing
 * telemetry is sent. InteractionParams keys are read from ApiEvent when triggered or direct events
 * are logged.
 */
package com.quatador.mobile.analytics;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.android.snoopy.util.TypeSafeMap;

import java.util.List;
import java.util.Map;

/**
 * This class is a collection of analytics params and values that are loosely coupled
 */
public final class AnalyticsConstants {

  /** Logging level */
  public enum LogLevel {
    NONE(YSNSnoopy.YSNLogLevel.YSNLogLevelNone),

    BASIC(YSNSnoopy.YSNLogLevel.YSNLogLevelBasic),

    VERBOSE(YSNSnoopy.YSNLogLevel.YSNLogLevelVerbose);

    final YSNSnoopy.YSNLogLevel level;

    LogLevel(YSNSnoopy.YSNLogLevel level) {
      this.level = level;
    }


    /**
     * Maps by position, so the LogLevel constants must keep the same order and count as
     * YSNLogLevel: an SDK level at ordinal 1 returns BASIC, and an ordinal past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    public static LogLevel YSNLogLevelToLogLevel(YSNSnoopy.YSNLogLevel level) {
      return LogLevel.values()[level.ordinal()];
    }

    public int getVal() {
      return level.getVal();
    }
  }

  /** Flavor of the application */
  public enum Flavor {
    DEVELOPMENT(YSNSnoopy.YSNFlavor.DEVELOPMENT),

    DOGFOOD(YSNSnoopy.YSNFlavor.DOGFOOD),

    PRODUCTION(YSNSnoopy.YSNFlavor.PRODUCTION);

    final YSNSnoopy.YSNFlavor flavor;

    Flavor(YSNSnoopy.YSNFlavor flavor) {
      this.flavor = flavor;
    }

    /**
     * Prints the SDK flavor's own text rather than the Java constant name.
     */
    public String toString() {
      return flavor.toString();
    }
  }

  /** Environments supported for endpoint usage */
  public enum Environment2 {
    DEVELOPMENT(YSNSnoopy.YSNEnvironment.DEVELOPMENT),

    DOGFOOD(YSNSnoopy.YSNEnvironment.DOGFOOD),

    PRODUCTION(YSNSnoopy.YSNEnvironment.PRODUCTION);

    final YSNSnoopy.YSNEnvironment environment;

    Environment2(YSNSnoopy.YSNEnvironment environment) {
      this.environment = environment;
    }

    public String toString() {
      return environment.toString();
    }
  }

  /**
   * Event type of a logged event
   */
  public enum EventType {
    STANDARD(YSNSnoopy.YSNEventType.STANDARD),
    SCREEN_VIEW(YSNSnoopy.YSNEventType.SCREENVIEW),
    TIMED_START(YSNSnoopy.YSNEventType.TIMED_START),
    TIMED_END(YSNSnoopy.YSNEventType.TIMED_END),
    NOTIFICATION(YSNSnoopy.YSNEventType.NOTIFICATION);

    /**
     * Handed unchanged to logEventTrigger, so the SDK receives its own type rather than this enum.
     */
    final YSNSnoopy.YSNEventType eventType;

    EventType(YSNSnoopy.YSNEventType eventType) {
      this.eventType = eventType;
    }
  }

  /**
   * Event trigger allowing to configure what tracking would trigger the event to be logged
   */
  public enum EventTrigger {
    LIFECYCLE(YSNSnoopy.YSNEventTrigger.LIFECYCLE),
    SCROLL(YSNSnoopy.YSNEventTrigger.SCROLL),
    SWIPE(YSNSnoopy.YSNEventTrigger.SWIPE),
    ZOOM(YSNSnoopy.YSNEventTrigger.ZOOM),
    ROTATE_SCREEN(YSNSnoopy.YSNEventTrigger.ROTATE_SCREEN),
    TAP(YSNSnoopy.YSNEventTrigger.TAP),
    SCREEN_VIEW(YSNSnoopy.YSNEventTrigger.SCREEN_VIEW),
    NOTIFICATION(YSNSnoopy.YSNEventTrigger.NOTIFICATION),
    UNCATEGORIZED(YSNSnoopy.YSNEventTrigger.UNCATEGORIZED);

    final YSNSnoopy.YSNEventTrigger eventTrigger;

    EventTrigger(YSNSnoopy.YSNEventTrigger eventTrigger) {
      this.eventTrigger = eventTrigger;
    }

    public String toString() {
      return eventTrigger.toString();
    }
  }

  /** Reason code and its numeric value */
  public enum ReasonCode {
    /**
     * Values are not unique: PERSONALIZATION, PUSH_NOTIFICATION and ALWAYS_YI13N all send 2, so
     * only the enum constant, not value, tells them apart.
     */
    PERSONALIZATION(2),
    PUSH_NOTIFICATION(2),
    TELEMETRY(8),
    ALWAYS_YI13N(2),
    USER_ANALYTICS(3);

    /**
     * logTriggeredEvent passes this number to the SDK, not the constant's name.
     */
    public final int value;

    ReasonCode(int value) {
      this.value = value;
    }
  }

  /**
   * Layered on top of {@link YSNSnoopy.YSNTypeSafeMap}, this class defines the keys of
   * performance event parameters
   */
  public static final class RequestParams {
    /**
     * logTimedEvent checks whether this key is present, not just its value, to choose the timed
     * map task; a stored false still picks that branch.
     */
    public static final TypeSafeMap.Key<Boolean> appState = TypeSafeMap.Key.with("appstate");
    /**
     * Passed to Telemetry.shouldSend together with the SDK or event name to decide whether the
     * event is sent.
     */
    public static final TypeSafeMap.Key<Boolean> ignoreSampling = TypeSafeMap.Key.with("ignoreSampling");
    // perf calculated values
    public static final TypeSafeMap.Key<Long> bytesReceived = TypeSafeMap.Key.with("bytesReceived");
    public static final TypeSafeMap.Key<Long> bytesSent = TypeSafeMap.Key.with("bytesSent");
    public static final TypeSafeMap.Key<Long> connectMilliseconds = TypeSafeMap.Key.with("connectMilliseconds");
    public static final TypeSafeMap.Key<Long> dnsResolutionMilliseconds = TypeSafeMap.Key.with("dnsResolutionMilliseconds");
    public static final TypeSafeMap.Key<Long> firstByteMilliseconds = TypeSafeMap.Key.with("firstByteMilliseconds");
    public static final TypeSafeMap.Key<Integer> numberOfRetries = TypeSafeMap.Key.with("numberOfRetries");
    public static final TypeSafeMap.Key<Long> sslTimeMilliseconds = TypeSafeMap.Key.with("sslTimeMilliseconds");
    /**
     * A value of 0 makes logTimedEvent derive the wall-clock start as the current time minus its
     * startInMillis argument: at 10,000 ms with an argument of 250, the start is 9,750.
     */
    public static final TypeSafeMap.Key<Long> startInMillis = TypeSafeMap.Key.with("startInMillis");
    public static final TypeSafeMap.Key<Long> uploadMilliseconds = TypeSafeMap.Key.with("uploadMilliseconds");
    // string ones
    public static final TypeSafeMap.Key<String> networkType = TypeSafeMap.Key.with("networkType");
    public static final TypeSafeMap.Key<String> requestId = TypeSafeMap.Key.with("requestId");
    /**
     * The stored key is lowercase "serverip"; this value reaches only the TimedEventTask, which
     * runs when there is neither an app state nor custom params.
     */
    public static final TypeSafeMap.Key<String> serverIp = TypeSafeMap.Key.with("serverip");
    public static final TypeSafeMap.Key<String> sessionId = TypeSafeMap.Key.with("sessionId");
    // The custom ones
    public static final TypeSafeMap.Key<Map<String, String>> customParams = TypeSafeMap.Key.with("custom_params");
  }

  /**
   * Layered on top of {@link YSNSnoopy.YSNTypeSafeMap}, this class defines the keys of
   * interaction event parameters
   */
  public static final class InteractionParams {
    public static final TypeSafeMap.Key<Boolean> userInteraction = TypeSafeMap.Key.with("userInteraction");
    public static final TypeSafeMap.Key<ReasonCode> reasonCode = TypeSafeMap.Key.with("reasonCode");
    public static final TypeSafeMap.Key<Long> spaceId = TypeSafeMap.Key.with("spaceId");
    public static final TypeSafeMap.Key<String> sdkName = TypeSafeMap.Key.with("sdkName");
    public static final TypeSafeMap.Key<List<Map<String, String>>> linkedViews = TypeSafeMap.Key.with("linkedViews");
    /**
     * Uses the same string, "custom_params", as RequestParams.customParams, but is typed to allow
     * non-string values.
     */
    public static final TypeSafeMap.Key<Map<String, ?>> customParams = TypeSafeMap.Key.with("custom_params");
    /**
     * Read only by logDirectEvent, which passes it to the SDK along with the params and sampling
     * rate.
     */
    public static final TypeSafeMap.Key<String> logDirectHostName = TypeSafeMap.Key.with("log_direct_host_name");
    public static final TypeSafeMap.Key<List<String>> paramPriority = TypeSafeMap.Key.with("paramPriority");
  }

  /**
   * toString returns the stored key, so using a reason as a string produces text such as
   * "cold_start_fresh_content" rather than FRESH_CONTENT.
   */
  public enum ColdStartReason {
    FRESH_CONTENT("cold_start_fresh_content"),
    NO_CONTENT("cold_start_no_content"),
    STALE_CONTENT("cold_start_stale_content"),
    CONTENT_REFRESH("cold_start_content_refresh");

    private String key;

    ColdStartReason(String key) {
      this.key = key;
    }

    @Override
    public String toString() {
      return key;
    }
  }
}
