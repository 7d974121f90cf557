/*
 * Records the timeline of one player and can cross process boundaries as a Parcel. Each lifecycle
 * time starts at -1 and is set once through its setter when that step happens. The parcel
 * constructor and writeToParcel must read and write the same fields in the same order. CREATOR is
 * the entry point Android uses to rebuild an instance.
 */
package com.dratemex.mobile.client.android.analytics;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The life of one player: its id and when it was requested, initialized, loaded, prepared and
 * released (elapsed realtime in ms, -1 until it happens).
 */
public class PlayerSession extends Session implements Parcelable {
    /**
     * A new instance gets a fresh random UUID string; an instance rebuilt from a Parcel keeps the
     * id it was written with.
     */
    private final String playerSessionId;
    /**
     * -1 means the step has not happened yet, since a real elapsed-realtime value is never
     * negative.
     */
    private long timeRequested = -1;
    private long timeInitialized = -1;
    private long timeLoaded = -1;
    private long timePrepared = -1;
    private long timeReleased = -1;

    public PlayerSession() {
        playerSessionId = TelemetryUtil.generatePlayerSessionGUID();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field in one place without the other misreads every field after it.
     */
    protected PlayerSession(Parcel in) {
        playerSessionId = in.readString();
        timeRequested = in.readLong();
        timeInitialized = in.readLong();
        timeLoaded = in.readLong();
        timePrepared = in.readLong();
        timeReleased = in.readLong();
    }

    public String getPlayerSessionId() {
        return playerSessionId;
    }

    public long getTimeRequested() {
        return timeRequested;
    }

    public void setTimeRequested(long timeRequested) {
        this.timeRequested = timeRequested;
    }

    public long getTimeInitialized() {
        return timeInitialized;
    }

    public void setTimeInitialized(long timeInitialized) {
        this.timeInitialized = timeInitialized;
    }

    public long getTimeLoaded() {
        return timeLoaded;
    }

    public void setTimeLoaded(long timeLoaded) {
        this.timeLoaded = timeLoaded;
    }

    public long getTimePrepared() {
        return timePrepared;
    }

    public void setTimePrepared(long timePrepared) {
        this.timePrepared = timePrepared;
    }

    public long getTimeReleased() {
        return timeReleased;
    }

    public void setTimeReleased(long timeReleased) {
        this.timeReleased = timeReleased;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(playerSessionId);
        out.writeLong(timeRequested);
        out.writeLong(timeInitialized);
        out.writeLong(timeLoaded);
        out.writeLong(timePrepared);
        out.writeLong(timeReleased);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild instances and arrays of instances from a Parcel.
     */
    public static final Creator<PlayerSession> CREATOR = new Creator<PlayerSession>() {
        @Override
        public PlayerSession createFromParcel(Parcel in) {
            return new PlayerSession(in);
        }

        @Override
        public PlayerSession[] newArray(int size) {
            return new PlayerSession[size];
        }
    };

    @Override
    public String toString() {
        return "PlayerSession{playerSessionId='" + playerSessionId + "', timeRequested=" + timeRequested
                + ", timeInitialized=" + timeInitialized + ", timeLoaded=" + timeLoaded
                + ", timePrepared=" + timePrepared + ", timeReleased=" + timeReleased + '}';
    }
}
