package com.dratemex.adaptive.selection;

/**
 * One update's evaluators with the index and reason each proposed, and the state they fill in
 * (null when the selection does not report its state).
 */
public final class SelectionHolder {
    public static final int NO_INDEX = SelectionConstants.INDEX_UNSET;

    public final SelectionState state;
    public final TrackEvaluator[] evaluators = {new TrackEvaluator()};
    public final int[] selectedIndices = new int[evaluators.length];
    public final String[] reasons = new String[evaluators.length];

    public SelectionHolder(SelectionState state) {
        this.state = state;
        java.util.Arrays.fill(selectedIndices, NO_INDEX);
    }
}
