package com.dratemex.mobile.client.android.player;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Cue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.listeners.BufferListener;
import com.dratemex.mobile.client.android.player.listeners.CueListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Manages cues within the currently playing MediaItem.
 */
public final class CueManager {
    /**
     * The player whose playback and seek events drive cue evaluation; its getPositionInWindow()
     * value is used as the playhead in onFrame.
     */
    final NotificationHost player;
    /**
     * Receives every enter, exit, skip and full cue list notification this manager sends.
     */
    final CueListener.CueListenerBroadcaster cueListeners;

    /* Current media per 'onContentChanged()'. Used as guard to ensure onCuesUpdated only fires there
       once per item.
    */
    MediaItem currentItem;

    private final static String TAG = "CueManager";

    private final static String SEEKTAG = "CueManagerQOS";

    /* True while a break is playing; cues are not evaluated then. */
    boolean inBreak = false;
    CueEntryManager entryManager;

    /* Active cues as of latest we evaluated. */
    Set<CueEntry> activeCues = new HashSet<>();

    /**
     * Starts with an empty entry manager, so no cue is reported until onContentChanged loads the
     * cues of a media item.
     */
    public CueManager(NotificationHost player) {
        this.player = player;
        cueListeners = new CueListener.CueListenerBroadcaster();
        this.entryManager = new SimpleCueEntryManager(Collections.<Cue>emptyList());
        // playbackListener used to update currently active cues
        player.addPlaybackListener(new ContentListener());
        // Seeks may skip cues.
        player.addBufferListener(new SeekListener());
    }

    /* Broadcasts {@code onCueEntered} for newly active cues and {@code onCueExit} for those no longer active.
     * Cues without duration (start == end) are not reported as exited.
     */
    void updateActiveCues(long playhead, Set<CueEntry> nowActive) {
        // Set equality uses CueEntry.equals (cue, start and end), so an unchanged set of active
        // cues sends nothing.
        if (activeCues.equals(nowActive)) {
            return;
        }
        List<Cue> exitedCues = null;
        for (CueEntry prevActive : activeCues) {
            // Zero-length cues (start == end) are never reported as exited, only as entered.
            if (!nowActive.contains(prevActive) && prevActive.start != prevActive.end) {
                if (null == exitedCues) {
                    exitedCues = new ArrayList<>();
                }
                exitedCues.add(prevActive.cue);
            }
        }
        if (null != exitedCues) {
            Log.d(TAG, "onCueExit:" + exitedCues);
            cueListeners.onCuesRemoved(exitedCues);
        }

        // Exits have already been sent, so listeners always see removals before additions.
        if (nowActive.isEmpty()) {
            // Nothing newly entered
            return;
        }

        List<Cue> newlyActiveCues = null;
        for (CueEntry nowActiveEntry : nowActive) {
            // Entries active both before and now are neither entered nor exited again.
            if (!activeCues.contains(nowActiveEntry)) {
                if (null == newlyActiveCues) {
                    newlyActiveCues = new ArrayList<>();
                }
                newlyActiveCues.add(nowActiveEntry.cue);
            }
        }

        if (null != newlyActiveCues) {
            Log.d(TAG, "onCueEntered:" + newlyActiveCues);
            cueListeners.onCuesUpdatedAt(newlyActiveCues, playhead);
        }
    }


    /**
     * Looks up cue entries by time.
     */
    interface CueEntryManager {
        /* Cues lying strictly between the two times, in either order. */
        List<Cue> getCuesBetween(long start, long end);

        /* Entries whose range contains the given time. */
        List<CueEntry> getEntriesAt(long time);
    }

    /**
     * Basic/simple implementation of {@linkplain CueEntryManager}. Scans all entries on every query, so it is
     * meant for a handful of cues; it logs a warning when given more than 20.
     */
    static final class SimpleCueEntryManager implements CueEntryManager {
        HashSet<CueEntry> entries;

        SimpleCueEntryManager(List<Cue> cues) {
            // Only a warning; all cues are still loaded and scanned linearly on each query.
            if (cues.size() > 20) {
                Log.w("SimpeCueEntryManager", "This class is not designed to handle:" + cues.size() + " cues");
            }
            // A HashSet drops entries equal in cue, start and end, and its iteration order is
            // undefined, so returned lists have no defined order.
            entries = new HashSet<>();
            for (Cue cue : cues) {
                entries.add(CueEntry.fromCue(cue));
            }
        }

