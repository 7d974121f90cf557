/*
 * Mostly a mutable record: callers time events and store the results through setters. The class
 * itself only subtracts for view preparation, sums stall and load times, and counts seconds
 * watched. Its fields fall into two groups that are cleared separately. resetTrackers handles the
 * load, stall and watch counters plus the buffer flag, while resetScrubFields handles the seek and
 * scrub fields, so a new playback and the end of a scrub never clear each other's data. The
 * copying factory carries identities and counters over but leaves seek, buffer and scrub state at
 * their defaults.
 */
package com.yahoo.mobile.client.android.yvideosdk.instrumentation;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * Timings and counters of one instrumented playback (content or ad): load, view preparation,
 * stalls, seconds watched, and the state of a scrub (seek plus the buffering after it).
 * Times are elapsed-realtime milliseconds; durations watched are whole seconds.
 */
public class YVideoInstrumentationSession {
    private MediaItem mediaItem;
    private final String sessionLabel;
    private final long createdAt;
    private String videoSessionId;
    private String playerSessionId;

    private boolean active;
    private long playbackStarted;
    /**
     * Changed only by onViewPrepared. resetTrackers leaves it alone, so it keeps its value across
     * playbacks of the same session.
     */
    private long viewPreparationTime = -1L;

    private long loadTimeStart;
    private long totalLoadTime;
    private long singleStallTimeStart;
    private long singleStallTime;
    private long totalStallTime;
    private long durationWatched;
    private long lastTrackedVideoProgress;

    private boolean seekInProgress;
    private boolean bufferInProgress;
    private boolean scrubEventPending;
    private long scrubBegin;
    private long scrubEnd;
    private long scrubBufferStart;
    private long scrubBufferTime;
    private boolean seekCompleteWasCalled;
    private boolean bufferCompleteWasCalled;

    /**
     * createdAt is the starting point that onViewPrepared measures from.
     */
    public YVideoInstrumentationSession(@Nullable MediaItem mediaItem, String sessionLabel, long createdAt) {
        this.mediaItem = mediaItem;
        this.sessionLabel = sessionLabel;
        this.createdAt = createdAt;
    }

