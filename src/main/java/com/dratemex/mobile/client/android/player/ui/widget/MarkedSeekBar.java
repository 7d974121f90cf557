/*
 * Draws a seek bar itself in onDraw, without calling super: the progress layers centered at a
 * fixed thickness, colored markers at ad-break positions, then the thumb. The constructor resolves
 * each color and drawable in order of preference: a styled attribute on the view, then a theme
 * attribute, then a built-in resource. When no progress drawable resolves, it builds a three-layer
 * stack of rounded rectangles. Marker positions and their played state come from an
 * AdBreaksManager; with none set, no markers are drawn.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.dratemex.mobile.client.android.player.ui.PlayerResources;

import java.util.Arrays;
import java.util.List;

/**
 * {@code MarkedSeekBar} is a customized version of {@link android.widget.SeekBar} that contains
 * the additional functionality of ad markers, which are used to mark specific land mark in video
 * timeline. This version dynamically draws the progress bar background and track.
 */
public class MarkedSeekBar extends AppCompatSeekBar {
    /**
     * Width in pixels of each marker rectangle.
     */
    private int markerWidth;
    private int markerColor;
    private int markerColorPassed;
    /**
     * Height in pixels that onDraw gives the progress drawable, centered vertically in the view.
     */
    private int progressThickness;

    /**
     * Null means onDraw draws no markers.
     */
    @Nullable
    private AdBreaksManager adBreaksManager;
    private Paint markerPaint;
    /**
     * Only affects drawing; the thumb drawable is still set.
     */
    private boolean drawThumb;

