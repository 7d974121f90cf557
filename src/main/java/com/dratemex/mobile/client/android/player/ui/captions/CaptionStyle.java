/*
 * Immutable value type for caption colors, window color, edge type and typeface, with five presets
 * and a converter from the platform CaptioningManager.CaptionStyle. equals and hashCode cover all
 * eight fields, so styles can key presetNames, which maps each preset to its name by value.
 * Instances are built only through the six-argument constructor, so textScale and lineSpacing are
 * 0 in every instance this class creates.
 */
package com.dratemex.mobile.client.android.player.ui.captions;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.accessibility.CaptioningManager;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 *  Presets for the captions rendering
 */
public final class CaptionStyle {
    public final int foregroundColor;
    public final int backgroundColor;
    public final int edgeType;
    public final int edgeColor;
    public final int windowColor;
    public final float textScale;
    public final float lineSpacing;

    @Nullable
    final public Typeface typeface;

    /**
     * Arguments are foreground, background, window color, edge type, edge color and typeface. A
     * window color of 0 has zero alpha, so CaptionRenderer draws no window rectangle for it.
     */
    public static final CaptionStyle DEFAULT = new CaptionStyle(
            Color.WHITE,
            Color.BLACK,
            0,
            CaptioningManager.CaptionStyle.EDGE_TYPE_NONE,
            Color.WHITE,
            null
    );

    public static final CaptionStyle WHITE_ON_BLACK = new CaptionStyle(
            Color.WHITE,
            Color.BLACK,
            255,
            CaptioningManager.CaptionStyle.EDGE_TYPE_NONE,
            Color.BLACK,
            null
    );

    public static final CaptionStyle BLACK_ON_WHITE = new CaptionStyle(
            Color.BLACK,
            Color.WHITE,
            255,
            CaptioningManager.CaptionStyle.EDGE_TYPE_NONE,
            Color.BLACK,
            null
    );

    public static final CaptionStyle YELLOW_ON_BLACK = new CaptionStyle(
            Color.YELLOW,
            Color.BLACK,
            255,
            CaptioningManager.CaptionStyle.EDGE_TYPE_NONE,
            Color.BLACK,
            null
    );

    public static final CaptionStyle YELLOW_ON_BLUE = new CaptionStyle(
            Color.YELLOW,
            Color.BLUE,
            255,
            CaptioningManager.CaptionStyle.EDGE_TYPE_NONE,
            Color.BLACK,
            null
    );

    /**
     * Lookup relies on equals and hashCode, so a style from fromCaptionStyle that matches a preset
     * in every field finds that preset's name. DEFAULT and WHITE_ON_BLACK differ in window and
     * edge color, so their keys do not collide.
     */
    public final static Map<CaptionStyle, String> presetNames = new HashMap<CaptionStyle, String>() {{
        put(WHITE_ON_BLACK, "WHITE_ON_BLACK");
        put(BLACK_ON_WHITE, "BLACK_ON_WHITE");
        put(YELLOW_ON_BLACK, "YELLOW_ON_BLACK");
        put(YELLOW_ON_BLUE, "YELLOW_ON_BLUE");
        put(DEFAULT, "DEFAULT");
    }};

    private CaptionStyle(int foregroundColor, int backgroundColor, int windowColor, int edgeType, int edgeColor, @Nullable Typeface typeface) {
        // Sets textScale and lineSpacing to 0.
        this(foregroundColor, backgroundColor, windowColor, edgeType, edgeColor, typeface, 0.0f, 0.0f);
    }

    private CaptionStyle(int foregroundColor, int backgroundColor, int windowColor, int edgeType, int edgeColor,
                @Nullable Typeface typeface, float textScale, float lineSpacing) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.windowColor = windowColor;
        this.edgeType = edgeType;
        this.edgeColor = edgeColor;
        this.typeface = typeface;
        this.textScale = textScale;
        this.lineSpacing = lineSpacing;
    }

    @Override
    public final boolean equals(@Nullable Object that) {
        if (this == that) {
            return true;
        }

        // The class is final, so comparing getClass is the same as an instanceof check.
        if (that == null || getClass() != that.getClass()) {
            return false;
        }

        CaptionStyle thatCaptionStyle = (CaptionStyle) that;

        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // how the boxed Floats hash in hashCode; typeface is compared with a null-safe
        // Objects.equals.
        return foregroundColor == thatCaptionStyle.foregroundColor &&
                backgroundColor == thatCaptionStyle.backgroundColor &&
                windowColor == thatCaptionStyle.windowColor &&
                edgeType == thatCaptionStyle.edgeType &&
                edgeColor == thatCaptionStyle.edgeColor &&
                Float.compare(thatCaptionStyle.textScale, textScale) == 0 &&
                Float.compare(thatCaptionStyle.lineSpacing, lineSpacing) == 0 &&
                Objects.equals(typeface, thatCaptionStyle.typeface);
    }

    @Override
    public final int hashCode() {
        // Hashes the same eight fields as equals, so equal styles always share a hash.
        return Objects.hash(foregroundColor, backgroundColor, windowColor, edgeType, edgeColor, textScale, lineSpacing, typeface);
    }

    /**
     * Marks the method as targeting API 19 for lint.
     */
    @TargetApi(19)
    public static CaptionStyle fromCaptionStyle(android.view.accessibility.CaptioningManager.CaptionStyle captionStyle) {
        // On API 21 and later each has* check falls back to DEFAULT's value for an unset field;
        // below that the raw fields are copied and the window color is forced to 0.
        if (Util.SDK_INT >= 21) {
            return new CaptionStyle(captionStyle.hasForegroundColor() ? captionStyle.foregroundColor : DEFAULT.foregroundColor,
                    captionStyle.hasBackgroundColor() ? captionStyle.backgroundColor : DEFAULT.backgroundColor,
                    captionStyle.hasWindowColor() ? captionStyle.windowColor : DEFAULT.windowColor,
                    captionStyle.hasEdgeType() ? captionStyle.edgeType : DEFAULT.edgeType,
                    captionStyle.hasEdgeColor() ? captionStyle.edgeColor : DEFAULT.edgeColor,
                    captionStyle.getTypeface());
        } else {
            return new CaptionStyle(captionStyle.foregroundColor, captionStyle.backgroundColor, 0,
                    captionStyle.edgeType, captionStyle.edgeColor, captionStyle.getTypeface());
        }
    }
}
