package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity;

/**
 * Opens the lightbox (the full-screen player with its list of videos) for the player pushed into
 * it, with the given list mode ({@link LightboxActivity#RELATED_VIDEOS} and the others): the
 * lightbox takes this presentation as its seed and plays on with the same player when it was
 * loaded for the lightbox's experience; a player loaded for another one (a stream's card) waits
 * paused while the lightbox plays the video as its own.
 */
public class LightboxListPresentation extends VideoPresentation {

    public LightboxListPresentation(Context context, boolean autoPlay, String experienceName,
                                    @LightboxActivity.LightboxVideosMode String lightboxVideosMode) {
        super(context, experienceName);
        setWillAutoplay(autoPlay);
        setLightboxVideosMode(lightboxVideosMode);
        FrameLayout container = new FrameLayout(context);
        setContainer(container);
        MinimalVideoSink sink = new MinimalVideoSink(VideoSink.CONTENT_TYPE_MAIN | VideoSink.CONTENT_TYPE_AD, this);
        setMainContentSink(sink);
        container.addView(sink.getContainer(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * The player's video must be known here: the lightbox is opened for its id.
     */
    @Override
    protected void onPushing() {
        super.onPushing();
        Intent intent = LightboxActivity.getIntent(getContext(), this);
        if (!(getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }
}
