// Stand-in for ExoPlayer's ProgressiveMediaSource (ExoPlayer is not served): opens the media file through its data source
// on a loader thread to learn that it can be read and how long it is in bytes, reports the load to its event listeners,
// then gives a seekable one period timeline of the duration in the file's MP4 movie header, else unknown. Its period
// prepares at once with one video format.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike ExoPlayer, whose period reads the file with extractors and takes its tracks, duration and
 * seekability from them, this stub only opens the file on its own thread to learn its length and
 * an mvhd duration. It always reports a seekable timeline, and every period it creates has one
 * fixed video/avc track.
 */
public final class ProgressiveMediaSource extends BaseMediaSource {
    /** MediaLoadData's data type of a media load. */
    public static final int DATA_TYPE_MEDIA = 1;

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(uri, dataSourceFactory);
        }
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    private ProgressiveMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    /**
     * isTopLevelSource and mediaTransferListener are ignored here, whereas ExoPlayer passes the
     * transfer listener on to the data sources it opens.
     */
    @Override
    public void prepareSource(ExoPlayer player, boolean isTopLevelSource, SourceInfoRefreshListener listener,
                              @Nullable TransferListener mediaTransferListener) {
        this.listener = listener;
        // Refreshes go to the player's looper, whichever thread prepares the source
        Handler playerHandler = new Handler(player != null ? player.getApplicationLooper() : Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        new Thread(() -> load(playerHandler), "ProgressiveLoader").start();
    }

    private void load(Handler playerHandler) {
        long startMs = SystemClock.elapsedRealtime();
        MediaSourceEventListener.MediaLoadData loadData = new MediaSourceEventListener.MediaLoadData(DATA_TYPE_MEDIA,
                C.TRACK_TYPE_UNKNOWN, null, 0, null, C.TIME_UNSET, C.TIME_UNSET);
        for (Pair<Handler, MediaSourceEventListener> pair : eventListeners) {
            pair.first.post(() -> pair.second.onLoadStarted(0, null,
                    new MediaSourceEventListener.LoadEventInfo(uri, startMs, 0, 0), loadData));
        }
        DataSource dataSource = dataSourceFactory.createDataSource();
        try {
            long length;
            long durationUs;
            try {
                length = dataSource.open(new DataSpec(uri));
                durationUs = movieDurationUs(dataSource);
            } finally {
                dataSource.close();
            }
            long endMs = SystemClock.elapsedRealtime();
            for (Pair<Handler, MediaSourceEventListener> pair : eventListeners) {
                pair.first.post(() -> pair.second.onLoadCompleted(0, null,
                        new MediaSourceEventListener.LoadEventInfo(uri, endMs, endMs - startMs, Math.max(length, 0)),
                        loadData));
            }
            playerHandler.post(() -> {
                SourceInfoRefreshListener current = listener;
                if (current != null) {
                    current.onSourceInfoRefreshed(this, new SinglePeriodTimeline(durationUs, true, false), null);
                }
            });
        } catch (IOException e) {
            loadError = e;
            long endMs = SystemClock.elapsedRealtime();
            for (Pair<Handler, MediaSourceEventListener> pair : eventListeners) {
                pair.first.post(() -> pair.second.onLoadError(0, null,
                        new MediaSourceEventListener.LoadEventInfo(uri, endMs, endMs - startMs, 0), loadData, e,
                        false));
            }
        }
    }

    /** The duration in an MP4 movie header (mvhd, version 0) among the first 64 KiB, or C.TIME_UNSET. */
    private static long movieDurationUs(DataSource dataSource) throws IOException {
        byte[] head = new byte[65536];
        int size = 0;
        for (int n; size < head.length && (n = dataSource.read(head, size, head.length - size)) > 0; ) {
            size += n;
        }
        java.nio.ByteBuffer bytes = java.nio.ByteBuffer.wrap(head, 0, size);
        for (int i = 4; i + 24 <= size; i++) {
            if (head[i] == 'm' && head[i + 1] == 'v' && head[i + 2] == 'h' && head[i + 3] == 'd' && head[i + 4] == 0) {
                long timescale = bytes.getInt(i + 16) & 0xffffffffL;
                long duration = bytes.getInt(i + 20) & 0xffffffffL;
                return timescale == 0 ? C.TIME_UNSET : duration * 1_000_000L / timescale;
            }
        }
        return C.TIME_UNSET;
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        TrackGroupArray groups = new TrackGroupArray(new TrackGroup(
                new Format("0", "video/avc", Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, null)));
        return preparedPeriod(groups);
    }
}
