/*
 * Image button that swaps between two drawables chosen through XML attributes, falling back to
 * built-in volume-off and volume-on icons. Neither icon is applied until a caller invokes
 * showMuteIcon or showUnmuteIcon; until then the image is whatever the layout sets.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.quatador.mobile.ads.sponsoredmoments.R2;

public class SMMuteUnmuteButton extends AppCompatImageView {
    @DrawableRes
    private int muteDrawableRes;
    @DrawableRes
    private int unmuteDrawableRes;

    public SMMuteUnmuteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public SMMuteUnmuteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Both constructors read the same styleable set; the TypedArray must be recycled once the
        // ids are copied out.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R2.styleable.SMMuteUnmuteButton);

        // getResourceId returns the given default when the attribute is not set, so an unset
        // attribute falls back to the built-in icon.
        muteDrawableRes = typedArray.getResourceId(
                R2.styleable.SMMuteUnmuteButton_muteDrawable,
                R2.drawable.smad_volumeoff);
        unmuteDrawableRes = typedArray.getResourceId(
                R2.styleable.SMMuteUnmuteButton_unmuteDrawable,
                R2.drawable.smad_volumeon);

        typedArray.recycle();
    }

    public final void showMuteIcon() {
        setImageResource(muteDrawableRes);
    }

    public final void showUnmuteIcon() {
        setImageResource(unmuteDrawableRes);
    }
}
