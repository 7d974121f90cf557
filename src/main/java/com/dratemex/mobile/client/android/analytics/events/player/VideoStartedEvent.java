package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * Event reporting that the player started to play. It carries the lightray metrics or
 * error and bitrate information.
 */

public class VideoStartedEvent extends TelemetryEvent {

    private long startedTimeMs;
    private String lightrayMetrics;
    private String lightrayError;
    private long indicatedBitrateBps;
    private long estimatedBitrateBps;
    private long maxAllowedBitrateBps;

    /**
     * Metrics and error strings are stored as given with no null check, so either may reach the
     * collector as null. Bitrates are in bits per second.
     */
    public VideoStartedEvent(
            final long startedTimeMs,
            final String lightrayMetrics,
            final String lightrayError,
            final long indicatedBitrateBps,
            final long estimatedBitrateBps,
            final long maxAllowedBitrateBps) {

        this.startedTimeMs = startedTimeMs;
        this.lightrayMetrics = lightrayMetrics;
        this.lightrayError = lightrayError;
        this.indicatedBitrateBps = indicatedBitrateBps;
        this.estimatedBitrateBps = estimatedBitrateBps;
        this.maxAllowedBitrateBps = maxAllowedBitrateBps;
    }

    @Override
    public String type() {
        return TelemetryEventType.VIDEO_STARTED.toString();
    }

    /**
     * @return the time the video started in milliseconds
     */
    public long getStartedTimeMs() {
        return startedTimeMs;
    }

    /**
     * @return the lightray metrics string
     */
    public String getLightrayMetrics() {
        return lightrayMetrics;
    }

    /**
     * @return the lightray err string
     */
    public String getLightrayError() {
        return lightrayError;
    }

    /**
     *
     * @return indicated bitrate in bps
     */
    public long getIndicatedBitrateBps() {
        return indicatedBitrateBps;
    }

    /**
     *
     * @return estimated bitrate in bps
     */
    public long getEstimatedBitrateBps() {
        return estimatedBitrateBps;
    }

    /**
     *
     * @return maximum allowed bitrate in bps
     */
    public long getMaxAllowedBitrateBps() {
        return maxAllowedBitrateBps;
    }


    /**
     * Passing this lets the collector's overload be chosen by the static type VideoStartedEvent.
     * This class does not override toString, so the base class output is used.
     */
    @Override
    public void processTelemetryEvent(AnalyticsCollector visitor) {
        visitor.processTelemetryEvent(this);
    }
}
