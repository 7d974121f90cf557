package com.dratemex.adaptive.selection;

/**
 * Told, on the handler's thread, each time the adaptive selection builds a new
 * {@link SelectionState}.
 */
public interface SelectionListener {
    void onSelectionChanged(SelectionState state);
}
