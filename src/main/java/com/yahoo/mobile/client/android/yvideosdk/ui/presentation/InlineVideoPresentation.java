package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultPreVideoOverlay;

/**
 * A video shown in place inside a page or list: its container holds the video's sink and, on
 * top, the pre-video overlay (poster and play button) until the video plays. Whether it will
 * start by itself is decided by its auto-play manager.
 */
public class InlineVideoPresentation extends VideoPresentation {
    private boolean willAutoplay;
    @Nullable
    private DefaultPreVideoOverlay preVideoOverlay;

    public InlineVideoPresentation(Context context, String experienceName) {
        super(context, experienceName);
    }

    public InlineVideoPresentation(Context context, FrameLayout container, String experienceName) {
        this(context, experienceName);
        initSinks(container);
    }

    /**
     * Shows the video in the given container: a sink for content and ads fills it.
     */
    protected void initSinks(FrameLayout container) {
        setContainer(container);
        MinimalVideoSink sink = new MinimalVideoSink(VideoSink.CONTENT_TYPE_MAIN | VideoSink.CONTENT_TYPE_AD, this);
        setMainContentSink(sink);
        container.addView(sink.getContainer(), 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Puts the pre-video overlay (play button) over the video; it plays the presented player.
     */
    protected void setupDefaultOverlays() {
        preVideoOverlay = new DefaultPreVideoOverlay(new PlaybackInterface() {
            @Override
            public boolean play() {
                YVideoToolbox player = getPlayer();
                return player != null && player.play();
            }

            @Override
            public boolean pause() {
                YVideoToolbox player = getPlayer();
                return player != null && player.pause();
            }

            @Override
            public void retry() {
                YVideoToolbox player = getPlayer();
                if (player != null) {
                    player.retry();
                }
            }

            @Override
            public String getFatalErrorStatusCode() {
                YVideoToolbox player = getPlayer();
                return player != null ? player.getFatalErrorStatusCode() : null;
            }

            @Override
            public boolean hasLocation() {
                YVideoToolbox player = getPlayer();
                return player != null && player.hasLocation();
            }
        });
        if (getContainer() != null) {
            preVideoOverlay.inflate(LayoutInflater.from(getContext()), getContainer());
            getContainer().addView(preVideoOverlay.getView());
        }
    }

    /** Set by the auto-play manager: whether this video will start by itself. */
    public void setWillAutoplay(boolean willAutoplay) {
        this.willAutoplay = willAutoplay;
    }

    public boolean getWillAutoplay() {
        return willAutoplay;
    }

    @Override
    public YVideoToolbox getPlayer() {
        return super.getPlayer();
    }
}
