/*
 * Pauses playback when the activity that hosts the player view leaves the foreground, and resumes
 * it when that activity returns. From API 24 the started and stopped callbacks are used, and below
 * it the resumed and paused ones. In both cases the activity is matched by comparing it with the
 * view's context. A pause made here sets resumePending, so only that playback is restarted when
 * the activity returns. The started flag is also this behavior's readiness, so the shared
 * controller refuses to play while the activity is in the background.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener;
import com.dratemex.mobile.client.android.player.ui.PlayerView;

public final class ActivityLifecycleBehavior implements CompositePlayerViewBehavior.PlayerBehavior {

    /**
     * Shared with the other behaviors; play() here still passes through the composite's readiness
     * checks, including this behavior's own started flag.
     */
    final CompositePlayerViewBehavior.PlaybackController controller;
    PlayerView view;
    VdmsPlayer player;
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private final PlaybackListener.PlaybackListenerBroadcaster playbackListener;
    /**
     * Starts true so that a behavior whose activity has sent no callbacks yet does not block
     * playback.
     */
    boolean started;
    /**
     * Set only when this behavior paused a playing player, so returning to the activity restarts
     * that playback and not one that was already paused.
     */
    boolean resumePending;

    public ActivityLifecycleBehavior(CompositePlayerViewBehavior.PlaybackController controller) {
        // From API 24 (N) the listener reacts to start and stop, and below it to resume and pause.
        // The flag handling is the same in both.
        this.lifecycleCallbacks = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ?
                new ActivityStartListener() :
                new ActivityResumeListener();
        this.playbackListener = new PlayingListener();
        this.started = true;
        this.resumePending = false;
        this.controller = controller;
    }

    @Override
    public final boolean isReady() {
        return started;
    }

    @Override
    public final void attach(PlayerView view) {
        // Registers with the application, so callbacks arrive for every activity; each callback
        // filters by the view's context.
        this.view = view;
        ((Application) view.getContext().getApplicationContext())
                .registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public final void detach(PlayerView view) {
        this.view = null;
        ((Application) view.getContext().getApplicationContext())
                .unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public final void setPlayer(VdmsPlayer player) {
        // Moves the playback listener from the old player to the new one, so only the bound
        // player's onPlaying can trigger a re-pause.
        if (this.player != null) {
            this.player.removePlaybackListener(playbackListener);
        }
        this.player = player;
        if (player == null) {
            return;
        }

        player.addPlaybackListener(playbackListener);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    final class ActivityStartListener extends LifecycleBehavior {
        @Override
        public void onActivityStarted(Activity activity) {
            // Compares by identity: only the activity object that is the view's context counts.
            if (view.getContext() == activity) {
                started = true;
                // Playback resumes only if this behavior paused it and a player is still bound.
                // Otherwise the flag stays set until a later start.
                if (player != null && resumePending) {
                    resumePending = false;
                    controller.play();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (view.getContext() == activity) {
                started = false;
                // Pauses only running playback, and not when the activity is finishing, so a
                // closing screen leaves resumePending false.
                if (player != null && player.getCapabilities().isPlaying() &&
                        !activity.isFinishing()) {
                    resumePending = true;
                    controller.pause();
                }
            }
        }
    }

    final class ActivityResumeListener extends LifecycleBehavior {
        @Override
        public void onActivityResumed(Activity activity) {
            if (view.getContext() == activity) {
                started = true;
                if (player != null && resumePending) {
                    resumePending = false;
                    controller.play();
                }
            }
        }

        /**
         * Same rules as the stopped callback, triggered by pause on devices below API 24.
         */
        @Override
        public void onActivityPaused(Activity activity) {
            if (view.getContext() == activity) {
                started = false;
                if (player != null && player.getCapabilities().isPlaying() &&
                        !activity.isFinishing()) {
                    resumePending = true;
                    controller.pause();
                }
            }
        }
    }

    final class PlayingListener extends PlaybackListener.PlaybackListenerBroadcaster {
        @Override
        public void onPlaying() {
            super.onPlaying();
            // Playback that starts while the activity is not in the foreground is paused again and
            // marked to resume when the activity returns.
            if (!started) {
                resumePending = true;
                controller.pause();
            }
        }
    }
}
