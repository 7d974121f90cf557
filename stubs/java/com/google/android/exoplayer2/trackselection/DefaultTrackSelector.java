// Stand-in for ExoPlayer's DefaultTrackSelector (ExoPlayer is not served): per renderer, the overridden, adaptive or first track, the text track in the preferred language, none for a disabled renderer.
package com.google.android.exoplayer2.trackselection;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.HashMap;
import java.util.Map;

public class DefaultTrackSelector extends MappingTrackSelector {

    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;
        public final int length;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks;
            this.length = tracks.length;
        }
    }

    public static final class Parameters {
        public static final Parameters DEFAULT = new Parameters(new SparseBooleanArray(), new SparseArray<>(), null, null);

        private final SparseBooleanArray rendererDisabledFlags;
        private final SparseArray<Map<TrackGroupArray, SelectionOverride>> selectionOverrides;
        @Nullable
        public final String preferredAudioLanguage;
        @Nullable
        public final String preferredTextLanguage;

        Parameters(SparseBooleanArray rendererDisabledFlags,
                   SparseArray<Map<TrackGroupArray, SelectionOverride>> selectionOverrides,
                   @Nullable String preferredAudioLanguage, @Nullable String preferredTextLanguage) {
            this.rendererDisabledFlags = rendererDisabledFlags;
            this.selectionOverrides = selectionOverrides;
            this.preferredAudioLanguage = preferredAudioLanguage;
            this.preferredTextLanguage = preferredTextLanguage;
        }

        public boolean getRendererDisabled(int rendererIndex) {
            return rendererDisabledFlags.get(rendererIndex);
        }

        public boolean hasSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            return overrides != null && overrides.containsKey(groups);
        }

        @Nullable
        public SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            return overrides != null ? overrides.get(groups) : null;
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(this);
        }
    }

    public static final class ParametersBuilder {
        private final SparseBooleanArray rendererDisabledFlags;
        private final SparseArray<Map<TrackGroupArray, SelectionOverride>> selectionOverrides;
        @Nullable
        private String preferredAudioLanguage;
        @Nullable
        private String preferredTextLanguage;

        ParametersBuilder(Parameters initialValues) {
            rendererDisabledFlags = initialValues.rendererDisabledFlags.clone();
            selectionOverrides = new SparseArray<>();
            for (int i = 0; i < initialValues.selectionOverrides.size(); i++) {
                selectionOverrides.put(initialValues.selectionOverrides.keyAt(i),
                        new HashMap<>(initialValues.selectionOverrides.valueAt(i)));
            }
            preferredAudioLanguage = initialValues.preferredAudioLanguage;
            preferredTextLanguage = initialValues.preferredTextLanguage;
        }

        public ParametersBuilder setPreferredAudioLanguage(@Nullable String preferredAudioLanguage) {
            this.preferredAudioLanguage = preferredAudioLanguage;
            return this;
        }

        public ParametersBuilder setPreferredTextLanguage(@Nullable String preferredTextLanguage) {
            this.preferredTextLanguage = preferredTextLanguage;
            return this;
        }

        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
            if (rendererDisabledFlags.get(rendererIndex) == disabled) {
                return this;
            }
            if (disabled) {
                rendererDisabledFlags.put(rendererIndex, true);
            } else {
                rendererDisabledFlags.delete(rendererIndex);
            }
            return this;
        }

        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups,
                                                      @Nullable SelectionOverride override) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            if (overrides == null) {
                overrides = new HashMap<>();
                selectionOverrides.put(rendererIndex, overrides);
            }
            overrides.put(groups, override);
            return this;
        }

        public ParametersBuilder clearSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            if (overrides != null) {
                overrides.remove(groups);
            }
            return this;
        }

        public Parameters build() {
            return new Parameters(rendererDisabledFlags, selectionOverrides, preferredAudioLanguage, preferredTextLanguage);
        }
    }

    @Nullable
    private final TrackSelection.Factory adaptiveTrackSelectionFactory;
    private Parameters parameters = Parameters.DEFAULT;

    public DefaultTrackSelector(@Nullable TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public final void setParameters(Parameters parameters) {
        // Change is judged by identity here, so a distinct but equal Parameters still triggers
        // invalidate(), whereas ExoPlayer compares with equals.
        if (this.parameters != parameters) {
            this.parameters = parameters;
            invalidate();
        }
    }

    public final void setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
        setParameters(parameters.buildUpon().setSelectionOverride(rendererIndex, groups, override).build());
    }

    public final void clearSelectionOverride(int rendererIndex, TrackGroupArray groups) {
        setParameters(parameters.buildUpon().clearSelectionOverride(rendererIndex, groups).build());
    }

    @Override
    protected final TrackSelection[] selectTracks(MappedTrackInfo mappedTrackInfo) throws ExoPlaybackException {
        int rendererCount = mappedTrackInfo.getRendererCount();
        TrackSelection[] selections = new TrackSelection[rendererCount];
        for (int i = 0; i < rendererCount; i++) {
            TrackGroupArray groups = mappedTrackInfo.getTrackGroups(i);
            if (parameters.getRendererDisabled(i) || groups.length == 0) {
                continue;
            }
            SelectionOverride override = parameters.getSelectionOverride(i, groups);
            if (override != null) {
                TrackGroup group = groups.get(override.groupIndex);
                selections[i] = override.length == 1 || adaptiveTrackSelectionFactory == null
                        ? new FixedTrackSelection(group, override.tracks[0])
                        : adaptiveTrackSelectionFactory.createTrackSelection(group, getBandwidthMeter(), override.tracks);
                continue;
            }
            switch (mappedTrackInfo.getRendererType(i)) {
                case C.TRACK_TYPE_VIDEO:
                    selections[i] = selectVideoTrack(groups, new int[groups.length][], 0, parameters,
                            adaptiveTrackSelectionFactory);
                    break;
                case C.TRACK_TYPE_AUDIO:
                    selections[i] = selectByLanguage(groups, parameters.preferredAudioLanguage, true);
                    break;
                case C.TRACK_TYPE_TEXT:
                    selections[i] = selectByLanguage(groups, parameters.preferredTextLanguage, false);
                    break;
                default:
                    break;
            }
        }
        return selections;
    }

    @Nullable
    protected TrackSelection selectVideoTrack(TrackGroupArray groups, int[][] formatSupports,
                                              int mixedMimeTypeAdaptationSupports, Parameters params,
                                              @Nullable TrackSelection.Factory adaptiveTrackSelectionFactory)
            throws ExoPlaybackException {
        // Only the first group is read, and formatSupports, mixedMimeTypeAdaptationSupports and
        // params go unused; ExoPlayer weighs renderer format support and the parameters' video
        // constraints across all groups.
        TrackGroup group = groups.get(0);
        if (group.length > 1 && adaptiveTrackSelectionFactory != null) {
            int[] tracks = new int[group.length];
            for (int i = 0; i < tracks.length; i++) {
                tracks[i] = i;
            }
            return adaptiveTrackSelectionFactory.createTrackSelection(group, getBandwidthMeter(), tracks);
        }
        return new FixedTrackSelection(group, 0);
    }

    /** The first track in the language, else (if fallBackToFirst) the first track of the first group. */
    @Nullable
    private static TrackSelection selectByLanguage(TrackGroupArray groups, @Nullable String language,
                                                   boolean fallBackToFirst) {
        // The first exact string match on language wins here, whereas ExoPlayer scores audio and
        // text tracks by language, format support and other traits instead of taking the first
        // hit.
        if (language != null) {
            for (int g = 0; g < groups.length; g++) {
                TrackGroup group = groups.get(g);
                for (int t = 0; t < group.length; t++) {
                    if (TextUtils.equals(language, group.getFormat(t).language)) {
                        return new FixedTrackSelection(group, t);
                    }
                }
            }
        }
        // With no preferred or matching language no text track is chosen here, while ExoPlayer may
        // still pick a default or forced subtitle track.
        return fallBackToFirst ? new FixedTrackSelection(groups.get(0), 0) : null;
    }
}
