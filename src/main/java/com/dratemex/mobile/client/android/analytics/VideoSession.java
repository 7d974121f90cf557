/*
 * Holds the mutable state of one video playback and carries it between components as a Parcelable.
 * That state is a generated session id, activity and autoplay flags, volume, timing figures in
 * milliseconds, watch counters, experience labels and logged-state flags. Most numeric fields
 * start at -1 rather than 0. Setters store values as given; only setTimeVideoStarted derives
 * another field, and incrementDurationWatched counts up from the -1 start. The parcel constructor
 * and writeToParcel must keep the same field order, since Parcel reads are positional.
 */
package com.dratemex.mobile.client.android.analytics;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import java.util.Objects;

public class VideoSession extends Session implements Parcelable {

    /**
     * Set once per instance: a fresh GUID from TelemetryUtil in the public constructor, or the
     * parceled value when restored, so an unparceled copy keeps the same id.
     */
    private final String videoSessionId;
    private boolean active = false;
    /**
     * Starts as true; the decorator overwrites it from VIDEO_PREPARING events.
     */
    private boolean isAutoplay = true;

    @Nullable
    private Bundle metadata;

    /**
     * Volume of the session, from 0.0 to 1.0.
     */
    private float volume;

    /**
     * The request and start timestamps, in milliseconds, feed totalLoadTimeMs in
     * setTimeVideoStarted. The load-start and stall fields below are only stored and returned
     * here.
     */
    private long timeVideoRequested = -1;
    private long timeVideoStarted = -1;
    private long totalLoadTimeMs = -1;
    private long loadTimeStartMs = -1;
    private long singleStallTimeMs = -1;
    private long singleStallTimeStartMs = -1;
    private long totalStallTimeMs = -1;

    /**
     * Whole seconds counted by incrementDurationWatched, and -1 before its first call.
     */
    private int durationWatchedSecs = -1;
    private long currentPositionMs = -1;
    private long totalDurationMs = -1;

    private long apiResponseAvailableTime = -1;
    private long manifestLatency = -1;

    private boolean hasHlsPre;
    private String experienceMode;
    private String experienceName;
    /**
     * Starts at 0, unlike the -1 timing fields above.
     */
    private long lastTrackedVideoProgress;
    private boolean videoRequestLogged;
    private boolean streamViewLogged;
    private long maxPlayTime = -1;
    private boolean hasPopout;

    /**
     * FloatRange is checked by lint, not at runtime, so values outside 0.0 to 1.0 are stored as
     * given.
     */
    public @FloatRange(from = 0.0, to = 1.0) float getVolume() {
        return volume;
    }

    /**
     * The decorator calls this with the end volume of each VOLUME_CHANGE event.
     */
    public void setVolume(@FloatRange(from = 0.0, to = 1.0) float volume) {
        this.volume = volume;
    }

    public boolean hasPopout() {
        return hasPopout;
    }

    /**
     * The decorator sets this to true on POPOUT_BEGIN and to false on NOT_IN_POPOUT.
     */
    public void setPopout(boolean hasPopout) {
        this.hasPopout = hasPopout;
    }

    public boolean getStreamViewLogged() {
        return streamViewLogged;
    }

    public void setStreamViewLogged(boolean streamViewLogged) {
        this.streamViewLogged = streamViewLogged;
    }

    public boolean isVideoRequestLogged() {
        return videoRequestLogged;
    }

    public void setVideoRequestLogged(boolean videoRequestLogged) {
        this.videoRequestLogged = videoRequestLogged;
    }

    public String getVideoSessionId() {
        return videoSessionId;
    }

    public long getTotalDurationMs() {
        return totalDurationMs;
    }

    public void setTotalDurationMs(long totalDurationMs) {
        this.totalDurationMs = totalDurationMs;
    }

    public long getCurrentPositionMs() {
        return currentPositionMs;
    }

    public long getManifestLatency() {
        return manifestLatency;
    }

    public void setManifestLatency(long manifestLatency) {
        this.manifestLatency = manifestLatency;
    }

    /**
     * Overwritten by the decorator with the position carried by each VIDEO_PROGRESS event.
     */
    public void setCurrentPositionMs(long currentPositionMs) {
        this.currentPositionMs = currentPositionMs;
    }

    public long getMaxPlayTime() {
        return maxPlayTime;
    }

