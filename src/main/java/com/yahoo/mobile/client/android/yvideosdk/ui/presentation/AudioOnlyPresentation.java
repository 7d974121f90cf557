package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The lightbox's seed presentation when no player was handed over: a presentation whose
 * container is shown nowhere, so a player pushed into it keeps playing its sound only (for
 * instance while the lightbox is left in the background).
 */
public class AudioOnlyPresentation extends VideoPresentation {

    public AudioOnlyPresentation(Context context, String experienceName) {
        super(context, experienceName);
        FrameLayout container = new FrameLayout(context);
        setContainer(container);
        MinimalVideoSink sink = new MinimalVideoSink(VideoSink.CONTENT_TYPE_MAIN, this);
        setMainContentSink(sink);
        container.addView(sink.getContainer(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