    public MarkedSeekBar(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, 0);
    }

    public MarkedSeekBar(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);

        Resources res = ctx.getResources();

        int progressDrawableId = 0;
        int thumbDrawableId = 0;

        TypedArray a = ctx.obtainStyledAttributes(attrs, PlayerResources.Styleable.MarkedSeekBar);
        try {
            // A result of 0 is treated as unresolved and replaced by the built-in color resource.
            int markerColorResId = ThemeAttributeResolver.resolveFirstResourceId(
                    ctx.getTheme(),
                    PlayerResources.Attr.markerColor);
            if (markerColorResId == 0) {
                markerColorResId = PlayerResources.Color.yahoo_videosdk_chrome_ad_break_marker;
            }

            int markerColorPassedResId = ThemeAttributeResolver.resolveFirstResourceId(
                    ctx.getTheme(),
                    PlayerResources.Attr.markerColorPassed);
            if (markerColorPassedResId == 0) {
                markerColorPassedResId = PlayerResources.Color.yahoo_videosdk_chrome_ad_break_marker_passed;
            }

            // This has no built-in fallback, so if neither the theme nor the view attribute
            // supplies one, progressDrawableId stays 0.
            int progressDrawableResId = ThemeAttributeResolver.resolveFirstResourceId(
                    ctx.getTheme(),
                    PlayerResources.Attr.progressDrawable);

            // The view's own attribute takes precedence; the theme-or-default color is only its
            // fallback.
            setMarkerColor(a.getColor(PlayerResources.Styleable.MarkedSeekBar_markerColor,
                    res.getColor(markerColorResId))); // color for marker of un-played area
            setMarkerColorPassed(a.getColor(PlayerResources.Styleable.MarkedSeekBar_markerColorPassed,
                    res.getColor(markerColorPassedResId))); // color for marker of played area
            progressDrawableId = a.getResourceId(
                    PlayerResources.Styleable.MarkedSeekBar_progressDrawable,
                    progressDrawableResId);
            thumbDrawableId = a.getResourceId(
                    PlayerResources.Styleable.MarkedSeekBar_thumbDrawable,
                    PlayerResources.Drawable2.yahoo_videosdk_background_chrome_seekbar_thumb);
            // The thumb is drawn unless the attribute turns it off.
            setDrawThumb(a.getBoolean(PlayerResources.Styleable.MarkedSeekBar_drawThumb, true));
            setProgressThickness(a.getDimensionPixelSize(
                    PlayerResources.Styleable.MarkedSeekBar_progressDrawableHeight,
                    res.getDimensionPixelSize(PlayerResources.Dimen.yahoo_videosdk_chrome_seekbar_thickness))); // thickness of progress drawable (background & progress bar)
            setMarkerWidth(a.getDimensionPixelSize(
                    PlayerResources.Styleable.MarkedSeekBar_markerWidth,
                    res.getDimensionPixelSize(PlayerResources.Dimen.yahoo_videosdk_chrome_seekbar_marker_width)));
        } finally {
            // recycle attributes
            a.recycle();
        }

        // One Paint is reused for every marker; only its color changes per marker in onDraw.
        setMarkerPaint(new Paint());
        markerPaint.setStyle(Paint.Style.FILL); // default paint style is FILL
        setThumb(res.getDrawable(thumbDrawableId));
        if (progressDrawableId == 0) {
            Resources.Theme theme = getContext().getTheme();

            int progressColorResId = ThemeAttributeResolver.resolveFirstResourceId(
                    theme,
                    PlayerResources.Attr.progressColor
            );
            if (progressColorResId == 0) {
                progressColorResId = PlayerResources.Color.vdms_progress;
            }

            int progressSecondaryColorResId = ThemeAttributeResolver.resolveFirstResourceId(
                    theme,
                    PlayerResources.Attr.progressSecondaryColor
            );
            if (progressSecondaryColorResId == 0) {
                progressSecondaryColorResId = PlayerResources.Color.vdms_secondary_progress;
            }

            // Each color is wrapped in a clip drawable, so the ProgressBar level controls how much
            // of it shows.
            ClipDrawable progressDrawable = createClipDrawable(progressColorResId);
            ClipDrawable progressSecondaryDrawable = createClipDrawable(progressSecondaryColorResId);

            // GradientDrawable corner radii are in pixels.
            final int cornerRadius = 5;  // used for corner rounding

            // background
            GradientDrawable progressBackgroundDrawable = new GradientDrawable();
            progressBackgroundDrawable.setShape(GradientDrawable.RECTANGLE);
            progressBackgroundDrawable.setCornerRadius(cornerRadius);
            progressBackgroundDrawable.setColor(getResources().getColor(PlayerResources.Color.vdms_progress_background));
            // Layer order sets drawing order: background at the bottom, then secondary progress,
            // then primary progress on top.
            LayerDrawable layerDrawable = new LayerDrawable(
                    new Drawable[] {progressBackgroundDrawable, progressSecondaryDrawable, progressDrawable});
            // These ids let ProgressBar find the layers whose levels it sets for progress and
            // secondary progress.
            layerDrawable.setId(0, android.R.id.background);
            layerDrawable.setId(1, android.R.id.secondaryProgress);
            layerDrawable.setId(2, android.R.id.progress);
            setProgressDrawable(layerDrawable);
        } else {
            setProgressDrawable(res.getDrawable(progressDrawableId));
        }
        // setSplitTrack exists from API 21; false keeps the track continuous beneath the thumb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSplitTrack(false);
        }

        // set ad breaks manager for editor mode
        if (isInEditMode()) {
            // Gives the layout editor preview markers at 30, 60 and 90, with those before the
            // current progress shown as passed.
            setAdBreaksManager(new AdBreaksManager() {
                @Override
                public boolean isBreakPassed(Integer position) {
                    return position < getProgress();
                }

                @Override
                public List<Integer> getAdBreaks() {
                    return Arrays.asList(30, 60, 90);
                }
            });
        }
    }

    @NonNull
    private ClipDrawable createClipDrawable(int progressColorResId) {
        final int cornerRadius = 5;  // used for corner rounding

        GradientDrawable progressDrawable = new GradientDrawable();
        progressDrawable.setShape(GradientDrawable.RECTANGLE);
        progressDrawable.setCornerRadius(cornerRadius);
        progressDrawable.setColor(getResources().getColor(progressColorResId));

        return new ClipDrawable(progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
    }

    /**
     * Centers the progress drawable vertically at progressThickness, draws it inside the padding,
     * overlays one marker per ad break, then draws the thumb when drawThumb is set.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // to draw ad markers on seek bar

        // draw progress bar background
        int offsetY = getHeight() / 2 - progressThickness / 2;
        Drawable progressDrawable = getProgressDrawable();
        Rect drawableRect = progressDrawable.getBounds();
        // Keeps the horizontal bounds and centers the bar vertically: with a height of 48 and a
        // thickness of 4, offsetY is 24 - 2 = 22, so the bar spans 22 to 26.
        progressDrawable.setBounds(drawableRect.left,
                offsetY, drawableRect.right, offsetY + progressThickness);
        Drawable progress = getProgressDrawable();
        if (progress != null) {
            canvas.save();
            // Drawable bounds are relative to the padded content area, so the canvas is shifted by
            // the left and top padding first.
            canvas.translate(getPaddingLeft(), getPaddingTop());
            progress.draw(canvas);
            canvas.restore();
        }

        if (adBreaksManager != null) {
            List<Integer> adBreaks = adBreaksManager.getAdBreaks();

            // draw a rect for each ad break
            if (adBreaks != null) {
                for (int i = 0; i < adBreaks.size(); i++) {
                    Integer breakTime = adBreaks.get(i);
                    // Each marker's color comes from the manager: markerColorPassed for played
                    // breaks, markerColor for upcoming ones.
                    markerPaint.setColor(adBreaksManager.isBreakPassed(breakTime) ?
                            markerColorPassed : markerColor);
                    float position = breakTime;
                    float width = drawableRect.width();
                    // Maps the break to a pixel offset along the bar. With max 120, a break at 30
                    // and width 400, startX is 30 / 120 * 400 = 100, plus left padding. A max of 0
                    // puts every marker at the start to avoid dividing by zero.
                    float startX = (getMax() > 0)
                            ? (int) (position / (getMax()) * width) : 0;
                    startX += getPaddingLeft();
                    // Top and bottom come from the drawable's bounds, so markers share the bar's
                    // vertical extent.
                    canvas.drawRect(startX, drawableRect.top,
                            startX + markerWidth, drawableRect.bottom,
                            markerPaint);
                }
            }
        }
        // to draw thumb on progress bar
        if (drawThumb) {
            Drawable thumb = getThumb();
            if (thumb != null) {
                canvas.save();
                // The thumb keeps the bounds the base class gave it; this translation places it
                // over the track.
                canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
                thumb.draw(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * invalidate() redraws at once, so markers appear or disappear as soon as the manager changes;
     * null removes them.
     */
    public void setAdBreaksManager(@Nullable AdBreaksManager manager) {
        adBreaksManager = manager;
        invalidate();
    }

    /**
     * Does not invalidate, so the change shows on the next draw.
     */
    public void setDrawThumb(boolean drawThumb) {
        this.drawThumb = drawThumb;
    }

    private void setMarkerPaint(Paint markerPaint) {
        this.markerPaint = markerPaint;
    }

    private void setMarkerWidth(int markerWidth) {
        this.markerWidth = markerWidth;
    }

    private void setProgressThickness(int progressThickness) {
        this.progressThickness = progressThickness;
    }

    private void setMarkerColor(int markerColor) {
        this.markerColor = markerColor;
    }

    private void setMarkerColorPassed(int markerColorPassed) {
        this.markerColorPassed = markerColorPassed;
    }

    /**
     * Provides a way to manage ad breaks and inform the seek bar which ones it should mark.
     */
    public interface AdBreaksManager {
        /**
         * Returns the list of ad breaks the seek bar will mark.
         *
         * @return The list of marker positions.
         */
        List<Integer> getAdBreaks();

        /**
         * Returns if an ad break has passed.
         *
         * @param breakTime the time at which we check if the break has been played
         * @return the boolean value of this break being passed.
         */
        boolean isBreakPassed(Integer breakTime);
    }
}
