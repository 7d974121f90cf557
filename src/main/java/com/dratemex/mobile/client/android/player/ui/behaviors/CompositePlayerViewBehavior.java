/*
 * Holds a list of PlayerBehavior objects and keeps each one attached, detached and bound in step
 * with the view and the player. It also provides the PlaybackController that the behaviors call to
 * play or pause. play() refuses when the current item is marked user-paused, when there is no
 * player or it is already playing, when another player is playing and auto-pause is not
 * suppressed, or when any behavior is not ready. The class listens to the player's telemetry to
 * record user pause, play and mute actions in the item's custom info, which play() and bindPlayer
 * read back.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors;

import android.util.AttributeSet;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.PlayRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlayPauseTapEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.VolumeTapEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerManager;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.PlayerViewBehavior;
import com.dratemex.mobile.client.android.player.ui.util.UserPauseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Combines several player behaviors for a view and drives playback through a shared
 * controller that only proceeds when every behavior is ready.
 */
public class CompositePlayerViewBehavior extends PlayerViewBehavior implements TelemetryListener {

    private final PlayerManager viewHelper = PlayerManager.INSTANCE;
    /**
     * Kept in the order they were added, which is the order for attach, detach, setPlayer and the
     * readiness checks.
     */
    private final List<PlayerBehavior> behaviors = new ArrayList<>();
    protected PlaybackController controller;
    private VdmsPlayer player;

    public CompositePlayerViewBehavior(@NonNull PlayerView view, AttributeSet attrs) {
        super(view);
        // Created here, before subclasses add behaviors, so it can be passed to their
        // constructors.
        this.controller = new PlaybackController();
    }

    public final void addBehavior(PlayerBehavior behavior) {
        behaviors.add(behavior);
        // A behavior added to an attached view is attached at once, so it matches the ones
        // attached in onAttach.
        if (ViewCompat.isAttachedToWindow(view)) {
            behavior.attach(view);
        }
        // Hands over the current player, which is null before bindPlayer.
        behavior.setPlayer(player);
    }

    /**
     * Takes back a behavior that addBehavior added: it is detached if the view is attached, and
     * lets go of the player.
     */
    public final void removeBehavior(PlayerBehavior behavior) {
        // Only a behavior that was in the list is detached and released.
        if (behaviors.remove(behavior)) {
            if (ViewCompat.isAttachedToWindow(view)) {
                behavior.detach(view);
            }
            behavior.setPlayer(null);
        }
    }

    @Override
    public void onAttach() {
        super.onAttach();
        for (PlayerBehavior behavior : behaviors) {
            behavior.attach(view);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        for (PlayerBehavior behavior : behaviors) {
            behavior.detach(view);
        }
    }

    @Override
    @CallSuper
    public void bindPlayer(@Nullable VdmsPlayer player) {
        super.bindPlayer(player);
        // Stops telemetry from the old player, so its events no longer change custom info.
        if (this.player != null) {
            this.player.removeTelemetryListener(this);
        }
        // The field is set before the behaviors get the player, so a behavior that calls
        // controller.play() inside setPlayer reaches the new player.
        this.player = player;
        for (PlayerBehavior behavior : behaviors) {
            behavior.setPlayer(player);
        }
        if (player == null) {
            return;
        }

       MediaItem mediaItem = player.getCurrentMediaItem();
       if (mediaItem != null) {
           if (mediaItem.getCustomInfo() != null) {
               // Restores a mute that onEvent stored as the string "true". Any other value, or a
               // missing key, leaves the volume unchanged.
               if (Boolean.parseBoolean((String) mediaItem.getCustomInfo().get(
                       "user_interaction.user_mute_state"))) {
                   player.setVolume(0.0F);
               }
           }
       }
       player.addTelemetryListener(this);
       // A completed item is rewound to 0 with auto-play off, so binding it again does not restart
       // it on its own.
       if (player.getCapabilities().isCompleted()) {
           player.setAutoPlay(false);
           player.seekTo(0L);
       }
    }

    @Override
    public void onEvent(TelemetryEvent telemetryEvent) {
        MediaItem mediaItem = player == null ? null : player.getCurrentMediaItem();
        if (mediaItem == null || mediaItem.getCustomInfo() == null) {
            return;
        }
        if(telemetryEvent instanceof PlayPauseTapEvent){
            // Only a pause tap marks the item user-paused; a PlayRequestedEvent clears the mark.
            if(((PlayPauseTapEvent)telemetryEvent).getAction().equalsIgnoreCase(
                    "pause")) {
                UserPauseUtils.setUserPaused(mediaItem, Boolean.TRUE);
            }
            return ;
        }

        if (telemetryEvent instanceof VolumeTapEvent) {
            // Stored as a string, the form that bindPlayer parses back.
            mediaItem.getCustomInfo().put("user_interaction.user_mute_state",
                    ((VolumeTapEvent) telemetryEvent).isMuted().toString());
            return ;
        }

        if (telemetryEvent instanceof PlayRequestedEvent) {
            UserPauseUtils.setUserPaused(mediaItem, Boolean.FALSE);
        }
    }

    public final class PlaybackController {

        public final void play() {
            VdmsPlayer player = CompositePlayerViewBehavior.this.player;
            MediaItem mediaItem = player == null ? null : player.getCurrentMediaItem();

            if (mediaItem != null && mediaItem.getCustomInfo() != null) {
                // A user pause blocks every automatic play request until a PlayRequestedEvent
                // clears it.
                if (UserPauseUtils.isUserPaused(mediaItem)) {
                    return;
                }
            }

            if (player == null || player.getCapabilities().isPlaying()) {
                return;
            }

            // When suppressAutoPause is off, play proceeds only if no other player is playing.
            if (viewHelper.suppressAutoPause || !viewHelper.isOtherPlaying(player)) {
                // check that everything is ready
                for (PlayerBehavior behavior : behaviors) {
                    // A behavior that is not ready makes the request stop here. Behaviors call
                    // play() again when their state changes, as the network receiver and lifecycle
                    // listeners do.
                    if (!behavior.isReady()) {
                        return;
                    }
                }

                player.play();
            }
        }

        public final void pause() {
            VdmsPlayer player = CompositePlayerViewBehavior.this.player;
            // Pause skips the readiness and user-pause checks and acts whenever the player is not
            // already paused.
            if (player == null || player.getCapabilities().isPaused()) {
                return;
            }
            player.pause();
        }
    }

    /**
     * setPlayer may receive null, attach and detach follow the view's window, and isReady gates
     * every play() call.
     */
    public interface PlayerBehavior {
        void setPlayer(VdmsPlayer player);
        void attach(PlayerView view);
        boolean isReady();
        void detach(PlayerView view);
    }
}