        @NonNull
        @Override
        public List<CueEntry> getEntriesAt(long time) {
            if (entries.isEmpty()) {
                return Collections.emptyList();
            }
            List<CueEntry> entriesAt = new ArrayList<>();
            for (CueEntry entry : entries) {
                // Both ends are inclusive. A cue starting at 1000 with duration 500 covers
                // 1000..1500 and is active at 1000 and at 1500; a zero-length cue at 2000 is
                // active only at exactly 2000.
                if (entry.start <= time && entry.end >= time) {
                    entriesAt.add(entry);
                }
            }
            return entriesAt;
        }

        @NonNull
        @Override
        public List<Cue> getCuesBetween(long start, long end) {
            if (entries.isEmpty()) {
                return Collections.emptyList();
            }
            // Accepts the bounds in either order, so backward seeks use the same test.
            long min = Math.min(start, end);
            long max = Math.max(start, end);
            List<Cue> ret = new ArrayList<>();
            for (CueEntry entry : entries) {
                // Strict bounds: the cue must lie wholly inside and touch neither end. For
                // 1000..5000, 2000..2500 counts, but 4800..5200 and 1000..1100 do not.
                if (entry.start > min && entry.end < max) {
                    ret.add(entry.cue);
                }
            }
            return ret;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SimpleCueEntryManager that = (SimpleCueEntryManager) o;
            // Equality depends only on the entry set.
            return Objects.equals(entries, that.entries);
        }

        @Override
        public int hashCode() {
            return Objects.hash(entries);
        }

        @Override
        public String toString() {
            return "SimpleCueEntryManager{" +
                    "entries=" + entries +
                    '}';
        }
    }

    /**
     * Representation of a Cue with its start and end times. A cue without duration (-1) ends where it starts.
     * Ordered by start, then by end.
     */
    static final class CueEntry implements Comparable {
        private final Cue cue;
        final long start;
        final long end;


        /**
         * Casts without checking, so comparing with anything but a CueEntry throws
         * ClassCastException. The cue is ignored here, so two different cues with the same range
         * compare as 0 while equals tells them apart.
         */
        @Override
        public int compareTo(@NonNull Object o) {
            CueEntry other = (CueEntry) o;
            int comparison = Long.compare(this.start, other.start);
            if (comparison != 0) {
                return comparison;
            }
            comparison = Long.compare(this.end, other.end);
            return comparison;
        }

        private CueEntry(Cue cue, long start, long end) {
            this.cue = cue;
            this.start = start;
            this.end = end;
        }

        static CueEntry fromCue(Cue cue) {
            long start = cue.getStartTimeMS();
            // A duration of -1 means no duration. Start 3000 with duration 2000 gives end 3000 +
            // 2000 = 5000; with -1 the end is 3000.
            long end = cue.getDurationMS() == -1 ? start : start + cue.getDurationMS();
            return new CueEntry(cue, start, end);
        }

        @NonNull
        @Override
        public String toString() {
            return "CueEntry{" +
                    "cue=" + cue +
                    ", start=" + start +
                    ", end=" + end +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CueEntry cueEntry = (CueEntry) o;
            return start == cueEntry.start &&
                    end == cueEntry.end &&
                    Objects.equals(cue, cueEntry.cue);
        }

        @Override
        public int hashCode() {
            return Objects.hash(cue, start, end);
        }
    }

    /**
     * Reports cues skipped over by a seek.
     */
    final class SeekListener extends BufferListener.BufferListenerBroadcaster {
        /**
         * Both stay -1 until the first seek starts. A completion before that gives the range
         * -1..-1, which matches no cue.
         */
        long pendingSeekStart = -1;
        long pendingSeekEnd = -1;
        @Override
        public void onSeekStart(long positionMs, long contentTimeMs) {
            Log.d(SEEKTAG, "onSeekStart Listener: " + positionMs + " : " + contentTimeMs);
            // Not reset when the seek completes, so another onSeekComplete without a new
            // onSeekStart reports the same range again.
            pendingSeekStart = positionMs;
            pendingSeekEnd = contentTimeMs;
        }

