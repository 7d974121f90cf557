package com.dratemex.adaptive.selection;

/**
 * Values shared by the adaptive selection and its evaluators.
 */
public final class SelectionConstants {
    /** No index proposed or chosen. */
    public static final int INDEX_UNSET = -1;
    /** The reason recorded when no evaluator proposes an index. */
    public static final String DEFAULT_REASON = "default";
    /** Why the bandwidth rule chose its index. */
    public static final String REASON_BANDWIDTH = "bandwidth";
    /** The bandwidth rule keeps the current index while the meter has no estimate yet. */
    public static final String REASON_NO_ESTIMATE = "no_estimate";
    /** Share of the estimated bandwidth a track may use. */
    public static final float BANDWIDTH_FRACTION = 0.75f;

    private SelectionConstants() {
    }
}
