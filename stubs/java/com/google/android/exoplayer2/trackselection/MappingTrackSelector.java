// Stand-in for ExoPlayer's MappingTrackSelector (ExoPlayer is not served): maps each track group to the renderer of its type (by MIME type), then selects per renderer.
package com.google.android.exoplayer2.trackselection;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.ArrayList;
import java.util.List;

public abstract class MappingTrackSelector extends TrackSelector {

    public static final class MappedTrackInfo {
        private final int rendererCount;
        private final int[] rendererTrackTypes;
        private final TrackGroupArray[] rendererTrackGroups;

        MappedTrackInfo(int[] rendererTrackTypes, TrackGroupArray[] rendererTrackGroups) {
            this.rendererCount = rendererTrackTypes.length;
            this.rendererTrackTypes = rendererTrackTypes;
            this.rendererTrackGroups = rendererTrackGroups;
        }

        public int getRendererCount() {
            return rendererCount;
        }

        public int getRendererType(int rendererIndex) {
            return rendererTrackTypes[rendererIndex];
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererTrackGroups[rendererIndex];
        }
    }

    @Nullable
    private MappedTrackInfo currentMappedTrackInfo;

    @Nullable
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    @Override
    public final TrackSelectorResult selectTracks(RendererCapabilities[] rendererCapabilities,
                                                  TrackGroupArray trackGroups,
                                                  MediaSource.MediaPeriodId periodId,
                                                  Timeline timeline) throws ExoPlaybackException {
        int rendererCount = rendererCapabilities.length;
        int[] types = new int[rendererCount];
        List<List<TrackGroup>> mapped = new ArrayList<>();
        for (int i = 0; i < rendererCount; i++) {
            types[i] = rendererCapabilities[i].getTrackType();
            mapped.add(new ArrayList<>());
        }
        for (int g = 0; g < trackGroups.length; g++) {
            TrackGroup group = trackGroups.get(g);
            int type = trackTypeOf(group.getFormat(0));
            // A group goes to the first renderer of the same track type, and a group of unknown
            // type or with no such renderer is dropped; ExoPlayer instead asks each renderer's
            // supportsFormat to choose one and keeps unmapped groups aside.
            for (int i = 0; i < rendererCount; i++) {
                if (types[i] == type) {
                    mapped.get(i).add(group);
                    break;
                }
            }
        }
        TrackGroupArray[] rendererTrackGroups = new TrackGroupArray[rendererCount];
        for (int i = 0; i < rendererCount; i++) {
            rendererTrackGroups[i] = new TrackGroupArray(mapped.get(i).toArray(new TrackGroup[0]));
        }
        MappedTrackInfo info = new MappedTrackInfo(types, rendererTrackGroups);
        TrackSelection[] selections = selectTracks(info);
        currentMappedTrackInfo = info;
        return new TrackSelectorResult(selections);
    }

    /** One selection (or null) per renderer of mappedTrackInfo. */
    protected abstract TrackSelection[] selectTracks(MappedTrackInfo mappedTrackInfo) throws ExoPlaybackException;

    static int trackTypeOf(Format format) {
        String mime = format.sampleMimeType;
        if (mime == null) {
            return C.TRACK_TYPE_UNKNOWN;
        }
        if (mime.startsWith("video/")) {
            return C.TRACK_TYPE_VIDEO;
        }
        if (mime.startsWith("audio/")) {
            return C.TRACK_TYPE_AUDIO;
        }
        if (mime.startsWith("text/") || mime.contains("vtt") || mime.contains("cea-608") || mime.contains("subrip")
                || mime.contains("ttml")) {
            return C.TRACK_TYPE_TEXT;
        }
        return C.TRACK_TYPE_UNKNOWN;
    }
}
