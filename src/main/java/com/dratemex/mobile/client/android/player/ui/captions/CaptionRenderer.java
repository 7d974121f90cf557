/*
 * Draws one block of caption text onto a Canvas from a prepared StaticLayout and from public style
 * fields that callers set before each draw. The constructor reads the theme's line-spacing
 * attributes and derives a density-scaled stroke width, which also sets the shadow radius, shadow
 * offset and corner radii. draw shifts the canvas by offsetX and offsetY, paints an optional
 * window rectangle and outline path, then the edge effect chosen by edgeTypeId, and last the text
 * fill. Nothing is drawn while layout is null.
 */
package com.dratemex.mobile.client.android.player.ui.captions;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.accessibility.CaptioningManager;

import androidx.annotation.NonNull;

/**
 * Renders caption text.
 */
public final class CaptionRenderer {

    public final TextPaint textPaint;
    public final Paint backgroundPaint;

    public CharSequence text;
    public Layout.Alignment alignment;
    public final float lineSpacingMultiplier;
    public final float lineSpacingExtra;
    public StaticLayout layout;
    public int foregroundColorId;
    public int outlineColor;
    public int lineCount;
    public int leadingMargin;
    public int trailingMargin;
    public int boxX;
    public int boxY;
    public int boxWidth;
    public int boxHeight;
    public float boxCornerRadius;
    public boolean isVisible;

    public float textSize;
    public int edgeTypeId;
    public int edgeColorId;
    public float outlineWidth;
    public int windowColorId;
    public int windowPadding;
    private final float shadowRadius;
    private final float shadowOffset;
    public float edgeSoftness;
    private final float baseStrokeWidth;
    private final float strokeWidthPx;
    public final float[] cornerRadii;
    public float paddingLeft;
    public float paddingTop;

    public int offsetX;
    public int offsetY;
    public int backgroundPadding;
    public float shadowSpread;
    public Path outlinePath = new Path();
    public Path edgesPath = new Path();
    public final RectF backgroundRect = new RectF();
    private final Paint outlinePaint;

    public CaptionRenderer(@NonNull Context context) {

        final float baseStrokeWidth = 2;

        // Read the style-related attributes.
        TypedArray attributes = context.obtainStyledAttributes(null,
                new int[] { android.R.attr.lineSpacingExtra, android.R.attr.lineSpacingMultiplier },
                0, 0);
        // The indexes follow the order of the attribute array: 0 is the extra spacing, defaulting
        // to 0 px, and 1 is the multiplier, defaulting to 1. recycle returns the TypedArray once
        // both are read.
        this.lineSpacingExtra = attributes.getDimensionPixelSize(0, 0);
        this.lineSpacingMultiplier = attributes.getFloat(1, 1);
        attributes.recycle();

        // Converts 2 dp to whole pixels as densityDpi / 160; at 480 dpi this is 2 * 480 / 160 = 6
        // px.
        this.baseStrokeWidth = Math.round(baseStrokeWidth * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);

        // Eight entries, one x,y radius pair for each of the four corners, all equal to the stroke
        // width.
        cornerRadii = new float[] {this.baseStrokeWidth, this.baseStrokeWidth, this.baseStrokeWidth, this.baseStrokeWidth, this.baseStrokeWidth, this.baseStrokeWidth, this.baseStrokeWidth, this.baseStrokeWidth};

        strokeWidthPx = this.baseStrokeWidth;
        // Shadow radius and offset equal the stroke width, so at 480 dpi a drop shadow is blurred
        // 6 px and shifted 6 px right and down.
        shadowRadius = strokeWidthPx;
        shadowOffset = shadowRadius;

        // Create the text paint.
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        outlinePaint = null;
    }

    public void draw(Canvas canvas) {
        if (layout == null) {
            return;
        }

        // The save count lets restoreToCount undo the translate, so the caller's canvas is
        // unchanged after draw.
        int save = canvas.save();
        canvas.translate(offsetX, offsetY);

        // The window rectangle is drawn only when its color has nonzero alpha. It spans the full
        // layout height and extends backgroundPadding beyond both sides of the layout width.
        if (Color.alpha(windowColorId) > 0) {
            backgroundPaint.setColor(windowColorId);
            canvas.drawRect(-backgroundPadding, 0, layout.getWidth() + backgroundPadding, layout.getHeight(), backgroundPaint);
        }

        // Draw the outline path behind the text
        if (Color.alpha(outlineColor) > 0) {
            // backgroundPaint is shared by the window and the outline, so its color is set again
            // before each use.
            backgroundPaint.setColor(outlineColor);
            canvas.drawPath(outlinePath, backgroundPaint);

            if (outlinePaint != null) {
                outlinePaint.setColor(foregroundColorId);
                canvas.drawPath(outlinePath, outlinePaint);
            }
        }

        // Draw the edge, then the text above it
        int edgeType = edgeTypeId;
        // Outline: the text is first drawn filled and stroked with round joins in the edge color,
        // so the stroke extends past each glyph; the final fill pass then covers the inside in the
        // foreground color.
        if (edgeType == CaptioningManager.CaptionStyle.EDGE_TYPE_OUTLINE) {
            textPaint.setStrokeJoin(Paint.Join.ROUND);
            textPaint.setStrokeWidth(strokeWidthPx);
            textPaint.setColor(edgeColorId);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            layout.draw(canvas);
        } else if (edgeType == CaptioningManager.CaptionStyle.EDGE_TYPE_DROP_SHADOW) {
            // This only sets the shadow layer; the shadow itself is drawn by the final fill pass
            // below.
            textPaint.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, edgeColorId);
        } else if (edgeType == CaptioningManager.CaptionStyle.EDGE_TYPE_RAISED
                || edgeType == CaptioningManager.CaptionStyle.EDGE_TYPE_DEPRESSED) {
            // Raised puts a white shadow up-left and the edge color down-right, and depressed
            // swaps the two. The first pass draws the up shadow; the down shadow is drawn by the
            // final pass. The offset is half the radius, so 3 px at 480 dpi.
            boolean raised = edgeType == CaptioningManager.CaptionStyle.EDGE_TYPE_RAISED;
            int colorUp = raised ? Color.WHITE : edgeColorId;
            int colorDown = raised ? edgeColorId : Color.WHITE;
            float offset = shadowRadius / 2f;
            textPaint.setColor(foregroundColorId);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setShadowLayer(shadowRadius, -offset, -offset, colorUp);
            layout.draw(canvas);
            textPaint.setShadowLayer(shadowRadius, offset, offset, colorDown);
        }

        textPaint.setColor(foregroundColorId);
        textPaint.setStyle(Paint.Style.FILL);
        layout.draw(canvas);
        // Clears the shadow because textPaint persists between calls, so the next draw would
        // otherwise inherit it.
        textPaint.setShadowLayer(0, 0, 0, 0);
        canvas.restoreToCount(save);
    }
}
