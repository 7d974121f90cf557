package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.analytics.SegmentInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Progress event of the playing video. It contains buffer information about the
 * playing video if it exists.
 */

public class VideoProgressEvent extends TelemetryEvent {

    /**
     * Starts empty and only grows through addSegmentInfos. The getter returns this same list, so a
     * caller that modifies it changes what getBufferInfo serializes.
     */
    private List<SegmentInfo> segmentInfos = new ArrayList<>();
    private long currentPositionMs;
    private long durationMs;
    private String lightrayMetrics;
    private String lightrayError;
    private long indicatedBitrateBps;
    private long estimatedBitrateBps;
    private long maxAllowedBitrateBps;

    public VideoProgressEvent(
            final long currentPositionMs,
            final long durationMs,
            final String lightrayMetrics,
            final String lightrayError,
            final long indicatedBitrateBps,
            final long estimatedBitrateBps,
            final long maxAllowedBitrateBps) {

        this.currentPositionMs = currentPositionMs;
        this.durationMs = durationMs;
        this.lightrayMetrics = lightrayMetrics;
        this.lightrayError = lightrayError;
        this.indicatedBitrateBps = indicatedBitrateBps;
        this.estimatedBitrateBps = estimatedBitrateBps;
        this.maxAllowedBitrateBps = maxAllowedBitrateBps;
    }

    @Override
    public String type() {
        return TelemetryEventType.VIDEO_PROGRESS.toString();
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
     * @return any segment information that may exist for the video that's playing
     */
    public List<SegmentInfo> getSegmentInfos() {
        return segmentInfos;
    }

    /**
     * Add segment information
     * @param newSegmentInfos - list that has the new segment information
     */
    public void addSegmentInfos(List<SegmentInfo> newSegmentInfos) {
        // Appends rather than replaces, so repeated calls accumulate segments. A null argument
        // throws NullPointerException from addAll.
        segmentInfos.addAll(newSegmentInfos);
    }

    /**
     * @return the time of the play position in the video in milliseconds
     */
    public long getCurrentPositionMs() {
        return currentPositionMs;
    }

    /**
     * @return the duration of the video in milliseconds
     */
    public long getDurationMs() {
        return durationMs;
    }

    /**
     * @return a json string representing the segment info. Null if error occurs
     */
    public String getBufferInfo() {
        // Builds {"seg":[...]} with one entry per segment. With no segments the result is
        // {"seg":[]}, not null.
        JSONObject root = new JSONObject();
        JSONArray segmentArray = new JSONArray();

        // write info for each segment
        for (SegmentInfo segmentInfo : segmentInfos) {
            segmentArray.put(segmentInfo.toJSON());
        }

        try {
            root.put("seg", segmentArray);
            return root.toString();
        } catch (JSONException e) {
            // Null comes only from this JSONException path. toString then prints "null" for
            // bufferInfo.
            return null;
        }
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

    @Override
    public void processTelemetryEvent(AnalyticsCollector visitor) {
        visitor.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        // Calls getBufferInfo, so every toString re-serializes all segments. The lightray strings
        // and bitrates are not printed.
        return "VideoProgressEvent{" +
                "currentPositionMs=" + currentPositionMs +
                ", durationMs=" + durationMs +
                ", bufferInfo='" + getBufferInfo() +
                "' } " + super.toString();
    }
}