    public void setMaxPlayTime(long maxPlayTime) {
        this.maxPlayTime = maxPlayTime;
    }

    /**
     * Each new session gets a new id, so when the decorator swaps in a new VideoSession, the id
     * changes along with all counters and timings.
     */
    public VideoSession() {
        videoSessionId = TelemetryUtil.generateVideoSessionGUID();
    }

    public long getApiResponseAvailableTime() {
        return apiResponseAvailableTime;
    }

    public void setApiResponseAvailableTime(long apiResponseAvailableTime) {
        this.apiResponseAvailableTime = apiResponseAvailableTime;
    }

    public boolean isAutoplay() {
        return isAutoplay;
    }

    public void setAutoplay(boolean autoplay) {
        this.isAutoplay = autoplay;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The decorator sets this to true on VIDEO_STARTED and to false on VIDEO_COMPLETED.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * -1 means nothing has been counted yet, so the first call yields 1 rather than 0; three calls
     * on a fresh session give 3.
     */
    public void incrementDurationWatched() {
        if (durationWatchedSecs == -1) {
            durationWatchedSecs = 1;
        } else {
            durationWatchedSecs++;
        }
    }

    public long getLastTrackedVideoProgress() {
        return lastTrackedVideoProgress;
    }

    public void setLastTrackedVideoProgress(long lastTrackedVideoProgress) {
        this.lastTrackedVideoProgress = lastTrackedVideoProgress;
    }

    public int getDurationWatchedSecs() {
        return durationWatchedSecs;
    }

    public long getTimeVideoRequested() {
        return timeVideoRequested;
    }

    /**
     * Must be set before setTimeVideoStarted for totalLoadTimeMs to be derived from it; the
     * decorator takes it from PLAY_REQUESTED events.
     */
    public void setTimeVideoRequested(long timeVideoRequested) {
        this.timeVideoRequested = timeVideoRequested;
    }

    public long getTimeVideoStarted() {
        return timeVideoStarted;
    }

    /**
     * Derives the load time by subtraction: a request time of 1000 and a start time of 1750 give
     * 750. If the request time is still -1, the result is the start time plus 1, so 5000 gives
     * 5001. Calling setTotalLoadTimeMs afterwards overrides the derived value.
     */
    public void setTimeVideoStarted(long timeVideoStarted) {
        this.timeVideoStarted = timeVideoStarted;
        this.totalLoadTimeMs = timeVideoStarted - timeVideoRequested;
    }

    public Bundle getMetadata() {
        return metadata;
    }

    public void setMetadata(Bundle metadata) {
        this.metadata = metadata;
    }

    public long getTotalLoadTimeMs() {
        return totalLoadTimeMs;
    }

    public void setTotalLoadTimeMs(long totalLoadTimeMs) {
        this.totalLoadTimeMs = totalLoadTimeMs;
    }

    public long getLoadTimeStartMs() {
        return loadTimeStartMs;
    }

    public void setLoadTimeStartMs(long loadTimeStartMs) {
        this.loadTimeStartMs = loadTimeStartMs;
    }

    public long getSingleStallTimeMs() {
        return singleStallTimeMs;
    }

    public void setSingleStallTimeMs(long singleStallTimeMs) {
        this.singleStallTimeMs = singleStallTimeMs;
    }

    public long getSingleStallTimeStartMs() {
        return singleStallTimeStartMs;
    }

    public void setSingleStallTimeStartMs(long singleStallTimeStartMs) {
        this.singleStallTimeStartMs = singleStallTimeStartMs;
    }

    public long getTotalStallTimeMs() {
        return totalStallTimeMs;
    }

    public void setTotalStallTimeMs(long totalStallTimeMs) {
        this.totalStallTimeMs = totalStallTimeMs;
    }

    public boolean hasHlsPre() {
        return hasHlsPre;
    }

    public void setHasHlsPre(boolean hasHlsPre) {
        this.hasHlsPre = hasHlsPre;
    }

    public String getExperienceMode() {
        return experienceMode;
    }

    /**
     * The decorator fills both experience fields together from each ExperienceUpdateEvent.
     */
    public void setExperienceMode(String experienceMode) {
        this.experienceMode = experienceMode;
    }

    public String getExperienceName() {
        return experienceName;
    }

    public void setExperienceName(String experienceName) {
        this.experienceName = experienceName;
    }

    @Override
    public String toString() {
        // Covers most fields for logging; metadata goes through Objects.toString, which prints
        // "null" when no bundle is set.
        return "VideoSession{" +
                "videoSessionId='" + videoSessionId + '\'' +
                ", active=" + active +
                ", metadata=" + Objects.toString(metadata) +
                ", timeVideoRequested=" + timeVideoRequested +
                ", timeVideoStarted=" + timeVideoStarted +
                ", totalLoadTimeMs=" + totalLoadTimeMs +
                ", loadTimeStartMs=" + loadTimeStartMs +
                ", singleStallTimeMs=" + singleStallTimeMs +
                ", singleStallTimeStartMs=" + singleStallTimeStartMs +
                ", totalStallTimeMs=" + totalStallTimeMs +
                ", durationWatchedSecs=" + durationWatchedSecs +
                ", currentPositionMs=" + currentPositionMs +
                ", totalDurationMs=" + totalDurationMs +
                ", apiResponseAvailableTime=" + apiResponseAvailableTime +
                ", manifestLatency=" + manifestLatency +
                ", experienceMode=" + experienceMode +
                ", experienceName=" + experienceName +
                ", lastTrackedVideoProgress=" + lastTrackedVideoProgress +
                ", streamViewLogged=" + streamViewLogged +
                ", maxPlayTime=" + maxPlayTime +
                ", hasPopout=" + hasPopout +
                ", volume=" + volume +
                '}';
    }

    /**
     * Reads fields positionally, in exactly the order of writeToParcel, with the metadata Bundle
     * between totalDurationMs and apiResponseAvailableTime. A new field must be added at the same
     * position in both methods, or every later read shifts.
     */
    protected VideoSession(Parcel in) {
        videoSessionId = in.readString();
        // Booleans travel as a single byte, 1 for true and 0 for false; any nonzero byte reads
        // back as true.
        active = in.readByte() != 0;
        isAutoplay = in.readByte() != 0;
        timeVideoRequested = in.readLong();
        timeVideoStarted = in.readLong();
        totalLoadTimeMs = in.readLong();
        loadTimeStartMs = in.readLong();
        singleStallTimeMs = in.readLong();
        singleStallTimeStartMs = in.readLong();
        totalStallTimeMs = in.readLong();
        durationWatchedSecs = in.readInt();
        currentPositionMs = in.readLong();
        totalDurationMs = in.readLong();
        metadata = in.readBundle();
        apiResponseAvailableTime = in.readLong();
        manifestLatency = in.readLong();
        experienceMode = in.readString();
        experienceName = in.readString();
        lastTrackedVideoProgress = in.readLong();
        streamViewLogged = in.readByte() != 0;
        maxPlayTime = in.readLong();
        hasPopout = in.readByte() != 0;
        volume = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes booleans as bytes, and writes the nullable metadata through writeBundle, which
        // accepts null.
        out.writeString(videoSessionId);
        out.writeByte((byte) (active ? 1 : 0));
        out.writeByte((byte) (isAutoplay ? 1 : 0));
        out.writeLong(timeVideoRequested);
        out.writeLong(timeVideoStarted);
        out.writeLong(totalLoadTimeMs);
        out.writeLong(loadTimeStartMs);
        out.writeLong(singleStallTimeMs);
        out.writeLong(singleStallTimeStartMs);
        out.writeLong(totalStallTimeMs);
        out.writeInt(durationWatchedSecs);
        out.writeLong(currentPositionMs);
        out.writeLong(totalDurationMs);
        out.writeBundle(metadata);
        out.writeLong(apiResponseAvailableTime);
        out.writeLong(manifestLatency);
        out.writeString(experienceMode);
        out.writeString(experienceName);
        out.writeLong(lastTrackedVideoProgress);
        out.writeByte((byte) (streamViewLogged ? 1 : 0));
        out.writeLong(maxPlayTime);
        out.writeByte((byte) (hasPopout ? 1 : 0));
        out.writeFloat(volume);
    }

    /**
     * Factory used by readParcelable, as in the decorator's parcel constructor, to rebuild a
     * session through the protected Parcel constructor.
     */
    public static final Creator<VideoSession> CREATOR = new Creator<VideoSession>() {
        @Override
        public final VideoSession createFromParcel(Parcel in) {
            return new VideoSession(in);
        }

        @Override
        public final VideoSession[] newArray(int size) {
            return new VideoSession[size];
        }
    };
}
