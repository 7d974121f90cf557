/*
 * Fans every player callback out to the listeners registered with it. ListenerBroadcaster is both
 * a ListenerRegistry of PlayerEventListener and a PlayerEventListener itself. The player can hold
 * one broadcaster, call a callback on it, and have that call repeated with the same arguments on
 * each registered listener, in the order they were registered. The list is a CopyOnWriteArrayList,
 * so each loop walks a snapshot taken when the loop starts: a listener added or removed during a
 * dispatch, even by a listener, only affects later callbacks. Because the broadcaster is itself a
 * listener, one broadcaster can be registered inside another.
 */
package com.dratemex.mobile.client.android.player.listeners;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Timeline;
import com.dratemex.adaptive.selection.SelectionState;
import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Cue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.MediaTrack;

import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * Listener for all player callbacks.
 */
public interface PlayerEventListener extends TelemetryListener, VideoAPITelemetryListener,
        CaptionListener, CueListener,
        DataListener, StringSetListener, MultiAudioTrackListener,
        PlaybackListener, BitrateListener, StallListener, BufferListener, TrackListener2 {
    /**
     * Implementation for {@link PlayerEventListener} that responds to all callback by calling same
     * callback on all registered listeners
     */
    final class ListenerBroadcaster
            extends ListenerRegistry<PlayerEventListener>
            implements PlayerEventListener {
        /**
         * The same TelemetryEvent instance is handed to each listener in turn, so a change one
         * listener makes to it is visible to the listeners called after it.
         */
        @Override
        public void onEvent(TelemetryEvent event) {
            // If a listener throws, the exception leaves this loop and the listeners after it in
            // the list are not called for that event; the same holds for every callback in this
            // class, since none of the loops catches anything.
            for (PlayerEventListener listener : mListeners) {
                listener.onEvent(event);
            }
        }

        /**
         * mediaItem may be null and is passed on as is, so each listener has to handle the null
         * case itself.
         */
        @Override
        public void onVideoApiCalled(@Nullable MediaItem mediaItem, String requestUrl,
                                     long requestLatency, int statusCode,
                                     String responseLength, String responseString) {
            for (PlayerEventListener listener : mListeners) {
                listener.onVideoApiCalled(mediaItem, requestUrl, requestLatency,
                        statusCode, responseLength, responseString);
            }
        }

        /**
         * The error code and message are forwarded as plain strings without parsing or checking.
         */
        @Override
        public void onVideoApiError(String errorCode, String errorMessage) {
            for (PlayerEventListener listener : mListeners) {
                listener.onVideoApiError(errorCode, errorMessage);
            }
        }

        @Override
        public void onClosedCaptionsAvailable(boolean available) {
            for (PlayerEventListener listener : mListeners) {
                listener.onClosedCaptionsAvailable(available);
            }
        }

        @Override
        public void onClosedCaptionsEnabled(boolean enabled, boolean automatic) {
            for (PlayerEventListener listener : mListeners) {
                listener.onClosedCaptionsEnabled(enabled, automatic);
            }
        }

        /**
         * Takes ExoPlayer's text Cue type, written out in full because the imported Cue is the
         * media item cue type used by the onCues callbacks below.
         */
        @Override
        public void onCaptions(List<com.google.android.exoplayer2.text.Cue> cues) {
            for (PlayerEventListener listener : mListeners) {
                listener.onCaptions(cues);
            }
        }

        @Override
        public void onCaptionTracksDetection(List<MediaTrack> mediaTracks) {
            for (PlayerEventListener listener : mListeners) {
                listener.onCaptionTracksDetection(mediaTracks);
            }
        }

        @Override
        public void onCuesUpdated(List<Cue> cues) {
            for (PlayerEventListener listener : mListeners) {
                listener.onCuesUpdated(cues);
            }
        }

        @Override
        public void onCuesUpdatedAt(List<Cue> cues, long timeMs) {
            for (PlayerEventListener listener : mListeners) {
                listener.onCuesUpdatedAt(cues, timeMs);
            }
        }

        /**
         * The list is neither filtered nor copied, so all listeners receive the same List instance
         * under the name pointQuarantineCues.
         */
        @Override
        public void onCuesRemoved(List<Cue> pointQuarantineCues) {
            for (PlayerEventListener listener : mListeners) {
                listener.onCuesRemoved(pointQuarantineCues);
            }
        }

        /**
         * startTime and endTime travel alongside rangeCues as given; nothing here checks that
         * startTime is not after endTime.
         */
        @Override
        public void onCuesUpdatedInRange(List<Cue> rangeCues, long startTime, long endTime) {
            for (PlayerEventListener listener : mListeners) {
                listener.onCuesUpdatedInRange(rangeCues, startTime, endTime);
            }
        }

        /**
         * All listeners share one metadata map, so a listener that modifies it changes what the
         * later listeners see.
         */
        @Override
        public void onDataReceived(Map<String, Object> metadata) {
            for (PlayerEventListener listener : mListeners) {
                listener.onDataReceived(metadata);
            }
        }

        @Override
        public void onNamesUpdated(SortedSet<String> stringSet, String currentValue) {
            for (PlayerEventListener listener : mListeners) {
                listener.onNamesUpdated(stringSet, currentValue);
            }
        }

        @Override
        public void onMultiAudioTrackAvailable() {
            for (PlayerEventListener listener : mListeners) {
                listener.onMultiAudioTrackAvailable();
            }
        }

        /**
         * The lifecycle callbacks from here on are relayed in the order the player calls them. The
         * broadcaster adds no state checks, so a listener sees the same sequence, including any
         * repeats, that the player emits.
         */
        @Override
        public void onIdle() {
            for (PlayerEventListener listener : mListeners) {
                listener.onIdle();
            }
        }

        @Override
        public void onInitializing() {
            for (PlayerEventListener listener : mListeners) {
                listener.onInitializing();
            }
        }

        @Override
        public void onInitialized() {
            for (PlayerEventListener listener : mListeners) {
                listener.onInitialized();
            }
        }

        @Override
        public void onPreparing() {
            for (PlayerEventListener listener : mListeners) {
                listener.onPreparing();
            }
        }

        @Override
        public void onPrepared() {
            for (PlayerEventListener listener : mListeners) {
                listener.onPrepared();
            }
        }

        @Override
        public void onPlayRequest() {
            for (PlayerEventListener listener : mListeners) {
                listener.onPlayRequest();
            }
        }

        @Override
        public void onPlaying() {
            for (PlayerEventListener listener : mListeners) {
                listener.onPlaying();
            }
        }

        /**
         * Work a listener does here runs synchronously on the caller's thread before the next
         * listener is called, so a slow handler delays the others for each frame reported.
         */
        @Override
        public void onFrame() {
            for (PlayerEventListener listener : mListeners) {
                listener.onFrame();
            }
        }

        @Override
        public void onPaused() {
            for (PlayerEventListener listener : mListeners) {
                listener.onPaused();
            }
        }

        @Override
        public void onPlayComplete() {
            for (PlayerEventListener listener : mListeners) {
                listener.onPlayComplete();
            }
        }

        @Override
        public void onPlayInterrupted() {
            for (PlayerEventListener listener : mListeners) {
                listener.onPlayInterrupted();
            }
        }

        @Override
        public void onPlayIncomplete() {
            for (PlayerEventListener listener : mListeners) {
                listener.onPlayIncomplete();
            }
        }

        @Override
        public void onSizeAvailable(long width, long height) {
            for (PlayerEventListener listener : mListeners) {
                listener.onSizeAvailable(width, height);
            }
        }

        /**
         * Non-fatal and fatal errors share the same (what, extra) shape but are separate
         * callbacks; each is relayed only to its matching method.
         */
        @Override
        public void onPlaybackNonFatalErrorEncountered(String what, String extra) {
            for (PlayerEventListener listener : mListeners) {
                listener.onPlaybackNonFatalErrorEncountered(what, extra);
            }
        }

        @Override
        public void onPlaybackFatalErrorEncountered(String what, String extra) {
            for (PlayerEventListener listener : mListeners) {
                listener.onPlaybackFatalErrorEncountered(what, extra);
            }
        }

        @Override
        public void onFatalErrorRetry() {
            for (PlayerEventListener listener : mListeners) {
                listener.onFatalErrorRetry();
            }
        }

        @Override
        public void onPlaybackBegun() {
            for (PlayerEventListener listener : mListeners) {
                listener.onPlaybackBegun();
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            for (PlayerEventListener listener : mListeners) {
                listener.onRenderedFirstFrame();
            }
        }

        @Override
        public void onCachedPlaylistAvailable(boolean cached) {
            for (PlayerEventListener listener : mListeners) {
                listener.onCachedPlaylistAvailable(cached);
            }
        }

        /**
         * position, volume and maxVolume are passed through unchanged; any ratio such as volume /
         * maxVolume is left to listeners, and a maxVolume of zero is not checked here.
         */
        @Override
        public void onAudioChanged(long position, float volume,
                                   float maxVolume) {
            for (PlayerEventListener listener : mListeners) {
                listener.onAudioChanged(position, volume, maxVolume);
            }
        }

        @Override
        public void onPlayerSizeAvailable(long width, long height) {
            for (PlayerEventListener listener : mListeners) {
                listener.onPlayerSizeAvailable(width, height);
            }
        }

        @Override
        public void onLightRayEnabled(boolean enabled) {
            for (PlayerEventListener listener : mListeners) {
                listener.onLightRayEnabled(enabled);
            }
        }

        @Override
        public void onLightRayError(String error) {
            for (PlayerEventListener listener : mListeners) {
                listener.onLightRayError(error);
            }
        }

        /**
         * mediaItem is annotated non-null and breakItem nullable, but both are forwarded without
         * checks, so the contract rests on whoever calls the broadcaster.
         */
        @Override
        public void onContentChanged(int index,
                                     @androidx.annotation.NonNull MediaItem mediaItem,
                                     @Nullable BreakItem breakItem) {
            for (PlayerEventListener listener : mListeners) {
                listener.onContentChanged(index, mediaItem, breakItem);
            }
        }

        @Override
        public void onContentSkipped(MediaItem oldItem,
                                     MediaItem newItem) {
            for (PlayerEventListener listener : mListeners) {
                listener.onContentSkipped(oldItem, newItem);
            }
        }

        /**
         * The three values are forwarded in the same positions; PlayerTelemetryBridge reads the
         * second one as a latency and does not use the third.
         */
        @Override
        public void onNetworkRequestCompleted(Uri uri, long bytes, long millis) {
            for (PlayerEventListener listener : mListeners) {
                listener.onNetworkRequestCompleted(uri, bytes, millis);
            }
        }

        /**
         * Relayed as (newBitrate, previousBitrate); PlayerTelemetryBridge passes them on to its
         * event in reverse order, previous first.
         */
        @Override
        public void onBitRateChanged(long newBitrate, long previousBitrate) {
            for (PlayerEventListener listener : mListeners) {
                listener.onBitRateChanged(newBitrate, previousBitrate);
            }
        }

        @Override
        public void onBitRateSample(long bytes, long millis, int httpStatusCode, long uriHashCode) {
            for (PlayerEventListener listener : mListeners) {
                listener.onBitRateSample(bytes, millis, httpStatusCode, uriHashCode);
            }
        }

        /**
         * mediaTracks is not null-checked here; PlayerTelemetryBridge turns a null into an empty
         * selection name.
         */
        @Override
        public void onSelectedTrackUpdated(SelectionState mediaTracks) {
            for (PlayerEventListener listener : mListeners) {
                listener.onSelectedTrackUpdated(mediaTracks);
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, @Nullable Object manifest) {
            for (PlayerEventListener listener : mListeners) {
                listener.onTimelineChanged(timeline, manifest);
            }
        }

        /**
         * Relayed on every call with no threshold; listeners such as PlayerTelemetryBridge apply
         * their own one-second gate on mediaTimeMs.
         */
        @Override
        public void onPlayTimeChanged(long mediaTimeMs, long durationMs) {
            for (PlayerEventListener listener : mListeners) {
                listener.onPlayTimeChanged(mediaTimeMs, durationMs);
            }
        }

        /**
         * onStall carries no timing; the stall duration reaches listeners only through
         * onStallTimedOut.
         */
        @Override
        public void onStall() {
            for (PlayerEventListener listener : mListeners) {
                listener.onStall();
            }
        }

        @Override
        public void onStallTimedOut(long mediaTimeMs, long durationMs, long stallTimeMs) {
            for (PlayerEventListener listener : mListeners) {
                listener.onStallTimedOut(mediaTimeMs, durationMs, stallTimeMs);
            }
        }

        @Override
        public void onBufferStart() {
            for (PlayerEventListener listener : mListeners) {
                listener.onBufferStart();
            }
        }

        @Override
        public void onBufferComplete() {
            for (PlayerEventListener listener : mListeners) {
                listener.onBufferComplete();
            }
        }

        /**
         * fromPosition and toPosition are passed unchanged, with no clamping to the media
         * duration.
         */
        @Override
        public void onSeekStart(long fromPosition, long toPosition) {
            for (PlayerEventListener listener : mListeners) {
                listener.onSeekStart(fromPosition, toPosition);
            }
        }

        @Override
        public void onSeekComplete(long position) {
            for (PlayerEventListener listener : mListeners) {
                listener.onSeekComplete(position);
            }
        }

        /**
         * Unlike TrackListener2.TrackListenerRegistry, this broadcaster keeps no copy of the last
         * track map. A listener registered after a tracks change does not get that change replayed
         * and only sees the next call.
         */
        @Override
        public void onTracksChanged(Map<Integer, List<MediaTrack>> allTracks) {
            for (PlayerEventListener listener : mListeners) {
                listener.onTracksChanged(allTracks);
            }
        }
    }
}
