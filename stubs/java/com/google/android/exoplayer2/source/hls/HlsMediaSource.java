// Stand-in for ExoPlayer's HlsMediaSource (ExoPlayer is not served): loads the HLS playlist through its data source on a
// loader thread (following a master playlist's first variant), reports the load to its event listeners, and gives a one
// period timeline whose duration is the sum of the segments' #EXTINF (unknown when there are none; VOD when
// #EXT-X-ENDLIST is there). Its period prepares at once and offers the variants as video formats and the
// EXT-X-MEDIA renditions as audio and subtitle formats, by language. It reads no media.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsMediaSource extends BaseMediaSource {
    /** MediaLoadData's data type of a manifest (playlist) load. */
    public static final int DATA_TYPE_MANIFEST = 4;

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri, dataSourceFactory);
        }
    }

    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z-]+)=(\"[^\"]*\"|[^,]*)");

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private TrackGroupArray trackGroups = TrackGroupArray.EMPTY;

    private HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public void prepareSource(ExoPlayer player, boolean isTopLevelSource, SourceInfoRefreshListener listener,
                              @Nullable TransferListener mediaTransferListener) {
        this.listener = listener;
        // Refreshes go to the player's looper, whichever thread prepares the source
        Looper looper = player != null ? player.getApplicationLooper() : Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        Handler playerHandler = new Handler(looper);
        // The playlist is loaded once and never reloaded, and mediaTransferListener goes unused;
        // ExoPlayer's HLS source keeps refreshing live playlists and passes the transfer listener
        // on to its data sources.
        new Thread(() -> load(playerHandler), "HlsPlaylistLoader").start();
    }

    private void load(Handler playerHandler) {
        long startMs = SystemClock.elapsedRealtime();
        dispatch(l -> l.onLoadStarted(0, null, new MediaSourceEventListener.LoadEventInfo(uri, startMs, 0, 0),
                manifestLoadData()));
        try {
            String playlist = read(uri);
            // This counts decoded characters, so a playlist with non-ASCII text reports fewer
            // bytes than were read, whereas ExoPlayer reports the bytes actually loaded.
            long bytes = playlist.length();
            List<Format> videoFormats = new ArrayList<>();
            List<TrackGroup> groups = new ArrayList<>();
            Uri mediaUri = uri;
            if (playlist.contains("#EXT-X-STREAM-INF")) {
                String[] lines = playlist.split("\\r?\\n");
                for (int i = 0; i < lines.length; i++) {
                    String line = lines[i].trim();
                    if (line.startsWith("#EXT-X-STREAM-INF:") && i + 1 < lines.length) {
                        int bandwidth = intAttribute(line, "BANDWIDTH");
                        int width = Format.NO_VALUE;
                        int height = Format.NO_VALUE;
                        String resolution = attribute(line, "RESOLUTION");
                        if (resolution != null && resolution.contains("x")) {
                            width = Integer.parseInt(resolution.substring(0, resolution.indexOf('x')));
                            height = Integer.parseInt(resolution.substring(resolution.indexOf('x') + 1));
                        }
                        Uri variant = resolve(uri, lines[i + 1].trim());
                        if (videoFormats.isEmpty()) {
                            mediaUri = variant;
                        }
                        // Every variant is given video/avc whatever its CODECS attribute says, and
                        // renditions below get fixed audio and text types; ExoPlayer derives these
                        // formats from the CODECS attribute.
                        videoFormats.add(new Format(String.valueOf(videoFormats.size()), "video/avc", bandwidth,
                                width, height, null));
                    } else if (line.startsWith("#EXT-X-MEDIA:")) {
                        String type = attribute(line, "TYPE");
                        String id = attribute(line, "NAME");
                        String language = attribute(line, "LANGUAGE");
                        if ("AUDIO".equals(type)) {
                            groups.add(new TrackGroup(new Format(id, "audio/mp4a-latm", Format.NO_VALUE,
                                    Format.NO_VALUE, Format.NO_VALUE, language)));
                        } else if ("SUBTITLES".equals(type)) {
                            groups.add(new TrackGroup(new Format(id, "text/vtt", Format.NO_VALUE,
                                    Format.NO_VALUE, Format.NO_VALUE, language)));
                        }
                    }
                }
                String media = read(mediaUri);
                bytes += media.length();
                playlist = media;
            }
            if (videoFormats.isEmpty()) {
                videoFormats.add(new Format("0", "video/avc", Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE,
                        null));
            }
            groups.add(0, new TrackGroup(videoFormats.toArray(new Format[0])));
            long durationUs = 0;
            boolean hasSegments = false;
            Matcher extinf = Pattern.compile("#EXTINF:([0-9.]+)").matcher(playlist);
            while (extinf.find()) {
                hasSegments = true;
                durationUs += (long) (Double.parseDouble(extinf.group(1)) * C.MICROS_PER_SECOND);
            }
            boolean endList = playlist.contains("#EXT-X-ENDLIST");
            SinglePeriodTimeline timeline = new SinglePeriodTimeline(hasSegments ? durationUs : C.TIME_UNSET,
                    endList, !endList);
            long loadedBytes = bytes;
            long endMs = SystemClock.elapsedRealtime();
            TrackGroupArray loadedGroups = new TrackGroupArray(groups.toArray(new TrackGroup[0]));
            dispatch(l -> l.onLoadCompleted(0, null,
                    new MediaSourceEventListener.LoadEventInfo(uri, endMs, endMs - startMs, loadedBytes),
                    manifestLoadData()));
            playerHandler.post(() -> {
                trackGroups = loadedGroups;
                SourceInfoRefreshListener current = listener;
                if (current != null) {
                    current.onSourceInfoRefreshed(this, timeline, null);
                }
            });
        } catch (IOException | RuntimeException e) {
            IOException error = e instanceof IOException ? (IOException) e : new IOException(e);
            // A failed load is reported once with no retry, whereas ExoPlayer retries playlist
            // loads under its load error policy before giving up.
            loadError = error;
            long endMs = SystemClock.elapsedRealtime();
            dispatch(l -> l.onLoadError(0, null,
                    new MediaSourceEventListener.LoadEventInfo(uri, endMs, endMs - startMs, 0),
                    manifestLoadData(), error, false));
        }
    }

    private static MediaSourceEventListener.MediaLoadData manifestLoadData() {
        return new MediaSourceEventListener.MediaLoadData(DATA_TYPE_MANIFEST, C.TRACK_TYPE_UNKNOWN, null, 0, null,
                C.TIME_UNSET, C.TIME_UNSET);
    }

    private interface Event {
        void send(MediaSourceEventListener listener);
    }

    private void dispatch(Event event) {
        for (Pair<Handler, MediaSourceEventListener> pair : eventListeners) {
            pair.first.post(() -> event.send(pair.second));
        }
    }

    private String read(Uri playlistUri) throws IOException {
        DataSource dataSource = dataSourceFactory.createDataSource();
        try {
            dataSource.open(new DataSpec(playlistUri));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = dataSource.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            dataSource.close();
        }
    }

    /**
     * A relative reference is simply appended to the base up to its last slash, so one starting
     * with a slash or holding dot segments ends up elsewhere than under ExoPlayer, which resolves
     * references by RFC 3986.
     */
    private static Uri resolve(Uri base, String reference) {
        Uri ref = Uri.parse(reference);
        if (ref.getScheme() != null) {
            return ref;
        }
        String baseString = base.toString();
        return Uri.parse(baseString.substring(0, baseString.lastIndexOf('/') + 1) + reference);
    }

    @Nullable
    private static String attribute(String line, String name) {
        Matcher matcher = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
        while (matcher.find()) {
            if (matcher.group(1).equals(name)) {
                String value = matcher.group(2);
                return value.startsWith("\"") ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }

    private static int intAttribute(String line, String name) {
        String value = attribute(line, name);
        return value == null ? Format.NO_VALUE : Integer.parseInt(value);
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        // A period made before the playlist load completes gets the empty group array that
        // trackGroups holds until then.
        TrackGroupArray groups = trackGroups;
        return preparedPeriod(groups);
    }
}
