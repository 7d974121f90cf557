package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A video inside a news stream card: the card's container holds the video and, until it plays,
 * the poster with its play button.
 */
public class StreamVideoPresentation extends InlineVideoPresentation {

    public StreamVideoPresentation(Context context, FrameLayout container, String experienceName) {
        super(context, container, experienceName);
        setupDefaultOverlays();
    }
}