        /**
         * Called when a seek has completed.
         * @param contentTimeMs  the newly set position (only logged)
         */
        @Override
        public void onSeekComplete(long contentTimeMs) {
            Log.d(SEEKTAG, "XXXonSeekComplete Listener " + contentTimeMs);
            // The reported range comes from the values stored at seek start, not from this
            // callback's argument.
            long seekStartContentTimeMs = pendingSeekStart;
            long seekEndContentTimeMs = pendingSeekEnd;
            Log.d(TAG, "onSeekComplete:" + seekStartContentTimeMs + " " + seekEndContentTimeMs);

            // Fire onCueSkipped
            List<Cue> cuesBetweenSeekPoints =
                    entryManager.getCuesBetween(seekStartContentTimeMs, seekEndContentTimeMs);
            if (!cuesBetweenSeekPoints.isEmpty()) {
                Log.d(TAG, "onCueSkipped:" + cuesBetweenSeekPoints);
                // Bounds are passed in seek order, so start exceeds end for a backward seek.
                cueListeners.onCuesUpdatedInRange(
                        cuesBetweenSeekPoints, 
                        seekStartContentTimeMs, 
                        seekEndContentTimeMs);
            }
        }
    }

    final class ContentListener extends PlaybackListener.PlaybackListenerBroadcaster {
        MediaItem currentMedia;
        BreakItem currentBreak;

        @Override
        public final void onFrame() {
            super.onFrame();
            // No cue is evaluated during a break; onContentChanged has already cleared activeCues.
            if (!inBreak) {
                long playhead;
                playhead = player.getPositionInWindow();
                // Update cues that contain playhead
                Set<CueEntry> newActive;
                List<CueEntry> entriesAtTime = entryManager.getEntriesAt(playhead);
                if (entriesAtTime.isEmpty()) {
                    // Uses the shared immutable empty set, which may become activeCues; nothing
                    // must be added to activeCues afterwards.
                    newActive = Collections.<CueEntry>emptySet();
                } else {
                    newActive = new HashSet<>(entryManager.getEntriesAt(playhead));
                }
                updateActiveCues(playhead, newActive);
                // Assigned only after updateActiveCues, because that call compares against the
                // previous set.
                activeCues = newActive;
            }
        }

        /**
         * Exits all active cues and loads the cues of the new media, unless a break is playing.
         */
        @Override
        public final void onContentChanged(final int index,
                                           @Nullable MediaItem media,
                                           @Nullable BreakItem breakItem) {
            // Repeated notifications for the same media and break change nothing, so cues are not
            // exited and reloaded.
            if (Objects.equals(media, currentMedia) && Objects.equals(breakItem, currentBreak)) {
                return;
            }
            currentBreak = breakItem;
            currentMedia = media;

            Log.d(TAG, "onContentChanged, type=" + index);
            inBreak = breakItem != null;

            // Unlike updateActiveCues, this also reports zero-length cues as exited.
            if (!activeCues.isEmpty()) {
                // Fire onCueExit for active cues
                List<Cue> movingOutOfContent = new ArrayList<>();
                for (CueEntry cueEntry : activeCues) {
                    Log.d(TAG, "Adding to exitedCues" + cueEntry.cue);
                    movingOutOfContent.add(cueEntry.cue);
                }
                Log.d(TAG, "onContentChanged: onCueExit :" + movingOutOfContent);
                cueListeners.onCuesRemoved(movingOutOfContent);
            }
            // Cleared so that the next onFrame reports the cues of the new content as entered.
            activeCues.clear();

            // During a break, or without media or metadata, the entry manager is emptied, so
            // frames and seeks report no cues.
            if (!inBreak && media != null && media.getMetaData() != null) {
                // Compile the cues of the new media into entries
                entryManager = new SimpleCueEntryManager(media.getMetaData().getCues());
                Log.d(TAG, "onContentChanged, new CueEntryManager=" + entryManager);
            } else {
                entryManager = new SimpleCueEntryManager(Collections.<Cue>emptyList());
            }

            // currentItem tracks media only, not breaks. Returning from a break to the same media
            // therefore does not send the full cue list again, although a break on new media does
            // send it once.
            boolean mediaPretransitioned = Objects.equals(currentItem, media);
            boolean hasCues = media != null && media.getMetaData() != null
                    && !media.getMetaData().getCues().isEmpty();
            if (!mediaPretransitioned && hasCues) {
                cueListeners.onCuesUpdated(media.getMetaData().getCues());
            }
            // Also set to null, so content with media after media-less content counts as new.
            currentItem = media;
        }

        @Override
        public final void onPlayComplete() {
            Log.d(TAG, "ON PLAY COMPLETE");
        }
    }

}
