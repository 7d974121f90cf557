/*
 * A RelativeLayout for tags that reads margins and text padding from XML attributes, falling back
 * to dimension resources. It tracks its width from sizing callbacks. While attached, it keeps a
 * global-layout listener that marks a layout as pending. getBackgroundSelector builds rounded
 * normal, selected and pressed backgrounds from the stored corner radius.
 */
package com.yahoo.canvass.widget.trendingtags.ui.view.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.yahoo.canvass.R;
import com.yahoo.canvass.widget.trendingtags.listener.TagListener;

import java.util.ArrayList;
import java.util.List;

public class TagView extends RelativeLayout {
    private LayoutInflater inflater;

    private TagListener tagClickListener;
    /**
     * Returned directly by getTags, so callers share and can modify this list.
     */
    private List<Object> tags = new ArrayList<>();
    private List<String> tagTexts = new ArrayList<>();

    /**
     * Updated by both onSizeChanged and onMeasure, so it holds the most recent positive size.
     */
    private int width;

    // tags padding
    private int textPaddingLeft;
    private int textPaddingRight;
    private int textPaddingTop;
    private int textPaddingBottom;
    private int lineMargin;
    private int tagMargin;
    private int cornerRadius;

    /**
     * Starts false, becomes true on the first global layout and is never reset here.
     */
    private boolean layoutPending = false;
    // Only sets layoutPending. It is on the window's observer while the view is attached.
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = this::onGlobalLayout;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passes 0 so no default style attribute applies.
        init(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Returns the list of tags of this {@link TagView}.
     */
    public List<Object> getTags() {
        return tags;
    }

    /**
     * Sets the OnTagClickListener for this {@link TagView}.
     *
     * @param listener The listener to be set.
     */
    public void setOnTagClickListener(TagListener listener) {
        tagClickListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A zero or negative measurement leaves the previous width in place.
        if ((getMeasuredWidth()) <= 0) {
            return; // keep waiting...
        }
        width = getMeasuredWidth();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added on attach and removed on detach, so the observer never holds this view after it
        // leaves the window.
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        super.onDetachedFromWindow();
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // defStyle is passed as both the default style attribute and the default style resource.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagView, defStyle, defStyle);

        // getDimension returns a float that the cast truncates, while fallbacks are rounded first.
        // Example: an attribute of 7.6px gives 7, but a 7.6px fallback resource gives 8.
        lineMargin = (int) typedArray.getDimension(
                R.styleable.TagView_lineMargin,
                Math.round(context.getResources().getDimension(R.dimen.canvass_tag_view_line_margin))
        );

        tagMargin = (int) typedArray.getDimension(
                R.styleable.TagView_tagMargin,
                Math.round(context.getResources().getDimension(R.dimen.canvass_tag_view_tag_margin))
        );

        textPaddingLeft = (int) typedArray.getDimension(
                R.styleable.TagView_textPaddingLeft,
                Math.round(context.getResources().getDimension(R.dimen.canvass_tag_view_padding))
        );

        textPaddingRight = (int) typedArray.getDimension(
                R.styleable.TagView_textPaddingRight,
                Math.round(context.getResources().getDimension(R.dimen.canvass_tag_view_padding))
        );

        textPaddingTop = (int) typedArray.getDimension(
                R.styleable.TagView_textPaddingTop,
                Math.round(context.getResources().getDimension(R.dimen.canvass_tag_view_padding))
        );

        textPaddingBottom = (int) typedArray.getDimension(
                R.styleable.TagView_textPaddingBottom,
                Math.round(context.getResources().getDimension(R.dimen.canvass_tag_view_padding))
        );

        // Must follow every read from the TypedArray, because recycled arrays cannot be used
        // again.
        typedArray.recycle();

        // Comes only from a resource; no XML attribute overrides it.
        cornerRadius = Math.round(context.getResources().getDimension(R.dimen.canvass_tag_view_corner_radius));
    }

    private void onGlobalLayout() {
        if (!layoutPending) {
            layoutPending = true;
        }
    }

    /**
     * Each call builds new drawables, so views never share drawable state.
     */
    private Drawable getBackgroundSelector() {
        StateListDrawable res = new StateListDrawable();

        // default (normal) state
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(ContextCompat.getColor(getContext(), R.color.canvass_tag_background_normal_color));
        normal.setCornerRadius(cornerRadius);

        // selected state
        GradientDrawable highlight = new GradientDrawable();
        highlight.setColor(ContextCompat.getColor(getContext(), R.color.canvass_tag_background_highlight_color));
        highlight.setCornerRadius(cornerRadius);

        // StateListDrawable uses the first state that matches, so selected wins over pressed. The
        // empty state set matches anything, so normal must be added last.
        res.addState(new int[]{android.R.attr.state_selected}, highlight);

        // pressed state
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(ContextCompat.getColor(getContext(), R.color.canvass_tag_background_highlight_color));
        pressed.setCornerRadius(cornerRadius);

        res.addState(new int[]{android.R.attr.state_pressed}, pressed);
        res.addState(new int[]{}, normal);

        return res;
    }
}
