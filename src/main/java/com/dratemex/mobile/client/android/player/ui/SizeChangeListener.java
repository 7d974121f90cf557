package com.dratemex.mobile.client.android.player.ui;

/**
 * Told the size of the content drawn below it, with a priority: a source of a lower priority
 * than one already seen is ignored.
 */
public interface SizeChangeListener {
    void onSizeChange(int contentWidth, int contentHeight, int priority);
}
