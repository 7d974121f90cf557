// Stand-in for ExoPlayer's BaseMediaSource (ExoPlayer is not served): what the stand-in's media sources share: their
// event listeners, the refresh listener of the player that prepared them, the load error that they rethrow, and a
// period that prepares at once with the given tracks.
package com.google.android.exoplayer2.source;

import android.os.Handler;
import android.util.Pair;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseMediaSource implements MediaSource {
    protected final List<Pair<Handler, MediaSourceEventListener>> eventListeners = new CopyOnWriteArrayList<>();
    @Nullable
    protected SourceInfoRefreshListener listener;
    @Nullable
    protected volatile IOException loadError;

    @Override
    public void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        eventListeners.add(Pair.create(handler, eventListener));
    }

    @Override
    public void removeEventListener(MediaSourceEventListener eventListener) {
        for (Pair<Handler, MediaSourceEventListener> pair : eventListeners) {
            if (pair.second == eventListener) {
                eventListeners.remove(pair);
            }
        }
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        IOException error = loadError;
        if (error != null) {
            throw error;
        }
    }

    /** A period that prepares at once and offers the given tracks. */
    protected static MediaPeriod preparedPeriod(TrackGroupArray groups) {
        return new MediaPeriod() {
            @Override
            public void prepare(Callback callback, long positionUs) {
                callback.onPrepared(this);
            }

            @Override
            public TrackGroupArray getTrackGroups() {
                return groups;
            }
        };
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
    }

    @Override
    public void releaseSource(SourceInfoRefreshListener listener) {
        this.listener = null;
    }
}
