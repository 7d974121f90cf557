/*
 * Auto-plays lightbox videos with one extra rule for the seed presentation, which this manager
 * does not create. While at least half of the seed's container is on screen, no managed
 * presentation may play and the seed's player plays instead; it pauses when scrolled away or when
 * auto-play is off. Presentations created here move to the callback's next video when the active
 * one reaches post-play. When casting is allowed, they hand their player to the cast pop-out on
 * connect.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.app.Activity;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastPlaybackListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;

/**
 * Plays the lightbox's video that is in view. The seed presentation (the player the lightbox was
 * opened with) plays on its own while its row is in view, and stops the others; it pauses when
 * scrolled away. When a video ends, the callback's next video is played.
 */
public class LightboxAutoPlayManager extends AutoPlayManager<VideoPresentation> {

    /** The lightbox's list of videos, as the manager asks it. */
    public interface Callback {
        void onPlayNextVideo(String videoUUID);

        boolean hasNextVideo();
    }

    private final VideoPresentation seedPresentation;
    private final boolean canPopOut;
    private final boolean canCast;
    private final Callback callback;

    public LightboxAutoPlayManager(Activity activity, VideoPresentation seedPresentation,
                                   boolean canPopOut, boolean canCast, Callback callback) {
        super(activity);
        this.seedPresentation = seedPresentation;
        this.canPopOut = canPopOut;
        this.canCast = canCast;
        this.callback = callback;
    }

    @Override
    protected VideoPresentation createPresentation(FrameLayout container, String experienceName) {
        final InlineVideoPresentation presentation = new InlineVideoPresentation(getContext(), container, experienceName);
        // a pop-out icon in the toolbar pops the video out: the presentation's own button is hidden
        presentation.setPopOutVisible(!canPopOut);
        presentation.getMainContentSink().registerListener(new VideoSink.Listener.Base() {
            @Override
            public void onPlayStateChanged(VideoSink sink, int state, int previousState) {
                // Only a transition into post-play counts, so a repeated post-play report does not
                // skip twice. An inactive presentation, or the last video, leaves the list where
                // it is.
                if (state == VideoSink.PLAY_STATE_POST_PLAY && previousState != state
                        && presentation.isActive() && callback.hasNextVideo()) {
                    callback.onPlayNextVideo(null);
                }
            }
        });
        if (canCast) {
            presentation.registerCastPlaybackListener(new CastPlaybackListener.Base() {
                @Override
                public void onCastConnectivityStatusChange(boolean isConnected) {
                    super.onCastConnectivityStatusChange(isConnected);
                    // Only a presentation that is showing a player and is active is swapped to the
                    // cast pop-out.
                    if (isConnected && presentation.isPresenting() && presentation.isActive()) {
                        YVideoSdk.getInstance().getCastPopoutManager().swap(presentation.getPlayer());
                    }
                }
            });
        }
        return presentation;
    }

    private boolean isSeedInView() {
        // The seed counts as in view only if it has a player and a container and at least half of
        // it is visible. The test is inclusive, so exactly 0.5 already qualifies.
        return seedPresentation.getPlayer() != null
                && seedPresentation.getContainer() != null
                && visibleFraction(seedPresentation) >= MIN_VISIBLE_FRACTION;
    }

    @Override
    protected boolean shouldPresentationPlay(VideoPresentation presentation) {
        // While the seed is in view, every managed presentation fails this test, so the parent
        // chooses none and stops them all.
        return super.shouldPresentationPlay(presentation) && !isSeedInView();
    }

    @Override
    public void updatePresentations() {
        // The parent runs first, so the managed presentations are already stopped before the
        // seed's player is started.
        super.updatePresentations();
        YVideoToolbox seedPlayer = seedPresentation.getPlayer();
        // A seed whose container is not attached to a window is left alone, neither played nor
        // paused.
        if (seedPlayer != null && seedPresentation.getContainer() != null
                && seedPresentation.getContainer().isAttachedToWindow()) {
            if (isSeedInView() && isAutoplayActive()) {
                // Checking isPaused and isPlaying keeps each scroll event from re-issuing play or
                // pause to a player already in that state.
                if (seedPlayer.isPaused()) {
                    seedPlayer.play();
                }
            } else if (seedPlayer.isPlaying()) {
                seedPlayer.pause();
            }
        }
    }
}
