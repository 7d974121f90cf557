package com.dratemex.adaptive.selection;

/**
 * The outcome of one adaptive selection pass: the input it ran on, the bandwidth seen, the index
 * and bitrate before and after, what each rule proposed and why the chosen one won.
 */
public class SelectionState {
    public final SelectionInput input;
    public long bitrateEstimate;
    public long bandwidthSample;
    public int previousIndex = -1;
    public int previousBitrate = -1;
    public int selectedIndex = -1;
    public int selectedBitrate = -1;
    public int[] ruleIndices;
    public String[] ruleReasons;
    public String chosenReason;

    public SelectionState(SelectionInput input) {
        this.input = input;
    }

    /**
     * @return the reason of the rule that chose the selection, or "" before one was chosen.
     */
    public CharSequence getSelectionName() {
        return chosenReason == null ? "" : chosenReason;
    }

    @Override
    public String toString() {
        return "SelectionState{previousIndex=" + previousIndex + ", selectedIndex=" + selectedIndex
                + ", previousBitrate=" + previousBitrate + ", selectedBitrate=" + selectedBitrate
                + ", bitrateEstimate=" + bitrateEstimate + ", chosenReason='" + chosenReason + "'}";
    }
}
