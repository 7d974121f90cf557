/*
 * Copies the user's system caption style into immutable public fields. createFromCaptionStyle
 * reads the colours, edge type and edge colour from a CaptioningManager.CaptionStyle and resolves
 * its typeface.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.graphics.Typeface;
import android.view.accessibility.CaptioningManager;

import androidx.annotation.Nullable;

/**
 * The caption style the user chose in the system settings: colours, edge and typeface.
 */
public final class CaptionStyleCompat {
    public final int foregroundColor;
    public final int backgroundColor;
    public final int windowColor;
    public final int edgeType;
    public final int edgeColor;
    /**
     * Null when the style specifies no typeface, as the style's getTypeface reports.
     */
    @Nullable
    public final Typeface typeface;

    public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor, int edgeType,
                              int edgeColor, @Nullable Typeface typeface) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.windowColor = windowColor;
        this.edgeType = edgeType;
        this.edgeColor = edgeColor;
        this.typeface = typeface;
    }

    /**
     * Colours stay the packed ARGB ints the platform gives. edgeType keeps the platform's
     * CaptionStyle edge constants unchanged.
     */
    public static CaptionStyleCompat createFromCaptionStyle(CaptioningManager.CaptionStyle style) {
        return new CaptionStyleCompat(style.foregroundColor, style.backgroundColor, style.windowColor,
                style.edgeType, style.edgeColor, style.getTypeface());
    }
}
