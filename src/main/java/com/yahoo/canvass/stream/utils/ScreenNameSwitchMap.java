/*
 * Holds a lookup table from ScreenName ordinals to small case numbers. USER_HISTORY maps to 1 and
 * every other constant stays 0.
 */
package com.yahoo.canvass.stream.utils;

import com.yahoo.canvass.stream.ui.view.enums.ScreenName;

public final class ScreenNameSwitchMap {
    /**
     * The array is sized to the enum's value count, so each constant's ordinal is a valid index.
     */
    public static final int[] $SwitchMap$com$yahoo$canvass$stream$ui$view$enums$ScreenName = new int[ScreenName.values().length];

    static {
        $SwitchMap$com$yahoo$canvass$stream$ui$view$enums$ScreenName[ScreenName.USER_HISTORY.ordinal()] = 1;
    }
}
