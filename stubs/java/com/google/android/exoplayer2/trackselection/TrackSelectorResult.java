// Stand-in for ExoPlayer's TrackSelectorResult (ExoPlayer is not served): the selections made for each renderer.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectorResult {
    public final int length;
    public final TrackSelectionArray selections;

    public TrackSelectorResult(TrackSelection[] selections) {
        this.length = selections.length;
        this.selections = new TrackSelectionArray(selections);
    }

    public boolean isRendererEnabled(int index) {
        return selections.get(index) != null;
    }
}
