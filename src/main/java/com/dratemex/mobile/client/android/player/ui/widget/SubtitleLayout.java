/*
 * The setters store the cue list, style or text size and then invalidate. dispatchDraw then lays
 * out each cue's text to the padded width with a StaticLayout and draws it through a
 * CaptionRenderer that is reused by cue index. Changes made through the setters therefore show up
 * on the next draw pass.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.ui.captions.CaptionRenderer;
import com.dratemex.mobile.client.android.player.ui.captions.CaptionStyle;
import com.google.android.exoplayer2.text.Cue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws the current cues, one caption per cue stacked upwards from the bottom of the view, in a
 * {@link CaptionStyle} and at a text size given as a fraction of the view's height.
 */
public class SubtitleLayout extends FrameLayout {
    /**
     * Grows to the largest cue count seen and never shrinks; renderer i always serves cue i.
     */
    private final List<CaptionRenderer> renderers = new ArrayList<>();
    private List<Cue> cues = Collections.emptyList();
    private CaptionStyle style = CaptionStyle.DEFAULT;
    /**
     * Text size as a fraction of the full view height: in a view 1080 px tall, 0.0533 gives about
     * 57.6 px.
     */
    private float fractionalTextSize = 0.0533F;

    public SubtitleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /** A null list clears the captions. */
    public void setCues(@Nullable List<Cue> cues) {
        // Copies the list so that later changes to the caller's list cannot alter what is drawn.
        this.cues = cues == null ? Collections.<Cue>emptyList() : new ArrayList<>(cues);
        invalidate();
    }

    public void setStyle(CaptionStyle style) {
        this.style = style;
        invalidate();
    }

    public void setFractionalTextSize(float fractionalTextSize) {
        this.fractionalTextSize = fractionalTextSize;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (cues.isEmpty() || width <= 0) {
            return;
        }
        while (renderers.size() < cues.size()) {
            renderers.add(new CaptionRenderer(getContext()));
        }
        int bottom = getHeight() - getPaddingBottom();
        // Walks from the last cue to the first, moving bottom up by each layout's height. With
        // heights 40 and 30 in a 500 px view without padding, the last cue is drawn at y 460 and
        // the first at 430.
        for (int i = cues.size() - 1; i >= 0; i--) {
            Cue cue = cues.get(i);
            // Empty cues take no space, so the next cue drawn sits where this one would have been.
            if (cue.text == null || cue.text.length() == 0) {
                continue;
            }
            CaptionRenderer renderer = renderers.get(i);
            renderer.text = cue.text;
            renderer.textSize = fractionalTextSize * getHeight();
            renderer.textPaint.setTextSize(renderer.textSize);
            // When the style has no typeface, the renderer's paint keeps whatever typeface it had
            // from an earlier draw.
            if (style.typeface != null) {
                renderer.textPaint.setTypeface(style.typeface);
            }
            renderer.foregroundColorId = style.foregroundColor;
            renderer.edgeTypeId = style.edgeType;
            renderer.edgeColorId = style.edgeColor;
            renderer.windowColorId = style.windowColor;
            renderer.outlineColor = style.backgroundColor;
            renderer.alignment = Layout.Alignment.ALIGN_CENTER;
            renderer.layout = new StaticLayout(renderer.text, renderer.textPaint, width, renderer.alignment,
                    renderer.lineSpacingMultiplier, renderer.lineSpacingExtra, true);
            renderer.outlinePath.reset();
            // The background rectangle spans the full padded width, not just the text, and the
            // layout's full height.
            renderer.outlinePath.addRect(0, 0, width, renderer.layout.getHeight(),
                    android.graphics.Path.Direction.CW);
            bottom -= renderer.layout.getHeight();
            renderer.offsetX = getPaddingLeft();
            renderer.offsetY = bottom;
            renderer.draw(canvas);
        }
    }
}
