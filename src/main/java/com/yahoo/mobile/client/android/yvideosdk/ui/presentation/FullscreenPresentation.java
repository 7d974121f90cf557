/*
 * Shows a presentation in a full-screen dialog. The constructor builds a frame holding one sink
 * for content and ads and makes it the dialog's content. Pushing shows the dialog and popping
 * dismisses it. Cancelling the dialog, as the back key does, marks the pop as a back-button pop
 * and pops.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.app.Dialog;
import android.content.Context;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;

/**
 * A video filling the screen: a full-screen window holds the video's sink; going back pops the
 * presentation and the player returns to where it was pushed from.
 */
public class FullscreenPresentation extends VideoPresentation {
    private final Dialog window;

    public FullscreenPresentation(Context context, String experienceName) {
        super(context, experienceName);
        setWindowState(YVideoPlayer.WindowState.FULLSCREEN);
        FrameLayout container = new FrameLayout(context);
        window = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        window.setContentView(container);
        window.setOnCancelListener(dialog -> {
            // Set before pop, so the pop that follows can tell it was caused by the back button.
            setPoppingByBackButton(true);
            pop();
        });
        setContainer(container);
        MinimalVideoSink sink = new MinimalVideoSink(VideoSink.CONTENT_TYPE_MAIN | VideoSink.CONTENT_TYPE_AD, this);
        setMainContentSink(sink);
        container.addView(sink.getContainer(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onPushing() {
        super.onPushing();
        // The dialog appears only after the base push steps have run.
        window.show();
    }

    @Override
    protected void onPopped() {
        super.onPopped();
        // Dismissed after the base pop steps, so the window closes once the player has left this
        // presentation.
        window.dismiss();
    }
}
