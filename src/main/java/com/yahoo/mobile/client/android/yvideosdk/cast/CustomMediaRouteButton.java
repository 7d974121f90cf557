/*
 * Every constructor funnels into the three-argument one, which wraps the given context first in
 * the AppCompat theme and then in the MediaRouter theme before handing it to MediaRouteButton. The
 * two-argument form supplies mediaRouteButtonStyle as the default style attribute.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import androidx.mediarouter.R;
import androidx.mediarouter.app.MediaRouteButton;

/**
 * A MediaRouteButton whose context is themed with the AppCompat and
 * MediaRouter themes.
 */
public class CustomMediaRouteButton extends MediaRouteButton {

    public CustomMediaRouteButton(final Context context) {
        this(context, null);
    }

    public CustomMediaRouteButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.mediaRouteButtonStyle);
    }

    public CustomMediaRouteButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(getThemedContext(context), attrs, defStyle);
    }

    /**
     * The MediaRouter theme is applied on top, so where both themes set an attribute, its value
     * wins.
     */
    private static Context getThemedContext(final Context context) {
        final ContextThemeWrapper appCompatThemeWrapper =
                new ContextThemeWrapper(context, androidx.appcompat.R.style.Theme_AppCompat);
        return new ContextThemeWrapper(appCompatThemeWrapper, R.style.Theme_MediaRouter);
    }
}
