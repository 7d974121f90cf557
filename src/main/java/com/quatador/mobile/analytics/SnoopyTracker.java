package com.quatador.mobile.analytics;

import android.app.Application;
import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatador.mobile.snoopy.event.ApiEvent;
import com.quatador.mobile.snoopy.event.ColdStartEvent;
import com.quatador.mobile.snoopy.event.PerformanceEvent;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.share.crashmanager.YCrashManagerConfig;

public final class SnoopyTracker {

    /* ***********************************************
     * APIs for dynamic tracking
     *********************************************** */

    /**
     * Tracks an event with standard priority.
     *
     * @param clickId event identifier
     */
    public static void trackEvent(@NonNull final String clickId,
                                  @NonNull final AnalyticsConstants.EventTrigger trigger,
                                  @Nullable final ApiEvent extras) {
        trackEventWithPriority(clickId, AnalyticsConstants.EventType.STANDARD, trigger, extras);
    }

    /**
     * Tracks an event with the given type.
     *
     * @param clickId   event identifier
     * @param trigger   action/trigger
     * @param extras params for the event to contain
     */
    public static void trackEventWithPriority(@NonNull final String clickId,
                                              @NonNull AnalyticsConstants.EventType type,
                                              @NonNull final AnalyticsConstants.EventTrigger trigger,
                                              @Nullable final ApiEvent extras) {
        if (!Analytics.isUsable(clickId)) {
            return;
        }
        Analytics.getInstance().logTriggeredEvent(clickId,
                                                  Preconditions.Checks.firstNonNull(type, AnalyticsConstants.EventType.STANDARD),
                                  Preconditions.Checks.firstNonNull(trigger, AnalyticsConstants.EventTrigger.UNCATEGORIZED),
                                                  Preconditions.Checks.firstNonNull(extras, ApiEvent.create()));
    }

    /* ***********************************************
     * APIs for static tracking of user interactions
     *********************************************** */

    /**
     * Tracks an API event; it is always sent with a sample rate of 100.
     *
     * @param clickId event identifier
     * @param extras params for the event to contain
     */
    public static void trackApiEvent(@NonNull final String clickId, @NonNull final ApiEvent extras, @IntRange(from = 0L, to = 100L) final int sampleRate) {
        if (!Analytics.isUsable(clickId)) {
            return;
        }
        Analytics.getInstance().logDirectEvent(clickId, Preconditions.Checks.firstNonNull(extras, ApiEvent.create()), 100);
    }

    /**
     * Enables telemetry for the given context.
     *
     * @param context     to be used
     */
    public static void init(@NonNull final Context context, final boolean debugEnable) {
        Preconditions.Checks.checkNotNull(context, "Context cannot be null");
        Analytics.setTelemetryEnabled(context, true);
    }

    /* ***********************************************
     * APIs for static tracking of timed events
     *********************************************** */

    /**
     * For tracking events which need to be measured for latency
     * @param clickId click name
     * @param latency total time for which the event ran in milliseconds
     * @param status a status code which indicates the type of event
     * @param extras params for the event to contain
     */
    public static void trackPerformance(@NonNull final String clickId,
                                        @NonNull final String interactionUrl,
                                        @IntRange(from = 1L) final long latency,
                                        @IntRange(from = 100L, to = 600L) final int status,
                                        @NonNull final PerformanceEvent extras) {
        if (!Analytics.isUsable(clickId)) {
            return;
        }
        Analytics.getInstance().logTimedEvent(clickId, interactionUrl, latency, status,
                                   Preconditions.Checks.firstNonNull(extras, PerformanceEvent.create()));
    }

    public static void trackColdStart(@NonNull final AnalyticsConstants.ColdStartReason startType,
                                      @IntRange(from = 1L) final long latency,
                                      @NonNull final ColdStartEvent extras) {
        final String eventName = Preconditions.Checks.checkNotNull(startType.toString(), "Cold Start Type cannot be null");

        if (!Analytics.isUsable(eventName)) {
            return;
        }
        Analytics.getInstance().logSimpleEvent(eventName, latency, Preconditions.Checks.firstNonNull(extras, ColdStartEvent.create()));
    }

    /* ***********************************************
     * APIs for exposing the internal state to the users
     *********************************************** */
    @Nullable
    public static String getPartnerId() {
        if (Analytics.isInitialized()) {
            return Analytics.getInstance().getSpaceId();
        }
        return null;
    }

    public static Builder builder(@NonNull final Application application, @NonNull final String spaceId,
                                   @IntRange(from = 1L) final long factoryId) {
        return new Builder(application, spaceId, factoryId);
    }

    public static final class Builder {
        final YSNSnoopy.YSNTypeSafeMap map;
        YCrashManagerConfig config;
        boolean enabled;
        ConsentProvider listener;

        private Builder(Application context, String spaceId, long factoryId) {
            map = YSNSnoopy.YSNTypeSafeMap.with(context, spaceId, factoryId);
        }

        public final Builder environment(@NonNull AnalyticsConstants.Environment2 env) {
            map.put(YSNSnoopy.OPTIONS_KEY.ENVIRONMENT, env.environment);
            return this;
        }

        public final Builder flavor(@NonNull AnalyticsConstants.Flavor flavor) {
            map.put(YSNSnoopy.OPTIONS_KEY.FLAVOR, flavor.flavor);
            return this;
        }

        public final Builder logLevel(@NonNull final AnalyticsConstants.LogLevel level) {
            map.put(YSNSnoopy.OPTIONS_KEY.LOG_LEVEL, level.level);
            return this;
        }

        public final Builder enableCipher(boolean enable) {
            enabled = enable;
            return this;
        }

        public final void start() {
            Analytics.initialize(this);
        }
    }
}
