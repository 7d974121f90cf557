package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.content.Context;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.StreamVideoPresentation;

/**
 * Plays the videos of a news stream's video cards by themselves as the stream scrolls: each card's
 * playback container gets a {@link StreamVideoPresentation}, shown in the container itself.
 */
public class StreamAutoPlayManager extends AutoPlayManager<StreamVideoPresentation> {

    public StreamAutoPlayManager(Context context) {
        super(context);
    }

    @Override
    protected StreamVideoPresentation createPresentation(FrameLayout container, String experienceName) {
        return new StreamVideoPresentation(getContext(), container, experienceName);
    }
}
