package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastPlaybackListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.AspectRatioFrameLayout;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.FullscreenPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PresentationControlListener;

/**
 * A class that will manage inline presentations.
 */
public class InlineAutoPlayManager extends AutoPlayManager<InlineVideoPresentation> {

    public InlineAutoPlayManager(Context context) {
        super(context);
    }

    /**
     * @param yVideoStateCache The class to save and load states.
     * @param popOutManager The responsible dispatcher for popping out of inline.
     * @param castPopoutManager The responsible dispatcher for popping out of inline for casting.
     */
    @VisibleForTesting
    protected InlineAutoPlayManager(Context context, YVideoStateCache yVideoStateCache,
                                   PopOutManager popOutManager, CastPopoutManager castPopoutManager) {
        super(context, yVideoStateCache, popOutManager, castPopoutManager);
    }

    /**
     * Creates a video view to display inside of the given container.
     *
     * @param container The container for the video view.
     */
    @Override
    protected InlineVideoPresentation createPresentation(final FrameLayout container, final String experienceName) {
        // Each call builds a new presentation with its own listeners, so no listener is shared
        // between containers.
        final InlineVideoPresentation videoPresentation = new InlineVideoPresentation(getContext(), container, experienceName);

        videoPresentation.setPresentationControlListener(new PresentationControlListener.ContextBase(getContext()) {
            @Override
            public void onZoomInRequested() {
                // Each zoom request creates a new fullscreen presentation and pushes the current
                // player into it.
                final FullscreenPresentation
                        fullscreenPresentation = new FullscreenPresentation(getContext(), experienceName);
                fullscreenPresentation.push(videoPresentation.getPlayer());
            }

            @Override
            public void onCastRequested(CastPopoutManager castPopDispatcher) {
                // The base handling runs first, then the player is paused before its state is
                // saved, so the saved state is the paused one.
                super.onCastRequested(castPopDispatcher);
                // pause video for inline videos
                videoPresentation.getPlayer().pause();
                InlineAutoPlayManager.this.saveState(videoPresentation.getPlayer());
            }
        });

        videoPresentation.registerCastPlaybackListener(new CastPlaybackListener.Base() {
            @Override
            public void onCastConnectivityStatusChange(boolean isConnected) {
                super.onCastConnectivityStatusChange(isConnected);

                // Acts only when a cast connects while this presentation is showing and is allowed
                // to play; disconnects are ignored here.
                if (isConnected && videoPresentation.isPresenting()) {
                    if (InlineAutoPlayManager.this.shouldPresentationPlay(videoPresentation)) {
                        YVideoSdk.getInstance().getCastPopoutManager()
                                .swap(videoPresentation.getPlayer());

                        // If the hosting Activity is finishing, close it
                        if (InlineAutoPlayManager.this.getContext() instanceof Activity
                                && ((Activity) InlineAutoPlayManager.this.getContext()).isFinishing()) {
                            ((Activity) InlineAutoPlayManager.this.getContext()).onBackPressed();
                        }
                    }
                }
            }
        });

        return videoPresentation;
    }

    @Override
    protected void updatePresentationActiveState(InlineVideoPresentation videoPresentation, boolean isActive) {
        super.updatePresentationActiveState(videoPresentation, isActive);

        boolean hasPopout = popOutManager.hasPopout();

        // Autoplay is off whenever a popout exists, even while autoplay is active for this
        // manager.
        videoPresentation.setWillAutoplay(this.isAutoplayActive() && !hasPopout);
    }

    /**
     * Creates the frame to hold the {@link InlineVideoPresentation}
     * @param container The container whose context is used for the new frame.
     * @return A new {@link AspectRatioFrameLayout} with 16:9 ratio.
     */
    @Override
    protected FrameLayout createBackwardsCompatibleVideoPresentationOnly(FrameLayout container) {
        final AspectRatioFrameLayout videoContainer = new AspectRatioFrameLayout(container.getContext());
        // The ratio is width over height, 16/9 ≈ 1.78.
        videoContainer.setAspectRatio(16.0F / 9.0F);

        final FrameLayout.LayoutParams videoContainerLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The container only supplies the context. The new frame is not added to it here, so this
        // gravity applies in whatever parent it is later added to.
        videoContainerLp.gravity = Gravity.CENTER_VERTICAL;

        videoContainer.setLayoutParams(videoContainerLp);

        return videoContainer;
    }
}
