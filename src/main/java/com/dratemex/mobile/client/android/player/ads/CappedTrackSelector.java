/*
 * Video track selection that can reuse an earlier adaptive choice. When a caller has set
 * selectionOverride, the first AdaptiveTrackSelection in it supplies a selected index and a new
 * array of its formats. After the default selection runs, these are written into the
 * AdaptiveTrackSelection it returns. With no override set, or with no adaptive result, the default
 * selection is returned unchanged.
 */
package com.dratemex.mobile.client.android.player.ads;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.dratemex.adaptive.selection.AdaptiveTrackSelection;

/**
 * This is a track selector which would be used by ExoPlayer instances in order to override the
 * selections otherwise made by the original selector.
 */
public final class CappedTrackSelector extends DefaultTrackSelector {
    /**
     * Public and set by callers; null or an empty array leaves selection to the default logic.
     */
    public TrackSelectionArray selectionOverride;

    public CappedTrackSelector(TrackSelection.Factory factory) {
        super(factory);
    }

    @Nullable
    @Override
    public final TrackSelection selectVideoTrack(TrackGroupArray groups,
                                          int[][] formatSupport,
                                          int mixedMimeTypeAdaptationSupports,
                                          DefaultTrackSelector.Parameters params,
                                          @Nullable TrackSelection.Factory factory)
            throws ExoPlaybackException {
        FormatOverride overrides = null;

        if (selectionOverride != null && selectionOverride.length != 0) {
            for (TrackSelection track : selectionOverride.getAll()) {
                // Only the first adaptive selection in the array is used; the loop stops there.
                if (track instanceof AdaptiveTrackSelection) {
                    AdaptiveTrackSelection ats = (AdaptiveTrackSelection) track;
                    overrides = new FormatOverride(track.getSelectedIndex(), ats.getFormats());
                    break;
                }
            }
        }

        // default logic from trackselector
        TrackSelection result = super.selectVideoTrack(groups, formatSupport, mixedMimeTypeAdaptationSupports, params, factory);

        // apply
        if (overrides != null && result instanceof AdaptiveTrackSelection) {
            AdaptiveTrackSelection ats = (AdaptiveTrackSelection) result;

            int pinnedIndex = overrides.overrideIndex;
            Format[] pinnedFormats = overrides.overrideFormats;
            // The pin applies only with a set index and at least one format; otherwise the default
            // choice stands.
            if (pinnedIndex != C.INDEX_UNSET && pinnedFormats != null && pinnedFormats.length > 0) {
                // The chosen selection's index and format list are replaced directly, so it starts
                // on the pinned format.
                ats.currentIndex = pinnedIndex;
                ats.formats = pinnedFormats;
            }
        }

        return result;
    }

    final class FormatOverride {
        int overrideIndex = -1;
        Format[] overrideFormats;

        public FormatOverride(int trackIndex, Format[] formats) {
            this.overrideIndex = trackIndex;

            // The override holds a new array of per-format copies made with each format's own
            // subsample offset, not the source selection's array.
            overrideFormats = new Format[formats.length];
            for (int i = 0; i < formats.length; i++) {
                overrideFormats[i] = formats[i].copyWithSubsampleOffsetUs(formats[i].subsampleOffsetUs);
            }
        }
    }
}