    /**
     * A copy of the given session, kept in a saved video state and restored from it; null stays
     * null.
     */
    @Nullable
    public static YVideoInstrumentationSession createVideoInstrumentationSessionState(@Nullable YVideoInstrumentationSession session) {
        if (session == null) {
            return null;
        }
        // The media item is shared with the original, not copied. The fields from seekInProgress
        // down are not copied, so the copy starts with no seek, buffer or scrub pending.
        YVideoInstrumentationSession copy = new YVideoInstrumentationSession(session.mediaItem, session.sessionLabel, session.createdAt);
        copy.videoSessionId = session.videoSessionId;
        copy.playerSessionId = session.playerSessionId;
        copy.active = session.active;
        copy.playbackStarted = session.playbackStarted;
        copy.viewPreparationTime = session.viewPreparationTime;
        copy.loadTimeStart = session.loadTimeStart;
        copy.totalLoadTime = session.totalLoadTime;
        copy.singleStallTimeStart = session.singleStallTimeStart;
        copy.singleStallTime = session.singleStallTime;
        copy.totalStallTime = session.totalStallTime;
        copy.durationWatched = session.durationWatched;
        copy.lastTrackedVideoProgress = session.lastTrackedVideoProgress;
        return copy;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public String getSessionLabel() {
        return sessionLabel;
    }

    @Nullable
    public String getMimeType() {
        // Null when there is no media item or the item has no source.
        return mediaItem != null && mediaItem.getSource() != null ? mediaItem.getSource().getContentType() : null;
    }

    public String getVideoSessionId() {
        return videoSessionId;
    }

    public void setVideoSessionId(String videoSessionId) {
        this.videoSessionId = videoSessionId;
    }

    public String getPlayerSessionId() {
        return playerSessionId;
    }

    public void setPlayerSessionId(String playerSessionId) {
        this.playerSessionId = playerSessionId;
    }

    /** True from the start of playback until it ends. */
    public boolean sessionIsActive() {
        return active;
    }

    public void onPlaybackStarted(long now) {
        // onPlaybackEnded clears only the flag, so getPlaybackStarted still reports the last start
        // time afterwards.
        active = true;
        playbackStarted = now;
    }

    public void onPlaybackEnded() {
        active = false;
    }

    public long getPlaybackStarted() {
        return playbackStarted;
    }

    /** Time from the session's creation until its view was ready. */
    public void onViewPrepared(long now) {
        // Example: a session created at 1000 and prepared at 1350 gives 350 ms. A later call
        // overwrites this with the newer difference.
        viewPreparationTime = now - createdAt;
    }

    /** -1 while the view has not been prepared. */
    public long getViewPreparationTime() {
        return viewPreparationTime;
    }

    /** Clears the load, stall and watch counters for a new playback. */
    public void resetTrackers() {
        loadTimeStart = 0L;
        totalLoadTime = 0L;
        singleStallTimeStart = 0L;
        singleStallTime = 0L;
        totalStallTime = 0L;
        durationWatched = 0L;
        lastTrackedVideoProgress = 0L;
        // Leaves seekInProgress and the scrub fields untouched; resetScrubFields clears those.
        bufferInProgress = false;
    }

    public long getLoadTimeStart() {
        return loadTimeStart;
    }

    public void setLoadTimeStart(long loadTimeStart) {
        this.loadTimeStart = loadTimeStart;
    }

    public void addToTotalLoadTime(long loadTime) {
        // A running sum over the session's loads until resetTrackers sets it back to 0.
        totalLoadTime += loadTime;
    }

    public long getTotalLoadTime() {
        return totalLoadTime;
    }

    public long getSingleStallTimeStart() {
        return singleStallTimeStart;
    }

    public void setSingleStallTimeStart(long singleStallTimeStart) {
        this.singleStallTimeStart = singleStallTimeStart;
    }

    /** A stall of the given length has ended: it is the last stall and adds to the total. */
    public void onStallComplete(long stallTime) {
        // Example: stalls of 200 ms and then 300 ms leave the single stall at 300 and the total at
        // 500.
        singleStallTime = stallTime;
        totalStallTime += stallTime;
    }

    public long getSingleStallTime() {
        return singleStallTime;
    }

    public long getTotalStallTime() {
        return totalStallTime;
    }

    /** One more second watched. */
    public void incrementDurationWatched() {
        // Grows by exactly one per call, and only resetTrackers lowers it, back to 0.
        durationWatched++;
    }

    public long getDurationWatched() {
        return durationWatched;
    }

    public long getLastTrackedVideoProgress() {
        return lastTrackedVideoProgress;
    }

    public void setLastTrackedVideoProgress(long lastTrackedVideoProgress) {
        this.lastTrackedVideoProgress = lastTrackedVideoProgress;
    }

    /** A seek starts at the given playhead; it opens a scrub that stays pending until logged. */
    public void onSeekStart(long playhead) {
        // A second seek before resetScrubFields replaces scrubBegin with the newer playhead.
        // scrubEventPending has no setter, so only resetScrubFields clears it, even after
        // setSeekInProgress(false).
        seekInProgress = true;
        scrubEventPending = true;
        scrubBegin = playhead;
    }

    public boolean isSeekInProgress() {
        return seekInProgress;
    }

    public void setSeekInProgress(boolean seekInProgress) {
        this.seekInProgress = seekInProgress;
    }

    public boolean isBufferInProgress() {
        return bufferInProgress;
    }

    public void setBufferInProgress(boolean bufferInProgress) {
        this.bufferInProgress = bufferInProgress;
    }

    public boolean isScrubEventPending() {
        return scrubEventPending;
    }

    public long getScrubBegin() {
        return scrubBegin;
    }

    public long getScrubEnd() {
        return scrubEnd;
    }

    public void setScrubEnd(long scrubEnd) {
        this.scrubEnd = scrubEnd;
    }

    public long getScrubBufferStart() {
        return scrubBufferStart;
    }

    public void setScrubBufferStart(long scrubBufferStart) {
        this.scrubBufferStart = scrubBufferStart;
    }

    public long getScrubBufferTime() {
        return scrubBufferTime;
    }

    public void setScrubBufferTime(long scrubBufferTime) {
        this.scrubBufferTime = scrubBufferTime;
    }

    public boolean getSeekCompleteWasCalled() {
        return seekCompleteWasCalled;
    }

    public void setSeekCompleteWasCalled(boolean seekCompleteWasCalled) {
        this.seekCompleteWasCalled = seekCompleteWasCalled;
    }

    public boolean getBufferCompleteWasCalled() {
        return bufferCompleteWasCalled;
    }

    public void setBufferCompleteWasCalled(boolean bufferCompleteWasCalled) {
        this.bufferCompleteWasCalled = bufferCompleteWasCalled;
    }

    /** Ends the scrub: nothing is pending any more. */
    public void resetScrubFields() {
        // Leaves bufferInProgress, which belongs to resetTrackers.
        scrubEventPending = false;
        seekInProgress = false;
        scrubBegin = 0L;
        scrubEnd = 0L;
        scrubBufferStart = 0L;
        scrubBufferTime = 0L;
        seekCompleteWasCalled = false;
        bufferCompleteWasCalled = false;
    }
}
