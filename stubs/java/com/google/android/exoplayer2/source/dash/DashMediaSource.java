// Stand-in for ExoPlayer's DashMediaSource (ExoPlayer is not served): loads the MPD through its data source on a loader
// thread, reads its periods (id, start, duration) and their event streams, and gives one window with a period per MPD
// period (dynamic for type="dynamic"), the DashManifest as manifest. Its periods prepare at once with one video format.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.EventStream;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every period here has one fixed video/avc track and no adaptation sets are read, whereas
 * ExoPlayer's DashMediaSource takes each period's tracks from the MPD's adaptation sets and
 * representations.
 */
public final class DashMediaSource extends BaseMediaSource {

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public DashMediaSource createMediaSource(Uri uri) {
            return new DashMediaSource(uri, dataSourceFactory);
        }
    }

    /**
     * Only PT with hours, minutes and seconds matches, so a value with days such as P1DT2H gives
     * C.TIME_UNSET here, whereas ExoPlayer's xs:duration parsing also takes years, months, days
     * and a sign.
     */
    private static final Pattern DURATION = Pattern.compile("PT(?:([0-9.]+)H)?(?:([0-9.]+)M)?(?:([0-9.]+)S)?");

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    private DashMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    /**
     * mediaTransferListener is ignored and no manifest load events reach
     * MediaSourceEventListeners, whereas ExoPlayer reports its manifest loads and hands the
     * transfer listener to its data sources.
     */
    @Override
    public void prepareSource(ExoPlayer player, boolean isTopLevelSource, SourceInfoRefreshListener listener,
                              @Nullable TransferListener mediaTransferListener) {
        this.listener = listener;
        Handler playerHandler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        // The MPD is loaded once, and a failure is only kept in loadError, whereas ExoPlayer
        // retries failed manifest loads and reloads dynamic manifests.
        new Thread(() -> {
            try {
                DashManifest manifest = parse(read());
                playerHandler.post(() -> {
                    SourceInfoRefreshListener current = this.listener;
                    if (current != null) {
                        current.onSourceInfoRefreshed(this, new ManifestTimeline(manifest, periodDurationsUs), manifest);
                    }
                });
            } catch (Exception e) {
                loadError = e instanceof IOException ? (IOException) e : new IOException(e);
            }
        }, "DashManifestLoader").start();
    }

    private long[] periodDurationsUs = new long[0];

    private String read() throws IOException {
        DataSource dataSource = dataSourceFactory.createDataSource();
        try {
            dataSource.open(new DataSpec(uri));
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

    private DashManifest parse(String mpd) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(mpd.getBytes(StandardCharsets.UTF_8)), "UTF-8");
        boolean dynamic = false;
        long presentationDurationUs = C.TIME_UNSET;
        List<Period> periods = new ArrayList<>();
        List<Long> durations = new ArrayList<>();
        String periodId = null;
        long periodStartMs = 0;
        long periodDurationUs = C.TIME_UNSET;
        List<EventStream> streams = null;
        String scheme = null;
        String value = null;
        long timescale = 1;
        List<EventMessage> events = null;
        List<Long> times = null;
        long eventTime = 0;
        long eventDuration = 0;
        long eventId = 0;
        StringBuilder eventText = null;
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type == XmlPullParser.START_TAG) {
                switch (parser.getName()) {
                    case "MPD":
                        dynamic = "dynamic".equals(parser.getAttributeValue(null, "type"));
                        presentationDurationUs = durationUs(parser.getAttributeValue(null, "mediaPresentationDuration"));
                        break;
                    case "Period":
                        periodId = parser.getAttributeValue(null, "id");
                        long startUs = durationUs(parser.getAttributeValue(null, "start"));
                        // A period without a start attribute starts at 0 here, whereas ExoPlayer
                        // starts it where the previous period ends.
                        periodStartMs = startUs == C.TIME_UNSET ? 0 : startUs / 1000;
                        // Only the period's own duration attribute is kept, whereas ExoPlayer
                        // derives a period's duration from the next period's start, or for the
                        // last one from mediaPresentationDuration minus its start.
                        periodDurationUs = durationUs(parser.getAttributeValue(null, "duration"));
                        streams = new ArrayList<>();
                        break;
                    case "EventStream":
                        scheme = parser.getAttributeValue(null, "schemeIdUri");
                        value = parser.getAttributeValue(null, "value");
                        String ts = parser.getAttributeValue(null, "timescale");
                        timescale = ts == null ? 1 : Long.parseLong(ts);
                        events = new ArrayList<>();
                        times = new ArrayList<>();
                        break;
                    case "Event":
                        eventTime = longAttribute(parser, "presentationTime");
                        eventDuration = longAttribute(parser, "duration");
                        eventId = longAttribute(parser, "id");
                        eventText = new StringBuilder();
                        break;
                    default:
                        break;
                }
            } else if (type == XmlPullParser.TEXT && eventText != null) {
                eventText.append(parser.getText());
            } else if (type == XmlPullParser.END_TAG) {
                switch (parser.getName()) {
                    case "Event":
                        events.add(new EventMessage(scheme, value, eventDuration * 1000 / timescale, eventId,
                                eventText.toString().trim().getBytes(StandardCharsets.UTF_8)));
                        times.add(eventTime * C.MICROS_PER_SECOND / timescale);
                        eventText = null;
                        break;
                    case "EventStream":
                        long[] presentationTimesUs = new long[times.size()];
                        for (int i = 0; i < presentationTimesUs.length; i++) {
                            presentationTimesUs[i] = times.get(i);
                        }
                        streams.add(new EventStream(scheme, value, timescale, presentationTimesUs,
                                events.toArray(new EventMessage[0])));
                        break;
                    case "Period":
                        periods.add(new Period(periodId, periodStartMs, streams));
                        durations.add(periodDurationUs);
                        break;
                    default:
                        break;
                }
            }
        }
        // A single period without its own duration lasts the whole presentation.
        if (durations.size() == 1 && durations.get(0) == C.TIME_UNSET) {
            durations.set(0, presentationDurationUs);
        }
        long[] array = new long[durations.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = durations.get(i);
        }
        periodDurationsUs = array;
        return new DashManifest(dynamic, periods);
    }

    private static long longAttribute(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? 0 : Long.parseLong(value);
    }

    private static long durationUs(@Nullable String value) {
        if (value == null) {
            return C.TIME_UNSET;
        }
        Matcher matcher = DURATION.matcher(value);
        if (!matcher.matches()) {
            return C.TIME_UNSET;
        }
        double seconds = 0;
        if (matcher.group(1) != null) seconds += Double.parseDouble(matcher.group(1)) * 3600;
        if (matcher.group(2) != null) seconds += Double.parseDouble(matcher.group(2)) * 60;
        if (matcher.group(3) != null) seconds += Double.parseDouble(matcher.group(3));
        return (long) (seconds * C.MICROS_PER_SECOND);
    }

    private static final class ManifestTimeline extends Timeline {
        private final DashManifest manifest;
        private final long[] durationsUs;

        ManifestTimeline(DashManifest manifest, long[] durationsUs) {
            this.manifest = manifest;
            this.durationsUs = durationsUs;
        }

        @Override
        public int getWindowCount() {
            return 1;
        }

        @Override
        public Window getWindow(int windowIndex, Window window, boolean setTag, long defaultPositionProjectionUs) {
            long total = 0;
            for (long d : durationsUs) {
                if (d == C.TIME_UNSET) {
                    total = C.TIME_UNSET;
                    break;
                }
                total += d;
            }
            // The default position is always 0, whereas ExoPlayer's DASH timeline puts the default
            // position of a live window near its live edge.
            return window.set(null, C.TIME_UNSET, C.TIME_UNSET, !manifest.dynamic, manifest.dynamic, 0, total, 0,
                    durationsUs.length - 1, 0);
        }

        @Override
        public int getPeriodCount() {
            return durationsUs.length;
        }

        @Override
        public Period getPeriod(int periodIndex, Period period, boolean setIds) {
            long positionInWindowUs = 0;
            for (int i = 0; i < periodIndex; i++) {
                positionInWindowUs += durationsUs[i] == C.TIME_UNSET ? 0 : durationsUs[i];
            }
            Object uid = setIds ? getUidOfPeriod(periodIndex) : null;
            return period.set(uid, uid, 0, durationsUs[periodIndex], positionInWindowUs);
        }

        @Override
        public int getIndexOfPeriod(Object uid) {
            return uid instanceof Integer && (Integer) uid < durationsUs.length ? (Integer) uid : C.INDEX_UNSET;
        }

        @Override
        public Object getUidOfPeriod(int periodIndex) {
            return periodIndex;
        }
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        TrackGroupArray groups = new TrackGroupArray(new TrackGroup(
                new Format("0", "video/avc", Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, null)));
        return preparedPeriod(groups);
    }
}
